/*
 * Holds typed references to the views of layout_bimeh_merchant_item: the CardView root plus ten
 * descendant views, so callers use fields instead of repeated lookups. Both inflate overloads
 * build the hierarchy and pass it to bind, which is the only caller of the private constructor.
 * bind resolves each view in a fixed order and stops at the first one that is absent, naming it in
 * a NullPointerException. The finished object only holds references and never inflates or changes
 * the views itself.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class LayoutBimehMerchantItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clItem;

  @NonNull
  public final ConstraintLayout clSubTitle;

  @NonNull
  public final CardView cvItem;

  @NonNull
  public final ImageView ivButton;

  @NonNull
  public final ImageView ivCircle;

  @NonNull
  public final ImageView ivMerchant;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vButton;

  /**
   * Stores the references exactly as bind resolved them; rootView and cvItem receive the same
   * CardView object.
   */
  private LayoutBimehMerchantItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clItem, @NonNull ConstraintLayout clSubTitle,
      @NonNull CardView cvItem, @NonNull ImageView ivButton, @NonNull ImageView ivCircle,
      @NonNull ImageView ivMerchant, @NonNull LinearLayout llTitle, @NonNull ProgressBar progressBar,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle, @NonNull View vButton) {
    this.rootView = rootView;
    this.clItem = clItem;
    this.clSubTitle = clSubTitle;
    this.cvItem = cvItem;
    this.ivButton = ivButton;
    this.ivCircle = ivCircle;
    this.ivMerchant = ivMerchant;
    this.llTitle = llTitle;
    this.progressBar = progressBar;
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
  public static LayoutBimehMerchantItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no parent to build layout
    // params from, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBimehMerchantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only supplies layout params and the
    // explicit addView below does any attaching. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_bimeh_merchant_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBimehMerchantItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before its lookup, so breaking out of this labeled block leaves id
    // naming the view that was missing. Lookups run in field order, so only the first absent view
    // is reported. A view with the right id but a different class fails the implicit cast at
    // assignment with a ClassCastException instead.
    missingId: {
      id = R.id.clItem;
      ConstraintLayout clItem = ViewBindings.findChildViewById(rootView, id);
      if (clItem == null) {
        break missingId;
      }

      id = R.id.clSubTitle;
      ConstraintLayout clSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (clSubTitle == null) {
        break missingId;
      }

      // The root is taken by cast rather than lookup, since findChildViewById searches only below
      // the root; a root that is not a CardView throws ClassCastException.
      CardView cvItem = (CardView) rootView;

      id = R.id.ivButton;
      ImageView ivButton = ViewBindings.findChildViewById(rootView, id);
      if (ivButton == null) {
        break missingId;
      }

      id = R.id.ivCircle;
      ImageView ivCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivCircle == null) {
        break missingId;
      }

      id = R.id.ivMerchant;
      ImageView ivMerchant = ViewBindings.findChildViewById(rootView, id);
      if (ivMerchant == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      return new LayoutBimehMerchantItemBinding((CardView) rootView, clItem, clSubTitle, cvItem,
          ivButton, ivCircle, ivMerchant, llTitle, progressBar, tvSubTitle, tvTitle, vButton);
    }
    // Example: if tvTitle is absent, the eight lookups before it succeed, id holds R.id.tvTitle,
    // and the message ends with its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
