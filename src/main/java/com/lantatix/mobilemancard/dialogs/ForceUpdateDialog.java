/*
 * A blocking update prompt: a non-cancelable dialog that lists download sources and sends the user
 * to the one they tap. The constructor inflates the layout and sizes the window. updateUI then
 * styles the labels and icons and hides each source whose SessionStore address is an empty string.
 * Each click handler passes its SessionStore key to gotoUpdate, which opens that address with an
 * ACTION_VIEW intent from the owning activity and then dismisses. The same five keys are used both
 * to hide options and to open them, so each key must be spelled the same in both places. Failures
 * are logged through StringHelper rather than thrown.
 */
package com.lantatix.mobilemancard.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;
import android.view.ViewGroup;


import common.AppUtils;
import common.SessionStore;
import helper.ButtonHelper;
import androidx.core.content.ContextCompat;
import unnamed.StringHelper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;

public final class ForceUpdateDialog extends Dialog {
    /**
     * Kept so gotoUpdate can launch the chosen address with startActivity.
     */
    private final Activity activity;

    public ForceUpdateDialog(Activity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        Intrinsics.checkNotNull(activity);
        setContentView(R.layout.activity_update);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The transparent background removes the default dialog frame, so only the full-screen
            // layout is drawn.
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Both the back press and outside touches are blocked, so the only way out is to pick a
        // source, which dismisses through gotoUpdate.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs inside the constructor, so the views are styled and wired before the first show.
        updateUI();
    }

    private final void updateUI() {
        try {
            // Index 0 gives the heading face and index 1 the face for the option labels, as
            // AppUtils.getTypeface defines them.
            Typeface typeface = AppUtils.getTypeface(0, getContext());
            Typeface normalTypeface = AppUtils.getTypeface(1, getContext());
            TextView txtUpdateText = (TextView) findViewById(R.id.txtUpdateText);
            txtUpdateText.setTypeface(typeface);
            TextView txtSite = (TextView) findViewById(R.id.txtSite);
            TextView txtBazar = (TextView) findViewById(R.id.txtBazar);
            TextView txtGooglePlay = (TextView) findViewById(R.id.txtGooglePlay);
            TextView txtMyket = (TextView) findViewById(R.id.txtMyket);
            TextView txtCharkhoone = (TextView) findViewById(R.id.txtCharkhoone);
            LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
            Intrinsics.checkNotNullExpressionValue(rightMenuLayout, "rightMenuLayout");
            ButtonHelper.applyButtonStyles(rightMenuLayout);
            txtSite.setTypeface(normalTypeface);
            txtBazar.setTypeface(normalTypeface);
            txtGooglePlay.setTypeface(normalTypeface);
            txtMyket.setTypeface(normalTypeface);
            txtCharkhoone.setTypeface(normalTypeface);
            // Each icon goes in the right-hand compound slot of its label; the left, top and
            // bottom slots are null.
            txtSite.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_site), null);
            txtBazar.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_bazar), null);
            txtGooglePlay.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_google_play), null);
            txtMyket.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_myket), null);
            txtCharkhoone.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_charkhoone), null);
            RelativeLayout siteLayout = (RelativeLayout) findViewById(R.id.siteLayout);
            RelativeLayout bazarLayout = (RelativeLayout) findViewById(R.id.bazarLayout);
            RelativeLayout googlePlayLayout = (RelativeLayout) findViewById(R.id.googlePlayLayout);
            RelativeLayout myketLayout = (RelativeLayout) findViewById(R.id.myketLayout);
            RelativeLayout charkhooneLayout = (RelativeLayout) findViewById(R.id.charkhooneLayout);
            // Hide every store option that has no download address configured
            SessionStore sessionStore = SessionStore.instance;
            // Only an exact empty string hides an option. Intrinsics.areEqual is null-safe, so a
            // null stored value compares unequal and the option stays visible.
            if (Intrinsics.areEqual(sessionStore.getString("download_address_site"), "")) {
                siteLayout.setVisibility(View.GONE);
            }
            if (Intrinsics.areEqual(sessionStore.getString("download_address_bazar"), "")) {
                bazarLayout.setVisibility(View.GONE);
            }
            if (Intrinsics.areEqual(sessionStore.getString("download_address_google"), "")) {
                googlePlayLayout.setVisibility(View.GONE);
            }
            // This key must match the one in handleMyketClick character for character, or hiding
            // and opening would read different entries.
            if (Intrinsics.areEqual(sessionStore.getString("download_address_mayket"), "")) {
                myketLayout.setVisibility(View.GONE);
            }
            if (Intrinsics.areEqual(sessionStore.getString("download_address_charkhune"), "")) {
                charkhooneLayout.setVisibility(View.GONE);
            }
            // Listeners are attached to hidden layouts too; a GONE view receives no clicks, so
            // this is harmless.
            siteLayout.setOnClickListener(view -> handleSiteClick(this, view));
            bazarLayout.setOnClickListener(view -> handleBazarClick(this, view));
            googlePlayLayout.setOnClickListener(view -> handleGooglePlayClick(this, view));
            myketLayout.setOnClickListener(view -> handleMyketClick(this, view));
            charkhooneLayout.setOnClickListener(view -> handleCharkhooneClick(this, view));
        } catch (Exception e) {
            // Any exception, for example a null view from a missing id, skips the rest of the
            // setup. Listeners after the failing step are then never attached.
            StringHelper.logError(App.appContext, R.string.ForceUpdateDialog_updateUI_Exception, "getAppContext().resources.getString(id)");
        }
    }

    private final void gotoUpdate(String key) {
        try {
            // An empty or missing address still parses to a Uri. If no activity can handle it,
            // startActivity throws, the catch logs it, and the dialog stays open.
            Uri localUri = Uri.parse(SessionStore.instance.getString(key));
            Intent in = new Intent("android.intent.action.VIEW", localUri);
            this.activity.startActivity(in);
            // Dismiss comes after startActivity, so a failed launch leaves the prompt on screen
            // for another choice.
            dismiss();
        } catch (Exception e) {
            StringHelper.logError(App.appContext, R.string.ForceUpdateDialog_gotoUpdate_Exception, "getAppContext().resources.getString(id)");
        }
    }

    /**
     * The lambdas forward to static helpers that take the dialog. The five handlers differ only in
     * the SessionStore key they pass.
     */
    private static final void handleSiteClick(ForceUpdateDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.gotoUpdate("download_address_site");
    }

    private static final void handleBazarClick(ForceUpdateDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.gotoUpdate("download_address_bazar");
    }

    private static final void handleGooglePlayClick(ForceUpdateDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.gotoUpdate("download_address_google");
    }

    private static final void handleMyketClick(ForceUpdateDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.gotoUpdate("download_address_mayket");
    }

    private static final void handleCharkhooneClick(ForceUpdateDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.gotoUpdate("download_address_charkhune");
    }
}
