/*
 * Binds the toolbar layout, a ConstraintLayout root with seven descendants: four ImageViews, one
 * LinearLayout and two TextViews. inflate creates the hierarchy and passes it to bind. bind
 * resolves each descendant once in field order and constructs the binding, or throws naming the
 * first view it could not find. No field aliases the root, so it is reachable only through
 * getRoot.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChangePassword;

  @NonNull
  public final ImageView ivNotifications;

  @NonNull
  public final ImageView ivSupport;

  @NonNull
  public final LinearLayout llChangePassword;

  @NonNull
  public final TextView tvChangePassword;

  @NonNull
  public final TextView tvLogo;

  /**
   * Called only from bind, after each descendant has passed its null check.
   */
  private ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivChangePassword, @NonNull ImageView ivNotifications,
      @NonNull ImageView ivSupport, @NonNull LinearLayout llChangePassword,
      @NonNull TextView tvChangePassword, @NonNull TextView tvLogo) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivChangePassword = ivChangePassword;
    this.ivNotifications = ivNotifications;
    this.ivSupport = ivSupport;
    this.llChangePassword = llChangePassword;
    this.tvChangePassword = tvChangePassword;
    this.tvLogo = tvLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the parent contributes only layout params; with attachToParent true and
    // a null parent, the addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so that, after a break, it still holds the id that failed.
    // A view found under the right id but of another class throws ClassCastException at the
    // assignment rather than breaking out.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivChangePassword;
      ImageView ivChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivChangePassword == null) {
        break missingId;
      }

      id = R.id.ivNotifications;
      ImageView ivNotifications = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifications == null) {
        break missingId;
      }

      id = R.id.ivSupport;
      ImageView ivSupport = ViewBindings.findChildViewById(rootView, id);
      if (ivSupport == null) {
        break missingId;
      }

      id = R.id.llChangePassword;
      LinearLayout llChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (llChangePassword == null) {
        break missingId;
      }

      id = R.id.tvChangePassword;
      TextView tvChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePassword == null) {
        break missingId;
      }

      id = R.id.tvLogo;
      TextView tvLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvLogo == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a ConstraintLayout throws
      // ClassCastException here, after all seven lookups have succeeded.
      return new ToolbarBinding((ConstraintLayout) rootView, ivBack, ivChangePassword,
          ivNotifications, ivSupport, llChangePassword, tvChangePassword, tvLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
