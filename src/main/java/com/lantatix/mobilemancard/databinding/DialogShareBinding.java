/*
 * Gives typed access to the dialog_share layout: a close icon, a title, and three options, each
 * built from a container, an icon and a label with a matching suffix (Image, Save, Text). inflate
 * builds the tree and passes the root to bind. bind resolves eleven children by id, reuses the
 * root as clItem, and hands them all to the private constructor. The binding does not change after
 * that. Any missing child makes bind throw instead of returning a partly filled binding.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lantatix.mobilemancard.R;

public final class DialogShareBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * This is the root layout itself, not a child; bind sets it by casting rather than by lookup.
     */
    @NonNull
    public final ConstraintLayout clItem;
    /**
     * Each option's container, icon and label are found separately by id from the root, not
     * through one another. Moving a label out of its container therefore still binds, as long as
     * it stays under the root.
     */
    @NonNull
    public final ConstraintLayout clShareImage;
    @NonNull
    public final ConstraintLayout clShareSave;
    @NonNull
    public final ConstraintLayout clShareText;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivShareImage;
    @NonNull
    public final ImageView ivShareSave;
    @NonNull
    public final ImageView ivShareText;
    @NonNull
    public final TextView tvShareImage;
    @NonNull
    public final TextView tvShareSave;
    @NonNull
    public final TextView tvShareText;
    @NonNull
    public final TextView tvTitle;

    private DialogShareBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clItem,
            @NonNull ConstraintLayout clShareImage, @NonNull ConstraintLayout clShareSave,
            @NonNull ConstraintLayout clShareText, @NonNull ImageView ivClose, @NonNull ImageView ivShareImage,
            @NonNull ImageView ivShareSave, @NonNull ImageView ivShareText, @NonNull TextView tvShareImage,
            @NonNull TextView tvShareSave, @NonNull TextView tvShareText, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.clItem = clItem;
        this.clShareImage = clShareImage;
        this.clShareSave = clShareSave;
        this.clShareText = clShareText;
        this.ivClose = ivClose;
        this.ivShareImage = ivShareImage;
        this.ivShareSave = ivShareSave;
        this.ivShareText = ivShareText;
        this.tvShareImage = tvShareImage;
        this.tvShareSave = tvShareSave;
        this.tvShareText = tvShareText;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without parent layout params; the caller attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the result as the layout's own root, which bind casts; true would return the
        // parent instead. Attaching is done by hand afterwards, so attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShareBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException before any id is checked. id is still unassigned here, which
            // compiles because no break precedes the first assignment below.
            ConstraintLayout clItem = (ConstraintLayout) rootView;

            // Lookups stop at the first miss. For example, with clShareImage and clShareSave
            // present but clShareText absent, the exception names clShareText and the eight later
            // lookups never run.
            id = R.id.clShareImage;
            ConstraintLayout clShareImage = ViewBindings.findChildViewById(rootView, id);
            if (clShareImage == null) {
                break missingId;
            }

            id = R.id.clShareSave;
            ConstraintLayout clShareSave = ViewBindings.findChildViewById(rootView, id);
            if (clShareSave == null) {
                break missingId;
            }

            id = R.id.clShareText;
            ConstraintLayout clShareText = ViewBindings.findChildViewById(rootView, id);
            if (clShareText == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivShareImage;
            ImageView ivShareImage = ViewBindings.findChildViewById(rootView, id);
            if (ivShareImage == null) {
                break missingId;
            }

            id = R.id.ivShareSave;
            ImageView ivShareSave = ViewBindings.findChildViewById(rootView, id);
            if (ivShareSave == null) {
                break missingId;
            }

            id = R.id.ivShareText;
            ImageView ivShareText = ViewBindings.findChildViewById(rootView, id);
            if (ivShareText == null) {
                break missingId;
            }

            id = R.id.tvShareImage;
            TextView tvShareImage = ViewBindings.findChildViewById(rootView, id);
            if (tvShareImage == null) {
                break missingId;
            }

            id = R.id.tvShareSave;
            TextView tvShareSave = ViewBindings.findChildViewById(rootView, id);
            if (tvShareSave == null) {
                break missingId;
            }

            id = R.id.tvShareText;
            TextView tvShareText = ViewBindings.findChildViewById(rootView, id);
            if (tvShareText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // rootView and clItem are the same object, so getRoot and clItem return one view.
            return new DialogShareBinding((ConstraintLayout) rootView, clItem, clShareImage, clShareSave, clShareText,
                    ivClose, ivShareImage, ivShareSave, ivShareText, tvShareImage, tvShareSave, tvShareText, tvTitle);
        }
        // id holds the last id assigned before the break. getResourceName turns it into
        // package:type/entry form so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
