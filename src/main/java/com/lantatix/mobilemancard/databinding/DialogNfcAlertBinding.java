/*
 * Gives typed access to the dialog_nfc_alert layout: a confirm button, close and icon images,
 * three text views and the root, kept in final fields. inflate builds the tree and hands the root
 * to bind. bind resolves every child by id, reuses the root as clItem, and throws if any required
 * view is absent.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lantatix.mobilemancard.R;

public final class DialogNfcAlertBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final ConstraintLayout clItem;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvInfo;
    @NonNull
    public final TextView tvTitle;

    private DialogNfcAlertBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
            @NonNull ConstraintLayout clItem, @NonNull ImageView ivClose, @NonNull ImageView ivIcon,
            @NonNull TextView tvDescription, @NonNull TextView tvInfo, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.clItem = clItem;
        this.ivClose = ivClose;
        this.ivIcon = ivIcon;
        this.tvDescription = tvDescription;
        this.tvInfo = tvInfo;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNfcAlertBinding inflate(@NonNull LayoutInflater inflater) {
        // With no container, the root gets no parent layout params and is returned detached for
        // the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNfcAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the returned view as the layout root, which bind needs. Attaching
        // happens afterwards and only when asked, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_nfc_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNfcAlertBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Every break follows an assignment to id. That is why the compiler accepts id as assigned
        // at the throw, and why the message names exactly the view that failed.
        missingId: {
            id = R.id.btnConfirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            // The cast sits between lookups, so failures surface in order. A missing btnConfirm is
            // reported first, while a root that is not a ConstraintLayout throws
            // ClassCastException before ivClose is checked.
            ConstraintLayout clItem = (ConstraintLayout) rootView;

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvInfo;
            TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvInfo == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // rootView and clItem are one object passed twice, so getRoot and clItem return the
            // same view.
            return new DialogNfcAlertBinding((ConstraintLayout) rootView, btnConfirm, clItem, ivClose, ivIcon,
                    tvDescription, tvInfo, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
