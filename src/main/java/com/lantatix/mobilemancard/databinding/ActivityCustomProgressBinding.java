/*
 * Gives typed access to the custom progress layout: an animation image and a text row that holds
 * the progress message, all under a LinearLayout root. inflate builds the views and passes the
 * root to bind. bind looks up three required children and returns an instance only when all of
 * them are found; otherwise it throws with the missing ID's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

public final class ActivityCustomProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView animation;

  @NonNull
  public final LinearLayout textViewLayout;

  @NonNull
  public final TextView txtProgressTextView;

  private ActivityCustomProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView animation, @NonNull LinearLayout textViewLayout,
      @NonNull TextView txtProgressTextView) {
    this.rootView = rootView;
    this.animation = animation;
    this.textViewLayout = textViewLayout;
    this.txtProgressTextView = txtProgressTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach off gives parent-derived layout params while the flag
    // alone decides whether addView runs; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_custom_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomProgressBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is animation, textViewLayout, then txtProgressTextView. Only the first missing
    // one is reported, because the break skips every later lookup.
    missingId: {
      id = R.id.animation;
      ImageView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.textViewLayout;
      LinearLayout textViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (textViewLayout == null) {
        break missingId;
      }

      id = R.id.txtProgressTextView;
      TextView txtProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException, and only
      // after all three lookups have passed.
      return new ActivityCustomProgressBinding((LinearLayout) rootView, animation,
          textViewLayout, txtProgressTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
