/*
 * Binds the splash screen layout: three buttons, a radio group with three mode buttons, the
 * clTry/llTry/ivTry/tvTry views, a logo and text views, plus the nested toolbar binding. inflate()
 * produces the root and always defers to bind(). bind() checks each child ID in turn and only then
 * builds the binding. The first missing view stops the call with a NullPointerException carrying
 * that view's resource name. Unlike the other children, main is not searched for; it is the root
 * view itself.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAppMode;

  @NonNull
  public final Button btnObmemex;

  @NonNull
  public final Button btnSOS;

  @NonNull
  public final ConstraintLayout clAppMode;

  /**
   * Named like the ConstraintLayout fields but typed LinearLayout. bind() looks it up with that
   * type, so the layout's clButtons element must be a LinearLayout or the assignment there throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout clButtons;

  @NonNull
  public final ConstraintLayout clTry;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivTry;

  @NonNull
  public final LinearLayout llTry;

  /**
   * Same object as rootView and getRoot(). bind() fills it with a cast of the root, not a lookup,
   * because findChildViewById never matches the view it is called on.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RadioButton rbOperationalMode;

  @NonNull
  public final RadioButton rbStageMode;

  @NonNull
  public final RadioButton rbTestMode;

  @NonNull
  public final RadioGroup rgAppMode;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTry;

  @NonNull
  public final TextView tvVersion;

  /**
   * The root arrives twice, as rootView and as main, so both fields end up referring to one
   * ConstraintLayout.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAppMode,
      @NonNull Button btnObmemex, @NonNull Button btnSOS,
      @NonNull ConstraintLayout clAppMode, @NonNull LinearLayout clButtons,
      @NonNull ConstraintLayout clTry, @NonNull ImageView ivLogo, @NonNull ImageView ivTry,
      @NonNull LinearLayout llTry, @NonNull ConstraintLayout main,
      @NonNull RadioButton rbOperationalMode, @NonNull RadioButton rbStageMode,
      @NonNull RadioButton rbTestMode, @NonNull RadioGroup rgAppMode,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvDescription,
      @NonNull TextView tvLoading, @NonNull TextView tvTitle, @NonNull TextView tvTry,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnAppMode = btnAppMode;
    this.btnObmemex = btnObmemex;
    this.btnSOS = btnSOS;
    this.clAppMode = clAppMode;
    this.clButtons = clButtons;
    this.clTry = clTry;
    this.ivLogo = ivLogo;
    this.ivTry = ivTry;
    this.llTry = llTry;
    this.main = main;
    this.rbOperationalMode = rbOperationalMode;
    this.rbStageMode = rbStageMode;
    this.rbTestMode = rbTestMode;
    this.rgAppMode = rgAppMode;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
    this.tvLoading = tvLoading;
    this.tvTitle = tvTitle;
    this.tvTry = tvTry;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching and from returning parent instead of the layout
    // root. addView below does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of activity_splash and a ConstraintLayout, with every
   * listed child ID present.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break carries the ID of the first missing view in
    // this order to the code after the block.
    missingId: {
      id = R.id.btnAppMode;
      Button btnAppMode = ViewBindings.findChildViewById(rootView, id);
      if (btnAppMode == null) {
        break missingId;
      }

      id = R.id.btnObmemex;
      Button btnObmemex = ViewBindings.findChildViewById(rootView, id);
      if (btnObmemex == null) {
        break missingId;
      }

      id = R.id.btnSOS;
      Button btnSOS = ViewBindings.findChildViewById(rootView, id);
      if (btnSOS == null) {
        break missingId;
      }

      id = R.id.clAppMode;
      ConstraintLayout clAppMode = ViewBindings.findChildViewById(rootView, id);
      if (clAppMode == null) {
        break missingId;
      }

      id = R.id.clButtons;
      LinearLayout clButtons = ViewBindings.findChildViewById(rootView, id);
      if (clButtons == null) {
        break missingId;
      }

      id = R.id.clTry;
      ConstraintLayout clTry = ViewBindings.findChildViewById(rootView, id);
      if (clTry == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivTry;
      ImageView ivTry = ViewBindings.findChildViewById(rootView, id);
      if (ivTry == null) {
        break missingId;
      }

      id = R.id.llTry;
      LinearLayout llTry = ViewBindings.findChildViewById(rootView, id);
      if (llTry == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is the main view. The cast throws
      // ClassCastException if the root is not a ConstraintLayout. Because it sits mid-sequence, it
      // fails before the radio buttons, toolbar and text views are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rbOperationalMode;
      RadioButton rbOperationalMode = ViewBindings.findChildViewById(rootView, id);
      if (rbOperationalMode == null) {
        break missingId;
      }

      id = R.id.rbStageMode;
      RadioButton rbStageMode = ViewBindings.findChildViewById(rootView, id);
      if (rbStageMode == null) {
        break missingId;
      }

      id = R.id.rbTestMode;
      RadioButton rbTestMode = ViewBindings.findChildViewById(rootView, id);
      if (rbTestMode == null) {
        break missingId;
      }

      id = R.id.rgAppMode;
      RadioGroup rgAppMode = ViewBindings.findChildViewById(rootView, id);
      if (rgAppMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View; it is wrapped by ToolbarBinding.bind only after the null check, so
      // that call never sees null.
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

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTry;
      TextView tvTry = ViewBindings.findChildViewById(rootView, id);
      if (tvTry == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field; it is the same object already stored as
      // main.
      return new ActivitySplashBinding((ConstraintLayout) rootView, btnAppMode, btnObmemex,
          btnSOS, clAppMode, clButtons, clTry, ivLogo, ivTry, llTry, main, rbOperationalMode,
          rbStageMode, rbTestMode, rgAppMode, binding_toolbar, tvDescription, tvLoading, tvTitle,
          tvTry, tvVersion);
    }
    // For example, if tvVersion is the only absent view, every earlier lookup passes and id still
    // holds R.id.tvVersion. The message then ends with that entry's id/tvVersion name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
