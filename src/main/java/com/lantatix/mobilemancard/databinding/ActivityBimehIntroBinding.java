/*
 * Holds the views of the activity_bimeh_intro layout: a ViewPager2, a footer whose previous and
 * next controls each pair a LinearLayout with an ImageView and a TextView, an indicator container,
 * and the included toolbar. inflate creates the tree from the layout and passes its root to bind.
 * bind checks every child by id and either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.lantatix.mobilemancard.R;
import androidx.viewpager2.widget.ViewPager2;


public final class ActivityBimehIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clFooter;

  @NonNull
  public final LinearLayout clNext;

  @NonNull
  public final LinearLayout clPrevious;

  /**
   * The binding only holds a reference here and adds no children, so any indicator content has to
   * be created by whoever uses it.
   */
  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPrevious;

  /**
   * Found but not given an adapter here, so it shows no pages until a caller sets one.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityBimehIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFooter, @NonNull LinearLayout clNext,
      @NonNull LinearLayout clPrevious, @NonNull LinearLayout indicatorLayout,
      @NonNull ImageView ivNext, @NonNull ImageView ivPrevious, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvNext, @NonNull TextView tvPrevious, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clFooter = clFooter;
    this.clNext = clNext;
    this.clPrevious = clPrevious;
    this.indicatorLayout = indicatorLayout;
    this.ivNext = ivNext;
    this.ivPrevious = ivPrevious;
    this.toolbar = toolbar;
    this.tvNext = tvNext;
    this.tvPrevious = tvPrevious;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBimehIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBimehIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false, so the parent only provides layout params; a true
    // attachToParent needs a non-null parent, because the root is added with parent.addView.
    View root = inflater.inflate(R.layout.activity_bimeh_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ten children are checked in field order, from clFooter to viewPager; a layout missing both
   * ivNext and viewPager reports ivNext.
   */
  @NonNull
  public static ActivityBimehIntroBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.clFooter;
      ConstraintLayout clFooter = ViewBindings.findChildViewById(rootView, id);
      if (clFooter == null) {
        break missingId;
      }

      id = R.id.clNext;
      LinearLayout clNext = ViewBindings.findChildViewById(rootView, id);
      if (clNext == null) {
        break missingId;
      }

      id = R.id.clPrevious;
      LinearLayout clPrevious = ViewBindings.findChildViewById(rootView, id);
      if (clPrevious == null) {
        break missingId;
      }

      id = R.id.indicatorLayout;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPrevious;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because the toolbar is an included layout; ToolbarBinding.bind
      // resolves its inner views before tvNext, tvPrevious and viewPager are checked.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvPrevious;
      TextView tvPrevious = ViewBindings.findChildViewById(rootView, id);
      if (tvPrevious == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout; any other type throws
      // ClassCastException even when all ten children exist.
      return new ActivityBimehIntroBinding((ConstraintLayout) rootView, clFooter, clNext, clPrevious,
          indicatorLayout, ivNext, ivPrevious, binding_toolbar, tvNext, tvPrevious, viewPager);
    }
    // Builds the message from the resource name of the failing id, so a missing viewPager gives a
    // message ending in :id/viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
