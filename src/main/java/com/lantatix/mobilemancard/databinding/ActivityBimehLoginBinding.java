/*
 * Holds typed references to the views of the activity_bimeh_login layout. Both inflate methods
 * inflate that layout and hand the root to bind. bind looks up the required children in a fixed
 * order, uses the root itself as main, and wraps the toolbar child in a ToolbarBinding before
 * calling the private constructor. The first missing view ends bind with a NullPointerException
 * naming its id, so no partly filled instance is created.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

/**
 * Binds each view in the target layout file.
 */

public final class ActivityBimehLoginBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final Button btnConfirm;
    public final ConstraintLayout clFingerPrint;
    public final ConstraintLayout clPass;
    public final EditText etPassword;
    public final ImageView ivEye;
    public final ImageView ivFingerPrint;
    /**
     * This is the same object as rootView, since bind assigns it from a cast of the root.
     */
    public final ConstraintLayout main;
    public final ToolbarBinding toolbar;
    public final TextView tvFingerPrint;
    public final TextView tvPass;

    public static ActivityBimehLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, or addView throws a
     * NullPointerException. The root is attached before bind runs, so it stays attached even if
     * bind then throws.
     */
    public static ActivityBimehLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bimeh_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot(){
        return this.rootView;
    }

    /**
     * Private, so bind is its only caller. The argument order must match the call in bind, since
     * several parameters share a type.
     */
    private ActivityBimehLoginBinding(ConstraintLayout rootView, Button btnConfirm,
            ConstraintLayout clFingerPrint, ConstraintLayout clPass, EditText etPassword,
            ImageView ivEye, ImageView ivFingerPrint, ConstraintLayout main,
            ToolbarBinding toolbar, TextView tvFingerPrint, TextView tvPass) {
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

    /**
     * Each successful lookup leads to the next one, and the first null routes through an else
     * branch that leaves id naming that view. Control then falls to the throw after the block. For
     * example, with etPassword absent, the lookups stop after clPass and the message names
     * etPassword.
     */
    public static ActivityBimehLoginBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.btnConfirm;
            Button btnConfirm = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm != null) {
                id = R.id.clFingerPrint;
                ConstraintLayout clFingerPrint = (ConstraintLayout) ViewBindings
                        .findChildViewById(rootView, id);
                if (clFingerPrint != null) {
                    id = R.id.clPass;
                    ConstraintLayout clPass = (ConstraintLayout) ViewBindings
                            .findChildViewById(rootView, id);
                    if (clPass != null) {
                        id = R.id.etPassword;
                        EditText etPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
                        if (etPassword != null) {
                            id = R.id.ivEye;
                            ImageView ivEye = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (ivEye != null) {
                                id = R.id.ivFingerPrint;
                                ImageView ivFingerPrint = (ImageView) ViewBindings
                                        .findChildViewById(rootView, id);
                                if (ivFingerPrint != null) {
                                    // main is the root view itself, so it comes from a cast of
                                    // rootView rather than a child lookup and needs no null check.
                                    // A root that is not a ConstraintLayout throws
                                    // ClassCastException here.
                                    ConstraintLayout main = (ConstraintLayout) rootView;

                                    id = R.id.toolbar;
                                    View toolbar = ViewBindings.findChildViewById(rootView, id);
                                    if (toolbar != null) {
                                        // Only the nested binding is kept. Whatever
                                        // ToolbarBinding.bind throws leaves this method before
                                        // tvFingerPrint and tvPass are looked up.
                                        ToolbarBinding toolbar_binding = ToolbarBinding.bind(toolbar);
                                        id = R.id.tvFingerPrint;
                                        TextView tvFingerPrint = (TextView) ViewBindings.
                                                findChildViewById(rootView, id);
                                        if (tvFingerPrint != null) {
                                            id = R.id.tvPass;
                                            TextView tvPass = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvPass != null) {
                                                return new ActivityBimehLoginBinding(
                                                        (ConstraintLayout)rootView,btnConfirm,
                                                        clFingerPrint,clPass,etPassword,
                                                        ivEye,ivFingerPrint,main,toolbar_binding,
                                                        tvFingerPrint,tvPass);
                                            }
                                            // Reached only when tvPass is missing; control then
                                            // falls to the end of the block with id naming tvPass.
                                            id = R.id.tvPass;
                                        }
                                        else {
                                            id = R.id.tvFingerPrint;
                                        }
                                    } else {
                                        id = R.id.toolbar;
                                    }
                                } else {
                                    id = R.id.ivFingerPrint;
                                }
                            } else {
                                id = R.id.ivEye;
                            }
                        } else {
                            id = R.id.etPassword;
                        }
                    } else {
                        id = R.id.clPass;
                    }
                } else {
                    id = R.id.clFingerPrint;
                }
            } else {
                id = R.id.btnConfirm;
            }

        } // missingId

        // Converts the failing id to its resource name so the message is readable. Because of this
        // throw, bind never returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    } // bind function
}
