/*
 * Walks a list of help items one at a time, spotlighting each item's view with a heading and
 * description overlay, and moves on only after the current overlay is dismissed. Progress is kept
 * in the SessionStore. Each view's key is the configured prefix plus the view id. The bare prefix
 * is set to "true" once the index runs past the list. Set the prefix, through prefStateMessage or
 * the setter, before starting at index 0, because every key is built from it.
 */
package com.lantatix.mobilemancard.messagescreen.help;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;

import be.SpotlightView;

import common.AppUtils;
import common.SessionStore;

import ee.ViewTarget;

import java.util.List;

public final class ShowHelp {

    /**
     * Defaults to the shared instance; the setter can swap it, and every progress key is read and
     * written through it.
     */
    private SessionStore sessionStore = SessionStore.instance;
    private String prefStateToShowHelp = "";
    private Typeface typeface;
    public ShowHelp() {}

    /**
     * Chaining setter that returns this, so the prefix can be set inline just before calling
     * showHelpRecursive.
     */
    public final ShowHelp prefStateMessage(String value) {
        this.prefStateToShowHelp = value;
        return this;
    }

    public final void showHelpRecursive(Activity activity, List<HelpItem> showCases, int index) {
        // Base case: any index past the last item marks the whole sequence finished, including
        // index 0 on an empty list. With three items, index 3 exceeds 2 and ends the chain.
        if (index > showCases.size() - 1) {
            this.sessionStore.setValue(this.prefStateToShowHelp, "true");
            return;
        }

        String currentViewId = String.valueOf(showCases.get(index).getView().getId());
        // The key is the prefix plus the view id, so prefix "help" and id 2131 give "help2131".
        // The view counts as already shown when the stored value equals its own id.
        String prefState = this.sessionStore.getValue(this.prefStateToShowHelp + currentViewId);

        if (!prefState.equals(currentViewId)) {
            this.typeface = AppUtils.getTypeface(0, activity);

            SpotlightView view = new SpotlightView(activity);
            // A separate SpotlightView is created only to clear its preferences store; any
            // exception is printed and ignored, so the overlay is still built.
            try {
                view.preferencesManager.sharedPreferences.edit().clear().apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SpotlightView.Builder builder = new SpotlightView.Builder(activity);
            builder.spotlightView.setIntroAnimationDuration(400L);
            builder.spotlightView.setRevealAnimationEnabled(true);
            builder.spotlightView.setPerformClick(false);
            builder.spotlightView.setFadingTextDuration(400L);
            int headingColor = Color.parseColor("#0288D1");
            builder.spotlightView.setHeadingTvColor(headingColor);
            builder.spotlightView.setHeadingTvSize(28);
            String headingText = activity.getString(showCases.get(index).getTitle());
            builder.spotlightView.setHeadingTvText(headingText);
            int subHeadingColor = Color.parseColor("#ffffff");
            builder.spotlightView.setSubHeadingTvColor(subHeadingColor);
            builder.spotlightView.setSubHeadingTvSize(16);
            String subHeadingText = activity.getString(showCases.get(index).getDescription());
            builder.spotlightView.setSubHeadingTvText(subHeadingText);
            int maskColor = Color.parseColor("#dc000000");
            SpotlightView.setMaskColor(builder.spotlightView, maskColor);
            builder.spotlightView.setTargetView(new ViewTarget(showCases.get(index).getView()));
            builder.spotlightView.setLineAnimationDuration(400L);
            builder.spotlightView.setTypeface(this.typeface);
            int lineAndArcColor = Color.parseColor("#0288D1");
            builder.spotlightView.setLineAndArcColor(lineAndArcColor);

            builder.spotlightView.setDismissOnTouch(true);
            builder.spotlightView.setDismissOnBackPress(true);
            builder.spotlightView.setEnableDismissAfterShown(true);
            builder.spotlightView.setDismissOnTouch(false);
            // Runs when the overlay is dismissed. It records this view as shown and then moves to
            // the next item, so overlays appear strictly one after another.
            builder.spotlightView.setListener(shownId -> {
                this.sessionStore.setValue(this.prefStateToShowHelp + currentViewId, currentViewId);
                this.showHelpRecursive(activity, showCases, index + 1);
            });
            SpotlightView spotlight = builder.spotlightView;
            spotlight.setCircleShape(new de.Circle(spotlight.targetView, spotlight.padding));
            // Focus is requested only when back-press dismissal is enabled, so the overlay can
            // receive the key event.
            if (spotlight.dismissOnBackPress) {
                spotlight.setFocusableInTouchMode(true);
                spotlight.setFocusable(true);
                spotlight.requestFocus();
            }
            Activity builderActivity = builder.activity;
            ce.PreferencesManager preferences = spotlight.preferencesManager;
            String usageId = spotlight.usageId;
            // Attach the overlay only if it has not been displayed for this id yet
            if (!preferences.sharedPreferences.getBoolean(usageId, false)) {
                ((ViewGroup) builderActivity.getWindow().getDecorView()).addView(spotlight);
                spotlight.setReady(true);
                // After the overlay is added to the decor view and marked ready, showing it is
                // posted on the view's handler with a 100 ms delay.
                spotlight.handler.postDelayed(new be.ShowSpotlight(spotlight, builderActivity), 100L);
            }
            // Returns without recursing; the listener above continues the chain.
            return;
        }
        // Already-shown views are skipped synchronously, so a run of them recurses straight to the
        // next unseen item or to the base case.
        showHelpRecursive(activity, showCases, index + 1);
    }

    public final String getPrefStateToShowHelp() {
        return this.prefStateToShowHelp;
    }

    public final void setPrefStateToShowHelp(String prefStateToShowHelp) {
        this.prefStateToShowHelp = prefStateToShowHelp;
    }

    public final SessionStore getSessionStore() {
        return this.sessionStore;
    }

    public final void setSessionStore(SessionStore sessionStore) {
        this.sessionStore = sessionStore;
    }
}
