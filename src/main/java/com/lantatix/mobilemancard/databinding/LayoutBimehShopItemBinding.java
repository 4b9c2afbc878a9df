/*
 * Binds layout_bimeh_shop_item, a LinearLayout root with five descendant views, into an object of
 * typed final fields. Callers either use one of the two inflate methods or pass an existing view
 * to bind. Both routes end in bind, which looks each view up once and builds the object through
 * the private constructor. The root is exposed twice, by getRoot and as llItem.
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

public final class LayoutBimehShopItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clLocation;

  @NonNull
  public final View div;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvName;

  private LayoutBimehShopItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clLocation, @NonNull View div, @NonNull ImageView ivLocation,
      @NonNull LinearLayout llItem, @NonNull TextView tvLocation, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clLocation = clLocation;
    this.div = div;
    this.ivLocation = ivLocation;
    this.llItem = llItem;
    this.tvLocation = tvLocation;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBimehShopItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBimehShopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below when attachToParent
    // is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_bimeh_shop_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBimehShopItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go clLocation, div, ivLocation, tvLocation, tvName, each setting id first; the first
    // null breaks out with id still naming it. For example, a layout without div reports div even
    // if later views are also missing.
    missingId: {
      id = R.id.clLocation;
      ConstraintLayout clLocation = ViewBindings.findChildViewById(rootView, id);
      if (clLocation == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.ivLocation;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      // llItem gets no lookup or null check because it is the root itself; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new LayoutBimehShopItemBinding((LinearLayout) rootView, clLocation, div, ivLocation,
          llItem, tvLocation, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
