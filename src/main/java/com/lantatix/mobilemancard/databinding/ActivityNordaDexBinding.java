/*
 * Binds the views of the layout activity_bimeh_receipt to typed public fields: a set of
 * ConstraintLayout containers, image views, text views and a nested toolbar binding. Callers
 * either inflate the layout here or pass an inflated root to bind. bind resolves each of its 38
 * required children by id in a fixed order, stopping at the first one that is absent. When that
 * happens it throws an exception naming that id instead of returning a partly filled object. Every
 * field is final and set once in the private constructor, so an instance always refers to one
 * inflated view tree.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lantatix.mobilemancard.R;

public final class ActivityNordaDexBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, so it must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each container field is looked up as a ConstraintLayout. A view with one of these ids but a
   * different class fails at the cast inside bind, not with the missing-view exception.
   */
  @NonNull
  public final ConstraintLayout clAmount;

  @NonNull
  public final ConstraintLayout clBank;

  @NonNull
  public final ConstraintLayout clBankInfo;

  @NonNull
  public final ConstraintLayout clData1;

  @NonNull
  public final ConstraintLayout clData2;

  @NonNull
  public final ConstraintLayout clData3;

  @NonNull
  public final ConstraintLayout clData4;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clName;

  @NonNull
  public final ConstraintLayout clQr;

  @NonNull
  public final ConstraintLayout clShare;

  @NonNull
  public final ConstraintLayout clSuccess;

  /**
   * div1 and div2 are typed as ConstraintLayout, so the layout must declare them with that class
   * for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout div1;

  @NonNull
  public final ConstraintLayout div2;

  @NonNull
  public final ImageView ivBank;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivTick;

  /**
   * Resolved like every other child, by id somewhere below rootView, not as a direct child only.
   */
  @NonNull
  public final ConstraintLayout receiptContainer;

  /**
   * A nested binding: bind finds the toolbar view by id and passes it to ToolbarBinding.bind, and
   * this field keeps the result.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountTitle;

  @NonNull
  public final TextView tvData1;

  @NonNull
  public final TextView tvData2;

  @NonNull
  public final TextView tvData3;

  @NonNull
  public final TextView tvData4;

  /**
   * The four label fields sit alongside tvData1 to tvData4 and clData1 to clData4. Each is a
   * separate lookup, so all of them must exist in the layout.
   */
  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final TextView tvLabel4;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPaypod;

  @NonNull
  public final TextView tvPaypodInfo;

  @NonNull
  public final TextView tvQrInfo;

  @NonNull
  public final TextView tvRial;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvSuccess;

  /**
   * The parameters follow the same order in which bind resolves the views, apart from rootView
   * first. Because the arguments are positional, reordering any fields or lookups means changing
   * this signature and the call in bind together.
   */
  private ActivityNordaDexBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAmount, @NonNull ConstraintLayout clBank,
      @NonNull ConstraintLayout clBankInfo, @NonNull ConstraintLayout clData1,
      @NonNull ConstraintLayout clData2, @NonNull ConstraintLayout clData3,
      @NonNull ConstraintLayout clData4, @NonNull ConstraintLayout clHeader,
      @NonNull ConstraintLayout clName, @NonNull ConstraintLayout clQr,
      @NonNull ConstraintLayout clShare, @NonNull ConstraintLayout clSuccess,
      @NonNull ConstraintLayout div1, @NonNull ConstraintLayout div2, @NonNull ImageView ivBank,
      @NonNull ImageView ivLogo, @NonNull ImageView ivQr, @NonNull ImageView ivShare,
      @NonNull ImageView ivTick, @NonNull ConstraintLayout receiptContainer,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvAmount, @NonNull TextView tvAmountTitle,
      @NonNull TextView tvData1, @NonNull TextView tvData2, @NonNull TextView tvData3,
      @NonNull TextView tvData4, @NonNull TextView tvLabel1, @NonNull TextView tvLabel2,
      @NonNull TextView tvLabel3, @NonNull TextView tvLabel4, @NonNull TextView tvName,
      @NonNull TextView tvPaypod, @NonNull TextView tvPaypodInfo, @NonNull TextView tvQrInfo,
      @NonNull TextView tvRial, @NonNull TextView tvShare, @NonNull TextView tvSuccess) {
    this.rootView = rootView;
    this.clAmount = clAmount;
    this.clBank = clBank;
    this.clBankInfo = clBankInfo;
    this.clData1 = clData1;
    this.clData2 = clData2;
    this.clData3 = clData3;
    this.clData4 = clData4;
    this.clHeader = clHeader;
    this.clName = clName;
    this.clQr = clQr;
    this.clShare = clShare;
    this.clSuccess = clSuccess;
    this.div1 = div1;
    this.div2 = div2;
    this.ivBank = ivBank;
    this.ivLogo = ivLogo;
    this.ivQr = ivQr;
    this.ivShare = ivShare;
    this.ivTick = ivTick;
    this.receiptContainer = receiptContainer;
    this.toolbar = toolbar;
    this.tvAmount = tvAmount;
    this.tvAmountTitle = tvAmountTitle;
    this.tvData1 = tvData1;
    this.tvData2 = tvData2;
    this.tvData3 = tvData3;
    this.tvData4 = tvData4;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.tvLabel4 = tvLabel4;
    this.tvName = tvName;
    this.tvPaypod = tvPaypod;
    this.tvPaypodInfo = tvPaypodInfo;
    this.tvQrInfo = tvQrInfo;
    this.tvRial = tvRial;
    this.tvShare = tvShare;
    this.tvSuccess = tvSuccess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNordaDexBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root therefore receives no parent layout params and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNordaDexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching and returning the parent. The parent only
    // supplies layout params, and attaching is done explicitly just below.
    View root = inflater.inflate(R.layout.activity_bimeh_receipt, parent, false);
    // Calling with attachToParent true and a null parent fails at addView, so a parent is required
    // in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // Once the tree exists, the work is identical whether it came from inflate or from a caller's
    // own inflation.
    return bind(root);
  }

  @NonNull
  public static ActivityNordaDexBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Leaving this labeled block by break is the only way to reach the throw below. The success
    // path ends in the return at the bottom of the block.
    missingId: {
      id = R.id.clAmount;
      // A null result means no view with this id was found, which sends control to the throw with
      // id still set to the id checked here.
      ConstraintLayout clAmount = ViewBindings.findChildViewById(rootView, id);
      if (clAmount == null) {
        break missingId;
      }

      id = R.id.clBank;
      ConstraintLayout clBank = ViewBindings.findChildViewById(rootView, id);
      if (clBank == null) {
        break missingId;
      }

      id = R.id.clBankInfo;
      ConstraintLayout clBankInfo = ViewBindings.findChildViewById(rootView, id);
      if (clBankInfo == null) {
        break missingId;
      }

      id = R.id.clData1;
      ConstraintLayout clData1 = ViewBindings.findChildViewById(rootView, id);
      if (clData1 == null) {
        break missingId;
      }

      id = R.id.clData2;
      ConstraintLayout clData2 = ViewBindings.findChildViewById(rootView, id);
      if (clData2 == null) {
        break missingId;
      }

      id = R.id.clData3;
      ConstraintLayout clData3 = ViewBindings.findChildViewById(rootView, id);
      if (clData3 == null) {
        break missingId;
      }

      id = R.id.clData4;
      ConstraintLayout clData4 = ViewBindings.findChildViewById(rootView, id);
      if (clData4 == null) {
        break missingId;
      }

      id = R.id.clHeader;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      // Lookups run strictly in this order, so when several views are missing, only the first one
      // in this sequence is reported.
      id = R.id.clName;
      ConstraintLayout clName = ViewBindings.findChildViewById(rootView, id);
      if (clName == null) {
        break missingId;
      }

      id = R.id.clQr;
      ConstraintLayout clQr = ViewBindings.findChildViewById(rootView, id);
      if (clQr == null) {
        break missingId;
      }

      id = R.id.clShare;
      ConstraintLayout clShare = ViewBindings.findChildViewById(rootView, id);
      if (clShare == null) {
        break missingId;
      }

      id = R.id.clSuccess;
      ConstraintLayout clSuccess = ViewBindings.findChildViewById(rootView, id);
      if (clSuccess == null) {
        break missingId;
      }

      // The divider ids are checked like the other containers, and their absence is just as fatal.
      id = R.id.div1;
      ConstraintLayout div1 = ViewBindings.findChildViewById(rootView, id);
      if (div1 == null) {
        break missingId;
      }

      id = R.id.div2;
      ConstraintLayout div2 = ViewBindings.findChildViewById(rootView, id);
      if (div2 == null) {
        break missingId;
      }

      id = R.id.ivBank;
      ImageView ivBank = ViewBindings.findChildViewById(rootView, id);
      if (ivBank == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivQr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivTick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      // The receipt container is required too; no field here is optional.
      id = R.id.receiptContainer;
      ConstraintLayout receiptContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only ToolbarBinding.bind needs its concrete type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This happens mid-sequence. If any later lookup fails, the toolbar binding built here is
      // thrown away along with the rest.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // From here on, the text views are resolved in the same order as their fields are declared.
      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvAmountTitle;
      TextView tvAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountTitle == null) {
        break missingId;
      }

      id = R.id.tvData1;
      TextView tvData1 = ViewBindings.findChildViewById(rootView, id);
      if (tvData1 == null) {
        break missingId;
      }

      id = R.id.tvData2;
      TextView tvData2 = ViewBindings.findChildViewById(rootView, id);
      if (tvData2 == null) {
        break missingId;
      }

      id = R.id.tvData3;
      TextView tvData3 = ViewBindings.findChildViewById(rootView, id);
      if (tvData3 == null) {
        break missingId;
      }

      id = R.id.tvData4;
      TextView tvData4 = ViewBindings.findChildViewById(rootView, id);
      if (tvData4 == null) {
        break missingId;
      }

      // As with the data containers, each numbered label is a separate required lookup. A layout
      // that omits, say, tvLabel4 makes bind throw.
      id = R.id.tvLabel1;
      TextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tvLabel2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tvLabel3;
      TextView tvLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel3 == null) {
        break missingId;
      }

      id = R.id.tvLabel4;
      TextView tvLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel4 == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPaypod;
      TextView tvPaypod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaypod == null) {
        break missingId;
      }

      id = R.id.tvPaypodInfo;
      TextView tvPaypodInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPaypodInfo == null) {
        break missingId;
      }

      id = R.id.tvQrInfo;
      TextView tvQrInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvQrInfo == null) {
        break missingId;
      }

      id = R.id.tvRial;
      TextView tvRial = ViewBindings.findChildViewById(rootView, id);
      if (tvRial == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // The last lookup. Reaching the statement after it means all 38 children were found.
      id = R.id.tvSuccess;
      TextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccess == null) {
        break missingId;
      }

      // The cast of rootView happens only now, after every child lookup has passed. A root of
      // another class therefore fails here with ClassCastException.
      return new ActivityNordaDexBinding((ConstraintLayout) rootView, clAmount, clBank,
          clBankInfo, clData1, clData2, clData3, clData4, clHeader, clName, clQr, clShare,
          clSuccess, div1, div2, ivBank, ivLogo, ivQr, ivShare, ivTick, receiptContainer,
          binding_toolbar, tvAmount, tvAmountTitle, tvData1, tvData2, tvData3, tvData4, tvLabel1,
          tvLabel2, tvLabel3, tvLabel4, tvName, tvPaypod, tvPaypodInfo, tvQrInfo, tvRial, tvShare,
          tvSuccess);
    }
    // getResourceName turns the numeric id into package:type/entry form. A missing tvRial, for
    // example, produces "Missing required view with ID: <package>:id/tvRial".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
