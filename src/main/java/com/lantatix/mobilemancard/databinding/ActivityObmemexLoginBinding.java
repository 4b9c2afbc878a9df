/*
 * Holds typed references to the login screen's controls: a password field with an eye icon, a
 * fingerprint area with icon and label, a password label, a confirm button and the included
 * toolbar. inflate creates the tree and hands it to bind, which checks the required children in
 * field order and builds the instance from them. The main field is not looked up; it is the root
 * itself cast to ConstraintLayout, so main and getRoot return the same object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

/**
 * Binding for activity_obmemex_login; all ten view references are guaranteed non-null once bind
 * returns.
 */
public final class ActivityObmemexLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ConstraintLayout clFingerPrint;

  @NonNull
  public final ConstraintLayout clPass;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView ivFingerPrint;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvFingerPrint;

  @NonNull
  public final TextView tvPass;

  private ActivityObmemexLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull ConstraintLayout clFingerPrint,
      @NonNull ConstraintLayout clPass, @NonNull EditText etPassword, @NonNull ImageView ivEye,
      @NonNull ImageView ivFingerPrint, @NonNull ConstraintLayout main,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvFingerPrint, @NonNull TextView tvPass) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.clFingerPrint = clFingerPrint;
    this.clPass = clPass;
    this.etPassword = etPassword;
    this.ivEye = ivEye;
    this.ivFingerPrint = ivFingerPrint;
    this.main = main;
    this.toolbar = toolbar;
    this.tvFingerPrint = tvFingerPrint;
    this.tvPass = tvPass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObmemexLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObmemexLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach off lets the root take parent-derived layout params
    // while attaching stays under the flag below; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_obmemex_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObmemexLoginBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup carries the missing view's ID out to the error; for example,
    // with etPassword absent, the message ends in id/etPassword and ivEye onward are never
    // searched.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.clFingerPrint;
      ConstraintLayout clFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (clFingerPrint == null) {
        break missingId;
      }

      id = R.id.clPass;
      ConstraintLayout clPass = ViewBindings.findChildViewById(rootView, id);
      if (clPass == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ivEye;
      ImageView ivEye = ViewBindings.findChildViewById(rootView, id);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.ivFingerPrint;
      ImageView ivFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerPrint == null) {
        break missingId;
      }

      // The cast sits after six lookups. A root that is not a ConstraintLayout therefore throws
      // ClassCastException only when those six views all exist, and before toolbar, tvFingerPrint
      // and tvPass are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the included toolbar's root View in its own binding type instead of keeping the raw
      // View.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvFingerPrint;
      TextView tvFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerPrint == null) {
        break missingId;
      }

      id = R.id.tvPass;
      TextView tvPass = ViewBindings.findChildViewById(rootView, id);
      if (tvPass == null) {
        break missingId;
      }

      return new ActivityObmemexLoginBinding((ConstraintLayout) rootView, btnConfirm,
          clFingerPrint, clPass, etPassword, ivEye, ivFingerPrint, main, binding_toolbar,
          tvFingerPrint, tvPass);
    }
    // Reached only through a break; getResourceName turns the numeric ID into package:id/name text
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
