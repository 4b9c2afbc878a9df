/*
 * Binds the NFC payment layout, exposing the root twice, as main and through getRoot, with the
 * included toolbar as a nested binding. inflate builds the tree and passes it to bind. bind casts
 * the root, then requires one child, the toolbar, and throws with its resource name if it is
 * absent.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

/**
 * Binding for activity_obmemex_payment_nfc; beyond the root, only the toolbar is bound.
 */
public final class ActivityObmemexPaymentNfcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityObmemexPaymentNfcBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.main = main;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObmemexPaymentNfcBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the new tree is returned unattached and the caller places getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObmemexPaymentNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_obmemex_payment_nfc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObmemexPaymentNfcBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root that is not a ConstraintLayout throws ClassCastException before
      // the toolbar is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityObmemexPaymentNfcBinding((ConstraintLayout) rootView, main,
          binding_toolbar);
    }
    // The toolbar lookup is the only break, so id is always R.id.toolbar here and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
