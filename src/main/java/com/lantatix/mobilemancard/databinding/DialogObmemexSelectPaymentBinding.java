/*
 * Binds the layout dialog_obmemex_select_payment, which has a close icon, a title, and three
 * option rows, each made of a container, an icon and a label. It follows the same path as the
 * payment QR binding: inflate leads to bind, which checks each id in order and then calls the
 * private constructor. The root view itself is exposed as clItem.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class DialogObmemexSelectPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGenerateQr;

  /**
   * Filled with the root view, not a child, so clItem and getRoot() refer to the same instance.
   */
  @NonNull
  public final ConstraintLayout clItem;

  @NonNull
  public final ConstraintLayout clNfc;

  @NonNull
  public final ConstraintLayout clScanQr;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGenerateQr;

  @NonNull
  public final ImageView ivNfc;

  @NonNull
  public final ImageView ivScanQr;

  @NonNull
  public final TextView tvGenerateQr;

  @NonNull
  public final TextView tvNfc;

  @NonNull
  public final TextView tvScanQr;

  @NonNull
  public final TextView tvTitle;

  private DialogObmemexSelectPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGenerateQr, @NonNull ConstraintLayout clItem,
      @NonNull ConstraintLayout clNfc, @NonNull ConstraintLayout clScanQr,
      @NonNull ImageView ivClose, @NonNull ImageView ivGenerateQr, @NonNull ImageView ivNfc,
      @NonNull ImageView ivScanQr, @NonNull TextView tvGenerateQr, @NonNull TextView tvNfc,
      @NonNull TextView tvScanQr, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clGenerateQr = clGenerateQr;
    this.clItem = clItem;
    this.clNfc = clNfc;
    this.clScanQr = clScanQr;
    this.ivClose = ivClose;
    this.ivGenerateQr = ivGenerateQr;
    this.ivNfc = ivNfc;
    this.ivScanQr = ivScanQr;
    this.tvGenerateQr = tvGenerateQr;
    this.tvNfc = tvNfc;
    this.tvScanQr = tvScanQr;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogObmemexSelectPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogObmemexSelectPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root its LayoutParams, and the inflater
    // returns that root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.dialog_obmemex_select_payment, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogObmemexSelectPaymentBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    // Only a run in which every lookup succeeds reaches the return inside this block. Each break
    // jumps past it to the throw.
    missingId: {
      id = R.id.clGenerateQr;
      ConstraintLayout clGenerateQr = ViewBindings.findChildViewById(rootView, id);
      if (clGenerateQr == null) {
        break missingId;
      }

      // The root is cast, not searched for, and id is left unchanged. A root of another type
      // raises a ClassCastException here, not the missing-view message.
      ConstraintLayout clItem = (ConstraintLayout) rootView;

      id = R.id.clNfc;
      ConstraintLayout clNfc = ViewBindings.findChildViewById(rootView, id);
      if (clNfc == null) {
        break missingId;
      }

      id = R.id.clScanQr;
      ConstraintLayout clScanQr = ViewBindings.findChildViewById(rootView, id);
      if (clScanQr == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivGenerateQr;
      ImageView ivGenerateQr = ViewBindings.findChildViewById(rootView, id);
      if (ivGenerateQr == null) {
        break missingId;
      }

      id = R.id.ivNfc;
      ImageView ivNfc = ViewBindings.findChildViewById(rootView, id);
      if (ivNfc == null) {
        break missingId;
      }

      id = R.id.ivScanQr;
      ImageView ivScanQr = ViewBindings.findChildViewById(rootView, id);
      if (ivScanQr == null) {
        break missingId;
      }

      id = R.id.tvGenerateQr;
      TextView tvGenerateQr = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerateQr == null) {
        break missingId;
      }

      id = R.id.tvNfc;
      TextView tvNfc = ViewBindings.findChildViewById(rootView, id);
      if (tvNfc == null) {
        break missingId;
      }

      id = R.id.tvScanQr;
      TextView tvScanQr = ViewBindings.findChildViewById(rootView, id);
      if (tvScanQr == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root appears twice in this call, as rootView and as clItem, matching the cast above.
      return new DialogObmemexSelectPaymentBinding((ConstraintLayout) rootView, clGenerateQr, clItem,
          clNfc, clScanQr, ivClose, ivGenerateQr, ivNfc, ivScanQr, tvGenerateQr, tvNfc, tvScanQr,
          tvTitle);
    }
    // id names the first absent view in lookup order. For example, if clGenerateQr, clNfc and
    // clScanQr are found but ivClose is missing, id is R.id.ivClose, and its full resource name
    // becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
