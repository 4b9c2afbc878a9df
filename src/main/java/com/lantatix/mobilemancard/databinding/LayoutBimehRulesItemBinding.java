/*
 * Binds layout_bimeh_rules_item, whose LinearLayout root holds a CheckBox and a TextView, into one
 * object with typed fields. The inflate overloads build the hierarchy and pass it to bind, which
 * resolves the two children, treats the root as llItem, and throws when a child is missing.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class LayoutBimehRulesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCheck;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvCheck;

  private LayoutBimehRulesItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbCheck,
      @NonNull LinearLayout llItem, @NonNull TextView tvCheck) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.llItem = llItem;
    this.tvCheck = tvCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBimehRulesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBimehRulesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards leaves attachment to the caller's flag;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_bimeh_rules_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBimehRulesItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so the code after the block can name whichever of cbCheck or
    // tvCheck was not found; cbCheck is checked first, so if both are absent only cbCheck is
    // reported.
    missingId: {
      id = R.id.cbCheck;
      CheckBox cbCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbCheck == null) {
        break missingId;
      }

      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.tvCheck;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      return new LayoutBimehRulesItemBinding((LinearLayout) rootView, cbCheck, llItem, tvCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
