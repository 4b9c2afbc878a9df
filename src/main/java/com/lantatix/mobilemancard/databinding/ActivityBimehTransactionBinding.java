/*
 * Collects typed references to the transaction list screen: the from-date and to-date containers
 * with their icons and text labels, the transactions RecyclerView and the included toolbar.
 * inflate creates the tree and delegates to bind, which resolves nine child views in a fixed order
 * and builds the instance only if every one of them is present. The root itself is not looked up
 * but cast, so the layout's root must be a ConstraintLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class ActivityBimehTransactionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDate;

  @NonNull
  public final ConstraintLayout clFromDate;

  @NonNull
  public final ConstraintLayout clToDate;

  @NonNull
  public final ImageView ivFromDate;

  @NonNull
  public final ImageView ivToDate;

  @NonNull
  public final RecyclerView rvTransactions;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvFromDate;

  @NonNull
  public final TextView tvToDate;

  private ActivityBimehTransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDate, @NonNull ConstraintLayout clFromDate,
      @NonNull ConstraintLayout clToDate, @NonNull ImageView ivFromDate,
      @NonNull ImageView ivToDate, @NonNull RecyclerView rvTransactions,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvFromDate, @NonNull TextView tvToDate) {
    this.rootView = rootView;
    this.clDate = clDate;
    this.clFromDate = clFromDate;
    this.clToDate = clToDate;
    this.ivFromDate = ivFromDate;
    this.ivToDate = ivToDate;
    this.rvTransactions = rvTransactions;
    this.toolbar = toolbar;
    this.tvFromDate = tvFromDate;
    this.tvToDate = tvToDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBimehTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached, so the caller must place getRoot
    // into the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBimehTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach off gives the root parent-derived layout params,
    // while the actual attach stays under the flag; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bimeh_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBimehTransactionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit, and id always holds the last ID tried;
    // if tvToDate is missing but the eight earlier views exist, the message names tvToDate's
    // resource in the package:id/entry form that getResourceName returns.
    missingId: {
      id = R.id.clDate;
      ConstraintLayout clDate = ViewBindings.findChildViewById(rootView, id);
      if (clDate == null) {
        break missingId;
      }

      id = R.id.clFromDate;
      ConstraintLayout clFromDate = ViewBindings.findChildViewById(rootView, id);
      if (clFromDate == null) {
        break missingId;
      }

      id = R.id.clToDate;
      ConstraintLayout clToDate = ViewBindings.findChildViewById(rootView, id);
      if (clToDate == null) {
        break missingId;
      }

      id = R.id.ivFromDate;
      ImageView ivFromDate = ViewBindings.findChildViewById(rootView, id);
      if (ivFromDate == null) {
        break missingId;
      }

      id = R.id.ivToDate;
      ImageView ivToDate = ViewBindings.findChildViewById(rootView, id);
      if (ivToDate == null) {
        break missingId;
      }

      id = R.id.rvTransactions;
      RecyclerView rvTransactions = ViewBindings.findChildViewById(rootView, id);
      if (rvTransactions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its raw View is wrapped in its own binding type
      // instead of being stored directly.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvFromDate;
      TextView tvFromDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFromDate == null) {
        break missingId;
      }

      id = R.id.tvToDate;
      TextView tvToDate = ViewBindings.findChildViewById(rootView, id);
      if (tvToDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the NullPointerException below, if the layout's
      // root is some other view type.
      return new ActivityBimehTransactionBinding((ConstraintLayout) rootView, clDate, clFromDate,
          clToDate, ivFromDate, ivToDate, rvTransactions, binding_toolbar, tvFromDate, tvToDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
