/*
 * Holds direct references to the views of the activity_bimeh_activation layout so callers can
 * reach them without looking them up again. inflate builds the view tree from that layout and
 * hands its root to bind. bind finds each required child by id, wraps the included toolbar in its
 * own ToolbarBinding, and passes everything to the private constructor. When a child is missing,
 * construction stops with a NullPointerException that names it, so an instance exists only once
 * every field has been filled.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.lantatix.mobilemancard.R;


public final class ActivityBimehActivationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and typed as ConstraintLayout because bind casts the root it is
   * given to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnResendCode;

  @NonNull
  public final LinearLayout clActivationCode;

  @NonNull
  public final ConstraintLayout clTime;

  /**
   * etCode1 to etCode6 are six separate EditText views, and bind looks them up in that order, so
   * if several are missing the error names the lowest-numbered one.
   */
  @NonNull
  public final EditText etCode1;

  @NonNull
  public final EditText etCode2;

  @NonNull
  public final EditText etCode3;

  @NonNull
  public final EditText etCode4;

  @NonNull
  public final EditText etCode5;

  @NonNull
  public final EditText etCode6;

  /**
   * Holds a nested binding rather than a view, so the toolbar's children are reached through it;
   * ToolbarBinding.bind builds it from the view found under R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so every instance goes through bind's checks; it stores its arguments unchanged and
   * does no lookups of its own.
   */
  private ActivityBimehActivationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
      @NonNull Button btnResendCode, @NonNull LinearLayout clActivationCode,
      @NonNull ConstraintLayout clTime, @NonNull EditText etCode1, @NonNull EditText etCode2,
      @NonNull EditText etCode3, @NonNull EditText etCode4, @NonNull EditText etCode5,
      @NonNull EditText etCode6, @NonNull ToolbarBinding toolbar, @NonNull TextView tvDescription,
      @NonNull TextView tvMobile, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnResendCode = btnResendCode;
    this.clActivationCode = clActivationCode;
    this.clTime = clTime;
    this.etCode1 = etCode1;
    this.etCode2 = etCode2;
    this.etCode3 = etCode3;
    this.etCode4 = etCode4;
    this.etCode5 = etCode5;
    this.etCode6 = etCode6;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
    this.tvMobile = tvMobile;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBimehActivationBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree: with no parent, the root gets no parent layout params and is not
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBimehActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false, so a given parent only supplies layout params for
    // the root; attaching, when asked for, happens on the next line instead.
    View root = inflater.inflate(R.layout.activity_bimeh_activation, parent, false);
    // A true flag needs a non-null parent, because parent.addView on a null parent throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree that holds these ids, including one inflated elsewhere;
   * ViewBindings.findChildViewById returns null when an id is not found under rootView.
   */
  @NonNull
  public static ActivityBimehActivationBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnResendCode;
      Button btnResendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnResendCode == null) {
        break missingId;
      }

      id = R.id.clActivationCode;
      LinearLayout clActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (clActivationCode == null) {
        break missingId;
      }

      id = R.id.clTime;
      ConstraintLayout clTime = ViewBindings.findChildViewById(rootView, id);
      if (clTime == null) {
        break missingId;
      }

      id = R.id.etCode1;
      EditText etCode1 = ViewBindings.findChildViewById(rootView, id);
      if (etCode1 == null) {
        break missingId;
      }

      id = R.id.etCode2;
      EditText etCode2 = ViewBindings.findChildViewById(rootView, id);
      if (etCode2 == null) {
        break missingId;
      }

      id = R.id.etCode3;
      EditText etCode3 = ViewBindings.findChildViewById(rootView, id);
      if (etCode3 == null) {
        break missingId;
      }

      id = R.id.etCode4;
      EditText etCode4 = ViewBindings.findChildViewById(rootView, id);
      if (etCode4 == null) {
        break missingId;
      }

      id = R.id.etCode5;
      EditText etCode5 = ViewBindings.findChildViewById(rootView, id);
      if (etCode5 == null) {
        break missingId;
      }

      id = R.id.etCode6;
      EditText etCode6 = ViewBindings.findChildViewById(rootView, id);
      if (etCode6 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because this child is an included layout; ToolbarBinding.bind
      // resolves its inner views before tvDescription, tvMobile and tvTime are checked.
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

      id = R.id.tvMobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast needs rootView itself to be a ConstraintLayout; any other root type throws
      // ClassCastException even when every child is present.
      return new ActivityBimehActivationBinding((ConstraintLayout) rootView, btnConfirm,
          btnResendCode, clActivationCode, clTime, etCode1, etCode2, etCode3, etCode4, etCode5,
          etCode6, binding_toolbar, tvDescription, tvMobile, tvTime);
    }
    // Turns the numeric id left in id into its full resource name, so a missing tvTime gives a
    // message ending in :id/tvTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
