/*
 * Gives typed access to the dialog_sos_rules layout. It holds a confirm button, a close icon,
 * title, description and info text, a rules list, three inner containers, and three numbered rows
 * of CheckBox, LinearLayout and TextView. inflate builds the tree and passes the root to bind.
 * bind resolves eighteen children by id, reuses the root as clItem, and constructs the binding;
 * any missing child makes it throw instead. Fields are final, so a binding keeps referring to the
 * views it was built with.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lantatix.mobilemancard.R;

public final class DialogSosRulesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btnConfirm;
    /**
     * The checked state of these boxes is neither set nor read in this class; callers work with it
     * through the fields.
     */
    @NonNull
    public final CheckBox cbCheck1;
    @NonNull
    public final CheckBox cbCheck2;
    @NonNull
    public final CheckBox cbCheck3;
    @NonNull
    public final ConstraintLayout clBody;
    @NonNull
    public final ConstraintLayout clChecks;
    @NonNull
    public final ConstraintLayout clInfo;
    /**
     * The root layout itself, set by a cast in bind.
     */
    @NonNull
    public final ConstraintLayout clItem;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final LinearLayout llCheck1;
    @NonNull
    public final LinearLayout llCheck2;
    @NonNull
    public final LinearLayout llCheck3;
    /**
     * Only located here; nothing in this class sets an adapter or layout manager, so the list
     * shows no items until the caller supplies them.
     */
    @NonNull
    public final RecyclerView rvRules;
    @NonNull
    public final TextView tvCheck1;
    @NonNull
    public final TextView tvCheck2;
    @NonNull
    public final TextView tvCheck3;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvInfo;
    @NonNull
    public final TextView tvTitle;

    private DialogSosRulesBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
            @NonNull CheckBox cbCheck1, @NonNull CheckBox cbCheck2, @NonNull CheckBox cbCheck3,
            @NonNull ConstraintLayout clBody, @NonNull ConstraintLayout clChecks, @NonNull ConstraintLayout clInfo,
            @NonNull ConstraintLayout clItem, @NonNull ImageView ivClose, @NonNull LinearLayout llCheck1,
            @NonNull LinearLayout llCheck2, @NonNull LinearLayout llCheck3, @NonNull RecyclerView rvRules,
            @NonNull TextView tvCheck1, @NonNull TextView tvCheck2, @NonNull TextView tvCheck3,
            @NonNull TextView tvDescription, @NonNull TextView tvInfo, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.cbCheck1 = cbCheck1;
        this.cbCheck2 = cbCheck2;
        this.cbCheck3 = cbCheck3;
        this.clBody = clBody;
        this.clChecks = clChecks;
        this.clInfo = clInfo;
        this.clItem = clItem;
        this.ivClose = ivClose;
        this.llCheck1 = llCheck1;
        this.llCheck2 = llCheck2;
        this.llCheck3 = llCheck3;
        this.rvRules = rvRules;
        this.tvCheck1 = tvCheck1;
        this.tvCheck2 = tvCheck2;
        this.tvCheck3 = tvCheck3;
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
    public static DialogSosRulesBinding inflate(@NonNull LayoutInflater inflater) {
        // With no container, the root gets no parent layout params and is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSosRulesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always false here, so the call returns the layout's own root for bind; with true it
        // would return the parent. Attaching happens afterwards by addView, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_sos_rules, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSosRulesBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Each step stores the id before looking it up, so a break leaves id naming the failed
        // view, and the compiler sees id as assigned at the throw. Each result is also cast to its
        // declared type. A view with the right id but another class therefore throws
        // ClassCastException rather than being reported missing.
        missingId: {
            id = R.id.btnConfirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.cbCheck1;
            CheckBox cbCheck1 = ViewBindings.findChildViewById(rootView, id);
            if (cbCheck1 == null) {
                break missingId;
            }

            id = R.id.cbCheck2;
            CheckBox cbCheck2 = ViewBindings.findChildViewById(rootView, id);
            if (cbCheck2 == null) {
                break missingId;
            }

            id = R.id.cbCheck3;
            CheckBox cbCheck3 = ViewBindings.findChildViewById(rootView, id);
            if (cbCheck3 == null) {
                break missingId;
            }

            id = R.id.clBody;
            ConstraintLayout clBody = ViewBindings.findChildViewById(rootView, id);
            if (clBody == null) {
                break missingId;
            }

            id = R.id.clChecks;
            ConstraintLayout clChecks = ViewBindings.findChildViewById(rootView, id);
            if (clChecks == null) {
                break missingId;
            }

            // Worked case: if clInfo is absent, the six lookups before it succeed and the break
            // fires with id set to clInfo. The root cast and the eleven later lookups never run.
            id = R.id.clInfo;
            ConstraintLayout clInfo = ViewBindings.findChildViewById(rootView, id);
            if (clInfo == null) {
                break missingId;
            }

            // The cast comes after seven lookups, so a missing earlier child is reported before a
            // root that is not a ConstraintLayout can throw ClassCastException.
            ConstraintLayout clItem = (ConstraintLayout) rootView;

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.llCheck1;
            LinearLayout llCheck1 = ViewBindings.findChildViewById(rootView, id);
            if (llCheck1 == null) {
                break missingId;
            }

            id = R.id.llCheck2;
            LinearLayout llCheck2 = ViewBindings.findChildViewById(rootView, id);
            if (llCheck2 == null) {
                break missingId;
            }

            id = R.id.llCheck3;
            LinearLayout llCheck3 = ViewBindings.findChildViewById(rootView, id);
            if (llCheck3 == null) {
                break missingId;
            }

            id = R.id.rvRules;
            RecyclerView rvRules = ViewBindings.findChildViewById(rootView, id);
            if (rvRules == null) {
                break missingId;
            }

            id = R.id.tvCheck1;
            TextView tvCheck1 = ViewBindings.findChildViewById(rootView, id);
            if (tvCheck1 == null) {
                break missingId;
            }

            id = R.id.tvCheck2;
            TextView tvCheck2 = ViewBindings.findChildViewById(rootView, id);
            if (tvCheck2 == null) {
                break missingId;
            }

            id = R.id.tvCheck3;
            TextView tvCheck3 = ViewBindings.findChildViewById(rootView, id);
            if (tvCheck3 == null) {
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

            // rootView and clItem are passed as the same object, so getRoot and clItem return one
            // view. Argument order must match the constructor's parameter list, since many
            // parameters share a type and a swap would still compile.
            return new DialogSosRulesBinding((ConstraintLayout) rootView, btnConfirm, cbCheck1, cbCheck2, cbCheck3,
                    clBody, clChecks, clInfo, clItem, ivClose, llCheck1, llCheck2, llCheck3, rvRules, tvCheck1,
                    tvCheck2, tvCheck3, tvDescription, tvInfo, tvTitle);
        }
        // getResourceName gives the package:type/entry form of the id, so the NullPointerException
        // names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
