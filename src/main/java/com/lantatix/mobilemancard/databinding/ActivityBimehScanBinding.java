/*
 * Wraps the scanner screen's view tree in an object with direct typed references to its frame
 * image, code scanner view and toolbar. Callers get an instance from inflate, which builds the
 * tree and hands it to bind, or from bind alone on a tree that already exists. bind checks each
 * required view in turn and stops at the first one it cannot find, so a returned instance holds no
 * null reference.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerView;

public final class ActivityBimehScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView frame;

  @NonNull
  public final CodeScannerView scannerView;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityBimehScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView frame,
      @NonNull CodeScannerView scannerView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.frame = frame;
    this.scannerView = scannerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBimehScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBimehScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params from it, while false keeps it from
    // attaching, so the add below happens only when the flag asks for it; a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_bimeh_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBimehScanBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the missing
    // view; for example, a missing scanner_view yields a message ending in id/scanner_view.
    missingId: {
      id = R.id.frame;
      ImageView frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      CodeScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // and only after all three children were found.
      return new ActivityBimehScanBinding((ConstraintLayout) rootView, frame, scannerView,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
