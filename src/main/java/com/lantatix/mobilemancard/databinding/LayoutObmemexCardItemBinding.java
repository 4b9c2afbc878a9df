/*
 * Holds typed references to the views of layout_obmemex_card_item: the CardView root plus seven
 * descendants, namely a ConstraintLayout, two ImageViews, a LinearLayout, two TextViews and a
 * plain View. Construction always goes through bind, either directly on an existing view or
 * through an inflate overload. bind finds each descendant and checks it for null, throwing with
 * the name of the first one missing. The binding does not touch view state; callers read and
 * change the views through its fields.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

/**
 * Binding for layout_obmemex_card_item; the CardView root is exposed both by getRoot and as
 * cvItem.
 */
public final class LayoutObmemexCardItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clItem;

  @NonNull
  public final CardView cvItem;

  @NonNull
  public final ImageView ivBank;

  @NonNull
  public final ImageView ivButton;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vButton;

  /**
   * Only bind calls this, so every argument has been checked non-null before it arrives.
   */
  private LayoutObmemexCardItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clItem, @NonNull CardView cvItem, @NonNull ImageView ivBank,
      @NonNull ImageView ivButton, @NonNull LinearLayout llTitle, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle, @NonNull View vButton) {
    this.rootView = rootView;
    this.clItem = clItem;
    this.cvItem = cvItem;
    this.ivBank = ivBank;
    this.ivButton = ivButton;
    this.llTitle = llTitle;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.vButton = vButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutObmemexCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller must add the returned root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutObmemexCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflation from attaching; the explicit addView below attaches only
    // on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_obmemex_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutObmemexCardItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup lets the code after the labeled block report which view caused
    // the break. Order is clItem, ivBank, ivButton, llTitle, tvSubTitle, tvTitle, vButton; for
    // example, with ivButton and vButton both absent, only ivButton is reported.
    missingId: {
      id = R.id.clItem;
      ConstraintLayout clItem = ViewBindings.findChildViewById(rootView, id);
      if (clItem == null) {
        break missingId;
      }

      // A root that is not a CardView fails this cast with ClassCastException before the remaining
      // lookups run.
      CardView cvItem = (CardView) rootView;

      id = R.id.ivBank;
      ImageView ivBank = ViewBindings.findChildViewById(rootView, id);
      if (ivBank == null) {
        break missingId;
      }

      id = R.id.ivButton;
      ImageView ivButton = ViewBindings.findChildViewById(rootView, id);
      if (ivButton == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vButton;
      View vButton = ViewBindings.findChildViewById(rootView, id);
      if (vButton == null) {
        break missingId;
      }

      return new LayoutObmemexCardItemBinding((CardView) rootView, clItem, cvItem, ivBank, ivButton,
          llTitle, tvSubTitle, tvTitle, vButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
