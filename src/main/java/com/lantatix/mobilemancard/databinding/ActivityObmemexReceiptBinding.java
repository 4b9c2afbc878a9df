/*
 * Wraps the receipt screen's layout in one object whose final fields point at its buttons, images,
 * sections and text views. Callers either go through inflate(), which always ends in bind(), or
 * pass an already inflated root straight to bind(). bind() resolves every view before it builds
 * the object, so a binding either has every reference set or is never returned. The first view it
 * cannot find aborts the whole call with an exception naming that view's resource ID. The toolbar
 * is held as its own nested binding rather than as a raw view.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

/**
 * Holds typed references to the views of the activity_obmemex_receipt layout, all looked up once
 * in bind() so callers never call findViewById themselves.
 */
public final class ActivityObmemexReceiptBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot(); bind() fills it
   * by casting the view it was given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ConstraintLayout clAmount;

  @NonNull
  public final ConstraintLayout clBank;

  @NonNull
  public final ConstraintLayout clBankInfo;

  @NonNull
  public final ConstraintLayout clData1;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout div1;

  @NonNull
  public final ImageView ivBank;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout receiptContainer;

  /**
   * Nested binding built by ToolbarBinding.bind() from the view found under R.id.toolbar, so the
   * toolbar's own children are reached through this object.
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
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvPaypod;

  @NonNull
  public final TextView tvPaypodInfo;

  @NonNull
  public final TextView tvRial;

  /**
   * Private, so instances come only from bind(), which has already null-checked each argument; the
   * constructor itself only stores them.
   */
  private ActivityObmemexReceiptBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull ConstraintLayout clAmount, @NonNull ConstraintLayout clBank,
      @NonNull ConstraintLayout clBankInfo, @NonNull ConstraintLayout clData1,
      @NonNull ConstraintLayout clHeader, @NonNull ConstraintLayout div1,
      @NonNull ImageView ivBank, @NonNull ImageView ivIcon,
      @NonNull ConstraintLayout receiptContainer, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvAmount, @NonNull TextView tvAmountTitle, @NonNull TextView tvData1,
      @NonNull TextView tvDescription, @NonNull TextView tvLabel1, @NonNull TextView tvPaypod,
      @NonNull TextView tvPaypodInfo, @NonNull TextView tvRial) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.clAmount = clAmount;
    this.clBank = clBank;
    this.clBankInfo = clBankInfo;
    this.clData1 = clData1;
    this.clHeader = clHeader;
    this.div1 = div1;
    this.ivBank = ivBank;
    this.ivIcon = ivIcon;
    this.receiptContainer = receiptContainer;
    this.toolbar = toolbar;
    this.tvAmount = tvAmount;
    this.tvAmountTitle = tvAmountTitle;
    this.tvData1 = tvData1;
    this.tvDescription = tvDescription;
    this.tvLabel1 = tvLabel1;
    this.tvPaypod = tvPaypod;
    this.tvPaypodInfo = tvPaypodInfo;
    this.tvRial = tvRial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityObmemexReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityObmemexReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below lets the inflater still use parent to build
    // layout params while attaching stays under this method's control. Inflating with true would
    // return the parent instead of the layout root, and bind() would then be handed the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_obmemex_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of activity_obmemex_receipt and a ConstraintLayout;
   * otherwise a lookup fails or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityObmemexReceiptBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step stores its ID in id before searching, so a break leaves id holding
    // the missing view's ID for the code after the block. Lookups run in this fixed order, so when
    // several views are absent only the first one in this order is reported.
    missingId: {
      id = R.id.btnBack;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when no descendant carries this ID.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.clAmount;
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

      id = R.id.clHeader;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.div1;
      ConstraintLayout div1 = ViewBindings.findChildViewById(rootView, id);
      if (div1 == null) {
        break missingId;
      }

      id = R.id.ivBank;
      ImageView ivBank = ViewBindings.findChildViewById(rootView, id);
      if (ivBank == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.receiptContainer;
      ConstraintLayout receiptContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View and wrapped only after the null check, so ToolbarBinding.bind never
      // receives null.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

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

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvLabel1;
      TextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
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

      id = R.id.tvRial;
      TextView tvRial = ViewBindings.findChildViewById(rootView, id);
      if (tvRial == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast comes last, so a wrong root type
      // shows up only after all children were found.
      return new ActivityObmemexReceiptBinding((ConstraintLayout) rootView, btnBack, clAmount,
          clBank, clBankInfo, clData1, clHeader, div1, ivBank, ivIcon, receiptContainer,
          binding_toolbar, tvAmount, tvAmountTitle, tvData1, tvDescription, tvLabel1, tvPaypod,
          tvPaypodInfo, tvRial);
    }
    // getResourceName turns the numeric ID into its package:type/entry form. For example, a
    // missing tvRial gives a message ending in id/tvRial, which points straight at the layout
    // entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
