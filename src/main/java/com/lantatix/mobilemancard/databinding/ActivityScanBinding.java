/*
 * Binds the scan screen's layout: a data panel with three text rows, a frame image, a
 * CodeScannerView and the shared toolbar, all resolved once by bind(). inflate() inflates the
 * layout and hands its root to bind(). bind() returns a binding only when every view is present;
 * otherwise it throws, naming the first missing ID.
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
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerView;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clData;

  @NonNull
  public final ImageView frame;

  /**
   * bind() looks this up under R.id.scanner_view, whose name differs from the field's, so renaming
   * that layout ID means changing the constant in bind(), not this field.
   */
  @NonNull
  public final CodeScannerView scannerView;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvData1;

  @NonNull
  public final TextView tvData2;

  @NonNull
  public final TextView tvData3;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clData, @NonNull ImageView frame,
      @NonNull CodeScannerView scannerView, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvData1, @NonNull TextView tvData2, @NonNull TextView tvData3) {
    this.rootView = rootView;
    this.clData = clData;
    this.frame = frame;
    this.scannerView = scannerView;
    this.toolbar = toolbar;
    this.tvData1 = tvData1;
    this.tvData2 = tvData2;
    this.tvData3 = tvData3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when a parent is given; the parent only shapes layout params.
    // Attaching happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    int id;
    // Same missing-ID pattern: id is set before each lookup, so the first failed lookup in this
    // order is the one reported after the block.
    missingId: {
      id = R.id.clData;
      ConstraintLayout clData = ViewBindings.findChildViewById(rootView, id);
      if (clData == null) {
        break missingId;
      }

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
      // The toolbar binding is created only once its view has passed the null check, and before
      // the remaining text views are checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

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

      // The root must be a ConstraintLayout; that cast is checked only here, after all seven
      // lookups have succeeded.
      return new ActivityScanBinding((ConstraintLayout) rootView, clData, frame, scannerView,
          binding_toolbar, tvData1, tvData2, tvData3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
