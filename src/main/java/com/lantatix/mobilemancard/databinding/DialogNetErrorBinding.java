/*
 * Gives typed access to the views of the dialog_net_error layout: two buttons, an icon, a button
 * row, two text views and the root itself, each held in a final field set once by the private
 * constructor. Both inflate overloads build the tree and pass its root to bind. bind looks up each
 * child by id and either returns a complete binding or throws. It can also be called directly on a
 * tree inflated elsewhere.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lantatix.mobilemancard.R;

public final class DialogNetErrorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final LinearLayout llButtons;
    @NonNull
    public final ConstraintLayout main;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvInfo;

    private DialogNetErrorBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
            @NonNull Button btnConfirm, @NonNull ImageView ivIcon, @NonNull LinearLayout llButtons,
            @NonNull ConstraintLayout main, @NonNull TextView tvDescription, @NonNull TextView tvInfo) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.ivIcon = ivIcon;
        this.llButtons = llButtons;
        this.main = main;
        this.tvDescription = tvDescription;
        this.tvInfo = tvInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNetErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNetErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the call returns the layout's own root; with true it
        // would return the parent, and bind would search and cast the wrong view. The parent still
        // supplies layout params, and attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_net_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNetErrorBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Lookups stop at the first miss, so their order decides what is reported. For example,
        // with btnCancel present and btnConfirm absent, id still holds btnConfirm at the break and
        // only that name appears in the exception.
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.llButtons;
            LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
            if (llButtons == null) {
                break missingId;
            }

            // findChildViewById searches only below the root, so the root is cast into main rather
            // than looked up. A root that is not a ConstraintLayout throws ClassCastException
            // here, not the missing-view exception.
            ConstraintLayout main = (ConstraintLayout) rootView;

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

            return new DialogNetErrorBinding((ConstraintLayout) rootView, btnCancel, btnConfirm, ivIcon, llButtons,
                    main, tvDescription, tvInfo);
        }
        // The resource name has the package:type/entry form, so the message names the missing id
        // instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
