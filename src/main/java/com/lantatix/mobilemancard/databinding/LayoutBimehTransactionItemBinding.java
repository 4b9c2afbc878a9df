/*
 * Binds layout_bimeh_transaction_item, whose CardView root contains eleven descendant views: five
 * ConstraintLayouts, an ImageView and five TextViews. inflate builds the hierarchy, optionally
 * attaches it, and forwards it to bind. bind resolves each descendant in declaration order and is
 * the only caller of the private constructor. The resulting object is a fixed set of references;
 * it keeps no other state and does no further lookups.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class LayoutBimehTransactionItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clAmount;

  @NonNull
  public final ConstraintLayout clAmount2;

  @NonNull
  public final ConstraintLayout clItem;

  @NonNull
  public final ConstraintLayout clItemBottom;

  @NonNull
  public final ConstraintLayout clItemTop;

  @NonNull
  public final CardView cvItem;

  @NonNull
  public final ImageView ivDetail;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRial;

  @NonNull
  public final TextView tvType;

  /**
   * Thirteen view arguments, each assigned to its matching field; rootView and cvItem are the same
   * CardView.
   */
  private LayoutBimehTransactionItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clAmount, @NonNull ConstraintLayout clAmount2,
      @NonNull ConstraintLayout clItem, @NonNull ConstraintLayout clItemBottom,
      @NonNull ConstraintLayout clItemTop, @NonNull CardView cvItem, @NonNull ImageView ivDetail,
      @NonNull TextView tvAmount, @NonNull TextView tvDate, @NonNull TextView tvName,
      @NonNull TextView tvRial, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.clAmount = clAmount;
    this.clAmount2 = clAmount2;
    this.clItem = clItem;
    this.clItemBottom = clItemBottom;
    this.clItemTop = clItemTop;
    this.cvItem = cvItem;
    this.ivDetail = ivDetail;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvRial = tvRial;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBimehTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the root gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBimehTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding by hand means the view is attached at most once, and only when the
    // caller asks; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.layout_bimeh_transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBimehTransactionItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each descendant lookup records its id first, so breaking out leaves id on the one that
    // failed. Example: a layout lacking tvRial passes the nine lookups before it, breaks at
    // tvRial, and the message names tvRial's resource. The lookup order decides which view is
    // reported when several are missing.
    missingId: {
      id = R.id.clAmount;
      ConstraintLayout clAmount = ViewBindings.findChildViewById(rootView, id);
      if (clAmount == null) {
        break missingId;
      }

      id = R.id.clAmount2;
      ConstraintLayout clAmount2 = ViewBindings.findChildViewById(rootView, id);
      if (clAmount2 == null) {
        break missingId;
      }

      id = R.id.clItem;
      ConstraintLayout clItem = ViewBindings.findChildViewById(rootView, id);
      if (clItem == null) {
        break missingId;
      }

      id = R.id.clItemBottom;
      ConstraintLayout clItemBottom = ViewBindings.findChildViewById(rootView, id);
      if (clItemBottom == null) {
        break missingId;
      }

      id = R.id.clItemTop;
      ConstraintLayout clItemTop = ViewBindings.findChildViewById(rootView, id);
      if (clItemTop == null) {
        break missingId;
      }

      // Taken by cast, not lookup, because the search covers only the root's descendants; a root
      // that is not a CardView fails here with ClassCastException.
      CardView cvItem = (CardView) rootView;

      id = R.id.ivDetail;
      ImageView ivDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivDetail == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRial;
      TextView tvRial = ViewBindings.findChildViewById(rootView, id);
      if (tvRial == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new LayoutBimehTransactionItemBinding((CardView) rootView, clAmount, clAmount2, clItem,
          clItemBottom, clItemTop, cvItem, ivDetail, tvAmount, tvDate, tvName, tvRial, tvType);
    }
    // getResourceName turns the recorded int id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
