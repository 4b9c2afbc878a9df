/*
 * Binds the card list screen: a RecyclerView and the included toolbar under a ConstraintLayout
 * root. inflate creates the views and hands the root to bind. bind casts the root first, then
 * requires rvCard and toolbar in that order and throws naming the first one that is absent.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

/**
 * Binding for activity_obmemex_main; main and the root are the same ConstraintLayout.
 */
public final class ActivityObmemexMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView rvCard;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityObmemexMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull RecyclerView rvCard,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.main = main;
    this.rvCard = rvCard;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObmemexMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObmemexMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it; inflating
    // with attach off still gives the root layout params derived from parent.
    View root = inflater.inflate(R.layout.activity_obmemex_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObmemexMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // even when both children exist.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // If rvCard is missing, the message names rvCard and the toolbar is never searched.
      id = R.id.rvCard;
      RecyclerView rvCard = ViewBindings.findChildViewById(rootView, id);
      if (rvCard == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its View is wrapped in its own binding rather than
      // stored raw.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityObmemexMainBinding((ConstraintLayout) rootView, main, rvCard,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
