/*
 * Gives typed access to the views of the layout activity_obmemex_payment_qr, so callers read
 * fields instead of looking up ids again and again. Both inflate methods end in bind, and bind may
 * also be called directly on a tree inflated elsewhere. bind looks up each child id in a fixed
 * order, then passes the results to the private constructor. Every field is final and set once
 * there, so a binding always describes the tree it was built from. If a required view is absent,
 * bind throws instead of returning, so no instance is ever built with a null field.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.mobilemancard.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ActivityObmemexPaymentQrBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object that is also published as
   * main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ConstraintLayout clAmount;

  @NonNull
  public final ConstraintLayout clAmountInfo;

  @NonNull
  public final ConstraintLayout clAmountInfo2;

  @NonNull
  public final ConstraintLayout clBank;

  @NonNull
  public final ConstraintLayout clDelete;

  @NonNull
  public final ConstraintLayout clDeleteAmount;

  @NonNull
  public final ConstraintLayout clEnterAmount;

  @NonNull
  public final ConstraintLayout clQr;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ImageView ivBank;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  /**
   * Not a child lookup: bind fills this with the root view itself, so main and getRoot() return
   * the same instance.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearProgressIndicator timerProgress;

  /**
   * Holds a nested binding rather than a View, because the toolbar subtree is bound separately by
   * ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmount2;

  @NonNull
  public final TextView tvAmountInfo;

  @NonNull
  public final TextView tvAmountInfo2;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final TextView tvAmountText;

  @NonNull
  public final TextView tvCardLabel;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned non-null.
   */
  private ActivityObmemexPaymentQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull ConstraintLayout clAmount,
      @NonNull ConstraintLayout clAmountInfo, @NonNull ConstraintLayout clAmountInfo2,
      @NonNull ConstraintLayout clBank, @NonNull ConstraintLayout clDelete,
      @NonNull ConstraintLayout clDeleteAmount, @NonNull ConstraintLayout clEnterAmount,
      @NonNull ConstraintLayout clQr, @NonNull EditText etAmount, @NonNull ImageView ivBank,
      @NonNull ImageView ivDelete, @NonNull ImageView ivQr,
      @NonNull LottieAnimationView lottieAnimationView, @NonNull ConstraintLayout main,
      @NonNull LinearProgressIndicator timerProgress, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvAmount, @NonNull TextView tvAmount2, @NonNull TextView tvAmountInfo,
      @NonNull TextView tvAmountInfo2, @NonNull TextView tvAmountLabel,
      @NonNull TextView tvAmountText, @NonNull TextView tvCardLabel,
      @NonNull TextView tvCardNumber, @NonNull TextView tvDelete, @NonNull TextView tvInfo,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.clAmount = clAmount;
    this.clAmountInfo = clAmountInfo;
    this.clAmountInfo2 = clAmountInfo2;
    this.clBank = clBank;
    this.clDelete = clDelete;
    this.clDeleteAmount = clDeleteAmount;
    this.clEnterAmount = clEnterAmount;
    this.clQr = clQr;
    this.etAmount = etAmount;
    this.ivBank = ivBank;
    this.ivDelete = ivDelete;
    this.ivQr = ivQr;
    this.lottieAnimationView = lottieAnimationView;
    this.main = main;
    this.timerProgress = timerProgress;
    this.toolbar = toolbar;
    this.tvAmount = tvAmount;
    this.tvAmount2 = tvAmount2;
    this.tvAmountInfo = tvAmountInfo;
    this.tvAmountInfo2 = tvAmountInfo2;
    this.tvAmountLabel = tvAmountLabel;
    this.tvAmountText = tvAmountText;
    this.tvCardLabel = tvCardLabel;
    this.tvCardNumber = tvCardNumber;
    this.tvDelete = tvDelete;
    this.tvInfo = tvInfo;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObmemexPaymentQrBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build LayoutParams for the root,
    // so the root's own layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObmemexPaymentQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when parent is given. The parent still supplies
    // LayoutParams, and the inflater returns the layout root rather than the parent, which is the
    // view bind must receive.
    View root = inflater.inflate(R.layout.activity_obmemex_payment_qr, parent, false);
    // When attachToParent is true, parent must be non-null, because the root is added to it by
    // hand here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObmemexPaymentQrBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    // The return at the end of this block runs only if no lookup broke out. Any break skips it and
    // falls through to the error report below.
    missingId: {
      id = R.id.btnConfirm;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // this id. The generic return type avoids an explicit cast.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.clAmount;
      ConstraintLayout clAmount = ViewBindings.findChildViewById(rootView, id);
      if (clAmount == null) {
        break missingId;
      }

      id = R.id.clAmountInfo;
      ConstraintLayout clAmountInfo = ViewBindings.findChildViewById(rootView, id);
      if (clAmountInfo == null) {
        break missingId;
      }

      id = R.id.clAmountInfo2;
      ConstraintLayout clAmountInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (clAmountInfo2 == null) {
        break missingId;
      }

      id = R.id.clBank;
      ConstraintLayout clBank = ViewBindings.findChildViewById(rootView, id);
      if (clBank == null) {
        break missingId;
      }

      id = R.id.clDelete;
      ConstraintLayout clDelete = ViewBindings.findChildViewById(rootView, id);
      if (clDelete == null) {
        break missingId;
      }

      id = R.id.clDeleteAmount;
      ConstraintLayout clDeleteAmount = ViewBindings.findChildViewById(rootView, id);
      if (clDeleteAmount == null) {
        break missingId;
      }

      id = R.id.clEnterAmount;
      ConstraintLayout clEnterAmount = ViewBindings.findChildViewById(rootView, id);
      if (clEnterAmount == null) {
        break missingId;
      }

      id = R.id.clQr;
      ConstraintLayout clQr = ViewBindings.findChildViewById(rootView, id);
      if (clQr == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.ivBank;
      ImageView ivBank = ViewBindings.findChildViewById(rootView, id);
      if (ivBank == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivQr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      // Taken from rootView with a cast, not looked up, and id is not updated. A root that is not
      // a ConstraintLayout fails here with a ClassCastException rather than the missing-view
      // exception.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.timerProgress;
      LinearProgressIndicator timerProgress = ViewBindings.findChildViewById(rootView, id);
      if (timerProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only the root of the included toolbar layout is needed
      // here. Its inner views are resolved by ToolbarBinding.bind on the next step.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar root is found. Any checks on the toolbar's own children belong
      // to ToolbarBinding.bind, not to the id chain in this method.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvAmount2;
      TextView tvAmount2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount2 == null) {
        break missingId;
      }

      id = R.id.tvAmountInfo;
      TextView tvAmountInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountInfo == null) {
        break missingId;
      }

      id = R.id.tvAmountInfo2;
      TextView tvAmountInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountInfo2 == null) {
        break missingId;
      }

      id = R.id.tvAmountLabel;
      TextView tvAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvAmountText;
      TextView tvAmountText = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountText == null) {
        break missingId;
      }

      id = R.id.tvCardLabel;
      TextView tvCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLabel == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast and passed both as the private root and as main, so those two fields
      // share one reference.
      return new ActivityObmemexPaymentQrBinding((ConstraintLayout) rootView, btnConfirm, clAmount,
          clAmountInfo, clAmountInfo2, clBank, clDelete, clDeleteAmount, clEnterAmount, clQr,
          etAmount, ivBank, ivDelete, ivQr, lottieAnimationView, main, timerProgress,
          binding_toolbar, tvAmount, tvAmount2, tvAmountInfo, tvAmountInfo2, tvAmountLabel,
          tvAmountText, tvCardLabel, tvCardNumber, tvDelete, tvInfo, tvTime, tvTitle);
    }
    // id still holds the last id assigned before the break. For example, if every view up to
    // tvAmountLabel is found but tvAmountText is not, id is R.id.tvAmountText. getResourceName
    // then turns it into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only through a break, and each failure path ends in this
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
