/*
 * Shows six donation sections, each with a header, a collapsible description and a donate button,
 * and turns a tap on a button or header into a product lookup that opens the amount-entry screen.
 * Taps on the six numbered section toggles expand one section's description and collapse the other
 * five, keeping the matching indicator lit; tapping the toggle of the section already open
 * collapses everything. A donation tap sets one of six selection flags, then ProductListTask reads
 * that flag off the UI thread, looks up the stored product code and asks the session store for the
 * product. When a help or product response reports a token problem, RefreshTokenTask stores
 * renewed tokens and, guided by a retry flag, reruns the request that failed. All three tasks
 * share the single progressDialog field, creating it only when null and nulling it after
 * dismissal, so a refresh-and-retry chain keeps one dialog on screen.
 */
package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.ui.EnterAmountActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import androidx.core.content.ContextCompat;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button, header and toggle wired in onCreate. The view
 * fields below stay null until initViews has looked them up, so nothing that touches them may run
 * before onCreate calls it.
 */
public class PhilanthropyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Reset to its gray background in initViews, and again before every touch event dispatched to
     * this screen.
     */
    public Button helpButton;
    //--- Philanthropy Activity
    public Button iranianRcsButton;
    public Button imamAliButton;
    public Button behzistiButton;
    public Button otismButton;
    public Button payamOmidButton;
    public Button mehrabanehButton;
    /**
     * Headers are clickable like the donate buttons, and they get the highlighted background while
     * their section is expanded.
     */
    public RelativeLayout iranianRcsHeader;
    public RelativeLayout imamAliHeader;
    public RelativeLayout behzistiHeader;
    public RelativeLayout otismHeader;
    public RelativeLayout payamOmidHeader;
    public RelativeLayout mehrabanehHeader;
    /**
     * Collapsible section bodies. After any toggle method returns, at most one of them is VISIBLE,
     * because opening a section hides the other five.
     */
    public LinearLayout iranianRcsContent;
    public LinearLayout imamAliContent;
    public LinearLayout behzistiContent;
    public LinearLayout otismContent;
    public LinearLayout payamOmidContent;
    public LinearLayout mehrabanehContent;
    /**
     * Description views. Five take their text from string resources; the mehrabaneh one takes it
     * from a session store value.
     */
    public TextViewEx iranianRcsDescription;
    public TextViewEx imamAliDescription;
    public TextViewEx behzistiDescription;
    public TextViewEx otismDescription;
    public TextViewEx payamOmidDescription;
    public TextViewEx mehrabanehDescription;
    /**
     * Numbered page-indicator toggles. Their order differs from the field order of the sections:
     * as wired in onClick, the third opens payamOmid and the fourth opens behzisti.
     */
    public Button firstSectionToggle;
    public Button secondSectionToggle;
    public Button thirdSectionToggle;
    public Button fourthSectionToggle;
    public Button fifthSectionToggle;
    public Button sixthSectionToggle;
    /**
     * Shared by all three tasks. It is created only when null and set back to null each time a
     * task dismisses it, so a retried task reuses a dialog that is still showing.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Dimmed layer made visible just before leaving for the amount screen or a message screen, and
     * hidden again in onResume.
     */
    public View loadingOverlay;
    /**
     * Singleton store that holds product codes and tokens and also performs the product and token
     * requests.
     */
    public SessionStore sessionManager = SessionStore.getInstance();
    /**
     * Filled in ProductListTask.doInBackground from the selected section's stored code. It keeps
     * its previous value when no selection flag is set.
     */
    public String productCode = "";
    /**
     * Passed unchanged to every help request.
     */
    public String productType = "charity";
    /**
     * Selection flags written in onClick, with exactly one set to true per donation tap, and read
     * by ProductListTask.doInBackground in a fixed if-chain order.
     */
    public boolean iranianRcsSelected = false;
    public boolean imamAliSelected = false;
    public boolean behzistiSelected = false;
    public boolean otismSelected = false;
    public boolean payamOmidSelected = false;
    public boolean mehrabanehSelected = false;
    /**
     * Retry flags set just before a RefreshTokenTask starts. They tell that task which request to
     * rerun once new tokens are stored, and the help flag is checked first.
     */
    public boolean retryHelpAfterRefresh = false;
    public boolean retryProductsAfterRefresh = false;
    /**
     * Loaded once in initViews and reused for the descriptions, the bold titles and the toolbar
     * title in onResume.
     */
    public Typeface typeface;
    public TextView iranianRcsTitle;
    public TextView imamAliTitle;
    public TextView behzistiTitle;
    public TextView otismTitle;
    public TextView payamOmidTitle;
    public TextView mehrabanehTitle;
    /**
     * This activity itself, assigned in onCreate. It is used as the Context for drawables,
     * dialogs, tasks, toasts and intents.
     */
    public Context context;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity activity;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        helpButton.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_help_gray));
        return super.dispatchTouchEvent(event);
    }

    /**
     * Must run after setContentView and after the context field is set, since every findViewById
     * and every ContextCompat drawable load below depends on them.
     */
    public final void initViews() {
        // The typeface is fetched once here and shared by every description and title styled
        // below.
        typeface = AppUtils.getTypeface(context, 0);
        //initialize get help button
        helpButton = (Button) findViewById(R.id.get_help_button);
        // Gray is the help button's resting state; dispatchTouchEvent restores it on each touch.
        helpButton.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_help_gray));
        //initialize philanthropy descrribes
        iranianRcsDescription = (TextViewEx) findViewById(R.id.iranian_rcs_description);
        imamAliDescription = (TextViewEx) findViewById(R.id.imam_ali_description);
        behzistiDescription = (TextViewEx) findViewById(R.id.behzisti_description);
        otismDescription = (TextViewEx) findViewById(R.id.otism_description);
        payamOmidDescription = (TextViewEx) findViewById(R.id.payam_omid_description);
        mehrabanehDescription = (TextViewEx) findViewById(R.id.mehraban_description);

        // Each description gets its text together with a true flag passed to TextViewEx, and then
        // the shared typeface.
        iranianRcsDescription.setText(getString(R.string.baner_iranian_rcs), true);
        imamAliDescription.setText(getString(R.string.baner_imam_ali), true);
        behzistiDescription.setText(getString(R.string.baner_behzisti), true);
        otismDescription.setText(getString(R.string.baner_iranian_otism), true);
        payamOmidDescription.setText(getString(R.string.baner_payam_omid), true);
        // Unlike the other five, this text is read from the session store, so it shows whatever
        // was stored under that key before this screen opened.
        mehrabanehDescription
                .setText(sessionManager.getValue("mehrabanehDescription"), true);

        iranianRcsDescription.setTypeface(typeface);
        imamAliDescription.setTypeface(typeface);
        behzistiDescription.setTypeface(typeface);
        otismDescription.setTypeface(typeface);
        payamOmidDescription.setTypeface(typeface);
        mehrabanehDescription.setTypeface(typeface);

        //initialize philanthropyTitles
        iranianRcsTitle = (TextView) findViewById(R.id.iranian_rcs_title);
        imamAliTitle = (TextView) findViewById(R.id.imam_ali_title);
        behzistiTitle = (TextView) findViewById(R.id.behzisti_title);
        otismTitle = (TextView) findViewById(R.id.otism_title);
        payamOmidTitle = (TextView) findViewById(R.id.payam_omid_title);
        mehrabanehTitle = (TextView) findViewById(R.id.mehraban_title);

        // Titles use the same typeface in bold style.
        iranianRcsTitle.setTypeface(typeface, Typeface.BOLD);
        imamAliTitle.setTypeface(typeface, Typeface.BOLD);
        behzistiTitle.setTypeface(typeface, Typeface.BOLD);
        otismTitle.setTypeface(typeface, Typeface.BOLD);
        payamOmidTitle.setTypeface(typeface, Typeface.BOLD);
        mehrabanehTitle.setTypeface(typeface, Typeface.BOLD);

        //initialize philanthropyHeaders
        iranianRcsHeader = (RelativeLayout) findViewById(R.id.iranian_rcs_header);
        imamAliHeader = (RelativeLayout) findViewById(R.id.imam_ali_header);
        behzistiHeader = (RelativeLayout) findViewById(R.id.behzisti_header);
        otismHeader = (RelativeLayout) findViewById(R.id.otism_header);
        payamOmidHeader = (RelativeLayout) findViewById(R.id.payam_omid_header);
        mehrabanehHeader = (RelativeLayout) findViewById(R.id.mehraban_header);

        //initialize philanthropyContents
        iranianRcsContent = (LinearLayout) findViewById(R.id.iranian_rcs_content);
        imamAliContent = (LinearLayout) findViewById(R.id.imam_ali_content);
        behzistiContent = (LinearLayout) findViewById(R.id.behzisti_content);
        otismContent = (LinearLayout) findViewById(R.id.otism_content);
        payamOmidContent = (LinearLayout) findViewById(R.id.payam_omid_content);
        mehrabanehContent = (LinearLayout) findViewById(R.id.mehraban_content);

        //initialize philanthropyButtons
        iranianRcsButton = (Button) findViewById(R.id.iranian_rcs_button);
        // Each donate button gets its own colored drawable.
        iranianRcsButton.setBackground(ContextCompat
                .getDrawable(context, R.drawable.btn_philanth_red));
        imamAliButton = (Button) findViewById(R.id.imam_ali_button);
        imamAliButton.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_philanth_yellow));
        behzistiButton = (Button) findViewById(R.id.behzisti_button);
        behzistiButton.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_philanth_pink));
        otismButton = (Button) findViewById(R.id.otism_button);
        otismButton.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_philanth_green));
        payamOmidButton = (Button) findViewById(R.id.payam_omid_button);
        payamOmidButton.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_philanth_orange));
        mehrabanehButton = (Button) findViewById(R.id.mehraban_button);
        mehrabanehButton.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_philanth_blue));

        //initialize section toggle 1
        firstSectionToggle = (Button) findViewById(R.id.first_section_toggle);
        // All six indicators start in the off state.
        firstSectionToggle.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_page_indicator_off));
        secondSectionToggle = (Button) findViewById(R.id.second_section_toggle);
        secondSectionToggle.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_page_indicator_off));
        thirdSectionToggle = (Button) findViewById(R.id.third_section_toggle);
        thirdSectionToggle.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_page_indicator_off));
        fourthSectionToggle = (Button) findViewById(R.id.fourth_section_toggle);
        fourthSectionToggle.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_page_indicator_off));
        fifthSectionToggle = (Button) findViewById(R.id.fifth_section_toggle);
        fifthSectionToggle.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_page_indicator_off));
        sixthSectionToggle = (Button) findViewById(R.id.sixth_section_toggle);
        sixthSectionToggle.setBackground(ContextCompat.
                getDrawable(context, R.drawable.btn_page_indicator_off));

        // The overlay stays hidden here; onResume sets it to GONE, and the product task shows it
        // before navigating.
        loadingOverlay = findViewById(R.id.loadingOverlay);
        // An alpha of 200 on the 0 to 255 scale makes the overlay's background about 78 percent
        // opaque (200 / 255 ≈ 0.78).
        loadingOverlay.getBackground().setAlpha(200);  // 0 - 255
    }

    // reset indicator button click selectors
    public void resetSectionButtons() {
        // Turns all six indicators off. The toggle methods call it together with hideAllSections
        // when the open section's toggle is tapped again.
        firstSectionToggle
                .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
        secondSectionToggle
                .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
        thirdSectionToggle
                .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
        fourthSectionToggle
                .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
        fifthSectionToggle
                .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
        sixthSectionToggle
                .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
    }

    //hide contents and reset backgrounds
    public void hideAllSections() {
        // Restores each header's plain background and collapses all six contents, leaving no
        // section open.
        iranianRcsHeader
                .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
        iranianRcsContent.setVisibility(View.GONE);
        imamAliHeader
                .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
        imamAliContent.setVisibility(View.GONE);
        behzistiHeader
                .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
        behzistiContent.setVisibility(View.GONE);
        otismHeader
                .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
        otismContent.setVisibility(View.GONE);
        payamOmidHeader
                .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
        payamOmidContent.setVisibility(View.GONE);
        mehrabanehHeader
                .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
        mehrabanehContent.setVisibility(View.GONE);
    }

    //toggle 1st section
    public void toggleIranianRcsSection() {
        // GONE and INVISIBLE both count as closed. Opening highlights this header, shows its
        // content, lights only the first indicator and closes the other five sections. Example:
        // with imamAli open, tapping the first toggle shows iranianRcs and hides imamAli in a
        // single call.
        if (iranianRcsContent.getVisibility() == View.GONE || iranianRcsContent.getVisibility() == View.INVISIBLE) {
            iranianRcsHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background_on));
            iranianRcsContent.setVisibility(View.VISIBLE);
            // All six indicators are set explicitly, so whichever indicator was lit before is
            // switched off.
            firstSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_on));
            secondSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            thirdSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fourthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fifthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            sixthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));

            //reset other header backgrounds and hide contents
            imamAliHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            // Hiding the other five keeps at most one section expanded at a time.
            imamAliContent.setVisibility(View.GONE);
            behzistiHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            behzistiContent.setVisibility(View.GONE);
            otismHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            otismContent.setVisibility(View.GONE);
            payamOmidHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            payamOmidContent.setVisibility(View.GONE);
            mehrabanehHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            mehrabanehContent.setVisibility(View.GONE);
        } else if (iranianRcsContent.getVisibility() == View.VISIBLE) {
            // Tapping the toggle of the open section closes it. Both helpers are needed: one
            // resets the indicators, the other resets the headers and contents.
            resetSectionButtons();
            hideAllSections();
        }
    }

    //toggle 2nd section
    public void toggleImamAliSection() {
        // Same open-or-close pattern as the first section, lighting the second indicator and
        // hiding the other five.
        if (imamAliContent.getVisibility() == View.GONE || imamAliContent.getVisibility() == View.INVISIBLE) {
            imamAliHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background_on));
            imamAliContent.setVisibility(View.VISIBLE);
            firstSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            secondSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_on));
            thirdSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fourthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fifthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            sixthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));

            //reset other header backgrounds and hide contents
            iranianRcsHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            iranianRcsContent.setVisibility(View.GONE);
            payamOmidHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            payamOmidContent.setVisibility(View.GONE);
            behzistiHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            behzistiContent.setVisibility(View.GONE);
            otismHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            otismContent.setVisibility(View.GONE);
            mehrabanehHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            mehrabanehContent.setVisibility(View.GONE);
        } else if (imamAliContent.getVisibility() == View.VISIBLE) {
            // Closing resets every indicator and section, not just this one.
            resetSectionButtons();
            hideAllSections();
        }
    }

    //toggle 3rd section
    public void togglePayamOmidSection() {
        // Opens payamOmid and lights the third indicator, matching third_section_toggle in onClick
        // even though payamOmid is declared fifth among the fields.
        if (payamOmidContent.getVisibility() == View.GONE || payamOmidContent.getVisibility() == View.INVISIBLE) {
            payamOmidHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background_on));
            payamOmidContent.setVisibility(View.VISIBLE);
            firstSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            secondSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            thirdSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_on));
            fourthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fifthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            sixthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));

            //reset other header backgrounds and hide contents
            iranianRcsHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            iranianRcsContent.setVisibility(View.GONE);
            imamAliHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            imamAliContent.setVisibility(View.GONE);
            behzistiHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            behzistiContent.setVisibility(View.GONE);
            otismHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            otismContent.setVisibility(View.GONE);
            mehrabanehHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            mehrabanehContent.setVisibility(View.GONE);
        } else if (payamOmidContent.getVisibility() == View.VISIBLE) {
            resetSectionButtons();
            hideAllSections();
        }
    }

    //toggle 4th section
    public void toggleBehzistiSection() {
        // Opens behzisti with the fourth indicator; its toggle position differs from its
        // declaration order.
        if (behzistiContent.getVisibility() == View.GONE || behzistiContent.getVisibility() == View.INVISIBLE) {
            behzistiHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background_on));
            behzistiContent.setVisibility(View.VISIBLE);
            firstSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            secondSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            thirdSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fourthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_on));
            fifthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            sixthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));

            //reset other header backgrounds and hide contents
            iranianRcsHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            iranianRcsContent.setVisibility(View.GONE);
            imamAliHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            imamAliContent.setVisibility(View.GONE);
            payamOmidHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            payamOmidContent.setVisibility(View.GONE);
            otismHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            otismContent.setVisibility(View.GONE);
            mehrabanehHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            mehrabanehContent.setVisibility(View.GONE);
        } else if (behzistiContent.getVisibility() == View.VISIBLE) {
            resetSectionButtons();
            hideAllSections();
        }
    }

    //toggle 5th section
    public void toggleOtismSection() {
        // Same pattern for otism, lighting the fifth indicator.
        if (otismContent.getVisibility() == View.GONE || otismContent.getVisibility() == View.INVISIBLE) {
            otismHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background_on));
            otismContent.setVisibility(View.VISIBLE);
            firstSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            secondSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            thirdSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fourthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fifthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_on));
            sixthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            //reset other header backgrounds and hide contents
            iranianRcsHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            iranianRcsContent.setVisibility(View.GONE);
            imamAliHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            imamAliContent.setVisibility(View.GONE);
            payamOmidHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            payamOmidContent.setVisibility(View.GONE);
            behzistiHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            behzistiContent.setVisibility(View.GONE);
            mehrabanehHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            mehrabanehContent.setVisibility(View.GONE);
        } else if (otismContent.getVisibility() == View.VISIBLE) {
            resetSectionButtons();
            hideAllSections();
        }
    }

    //toggle 6th section
    public void toggleMehrabanehSection() {
        // Same pattern for mehrabaneh, lighting the sixth indicator and hiding the five sections
        // before it.
        if (mehrabanehContent.getVisibility() == View.GONE || mehrabanehContent.getVisibility() == View.INVISIBLE) {
            mehrabanehHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background_on));
            mehrabanehContent.setVisibility(View.VISIBLE);
            firstSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            secondSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            thirdSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fourthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            fifthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_off));
            sixthSectionToggle
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.btn_page_indicator_on));

            //reset other header backgrounds and hide contents
            iranianRcsHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            iranianRcsContent.setVisibility(View.GONE);
            imamAliHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            imamAliContent.setVisibility(View.GONE);
            payamOmidHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            payamOmidContent.setVisibility(View.GONE);
            behzistiHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            behzistiContent.setVisibility(View.GONE);
            otismHeader
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.layout_philanth_background));
            otismContent.setVisibility(View.GONE);
        } else if (mehrabanehContent.getVisibility() == View.VISIBLE) {
            resetSectionButtons();
            hideAllSections();
        }
    }

    @Override
    public void onClick(View v) {

        // Routes every registered view to one action. Help starts GetHelpTask, a donate button or
        // its header selects one section and starts a lookup, and a numbered toggle only expands
        // or collapses a section without any request.
        switch (v.getId()) {
            case R.id.get_help_button:
                // A new task object per tap; it shows the shared progress dialog only if none
                // exists.
                GetHelpTask getHelpTask = new GetHelpTask();
                getHelpTask.execute();
                break;
            // Button and header share one branch, so tapping either starts the same lookup.
            case R.id.iranian_rcs_button:
            case R.id.iranian_rcs_header:
                // All six flags are rewritten so the previous tap's selection cannot carry into
                // this lookup.
                iranianRcsSelected = true;
                imamAliSelected = false;
                payamOmidSelected = false;
                behzistiSelected = false;
                otismSelected = false;
                mehrabanehSelected = false;
                // A new AsyncTask instance is needed for each tap, because an AsyncTask can be
                // executed only once.
                ProductListTask productListTask6 = new ProductListTask();
                productListTask6.execute();
                break;
            case R.id.imam_ali_button:
            case R.id.imam_ali_header:
                iranianRcsSelected = false;
                imamAliSelected = true;
                payamOmidSelected = false;
                behzistiSelected = false;
                otismSelected = false;
                mehrabanehSelected = false;
                ProductListTask productListTask7 = new ProductListTask();
                productListTask7.execute();
                break;
            case R.id.behzisti_button:
            case R.id.behzisti_header:
                iranianRcsSelected = false;
                imamAliSelected = false;
                payamOmidSelected = false;
                behzistiSelected = true;
                otismSelected = false;
                mehrabanehSelected = false;
                ProductListTask productListTask8 = new ProductListTask();
                productListTask8.execute();
                break;
            case R.id.otism_button:
            case R.id.otism_header:
                iranianRcsSelected = false;
                imamAliSelected = false;
                payamOmidSelected = false;
                behzistiSelected = false;
                otismSelected = true;
                mehrabanehSelected = false;
                ProductListTask productListTask9 = new ProductListTask();
                productListTask9.execute();
                break;
            case R.id.payam_omid_button:
            case R.id.payam_omid_header:
                iranianRcsSelected = false;
                imamAliSelected = false;
                payamOmidSelected = true;
                behzistiSelected = false;
                otismSelected = false;
                mehrabanehSelected = false;
                ProductListTask productListTask10 = new ProductListTask();
                productListTask10.execute();
                break;
            case R.id.mehraban_button:
            case R.id.mehraban_header:
                iranianRcsSelected = false;
                imamAliSelected = false;
                payamOmidSelected = false;
                behzistiSelected = false;
                otismSelected = false;
                mehrabanehSelected = true;
                ProductListTask productListTask11 = new ProductListTask();
                productListTask11.execute();
                break;
            // Toggle cases change only visibility and backgrounds.
            case R.id.first_section_toggle:
                toggleIranianRcsSection();
                break;
            case R.id.second_section_toggle:
                toggleImamAliSection();
                break;
            // The third toggle maps to payamOmid and the fourth to behzisti, matching the
            // indicators each toggle method lights.
            case R.id.third_section_toggle:
                togglePayamOmidSection();
                break;
            case R.id.fourth_section_toggle:
                toggleBehzistiSection();
                break;
            case R.id.fifth_section_toggle:
                toggleOtismSection();
                break;
            case R.id.sixth_section_toggle:
                toggleMehrabanehSection();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews and every findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_philanthropy);
        // Assigned before initViews, which passes it to every drawable load.
        context = this;
        activity = this;
        Intent activityIntent = getIntent();
        activityIntent.getAction();
        activityIntent.getData();
        //initialize Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The back button and the whole back layout both route to onBackPressed.
        Button backButton1 = (Button) findViewById(R.id.back_button1);
        backButton1.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_navigation_back));
        if (backButton1 != null) {
            backButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar becomes the support action bar before getSupportActionBar is used on the
        // next line.
        setSupportActionBar(toolbar);
        //show home on toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Listeners are attached only after initViews has filled the view fields. Every clickable
        // view shares this activity's onClick.
        initViews();
        helpButton.setOnClickListener(this);
        iranianRcsButton.setOnClickListener(this);
        imamAliButton.setOnClickListener(this);
        payamOmidButton.setOnClickListener(this);
        behzistiButton.setOnClickListener(this);
        otismButton.setOnClickListener(this);
        mehrabanehButton.setOnClickListener(this);
        iranianRcsHeader.setOnClickListener(this);
        imamAliHeader.setOnClickListener(this);
        payamOmidHeader.setOnClickListener(this);
        behzistiHeader.setOnClickListener(this);
        otismHeader.setOnClickListener(this);
        mehrabanehHeader.setOnClickListener(this);
        firstSectionToggle.setOnClickListener(this);
        secondSectionToggle.setOnClickListener(this);
        thirdSectionToggle.setOnClickListener(this);
        fourthSectionToggle.setOnClickListener(this);
        fifthSectionToggle.setOnClickListener(this);
        sixthSectionToggle.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay shown before navigating away, so returning from the amount screen or a
        // message screen shows an undimmed list.
        loadingOverlay.setVisibility(View.GONE);
        // The toolbar title is styled here with the typeface that initViews loaded during
        // onCreate.
        TextView activityTitle = (TextView) findViewById(R.id.title_activity);
        activityTitle.setTypeface(typeface, Typeface.BOLD);
    }

    /*Help Task*/
    public class GetHelpTask implements TaskCallback<List<String>> {
        /**
         * Each task instance builds its own updater and loader from the activity context; the
         * loader runs the request and reports back through onTaskComplete.
         */
        public CreditViewUpdater helpUpdater = new CreditViewUpdater(context);
        public AsyncTaskHelper helpLoader = new AsyncTaskHelper(context);
        /**
         * Shows the progress dialog only when none exists, so a retry started after a token
         * refresh reuses the dialog still on screen. It then starts the loader's HelpRequestTask
         * with this callback and the product type.
         */
        public void execute() {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.show();
            }
            helpLoader.new HelpRequestTask(context, this, productType).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // An empty result skips the token check and goes straight to the UI update.
            if (result.size() > 0) {
                // A first element of "21" or "not_active_token" starts a token refresh instead.
                // The dialog stays up, and the retry flag tells RefreshTokenTask to run a new help
                // request once tokens are stored.
                if (result.get(0).equals("21") || (result.get(0).equals("not_active_token"))) {
                    retryHelpAfterRefresh = true;
                    RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                    refreshTokenTask.execute();
                } else {
                    // Dismissed and nulled before the UI update, so the next task creates a fresh
                    // dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    helpUpdater.updateGetHelpUI(result);
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // An empty result is also passed to updateGetHelpUI, after the dialog is closed.
                helpUpdater.updateGetHelpUI(result);
            }
        }
    }

    /*Refresh Token Task*/
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Filled in doInBackground and read on the UI thread in onPostExecute. Reading an index
         * past the end of a short list throws, and the catch there handles it.
         */
        public List<String> tokenResult = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the UI thread: sends the stored cellphone number and the encoded refresh
            // token to the session store and keeps the returned list.
            tokenResult = sessionManager.getRefreshToken(
                    sessionManager.getValue("cellphoneNumber")
                    , sessionManager.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void feed) {
            try {
                // Element 1 equal to "false" is the success path. Elements 3, 4 and 6 are stored
                // as access_token, expires_in and refresh_token, with both tokens written through
                // the encoded setter.
                if (tokenResult.get(1).equals("false")) {
                    sessionManager.setValueEncoded("access_token", tokenResult.get(3));
                    sessionManager.setValue("expires_in", tokenResult.get(4));
                    sessionManager.setValueEncoded("refresh_token", tokenResult.get(6));
                    // At most one retry runs, and help takes precedence. The flag is cleared
                    // before the retry starts, and the progress dialog is left open for the
                    // retried task to dismiss.
                    if (retryHelpAfterRefresh) {
                        retryHelpAfterRefresh = false;
                        GetHelpTask retryHelp = new GetHelpTask();
                        retryHelp.execute();
                    } else if (retryProductsAfterRefresh) {
                        retryProductsAfterRefresh = false;
                        ProductListTask productListTask = new ProductListTask();
                        productListTask.execute();
                    }
                } else {
                    // When element 0 is "pod.invalid_grant", the app sends the user to
                    // registration. It sets haveBeenLoggedInBefore to "false", starts
                    // RegisterActivity, finishes this screen and shows element 2 as a toast.
                    if (tokenResult.get(0).equals("pod.invalid_grant")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        sessionManager.setValue("haveBeenLoggedInBefore", "false");
                        Intent registerActivityIntent =
                                new Intent(context, RegisterActivity.class);
                        startActivity(registerActivityIntent);
                        finish();
                        AppUtils.showToast(context, tokenResult.get(2));
                    } else {
                        // Any other failure closes the dialog and shows a connection error toast.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context, getString(R.string.msg_error_connect));
                    }
                }
            } catch (Exception ex) {
                // Any exception, including a missing index in a short response, ends with the
                // dialog closed and a generic error toast.
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.msg_error_occurred));
            }
        }
    }

    /*Product List Task*/
    public class ProductListTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Response list written in doInBackground and read in onPostExecute.
         */
        public List<String> productResult = new ArrayList<>();
        /**
         * Per-task copy of the code sent, so the extras carry the code of this request even if a
         * later lookup overwrites the shared productCode field.
         */
        private String requestProductCode = "";

        @Override
        public void onPreExecute() {
            try {
                // Runs on the UI thread before doInBackground. An existing dialog, such as one
                // kept open across a token refresh, is reused rather than replaced.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Checked in a fixed order; if no flag is set, productCode keeps its previous value
            // and that code is requested again.
            if (iranianRcsSelected) {
                productCode = sessionManager.getValue("product_code_iranian_rcs");
            } else if (imamAliSelected) {
                productCode = sessionManager.getValue("product_code_imam_ali");
            } else if (payamOmidSelected) {
                productCode = sessionManager.getValue("product_code_payam_omid");
            } else if (behzistiSelected) {
                productCode = sessionManager.getValue("product_code_behzisti");
            } else if (otismSelected) {
                productCode = sessionManager.getValue("product_code_otism");
            } else if (mehrabanehSelected) {
                productCode = sessionManager.getValue("product_code_mehrabaneh");
            }
            requestProductCode = productCode;
            // Requests the product with the encoded access token, the stored token issuer, this
            // request's code, and the fixed arguments "0" and "10".
            productResult = sessionManager.productList(sessionManager.getValueEncoded("access_token")
                    , sessionManager.getValue("token_issuer"), requestProductCode
                    , "0", "10");
            return null;
        }

        @Override
        public void onPostExecute(Void feed) {
            try {
                // A response needs at least two elements to be inspected; a shorter one only
                // produces an error toast.
                if (productResult.size() > 1) {
                    // Element 0 equal to "false" is the success path. The dialog is closed and the
                    // overlay dims the screen before any navigation, and onResume hides it again
                    // later.
                    if (productResult.get(0).equals("false")) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        loadingOverlay.setVisibility(View.VISIBLE);

                        // A non-empty element 4 opens EnterAmountActivity with element 6 as the
                        // product name, element 5 as the price and the requested code as the id.
                        // An empty element 4 shows a fixed message on the failure screen instead.
                        if (!productResult.get(4).equals("")) {
                            Intent productListIntent = new Intent(
                                    context, EnterAmountActivity.class);
                            productListIntent.putExtra("enterAmountOriginActivity"
                                    , "PhilanthropyActivity");
                            productListIntent.putExtra("productName", productResult.get(6));
                            productListIntent.putExtra("productId", requestProductCode);
                            productListIntent.putExtra("productPrice", productResult.get(5));
                            startActivity(productListIntent);
                            // Applies the enter and exit animations to the transition into the
                            // amount screen.
                            PhilanthropyActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            String productListServiceMessage = "کد پذیرنده وارد شده نامعتبر است.";
                            MessageScreen.unsuccessfulMessageScreen(
                                    context, (Activity) context
                                    , "unsuccessful", "", getString(R.string.message_try_again)
                                    , productListServiceMessage);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    } else {
                        // Element 2 equal to "21", or element 4 containing the quoted text, starts
                        // a token refresh with the product retry flag set. The dialog stays open
                        // for the retried lookup.
                        if (productResult.get(2).equals("21")
                                || productResult.get(4).contains("client not authenticated.")) {
                            retryProductsAfterRefresh = true;
                            RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
                            refreshTokenTask.execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            loadingOverlay.setVisibility(View.VISIBLE);
                            // Element 2 equal to "141", or a matching element 4, shows a fixed
                            // message. Every other error shows element 4 as received, on the same
                            // failure screen.
                            if (productResult.get(2).equals("141")
                                    || productResult.get(4).contains("ورودی عددی راصحیح وارد نمایید.")) {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context, (Activity) context
                                        , "unsuccessful", ""
                                        , getString(R.string.message_try_again)
                                        , "ورودی عددی را صحیح وارد نمایید.");
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            } else {
                                String productListServiceMessage = productResult.get(4);
                                MessageScreen
                                        .unsuccessfulMessageScreen(
                                                context, (Activity) context
                                                , "unsuccessful", ""
                                                , getString(R.string.message_try_again)
                                                , productListServiceMessage);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }

                        }
                    }
                } else {
                    // A response with fewer than two elements closes the dialog and shows a
                    // generic error toast.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.msg_error_occurred));
                }
            } catch (Exception ex) {
                // Any exception, such as a missing index in a short response, closes the dialog
                // and shows the same generic error.
                ex.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                AppUtils.showToast(context, getString(R.string.msg_error_occurred));
            }
        }
    }
}
