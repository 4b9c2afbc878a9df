/*
 * Gives typed access to the 22 required children of layout activity_bimeh_main, all gathered once
 * when the binding is built. Either inflate overload inflates the layout and delegates to bind.
 * bind searches the root for each id in the order the fields are declared, turns the included
 * toolbar into a nested ToolbarBinding, and passes everything to the private constructor. If any
 * id is absent, no binding is produced and a NullPointerException names the first one missed.
 * getRoot hands back the same ConstraintLayout that bind was given.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;

public final class ActivityTorviMexBinding implements ViewBinding {
  /**
   * The view bind was called with, kept private and exposed only through getRoot as ViewBinding
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGetCredit;

  @NonNull
  public final ProgressBar cardProgressBar;

  /**
   * The eight cl-prefixed fields are nested ConstraintLayouts looked up by id like any other
   * child; the root itself is not one of them.
   */
  @NonNull
  public final ConstraintLayout clButtons;

  @NonNull
  public final ConstraintLayout clGetCredit;

  @NonNull
  public final ConstraintLayout clNfc;

  @NonNull
  public final ConstraintLayout clNfcImage;

  @NonNull
  public final ConstraintLayout clQr;

  @NonNull
  public final ConstraintLayout clQrImage;

  @NonNull
  public final ConstraintLayout clTransactions;

  @NonNull
  public final ConstraintLayout clTransactionsImage;

  @NonNull
  public final ImageView ivNfc;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivTransactions;

  @NonNull
  public final RecyclerView rvMerchants;

  /**
   * Unlike the other fields this holds a binding, not a View: bind finds the toolbar as a plain
   * View and wraps it with ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvGetCredit;

  @NonNull
  public final TextView tvMerchants;

  @NonNull
  public final TextView tvNfc;

  @NonNull
  public final TextView tvQr;

  @NonNull
  public final TextView tvTransactions;

  @NonNull
  public final ViewPager2 vpCard;

  /**
   * Private, so the only way to get an instance is through bind, which calls this only after every
   * lookup succeeded. Each argument is stored once in a final field.
   */
  private ActivityTorviMexBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGetCredit,
      @NonNull ProgressBar cardProgressBar, @NonNull ConstraintLayout clButtons,
      @NonNull ConstraintLayout clGetCredit, @NonNull ConstraintLayout clNfc,
      @NonNull ConstraintLayout clNfcImage, @NonNull ConstraintLayout clQr,
      @NonNull ConstraintLayout clQrImage, @NonNull ConstraintLayout clTransactions,
      @NonNull ConstraintLayout clTransactionsImage, @NonNull ImageView ivNfc,
      @NonNull ImageView ivQr, @NonNull ImageView ivTransactions,
      @NonNull RecyclerView rvMerchants, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvDescription, @NonNull TextView tvGetCredit,
      @NonNull TextView tvMerchants, @NonNull TextView tvNfc, @NonNull TextView tvQr,
      @NonNull TextView tvTransactions, @NonNull ViewPager2 vpCard) {
    this.rootView = rootView;
    this.btnGetCredit = btnGetCredit;
    this.cardProgressBar = cardProgressBar;
    this.clButtons = clButtons;
    this.clGetCredit = clGetCredit;
    this.clNfc = clNfc;
    this.clNfcImage = clNfcImage;
    this.clQr = clQr;
    this.clQrImage = clQrImage;
    this.clTransactions = clTransactions;
    this.clTransactionsImage = clTransactionsImage;
    this.ivNfc = ivNfc;
    this.ivQr = ivQr;
    this.ivTransactions = ivTransactions;
    this.rvMerchants = rvMerchants;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
    this.tvGetCredit = tvGetCredit;
    this.tvMerchants = tvMerchants;
    this.tvNfc = tvNfc;
    this.tvQr = tvQr;
    this.tvTransactions = tvTransactions;
    this.vpCard = vpCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTorviMexBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root is inflated without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTorviMexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so the parent is used only to build layout
    // params. Adding the root to the parent happens on the next lines, so with attachToParent true
    // the caller must supply a parent.
    View root = inflater.inflate(R.layout.activity_bimeh_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether attached or not, the inflated root goes through the same required-view checks in
    // bind.
    return bind(root);
  }

  @NonNull
  public static ActivityTorviMexBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null. With clNfc and vpCard both absent,
      // the exception names clNfc because it is checked far earlier.
      id = R.id.btnGetCredit;
      Button btnGetCredit = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCredit == null) {
        break missingId;
      }

      id = R.id.cardProgressBar;
      ProgressBar cardProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (cardProgressBar == null) {
        break missingId;
      }

      id = R.id.clButtons;
      ConstraintLayout clButtons = ViewBindings.findChildViewById(rootView, id);
      if (clButtons == null) {
        break missingId;
      }

      id = R.id.clGetCredit;
      ConstraintLayout clGetCredit = ViewBindings.findChildViewById(rootView, id);
      if (clGetCredit == null) {
        break missingId;
      }

      id = R.id.clNfc;
      ConstraintLayout clNfc = ViewBindings.findChildViewById(rootView, id);
      if (clNfc == null) {
        break missingId;
      }

      id = R.id.clNfcImage;
      ConstraintLayout clNfcImage = ViewBindings.findChildViewById(rootView, id);
      if (clNfcImage == null) {
        break missingId;
      }

      id = R.id.clQr;
      ConstraintLayout clQr = ViewBindings.findChildViewById(rootView, id);
      if (clQr == null) {
        break missingId;
      }

      id = R.id.clQrImage;
      ConstraintLayout clQrImage = ViewBindings.findChildViewById(rootView, id);
      if (clQrImage == null) {
        break missingId;
      }

      id = R.id.clTransactions;
      ConstraintLayout clTransactions = ViewBindings.findChildViewById(rootView, id);
      if (clTransactions == null) {
        break missingId;
      }

      id = R.id.clTransactionsImage;
      ConstraintLayout clTransactionsImage = ViewBindings.findChildViewById(rootView, id);
      if (clTransactionsImage == null) {
        break missingId;
      }

      id = R.id.ivNfc;
      ImageView ivNfc = ViewBindings.findChildViewById(rootView, id);
      if (ivNfc == null) {
        break missingId;
      }

      id = R.id.ivQr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.ivTransactions;
      ImageView ivTransactions = ViewBindings.findChildViewById(rootView, id);
      if (ivTransactions == null) {
        break missingId;
      }

      id = R.id.rvMerchants;
      RecyclerView rvMerchants = ViewBindings.findChildViewById(rootView, id);
      if (rvMerchants == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because it is not stored directly but passed on to
      // ToolbarBinding.bind. That call comes only after the null check, so it never receives null.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvGetCredit;
      TextView tvGetCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCredit == null) {
        break missingId;
      }

      id = R.id.tvMerchants;
      TextView tvMerchants = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchants == null) {
        break missingId;
      }

      id = R.id.tvNfc;
      TextView tvNfc = ViewBindings.findChildViewById(rootView, id);
      if (tvNfc == null) {
        break missingId;
      }

      id = R.id.tvQr;
      TextView tvQr = ViewBindings.findChildViewById(rootView, id);
      if (tvQr == null) {
        break missingId;
      }

      id = R.id.tvTransactions;
      TextView tvTransactions = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactions == null) {
        break missingId;
      }

      id = R.id.vpCard;
      ViewPager2 vpCard = ViewBindings.findChildViewById(rootView, id);
      if (vpCard == null) {
        break missingId;
      }

      // Reached only when all 22 lookups returned non-null. The cast requires bind's root to be a
      // ConstraintLayout; otherwise this throws ClassCastException rather than the missing-view
      // error.
      return new ActivityTorviMexBinding((ConstraintLayout) rootView, btnGetCredit,
          cardProgressBar, clButtons, clGetCredit, clNfc, clNfcImage, clQr, clQrImage,
          clTransactions, clTransactionsImage, ivNfc, ivQr, ivTransactions, rvMerchants,
          binding_toolbar, tvDescription, tvGetCredit, tvMerchants, tvNfc, tvQr, tvTransactions,
          vpCard);
    }
    // id still holds the failing lookup's id here, and getResourceName expands it to a
    // package:type/name string so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
