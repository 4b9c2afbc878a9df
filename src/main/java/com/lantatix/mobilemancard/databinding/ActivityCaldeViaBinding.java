/*
 * Binds the views of the layout activity_bimeh_register to typed fields so callers can reach them
 * without their own findViewById calls. Either inflate the layout through inflate, or call bind on
 * a view that has already been inflated. bind looks up each required child by id in a fixed order
 * and only builds the object when every lookup succeeds. If any lookup fails, it throws and names
 * the first missing id. The toolbar is exposed as a nested ToolbarBinding rather than as a plain
 * view.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lantatix.mobilemancard.R;

public final class ActivityCaldeViaBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the same view that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ConstraintLayout clFingerPrint;

  @NonNull
  public final ConstraintLayout clPass1;

  @NonNull
  public final ConstraintLayout clPass2;

  @NonNull
  public final EditText etPassword1;

  @NonNull
  public final EditText etPassword2;

  @NonNull
  public final ImageView ivEye1;

  @NonNull
  public final ImageView ivEye2;

  @NonNull
  public final ImageView ivFingerPrint;

  @NonNull
  public final SwitchCompat scFingerPrint;

  /**
   * Holds a nested binding rather than a view: bind finds the toolbar as a plain View and passes
   * it to ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFingerPrint;

  @NonNull
  public final TextView tvPass1;

  @NonNull
  public final TextView tvPass2;

  private ActivityCaldeViaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull ConstraintLayout clFingerPrint,
      @NonNull ConstraintLayout clPass1, @NonNull ConstraintLayout clPass2,
      @NonNull EditText etPassword1, @NonNull EditText etPassword2, @NonNull ImageView ivEye1,
      @NonNull ImageView ivEye2, @NonNull ImageView ivFingerPrint,
      @NonNull SwitchCompat scFingerPrint, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvDescription, @NonNull TextView tvFingerPrint, @NonNull TextView tvPass1,
      @NonNull TextView tvPass2) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.clFingerPrint = clFingerPrint;
    this.clPass1 = clPass1;
    this.clPass2 = clPass2;
    this.etPassword1 = etPassword1;
    this.etPassword2 = etPassword2;
    this.ivEye1 = ivEye1;
    this.ivEye2 = ivEye2;
    this.ivFingerPrint = ivFingerPrint;
    this.scFingerPrint = scFingerPrint;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
    this.tvFingerPrint = tvFingerPrint;
    this.tvPass1 = tvPass1;
    this.tvPass2 = tvPass2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaldeViaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-supplied layout params and is not attached,
    // so the caller must place it, for example by passing getRoot to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaldeViaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, and the parent only supplies layout
    // params here. Attaching explicitly below keeps the returned root as the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_bimeh_register, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaldeViaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A successful run returns from inside this labeled block. Any failed lookup breaks out to the
    // throw below, with id still holding the id that failed.
    missingId: {
      id = R.id.btnConfirm;
      // findChildViewById returns null when no matching view exists. The assignment also casts, so
      // a view that exists but has another class throws ClassCastException rather than the
      // exception below.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.clFingerPrint;
      ConstraintLayout clFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (clFingerPrint == null) {
        break missingId;
      }

      id = R.id.clPass1;
      ConstraintLayout clPass1 = ViewBindings.findChildViewById(rootView, id);
      if (clPass1 == null) {
        break missingId;
      }

      id = R.id.clPass2;
      ConstraintLayout clPass2 = ViewBindings.findChildViewById(rootView, id);
      if (clPass2 == null) {
        break missingId;
      }

      id = R.id.etPassword1;
      EditText etPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (etPassword1 == null) {
        break missingId;
      }

      id = R.id.etPassword2;
      EditText etPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (etPassword2 == null) {
        break missingId;
      }

      id = R.id.ivEye1;
      ImageView ivEye1 = ViewBindings.findChildViewById(rootView, id);
      if (ivEye1 == null) {
        break missingId;
      }

      id = R.id.ivEye2;
      ImageView ivEye2 = ViewBindings.findChildViewById(rootView, id);
      if (ivEye2 == null) {
        break missingId;
      }

      id = R.id.ivFingerPrint;
      ImageView ivFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerPrint == null) {
        break missingId;
      }

      id = R.id.scFingerPrint;
      SwitchCompat scFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (scFingerPrint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound before the remaining lookups run, so if a later view is missing, this
      // nested binding is simply discarded.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvFingerPrint;
      TextView tvFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerPrint == null) {
        break missingId;
      }

      id = R.id.tvPass1;
      TextView tvPass1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPass1 == null) {
        break missingId;
      }

      id = R.id.tvPass2;
      TextView tvPass2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPass2 == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException after
      // all lookups have passed.
      return new ActivityCaldeViaBinding((ConstraintLayout) rootView, btnConfirm,
          clFingerPrint, clPass1, clPass2, etPassword1, etPassword2, ivEye1, ivEye2, ivFingerPrint,
          scFingerPrint, binding_toolbar, tvDescription, tvFingerPrint, tvPass1, tvPass2);
    }
    // getResourceName gives the full name in the form package:type/entry. For example, a missing
    // etPassword1 yields "Missing required view with ID: <package>:id/etPassword1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
