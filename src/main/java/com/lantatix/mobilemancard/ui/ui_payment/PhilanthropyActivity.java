/*
 * Shows three charities, each with a header row, an icon and a detail panel that can be opened or
 * closed. Tapping a header or icon looks up that charity's product code in the User store and asks
 * for its product list on a background task. If the answer carries a product id,
 * EnterAmountActivity opens with that product's id, price, name and code; otherwise an error
 * screen or toast appears. An authentication failure first runs getRefreshTokenCustomTask, which
 * stores new tokens and then reruns the lookup because pendingRetry is set. Both tasks share the
 * progressDialog field, and opening a panel with its arrow button hides the other two.
 */
package com.lantatix.mobilemancard.ui.ui_payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.ui.EnterAmountActivity;

import java.util.ArrayList;
import java.util.List;

public class PhilanthropyActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Holds this activity. It is used to load drawables, build intents and show toasts, and it is
     * cast back to Activity for the MessageScreen calls.
     */
    Context context;
    /**
     * Static handle, set in onCreate, to the most recently created instance of this activity.
     */
    public static Activity philanthropyActivity;
    /**
     * Shared User instance. getValue and setValue read and store tokens and product codes, and
     * productList and getRefreshToken are called from the tasks' background threads.
     */
    User user = User.getInstance();
    /**
     * Static overlay found in initUI. It is made VISIBLE as soon as the product task gets an
     * answer, just before the next screen or an error screen is shown.
     */
    public static View transparentLayout;

    // progress dialog
    CustomProgressDialog progressDialog;

    // variables that determine which charity is selected
    boolean redCrescentSelected = false;
    /**
     * onClick sets exactly one of these three flags to true just before it starts a lookup, and
     * the task copies them when it is constructed.
     */
    boolean imamAliSelected = false;
    boolean omidMessageSelected = false;

    // variable that carries product code
    String productCode = "";

    // variable that shows if retry is pending
    boolean pendingRetry = false;

    /**
     * Arrow buttons: each shows down_arrow while its panel is closed and up_arrow while it is
     * open.
     */
    Button redCrescentToggleButton;
    Button imamAliToggleButton;
    Button omidMessageToggleButton;

    /**
     * Charity icons. A tap on one starts the same lookup as a tap on its header row.
     */
    Button redCrescentIconButton;
    Button imamAliIconButton;
    Button omidMessageIconButton;

    /**
     * Titles, filled with their text and font in onResume.
     */
    TextViewEx redCrescentTitle;
    TextViewEx imamAliTitle;
    TextViewEx omidMessageTitle;

    /**
     * Body texts, looked up in onResume rather than in initUI.
     */
    TextView redCrescentText;
    TextView imamAliText;
    TextView omidMessageText;

    /**
     * Header rows. Their background switches between shape_philanthropy_top_text while open and
     * shape_philanthropy_buttons while closed.
     */
    RelativeLayout redCrescentTopLayout;
    RelativeLayout imamAliTopLayout;
    RelativeLayout omidMessageTopLayout;

    /**
     * Detail panels shown and hidden by the toggle methods.
     */
    LinearLayout redCrescentBottomLayout;
    LinearLayout imamAliBottomLayout;
    LinearLayout omidMessageBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_philanthropy);

        context = this;

        philanthropyActivity = PhilanthropyActivity.this;

        Toolbar myToolbar = findViewById(R.id.toolbar);

        // The toolbar's right-side button acts as a back arrow, and it and its container layout
        // both call onBackPressed, so a tap on either leaves the screen.
        Button backImageButton = findViewById(R.id.rightMenu);
        backImageButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));

        if (backImageButton != null)
        {
            backImageButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }

        LinearLayout backLayout = findViewById(R.id.rightMenuLayout);
        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Must run before getSupportActionBar below, which then returns the bar backed by this
        // toolbar.
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // init ui objects
        initUI();

        // Listeners are attached only after initUI, because these fields stay null until it has
        // run.
        redCrescentIconButton.setOnClickListener(this);
        imamAliIconButton.setOnClickListener(this);
        omidMessageIconButton.setOnClickListener(this);

        redCrescentTopLayout.setOnClickListener(this);
        imamAliTopLayout.setOnClickListener(this);
        omidMessageTopLayout.setOnClickListener(this);

        redCrescentToggleButton.setOnClickListener(this);
        imamAliToggleButton.setOnClickListener(this);
        omidMessageToggleButton.setOnClickListener(this);
    }

    private void initUI()
    {
        // define title texts
        redCrescentTitle = findViewById(R.id.txtRedCrescent);
        imamAliTitle = findViewById(R.id.txtImamAli);
        omidMessageTitle = findViewById(R.id.txtOmidMessage);

        redCrescentBottomLayout = findViewById(R.id.redCrescentBottomLayout);
        imamAliBottomLayout = findViewById(R.id.imamAliBottomLayout);
        omidMessageBottomLayout = findViewById(R.id.omidMessageBottomLayout);

        // define icon buttons
        redCrescentIconButton = findViewById(R.id.redCrescentIcon);
        // Each icon button gets its charity's drawable as its background.
        redCrescentIconButton.setBackground(ContextCompat.getDrawable(context, R.drawable.helal_ahmar));
        imamAliIconButton = findViewById(R.id.imamAliIcon);
        imamAliIconButton.setBackground(ContextCompat.getDrawable(context, R.drawable.imam_ali));
        omidMessageIconButton = findViewById(R.id.omidMessageIcon);
        omidMessageIconButton.setBackground(ContextCompat.getDrawable(context, R.drawable.payam_omid));

        redCrescentTopLayout = findViewById(R.id.redCrescentTopLayout);
        imamAliTopLayout = findViewById(R.id.imamAliTopLayout);
        omidMessageTopLayout = findViewById(R.id.omidMessageTopLayout);

        // define toggle buttons
        redCrescentToggleButton = findViewById(R.id.btnOpenCloseRedCrescent);
        // All three arrows start as down_arrow, matching closed panels.
        redCrescentToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
        imamAliToggleButton = findViewById(R.id.btnOpenCloseImamAli);
        imamAliToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
        omidMessageToggleButton = findViewById(R.id.btnOpenCloseOmidMessage);
        omidMessageToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));

        // inits transparent layout
        transparentLayout = findViewById(R.id.transparentLayout);
        // Alpha 200 of 255 makes the overlay's background mostly opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    @Override
    protected void onResume()
    {
        // Fonts and title texts are applied again on every resume, not only once in onCreate.
        super.onResume();

        // defines typeface
        Typeface typeface = Definitions.getTypeface(context, 0);

        // sets font
        TextView txtToolbar = findViewById(R.id.txtToolbarText);
        txtToolbar.setTypeface(typeface, Typeface.BOLD);

        redCrescentTitle.setText(getString(R.string.red_crescent), true);
        imamAliTitle.setText(getString(R.string.imam_ali), true);
        omidMessageTitle.setText(getString(R.string.omid_message), true);

        redCrescentText = findViewById(R.id.txtRedCrescentText);
        imamAliText = findViewById(R.id.txtImamAliText);
        omidMessageText = findViewById(R.id.txtOmidMessageText);

        redCrescentText.setTypeface(typeface, Typeface.BOLD);
        imamAliText.setTypeface(typeface, Typeface.BOLD);
        omidMessageText.setTypeface(typeface, Typeface.BOLD);

        redCrescentTitle.setTypeface(typeface);
        imamAliTitle.setTypeface(typeface);
        omidMessageTitle.setTypeface(typeface);
    }

    // method handles click events
    @Override
    public void onClick(View view)
    {
        // A charity's header row and its icon share one case, so either tap starts the same
        // lookup. The arrow buttons only open or close panels and make no request.
        switch (view.getId())
        {
            case R.id.redCrescentTopLayout:
            case R.id.redCrescentIcon:
                // The flags must be set before the task is constructed, since its field
                // initializers copy them at that moment.
                redCrescentSelected = true;
                imamAliSelected = false;
                omidMessageSelected = false;

                // Each tap starts a new task. Repeated taps can queue several requests; each keeps
                // the selection of its own tap, and all of them share progressDialog.
                new getProductListCustomTask().execute();

                break;
            case R.id.btnOpenCloseRedCrescent:
                toggleRedCrescentPanel();

                break;
            case R.id.imamAliTopLayout:
            case R.id.imamAliIcon:
                redCrescentSelected = false;
                imamAliSelected = true;
                omidMessageSelected = false;

                new getProductListCustomTask().execute();

                break;
            case R.id.btnOpenCloseImamAli:
                toggleImamAliPanel();

                break;
            case R.id.omidMessageTopLayout:
            case R.id.omidMessageIcon:
                redCrescentSelected = false;
                imamAliSelected = false;
                omidMessageSelected = true;

                new getProductListCustomTask().execute();

                break;
            case R.id.btnOpenCloseOmidMessage:
                toggleOmidMessagePanel();

                break;
            default:
                break;
        }
    }

    // toggle red crescent panel
    void toggleRedCrescentPanel()
    {
        // A panel counts as closed when it is GONE or INVISIBLE. Opening it highlights its header,
        // sets its arrow up, and resets the other two to the closed look. For example, with the
        // imamAli panel open, tapping this arrow opens redCrescent, hides imamAli's panel and
        // turns its arrow back down.
        if (redCrescentBottomLayout.getVisibility() == View.GONE || redCrescentBottomLayout.getVisibility() == View.INVISIBLE)
        {
            redCrescentTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_top_text));

            redCrescentBottomLayout.setVisibility(View.VISIBLE);

            redCrescentToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.up_arrow));
            imamAliToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            omidMessageToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));

            imamAliTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            imamAliBottomLayout.setVisibility(View.GONE);

            omidMessageTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            omidMessageBottomLayout.setVisibility(View.GONE);
        }
        else if (redCrescentBottomLayout.getVisibility() == View.VISIBLE)
        {
            // The closing branch resets all three panels to the closed look, so afterwards no
            // panel is open.
            redCrescentTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));

            redCrescentBottomLayout.setVisibility(View.GONE);

            redCrescentToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            imamAliToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            omidMessageToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));

            imamAliTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));

            imamAliBottomLayout.setVisibility(View.GONE);

            omidMessageTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            omidMessageBottomLayout.setVisibility(View.GONE);
        }
    }

    // toggle imam ali panel
    void toggleImamAliPanel()
    {
        // Same pattern for the imamAli panel: opening it closes redCrescent and omidMessage, and
        // closing it leaves all three closed.
        if (imamAliBottomLayout.getVisibility() == View.GONE || imamAliBottomLayout.getVisibility() == View.INVISIBLE)
        {
            imamAliTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_top_text));

            imamAliBottomLayout.setVisibility(View.VISIBLE);

            redCrescentToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            imamAliToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.up_arrow));
            omidMessageToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));

            redCrescentTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            redCrescentBottomLayout.setVisibility(View.GONE);

            omidMessageTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            omidMessageBottomLayout.setVisibility(View.GONE);
        }
        else if (imamAliBottomLayout.getVisibility() == View.VISIBLE)
        {
            imamAliTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));

            imamAliBottomLayout.setVisibility(View.GONE);

            redCrescentToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            imamAliToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            omidMessageToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));

            redCrescentTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));

            redCrescentBottomLayout.setVisibility(View.GONE);

            omidMessageTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            omidMessageBottomLayout.setVisibility(View.GONE);
        }
    }

    // toggle omid message panel
    void toggleOmidMessagePanel()
    {
        // Same pattern for the omidMessage panel: opening it closes the other two, and closing it
        // leaves all three closed.
        if (omidMessageBottomLayout.getVisibility() == View.GONE || omidMessageBottomLayout.getVisibility() == View.INVISIBLE)
        {
            omidMessageTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_top_text));

            omidMessageBottomLayout.setVisibility(View.VISIBLE);

            redCrescentToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            imamAliToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            omidMessageToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.up_arrow));

            redCrescentTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            redCrescentBottomLayout.setVisibility(View.GONE);

            imamAliTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            imamAliBottomLayout.setVisibility(View.GONE);
        }
        else if (omidMessageBottomLayout.getVisibility() == View.VISIBLE)
        {
            omidMessageTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));

            omidMessageBottomLayout.setVisibility(View.GONE);

            redCrescentToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            imamAliToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            omidMessageToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.down_arrow));

            redCrescentTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));

            redCrescentBottomLayout.setVisibility(View.GONE);

            imamAliTopLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_philanthropy_buttons));
            imamAliBottomLayout.setVisibility(View.GONE);
        }
    }

    // method gets the product of the selected charity
    private class getProductListCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Replaced by the list that productList returns. onPostExecute reads position 0 as the
         * success flag, 2 as a code, 4 as the product id or a message, 5 as the price and 6 as the
         * name.
         */
        List<String> responses = new ArrayList<>();

        // selection and product code copied on the UI thread when the task is created
        final boolean taskRedCrescentSelected = redCrescentSelected;
        final boolean taskImamAliSelected = imamAliSelected;
        final boolean taskOmidMessageSelected = omidMessageSelected;
        /**
         * Starts from the productCode field. doInBackground overwrites it with the selected
         * charity's code and keeps it unchanged only if no flag was set.
         */
        String taskProductCode = productCode;

        @Override
        protected Void doInBackground(Intent... intents)
        {
            // if red crescent is selected
            if (taskRedCrescentSelected)
            {
                // Each charity's code is read from User under its own key.
                taskProductCode = user.getValue("product_code_iranian_rcs");
            }
            // if imam ali is selected
            else if (taskImamAliSelected)
            {
                taskProductCode = user.getValue("product_code_imam_ali");
            }
            // if omid message is selected
            else if (taskOmidMessageSelected)
            {
                taskProductCode = user.getValue("product_code_payam_omid");
            }

            // Runs off the UI thread. The result is read only in onPostExecute, which runs on the
            // UI thread after this returns.
            responses = user.productList(
                    user.getValue("access_token"),
                    user.getValue("token_issuer"),
                    taskProductCode,
                    "0",
                    "10");

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // if list was gotten
                if (responses.size() > 1)
                {
                    // if product was gotten successfully
                    if (responses.get(0).equalsIgnoreCase("false"))
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The overlay stays behind the screen that opens next, whether that is
                        // EnterAmountActivity or an error screen.
                        transparentLayout.setVisibility(View.VISIBLE);

                        // An empty product id at position 4 counts as a failure even when the
                        // request succeeded, and shows an error screen with a fixed message.
                        if (!responses.get(4).equalsIgnoreCase(""))
                        {
                            // The extras give EnterAmountActivity the product's id, price and
                            // name, the product code as acceptanceCode, and this screen's name as
                            // its origin.
                            Intent enterAmountIntent = new Intent(context, EnterAmountActivity.class);
                            enterAmountIntent.putExtra("productId", responses.get(4));
                            enterAmountIntent.putExtra("productPrice", responses.get(5));
                            enterAmountIntent.putExtra("productName", responses.get(6));
                            enterAmountIntent.putExtra("acceptanceCode", taskProductCode);
                            enterAmountIntent.putExtra("enterAmountOriginActivity", "PhilanthropyActivity");

                            startActivity(enterAmountIntent);
                            // Called right after startActivity so that the new screen slides up
                            // while this one stays still.
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                        }
                        else
                        {
                            // The last argument is a fixed message shown on the error screen.
                            MessageScreen.unsuccessfulMessageScreen(
                                    context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    getString(R.string.error),
                                    "\u06a9\u062f \u067e\u0630\u06cc\u0631\u0646\u062f\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.");
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                        }
                    }
                    else
                    {
                        // Code "21" at position 2, or position 4 containing "client not
                        // authenticated.", triggers a token refresh. On this path the dialog is
                        // neither dismissed nor nulled, so the same dialog stays up through the
                        // refresh and the retry.
                        if (responses.get(2).equalsIgnoreCase("21") || responses.get(4).contains("client not authenticated."))
                        {
                            // Tells getRefreshTokenCustomTask to rerun the lookup. The new task
                            // copies the selection flags when it is created, so it uses whichever
                            // charity was selected last, which may not be the one that failed.
                            pendingRetry = true;

                            new getRefreshTokenCustomTask().execute();
                        }
                        else
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            // Code "141", or position 4 containing a fixed text, shows a fixed
                            // message. Any other failure shows the server's message from position
                            // 4 as it is.
                            if ((responses.get(2).equalsIgnoreCase("141") || responses.get(4).contains("\u0648\u0631\u0648\u062f\u06cc \u0639\u062f\u062f\u06cc \u0631\u0627\u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.")))
                            {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        getString(R.string.error),
                                        "\u0648\u0631\u0648\u062f\u06cc \u0639\u062f\u062f\u06cc \u0631\u0627 \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                            }
                            else
                            {
                                MessageScreen.unsuccessfulMessageScreen(
                                        context,
                                        (Activity) context,
                                        "unsuccessful",
                                        "",
                                        getString(R.string.error),
                                        responses.get(4));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                            }
                        }
                    }
                }
                // if list was not gotten
                else
                {
                    // A too-short answer dismisses the dialog and shows a toast, but leaves the
                    // overlay unchanged.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            }
            catch (Exception e)
            {
                // Any exception here, including an index past the end of responses, dismisses the
                // dialog and shows the network failure toast.
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute()
        {
            try
            {
                // A dialog is created only if none exists. A retry after a refresh, or a second
                // lookup started while one is running, reuses the dialog already shown.
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    // method gets new access token
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Replaced by the list that getRefreshToken returns. onPostExecute reads position 1 as the
         * success flag, 3 as the access token, 4 as the expiry and 6 as the refresh token.
         */
        List<String> responses = new ArrayList<>();

        @Override
        @RequiresApi(api = 19)
        protected Void doInBackground(Intent... intents)
        {
            // Sends the stored phone number and refresh token.
            responses = user.getRefreshToken(
                    user.getValue("cellphoneNumber"),
                    user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (responses.get(1).equalsIgnoreCase("false"))
                {
                    // The new tokens are stored before the retry starts, so the retried task reads
                    // the new access_token in its doInBackground.
                    user.setValue("access_token", responses.get(3));
                    user.setValue("expires_in", responses.get(4));
                    user.setValue("refresh_token", responses.get(6));

                    // Once set, pendingRetry is never cleared in this class, so every successful
                    // refresh that follows also starts a lookup.
                    if (pendingRetry)
                    {
                        new getProductListCustomTask().execute();
                    }
                }
                else
                {
                    // A refresh that fails makes no retry. It dismisses the shared dialog and
                    // shows the refresh error toast.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // An exception here, such as a list too short for the positions read above, shows
                // the network failure toast instead of the refresh error.
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        /**
         * Creates no dialog. The one opened by the product task that failed authentication is
         * still showing.
         */
        @Override
        protected void onPreExecute()
        {
        }
    }
}
