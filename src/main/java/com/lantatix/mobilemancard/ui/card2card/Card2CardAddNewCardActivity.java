/*
 * Manages the screen where a user picks or registers a source card for a card-to-card transfer.
 * onCreate binds the views, wires the input watchers and starts LoadBankListTask, which fills a
 * strip of bank icons that autoScrollRunnable slides on a timer. onResume starts
 * LoadSourceCardsTask, which parses the saved cards into CardItem rows or shows an error text. All
 * network tasks share one progressDialog. When a reply reports an expired session, the task sets
 * its retry flag and runs RefreshTokenTask, which saves new tokens and re-runs the flagged task.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import common.AppUtils;
import common.CardNumberValidator;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;
import models.CardItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import adapters.CardListAdapter;

/**
 * Acts as the click listener for the help, add, show-form, add-link, list-area and report views
 * registered at the end of onCreate.
 */
public class Card2CardAddNewCardActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Static, so it is reached from every task. It dims the screen while a message screen or the
     * next activity is shown, and onResume hides it again when the user comes back.
     */
    public static View transparentLayout;
    /**
     * One dialog shared by every task. A task creates it only when it is null, so overlapping
     * tasks reuse it, and whichever task ends first dismisses it and sets it back to null. Auth
     * retry paths leave it open, so the re-run task keeps showing the same dialog.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Singleton used for every server call and for the stored tokens. onCreate gives it this
     * activity as its context before any task starts.
     */
    public SessionStore sessionStore = SessionStore.getInstance ();
    public EditText cardNumberInput, expiryMonthInput, expiryYearInput, cardHolderInput;
    public TextView expiryLabel, addCardLink, listErrorText, bankErrorText, titleView, listHintText, reportLink;
    public Button addCardButton;
    public Button helpButton;
    public ImageView bankIconView;
    public ImageButton showFormButton;
    public ListView cardListView;
    public LinearLayout formLayout, bankIconContainer;
    public RelativeLayout listLayout, rootLayout;
    public HorizontalScrollView bankScrollView;
    public LinearLayout.LayoutParams iconLayoutParams;

    /**
     * Rebuilt from scratch by LoadSourceCardsTask on each successful load and handed to
     * CardListAdapter in showCardList.
     */
    public ArrayList <CardItem> cards = new ArrayList <>();

    /**
     * Passed as the type argument of the help request built in CardHelpTask.execute.
     */
    public String cardType = "card2card";

    /**
     * Each flag records which task failed with an auth error, so RefreshTokenTask knows what to
     * re-run once a new token arrives. A flag stays set until a refresh succeeds and picks it.
     */
    public boolean retryHelpAfterRefresh = false;
    public boolean retryBanksAfterRefresh = false;
    public boolean retryAddAfterRefresh = false;
    public boolean retryDeleteAfterRefresh = false;
    public boolean retryListAfterRefresh = false;

    /**
     * Static reference passed to AppUtils.closeKeyboard at the end of each card list load.
     */
    public static Activity activity;
    public Context context;
    public Typeface typeface;

    /**
     * Id sent to sessionStore.deleteCard by DeleteCardTask. It must hold the chosen card before
     * onActivityResult starts the delete.
     */
    public String cardId;

    /**
     * Guards autoSmoothScroll so the scroll-changed listener is attached only once, even though
     * that method runs every two seconds.
     */
    private boolean scrollListenerAdded = false;


    /**
     * Builds the screen once: layout, hidden soft keyboard, toolbar buttons that close the screen,
     * view binding, input watchers, the bank list load and the click listeners. The card list is
     * loaded in onResume instead, so it also refreshes after returning from another screen.
     */
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_card2card_new_card);
        getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = this;
        activity = this;

        // Must run before any task below calls into the store.
        sessionStore.setContext (context);

        Intent intent = getIntent ();
        intent.getAction ();
        intent.getData ();

        Toolbar toolbar = findViewById (R.id.toolbar);
        Button toolbarButton = findViewById (R.id.balanceButton);
        toolbarButton.setBackground (androidx.core.content.ContextCompat.getDrawable (context, R.drawable.home));
        // Both the home button and the holder layout around it close the screen through
        // onBackPressed, so a tap anywhere on the holder also works.
        if (toolbarButton != null)
        {
            toolbarButton.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View view)
                {
                    onBackPressed ();
                }
            });
        }

        LinearLayout toolbarTextHolder = findViewById (R.id.balanceButtonHolder);
        toolbarTextHolder.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                onBackPressed ();
            }
        });

        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayShowHomeEnabled (true);

        // Must come before setupTextWatchers and the setOnClickListener calls below, because both
        // use the view fields that bindViews fills.
        bindViews ();

        setupTextWatchers ();

        // Load Bank List Task
        new Card2CardAddNewCardActivity.LoadBankListTask ().execute ();

        // All six views route to this activity's onClick, which dispatches on the view id.
        helpButton.setOnClickListener (this);
        addCardButton.setOnClickListener (this);
        showFormButton.setOnClickListener (this);
        addCardLink.setOnClickListener (this);
        listLayout.setOnClickListener (this);
        reportLink.setOnClickListener (this);
    }

    /**
     * Runs on first start and on every return. It hides the overlay left visible by a message
     * screen or by AddCardTask's navigation, and reloads the saved cards so the list reflects
     * changes made elsewhere.
     */
    @Override
    public void onResume ()
    {
        super.onResume ();
        transparentLayout.setVisibility (View.GONE);
        TextView toolbarTitle = findViewById (R.id.textTitleToobar);
        toolbarTitle.setTypeface (typeface, Typeface.BOLD);

        new Card2CardAddNewCardActivity.LoadSourceCardsTask ().execute ();
    }

    @Override
    protected void onDestroy ()
    {
        // Stops the self-rescheduling slide loop, which would otherwise keep posting to the scroll
        // view after the activity is gone.
        bankScrollView.removeCallbacks (autoScrollRunnable);
        super.onDestroy ();
    }

    /**
     * Looks up every view field, applies the app typeface from AppUtils.getTypeface, and sets
     * length limits and backgrounds. Everything else in this class touches these fields, so this
     * runs first.
     */
    public void bindViews ()
    {
        typeface = AppUtils.getTypeface (context, 0);

        helpButton = findViewById (R.id.helpButton);
        helpButton.setBackground (androidx.core.content.ContextCompat.getDrawable (context, R.drawable.help));

        cardNumberInput = findViewById (R.id.cardNumber);
        expiryYearInput = findViewById (R.id.expiryYear);
        expiryMonthInput = findViewById (R.id.expiryMonth);
        cardHolderInput = findViewById (R.id.cardHolder);
        listHintText = findViewById (R.id.textView_fancingText);

        cardNumberInput.setTypeface (typeface);
        expiryYearInput.setTypeface (typeface);
        expiryMonthInput.setTypeface (typeface);
        cardHolderInput.setTypeface (typeface);
        listHintText.setTypeface (typeface);

        // The limit of 19 fits 16 digits plus the three dashes the card number watcher inserts.
        cardNumberInput.setFilters (new InputFilter[]{new InputFilter.LengthFilter (19)});   // A character length has been limited in EditText for @cardNumber
        expiryMonthInput.setFilters (new InputFilter[]{new InputFilter.LengthFilter (2)});  // A character length has been limited in EditText for @expiryMonth
        expiryYearInput.setFilters (new InputFilter[]{new InputFilter.LengthFilter (2)});   // A character length has been limited in EditText for @expiryYear
        cardHolderInput.setFilters (new InputFilter[]{new InputFilter.LengthFilter (30)});

        expiryLabel = findViewById (R.id.expiryLabel);
        addCardLink = findViewById (R.id.cardAdditionLink);
        listErrorText = findViewById (R.id.accountListErrorText);
        bankErrorText = findViewById (R.id.bankListErrorText);

        expiryLabel.setTypeface (typeface);
        addCardLink.setTypeface (typeface, Typeface.BOLD);
        listErrorText.setTypeface (typeface);
        bankErrorText.setTypeface (typeface);

        titleView = findViewById (R.id.itemViewTitle);
        titleView.setTypeface (typeface);

        reportLink = findViewById (R.id.reportLink);
        reportLink.setTypeface (typeface, Typeface.BOLD);

        addCardButton = findViewById (R.id.addNewItemButton);
        addCardButton.setTypeface (typeface, Typeface.BOLD);
        bankIconView = findViewById (R.id.bankIcon);
        showFormButton = findViewById (R.id.showForm);
        showFormButton.setBackground (androidx.core.content.ContextCompat.getDrawable (context, R.drawable.plus));
        cardListView = findViewById (R.id.cardList);
        formLayout = findViewById (R.id.formLayout);

        listLayout = findViewById (R.id.listLayout);
        RelativeLayout headerLayout = findViewById (R.id.headerLayout);

        rootLayout = findViewById (R.id.rootLayout);
        rootLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.headerColor));

        bankScrollView = findViewById (R.id.bankScrollView);
        bankIconContainer = findViewById (R.id.bankIconContainer);
        // Shared by every bank icon that LoadBankListTask adds. The constructor values are pixels,
        // so icons are 100 by 100 px at any screen density.
        iconLayoutParams = new LinearLayout.LayoutParams (100, 100);

        transparentLayout = findViewById (R.id.transparentLayout);
        transparentLayout.getBackground ().setAlpha (200);  // A number value between 0 and 255, determining transparency grade (0 is full transparency and 255 is full coverage)
    }

    /**
     * Every touch anywhere on the screen resets the help button to its default drawable before
     * normal dispatch, so the event still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev)
    {
        helpButton.setBackground (androidx.core.content.ContextCompat.getDrawable (context, R.drawable.help));
        return super.dispatchTouchEvent (ev);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // Only the first press of a held back key is handled here; repeats and other keys get the
        // default handling. Inputs are cleared in both branches, so reopening the form starts
        // blank.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount () == 0))
        {
            clearInputs ();

            //If the form is open and no list error is shown, go back to the card list; otherwise close the screen
            if (formLayout.getVisibility () == View.VISIBLE && listErrorText.getVisibility () != View.VISIBLE)
            {
                // A visible listErrorText means there is no list to return to, which is why that
                // case closes the screen instead.
                formLayout.setVisibility (View.GONE);
                listLayout.setVisibility (View.VISIBLE);
                rootLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.backgroundPrimary));
            }
            else
                finish ();
            return true;
        }
        return super.onKeyDown (keyCode, event);
    }

    /**
     * Adds watchers that format the card number with dashes, show the issuing bank's icon and
     * clamp the month. As each field fills, focus moves from number to month to year to holder.
     */
    public void setupTextWatchers ()
    {
        cardNumberInput.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {
                // Lengths 4, 9 and 14 are where a dash belongs. When a character was added (before
                // == 0), a dash is appended: typing the fourth digit of 1234 gives 1234- with the
                // cursor at 5. When the text shrank to that length, such as backspacing 1234- to
                // 1234, the digit before the dash is dropped too, leaving 123. The setText calls
                // re-enter this watcher, but the resulting lengths 5, 3, 10, 8, 15 and 13 match no
                // branch, so there is no loop.
                if (s.length () == 4)
                    if (before == 0)
                    {
                        cardNumberInput.setText (s + "-");
                        cardNumberInput.setSelection (5);   //Keep the cursor always at the end
                    }
                    else
                    {
                        cardNumberInput.setText (s.subSequence (0, 3));
                        cardNumberInput.setSelection (3);
                    }
                else if (s.length () == 9)
                {
                    if (before == 0)
                    {
                        cardNumberInput.setText (s + "-");
                        cardNumberInput.setSelection (10);
                    }
                    else
                    {
                        cardNumberInput.setText (s.subSequence (0, 8));
                        cardNumberInput.setSelection (8);
                    }
                }
                else if (s.length () == 14)
                {
                    if (before == 0)
                    {
                        cardNumberInput.setText (s + "-");
                        cardNumberInput.setSelection (15);
                    }
                    else
                    {
                        cardNumberInput.setText (s.subSequence (0, 13));
                        cardNumberInput.setSelection (13);
                    }
                }

                try
                {
                    // Seven characters means six digits plus the first dash, enough to identify
                    // the bank. For example, 1234-56 becomes 123456 once dashes are removed, and
                    // AppUtils.bankIcon maps it to a drawable resource id. Shorter input clears
                    // the icon, and validateAndAddCard treats a null background as an invalid
                    // number.
                    if (s.length () >= 7)
                    {
                        bankIconView.setBackground (androidx.core.content.ContextCompat.getDrawable (context, AppUtils.bankIcon (s.toString ().replace ("-", "").substring (0, 6))));   //Convert BIN code into Bank ID and show corresponding icon of it
                    }
                    else if (s.length () < 7)
                        bankIconView.setBackground (null);
                }
                catch (Exception e)
                {
                    // A BIN with no icon, or any lookup failure, is logged and the icon is
                    // cleared.
                    e.printStackTrace ();
                    bankIconView.setBackground (null);
                }
            }

            @Override
            public void afterTextChanged (Editable s)
            {
                // A 16-character value with no dash comes from pasting bare digits. The digits are
                // normalised with AppUtils.convertPersianToEnglish, then dashes are inserted at 4,
                // 9 and 14. Each insert shifts later positions by one, so stepping by five lands
                // after every fourth digit: 1234567890123456 becomes 1234-5678-9012-3456.
                if (s.length () == 16)
                    if (!s.toString ().contains ("-"))
                    {
                        String temp = AppUtils.convertPersianToEnglish (cardNumberInput.getText ().toString ());
                        StringBuilder cardNumber = new StringBuilder (temp);
                        for (int i = 4; i < cardNumber.length (); i += 5)
                            cardNumber.insert (i, "-");
                        cardNumberInput.setText (cardNumber.toString ());
                    }

                // At 19 characters the number is complete, and focus moves to the month.
                if (s.length () == 19)
                    expiryMonthInput.requestFocus ();
            }
        });

        expiryMonthInput.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged (Editable s)
            {
                // Clamps the month: 00 becomes 01, and any value above 12, such as 15, becomes 12.
                // A single digit such as 5 is left alone. The setText calls re-enter this watcher
                // with a two-digit value, which then moves focus on to the year.
                if (s.length () > 0)    //Avoid exception
                {
                    if (s.toString ().equals ("00"))
                        expiryMonthInput.setText ("01");    //Invalid input here
                    else if (Integer.parseInt (s.toString ()) > 12)
                        expiryMonthInput.setText ("12");    //Invalid input here
                }
                if (s.length () == 2)
                    expiryYearInput.requestFocus ();
            }
        });
        expiryYearInput.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged (Editable s)
            {
                // A two-digit year moves focus to the holder name, the last field in the chain.
                if (s.length () == 2)
                    cardHolderInput.requestFocus ();
            }
        });
    }

    /**
     * Every click is dropped when AppUtils.checkingInternetConnection returns false, so no view in
     * this switch reacts without a connection.
     */
    @Override
    public void onClick (View v)
    {
        if (!AppUtils.checkingInternetConnection (context))
            return;

        switch (v.getId ())
        {
            // Tapping the list area, the plus button or the add link all open the form. The form
            // is shown, the list is hidden, and the header colour is applied to both the form and
            // the root.
            case R.id.listLayout:
            case R.id.showForm:
            case R.id.cardAdditionLink:
                formLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.headerColor));
                formLayout.setVisibility (View.VISIBLE);
                listLayout.setVisibility (View.GONE);
                rootLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.headerColor));
                break;
            // Validation may stop at a toast; only a number that passes every check starts
            // AddCardTask.
            case R.id.addNewItemButton:
                validateAndAddCard ();
                break;
            case R.id.helpButton:
                new Card2CardAddNewCardActivity.CardHelpTask ().execute ();
                break;
            case R.id.reportLink:
                // Stores getReportList as true in the session store before opening
                // Card2CardListActivity. This screen is not finished, so it stays on the back
                // stack.
                sessionStore.setValue ("getReportList", "true");
                startActivity (new Intent (context, Card2CardListActivity.class));
                break;
        }
    }

    /**
     * Validate the entered card and then add it.
     */
    public void validateAndAddCard ()
    {
        // The checks run in this order: number present, expiry present, BIN recognised (icon
        // shown), then CardNumberValidator on the dash-free number. A missing bank icon means the BIN
        // was not mapped or fewer than six digits were typed.
        if (cardNumberInput.getText ().length () == 0)
            AppUtils.showToast (context, "لطفا شماره کارت را وارد کنید.");
        else if (expiryMonthInput.getText ().length () == 0 || expiryYearInput.getText ().length () == 0)
            AppUtils.showToast (context, "لطفا تاریخ انقضای کارت را وارد کنید.");
        else if (bankIconView.getBackground () == null)
            AppUtils.showToast (context, "شماره کارت وارد شده نامعتبر می باشد.");
        else if (!CardNumberValidator.isValid (cardNumberInput.getText ().toString ().replace ("-", "")))
            AppUtils.showToast (context, "شماره کارت وارد شده نامعتبر می باشد.");
        else
            new Card2CardAddNewCardActivity.AddCardTask ().execute ();
    }

    /**
     * Clear all inputs of the form.
     */
    public void clearInputs ()
    {
        // Called on back and after every successful list load, so entries from a previous attempt
        // do not reappear in the form.
        cardNumberInput.setText ("");
        expiryMonthInput.setText ("");
        expiryYearInput.setText ("");
        cardHolderInput.setText ("");

        cardNumberInput.setEnabled (true);
    }

    /**
     * Binds the current cards to a fresh CardListAdapter, which also receives this activity, and
     * enables multiple choice on the list. Exceptions here are only logged.
     */
    public void showCardList ()
    {
        try
        {
            listHintText.setVisibility (View.VISIBLE);
            CardListAdapter sourceCardListAdapter = new CardListAdapter (this, cards, this);
            cardListView.setAdapter (sourceCardListAdapter);
            cardListView.setChoiceMode (ListView.CHOICE_MODE_MULTIPLE);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }

    /**
     * Repeatedly scrolls through the bank list.
     */
    public Runnable autoScrollRunnable = new Runnable ()
    {
        @Override
        public void run ()
        {
            // The runnable reschedules itself every 2000 ms before scrolling, so the slide repeats
            // until its callbacks are removed when the activity is destroyed.
            bankScrollView.postDelayed (autoScrollRunnable, 2000);
            // Each call schedules a 500 px scroll two seconds later, so the strip advances one
            // step roughly every two seconds.
            autoSmoothScroll ();
        }
    };

    /**
     * Posts one delayed 500 px smooth scroll. On its first call only, it also attaches a scroll
     * listener that rewinds the strip once it reaches the end.
     */
    public void autoSmoothScroll ()
    {
        ViewTreeObserver viewTreeObserver = bankScrollView.getViewTreeObserver ();
        if (!scrollListenerAdded)
        {
            scrollListenerAdded = true;
            viewTreeObserver.addOnScrollChangedListener (new ViewTreeObserver.OnScrollChangedListener ()
            {
                @Override
                public void onScrollChanged ()
                {
                    if (bankScrollView != null)
                    {
                        // diff is how far the last child's right edge, plus right padding, lies
                        // past the visible right edge. For example, a child ending at 1200 with no
                        // padding, in a 700 px view scrolled to 500, gives 1200 - (700 + 500) = 0,
                        // the end of the strip. The view then jumps back to the start after a
                        // two-second pause.
                        View view = bankScrollView.getChildAt (bankScrollView.getChildCount () - 1);
                        int diff = (view.getRight () + bankScrollView.getPaddingRight ()) - (bankScrollView.getWidth () + bankScrollView.getScrollX ());
                        if (diff == 0)
                        {
                            new Handler ().postDelayed (new Runnable ()
                            {
                                @Override
                                public void run ()
                                {
                                    bankScrollView.scrollTo (0, 0);
                                }
                            }, 2000);
                        }
                    }
                }
            });
        }

        //Start sliding with a delay after screen is loaded
        bankScrollView.postDelayed (new Runnable ()
        {
            @Override
            public void run ()
            {
                bankScrollView.smoothScrollBy (500, 0);
            }
        }, 2000);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);

        // Request 1 with RESULT_OK confirms a delete of the card in cardId. The adapter is
        // cleared first so the stale list cannot be used while the delete runs.
        if ((requestCode == 1) && (resultCode == RESULT_OK))
        {
            cardListView.setAdapter (null);
            // Once the server confirms the delete, DeleteCardTask reloads the list through
            // LoadSourceCardsTask.
            new Card2CardAddNewCardActivity.DeleteCardTask ().execute ();
        }
    }

    /**
     * Fetches the source card list off the main thread, then rebuilds the list or shows an error
     * in onPostExecute. The reply is a list of strings: index 0 is an error code, index 1 an error
     * flag, index 2 a message, and from index 3 come seven strings per card.
     */
    public class LoadSourceCardsTask extends AsyncTask <Void, Void, Void>
    {
        public List <String> sourceCards = new ArrayList <>();
        /**
         * Collects one card's seven strings before they become a CardItem. It starts empty for
         * each task instance.
         */
        public List <String> cardRowBuffer = new ArrayList <>();

        public LoadSourceCardsTask ()
        {

        }

        @Override
        public void onPreExecute ()
        {
            try
            {
                // The hint under the list stays hidden until showCardList makes it visible again.
                listHintText.setVisibility (View.GONE);
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor (context);
                    progressDialog.show ();
                }
            }
            catch (Exception ignored)
            {
            }
        }

        @Override
        public Void doInBackground (Void... params)
        {
            // Only the store call runs on the background thread; all view work waits for
            // onPostExecute on the main thread.
            sourceCards = sessionStore.getCardList ("source");
            return null;
        }

        @Override
        public void onPostExecute (Void result)
        {
            try
            {
                if (sourceCards == null)    // network error
                {
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    listErrorText.setVisibility (View.VISIBLE);
                    listErrorText.setText ("خطا در برقراری ارتباط با سرور");
                    cardListView.setAdapter (null);
                    AppUtils.showToast (context, getString (R.string.err));
                }
                else if (sourceCards.size () <= 1 && sourceCards.get (0).equals ("-1"))   // error on creation of list
                {
                    // A lone "-1" entry means the store could not build the list, so the generic
                    // retry message replaces the list.
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility (View.GONE);
                    listErrorText.setVisibility (View.VISIBLE);
                    listErrorText.setText ("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                    cardListView.setAdapter (null);
                    AppUtils.showToast (context, getString (R.string.err));
                }
                else if (Boolean.parseBoolean (sourceCards.get (1)))  // error flag set
                {
                    // On pod_auth_exception the dialog stays open and the list load is retried
                    // after RefreshTokenTask gets a new token. Any other flagged error shows the
                    // server message from index 2 on MessageScreen, with the overlay behind it.
                    if (sourceCards.get (0).equals ("pod_auth_exception"))
                    {
                        retryListAfterRefresh = true;
                        new Card2CardAddNewCardActivity.RefreshTokenTask ().execute ();
                    }
                    else
                    {
                        if (progressDialog != null && progressDialog.isShowing ())
                        {
                            progressDialog.dismiss ();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility (View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen (context, (Activity) context, "unsuccessful", "", getString (R.string.payment_failed_title), sourceCards.get (2));
                        overridePendingTransition (R.anim.translate_up_back, R.anim.translate_stable);
                    }
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    // Old rows and inputs are cleared first, so cards is rebuilt from this reply
                    // only.
                    clearInputs ();
                    listErrorText.setVisibility (View.GONE);
                    cardListView.setAdapter (null);
                    cards.clear ();

                    // Exactly three entries is just the header with no card data.
                    if (sourceCards.size () == 3)  // no card registered
                    {
                        listErrorText.setVisibility (View.VISIBLE);
                        listErrorText.setText ("کارتی ثبت نشده است.");
                        cardListView.setAdapter (null);
                    }
                    else   // list of card
                    {
                        // From index 3, every seven strings form one card, passed in order to
                        // CardItem. A reply of 17 entries holds 14 card strings and so two cards.
                        // A trailing group shorter than seven stays in cardRowBuffer and is not
                        // shown.
                        for (int i = 3; i < sourceCards.size (); i++)
                        {
                            if (cardRowBuffer.size () < 7)
                            {
                                cardRowBuffer.add (sourceCards.get (i));
                                if (cardRowBuffer.size () == 7)
                                {
                                    CardItem cardItem = new CardItem (cardRowBuffer.get (0), cardRowBuffer.get (1), cardRowBuffer.get (2), cardRowBuffer.get (3), cardRowBuffer.get (4), cardRowBuffer.get (5), cardRowBuffer.get (6));
                                    cards.add (cardItem);
                                    cardRowBuffer.clear ();
                                }
                            }
                        }
                        showCardList ();

                        // With cards present, the list replaces the form and the colours switch to
                        // the list scheme.
                        formLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.viewsBackgroundColor));
                        formLayout.setVisibility (View.GONE);
                        listLayout.setVisibility (View.VISIBLE);
                        listErrorText.setVisibility (View.GONE);
                        rootLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.backgroundPrimary));
                        cardListView.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.viewsBackgroundColor));
                    }
                }
            }
            catch (Exception e)
            {
                // Any parse or view failure closes the dialog and shows the generic error text
                // with an empty list.
                e.printStackTrace ();
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                    progressDialog = null;
                }
                transparentLayout.setVisibility (View.GONE);
                listErrorText.setVisibility (View.VISIBLE);
                listErrorText.setText ("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                cardListView.setAdapter (null);
                AppUtils.showToast (context, getString (R.string.err));
            }

            // Runs after every outcome, including errors, using the static activity field.
            AppUtils.closeKeyboard (activity, context);
        }
    }

    /**
     * Loads the active banks once per onCreate and turns them into a row of icons in
     * bankIconContainer. The reply has the same three-entry header as the card list, followed by
     * three strings per bank; the first of each three is the bank id passed to AppUtils.bankIcon.
     */
    public class LoadBankListTask extends AsyncTask <Void, Void, Void>
    {
        public List <String> bankResult = new ArrayList <>();
        public List <String> bankRowBuffer = new ArrayList <>();
        /**
         * Drawable resource ids stored as strings, one per bank, and parsed back to ints for
         * getDrawable.
         */
        public List <String> bankIcons = new ArrayList <>();

        public LoadBankListTask ()
        {

        }

        @Override
        public void onPreExecute ()
        {
            try
            {
                // onResume starts LoadSourceCardsTask right after onCreate starts this task. That
                // task finds the dialog already created here and reuses it, so both loads share
                // one dialog.
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor (context);
                    progressDialog.show ();
                }
            }
            catch (Exception ignored)
            {
            }
        }

        @Override
        public Void doInBackground (Void... params)
        {
            bankResult = sessionStore.getActiveBankList ();
            return null;
        }

        @Override
        public void onPostExecute (Void result)
        {
            try
            {
                if (bankResult == null)    // network error
                {
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    bankErrorText.setVisibility (View.VISIBLE);
                    bankErrorText.setText ("خطا در برقراری ارتباط با سرور");
                    AppUtils.showToast (context, getString (R.string.err));
                }
                // Three or more entries carry the full header, so the flag at index 1 and the
                // message at index 2 can be read.
                if (bankResult.size () >= 3)
                {
                    if (Boolean.parseBoolean (bankResult.get (1)))  // error flag set
                    {
                        if (bankResult.get (0).equals ("pod_auth_exception"))
                        {
                            retryBanksAfterRefresh = true;
                            new Card2CardAddNewCardActivity.RefreshTokenTask ().execute ();
                        }
                        else
                        {
                            if (progressDialog != null && progressDialog.isShowing ())
                            {
                                progressDialog.dismiss ();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility (View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen (context, (Activity) context, "unsuccessful", "", getString (R.string.payment_failed_title), bankResult.get (2));
                            overridePendingTransition (R.anim.translate_up_back, R.anim.translate_stable);
                        }
                    }
                    else
                    {
                        // Exactly three entries is a header with no banks.
                        if (bankResult.size () == 3) //No active banks found
                        {
                            if (progressDialog != null && progressDialog.isShowing ())
                            {
                                progressDialog.dismiss ();
                                progressDialog = null;
                            }
                            bankErrorText.setVisibility (View.VISIBLE);
                            bankErrorText.setText ("بانک فعالی موجود نیست.");
                        }
                        else
                        {
                            // Every three strings after the header describe one bank, and only the
                            // first, the bank id, is kept as an icon id. A reply of 9 entries
                            // holds 6 bank strings and so two icons.
                            for (int i = 3; i < bankResult.size (); i++)
                            {
                                if (bankRowBuffer.size () < 3)
                                {
                                    bankRowBuffer.add (bankResult.get (i));
                                    if (bankRowBuffer.size () == 3)
                                    {
                                        bankIcons.add (String.valueOf (AppUtils.bankIcon (bankRowBuffer.get (0))));   //Changing bankID to icon id for list of banks
                                        bankRowBuffer.clear ();
                                    }
                                }
                            }

                            // Remove duplicate icons
                            for (Object o : bankIcons.toArray ())
                                if (bankIcons.indexOf (o) != bankIcons.lastIndexOf (o))
                                    bankIcons.remove (bankIcons.lastIndexOf (o));

                            // Banks that map to the same icon appear once. The dedupe above walks
                            // a snapshot and drops the last copy of each repeated id, so [a, a, a]
                            // loses two copies and keeps one. Each remaining id then becomes a new
                            // ImageView that shares iconLayoutParams, with 20 px margins, centred.
                            for (int i = 0; i < bankIcons.size (); i++)
                            {
                                iconLayoutParams.setMargins (20, 20, 20, 20);
                                iconLayoutParams.gravity = Gravity.CENTER;
                                ImageView imageView = new ImageView (context);
                                imageView.setBackground (androidx.core.content.ContextCompat.getDrawable (context, Integer.parseInt (bankIcons.get (i))));
                                imageView.setLayoutParams (iconLayoutParams);
                                bankIconContainer.addView (imageView);
                            }

                            //Start auto sliding through the bank list
                            bankScrollView.postDelayed (autoScrollRunnable, 3000);
                            // The slide posted above starts three seconds after the strip is
                            // filled; after that, autoScrollRunnable keeps rescheduling itself
                            // every two seconds.
                            bankErrorText.setVisibility (View.GONE);
                        }
                    }
                }
                else  // incomplete response
                {
                    // Fewer than three entries cannot carry the flag and message, so the load
                    // counts as failed.
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility (View.GONE);
                    bankErrorText.setVisibility (View.VISIBLE);
                    bankErrorText.setText ("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                    AppUtils.showToast (context, getString (R.string.err));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace ();
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                    progressDialog = null;
                }
                transparentLayout.setVisibility (View.GONE);
                bankErrorText.setVisibility (View.VISIBLE);
                bankErrorText.setText ("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
                AppUtils.showToast (context, getString (R.string.err));
            }
        }
    }

    /**
     * Registers the card typed into the form. On success it switches back to the list and opens
     * Card2CardActivity with that card as the source.
     */
    public class AddCardTask extends AsyncTask <Void, Void, Void>
    {
        public List <String> addResult = new ArrayList <>();
        public String cardNumber = "";
        public String cardTypeCode = "0";
        public String expiryMonth = "", expiryYear = "";
        public String cardHolder = "";
        public String cardStatusCode = "0";

        public AddCardTask ()
        {

        }

        @Override
        public void onPreExecute ()
        {
            try
            {
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor (context);
                    progressDialog.show ();
                }
                // The inputs are read here on the main thread, so doInBackground never touches
                // views. Dashes are removed, so 1234-5678-9012-3456 is sent as 1234567890123456.
                // The type and status codes are always sent as 0.
                cardNumber = cardNumberInput.getText ().toString ().replace ("-", "");
                cardTypeCode = "0";
                expiryMonth = expiryMonthInput.getText ().toString ();
                expiryYear = expiryYearInput.getText ().toString ();
                cardHolder = cardHolderInput.getText ().toString ();
                cardStatusCode = "0";
            }
            catch (Exception ignore)
            {
            }
        }

        @Override
        public Void doInBackground (Void... params)
        {
            addResult = sessionStore.addNewCard (cardNumber, cardTypeCode, expiryMonth, expiryYear, cardHolder, cardStatusCode);
            return null;
        }

        @Override
        public void onPostExecute (Void result)
        {
            try
            {
                if (addResult == null)    // network error
                {
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    AppUtils.showToast (context, getString (R.string.err));
                }
                else if (addResult.size () > 1)
                {
                    // Index 1 is the error flag. A pod_auth_exception keeps the dialog open and
                    // re-runs this task after RefreshTokenTask; the new instance reads the form
                    // again in its own onPreExecute, and the inputs are still filled.
                    if (Boolean.parseBoolean (addResult.get (1)))
                    {
                        if (addResult.get (0).equals ("pod_auth_exception"))
                        {
                            retryAddAfterRefresh = true;
                            new Card2CardAddNewCardActivity.RefreshTokenTask ().execute ();
                        }
                        else
                        {
                            if (progressDialog != null && progressDialog.isShowing ())
                            {
                                progressDialog.dismiss ();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility (View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen (context, (Activity) context, "unsuccessful", "", getString (R.string.payment_failed_title), addResult.get (2));
                            overridePendingTransition (R.anim.translate_up_back, R.anim.translate_stable);
                        }
                    }
                    else
                    {
                        if (progressDialog != null && progressDialog.isShowing ())
                        {
                            progressDialog.dismiss ();
                            progressDialog = null;
                        }

                        // The form is swapped back to the list and the overlay is shown before
                        // Card2CardActivity opens. On return, onResume hides the overlay and
                        // reloads the list.
                        formLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.viewsBackgroundColor));
                        formLayout.setVisibility (View.GONE);
                        listLayout.setVisibility (View.VISIBLE);
                        rootLayout.setBackgroundColor (androidx.core.content.ContextCompat.getColor (context, R.color.backgroundPrimary));
                        transparentLayout.setVisibility (View.VISIBLE);

                        // Indices 3, 4 and 6 of the reply hold the new card's id, number and
                        // holder, passed on as extras.
                        Intent sourceTwoSelectionIntent = new Intent (context, Card2CardActivity.class);
                        sourceTwoSelectionIntent.putExtra ("addNewCardActivity", "Card2CardAddNewCardActivity");
                        sourceTwoSelectionIntent.putExtra ("sourceCardNumber", addResult.get (4));
                        sourceTwoSelectionIntent.putExtra ("sourceCardId", addResult.get (3));
                        sourceTwoSelectionIntent.putExtra ("sourceCardHolder", addResult.get (6));
                        startActivity (sourceTwoSelectionIntent);
                        overridePendingTransition (R.anim.translate_up_back, R.anim.translate_stable);
                    }
                }
                else
                {
                    // A reply with one entry or none has no flag to read and is treated as a
                    // failure.
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility (View.GONE);
                    AppUtils.showToast (context, getString (R.string.err));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace ();
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                    progressDialog = null;
                }
                transparentLayout.setVisibility (View.GONE);
                AppUtils.showToast (context, getString (R.string.err));
            }
        }
    }

    /**
     * Deletes the card whose id is in cardId. When the server reports no error, it reloads the
     * list with LoadSourceCardsTask, which takes over the still-open dialog.
     */
    public class DeleteCardTask extends AsyncTask <Void, Void, Void>
    {
        public List <String> deleteResult = new ArrayList <>();

        public DeleteCardTask ()
        {

        }

        @Override
        public void onPreExecute ()
        {
            try
            {
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor (context);
                    progressDialog.show ();
                }
            }
            catch (Exception ignore)
            {
            }
        }

        @Override
        public Void doInBackground (Void... params)
        {
            deleteResult = sessionStore.deleteCard (cardId);
            return null;
        }

        @Override
        public void onPostExecute (Void result)
        {
            try
            {
                if (deleteResult == null)    // network error
                {
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    AppUtils.showToast (context, getString (R.string.err));
                }
                // The flag at index 1 decides the outcome, in the same way as in AddCardTask.
                if (deleteResult.size () > 1)
                {
                    if (Boolean.parseBoolean (deleteResult.get (1)))
                    {
                        if (deleteResult.get (0).equals ("pod_auth_exception"))
                        {
                            retryDeleteAfterRefresh = true;
                            new Card2CardAddNewCardActivity.RefreshTokenTask ().execute ();
                        }
                        else
                        {
                            if (progressDialog != null && progressDialog.isShowing ())
                            {
                                progressDialog.dismiss ();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility (View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen (context, (Activity) context, "unsuccessful", "", getString (R.string.payment_failed_title), deleteResult.get (2));
                            overridePendingTransition (R.anim.translate_up_back, R.anim.translate_stable);
                        }
                    }
                    else
                        new Card2CardAddNewCardActivity.LoadSourceCardsTask ().execute ();
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility (View.GONE);
                    AppUtils.showToast (context, getString (R.string.err));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace ();
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                    progressDialog = null;
                }
                transparentLayout.setVisibility (View.GONE);
                AppUtils.showToast (context, getString (R.string.err));
            }
        }
    }

    /**
     * Fetches help content for cardType through AsyncTaskHelper's Request instead of its own
     * AsyncTask, and receives the reply in onTaskComplete as a TaskCallback.
     */
    public class CardHelpTask implements TaskCallback <List <String>>
    {
        /**
         * Both helpers take the activity's context when constructed, so a CardHelpTask must be
         * created after onCreate has set context.
         */
        public AsyncTaskHelper helpDataSource = new AsyncTaskHelper (context);
        public CreditViewUpdater helpView = new CreditViewUpdater (context);

        public CardHelpTask ()
        {

        }

        public void execute ()
        {
            // Creates the dialog only when no other task is already holding it.
            if (progressDialog == null)
            {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor (context);
                progressDialog.show ();
            }
            helpDataSource.new Request (context, this, cardType).execute ();  //Task end result feeds @onTaskComplete
        }

        @Override
        public void onTaskComplete (List <String> result)
        {
            // A first entry of "21" or "not_active_token" marks an expired session and sends the
            // request through RefreshTokenTask with the dialog still open. Any other reply,
            // including an empty one, goes to CreditViewUpdater.updateGetHelpUI after the dialog
            // closes.
            if (result.size () > 0)
            {
                if (result.get (0).equals ("21") || result.get (0).equals ("not_active_token"))
                {
                    retryHelpAfterRefresh = true;
                    new Card2CardAddNewCardActivity.RefreshTokenTask ().execute ();
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    helpView.updateGetHelpUI (result);
                }
            }
            else
            {
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                    progressDialog = null;
                }
                helpView.updateGetHelpUI (result);
            }
        }
    }

    /**
     * Exchanges the stored refresh token for a new token pair, then re-runs the task whose retry
     * flag is set. It is started only from an auth failure, so the shared dialog is normally
     * already showing.
     */
    public class RefreshTokenTask extends AsyncTask <Intent, Void, Void>
    {
        public List <String> tokenResult = new ArrayList <>();

        public RefreshTokenTask ()
        {

        }

        /**
         * Intentionally empty: the dialog opened by the failed task is left as it is.
         */
        @Override
        public void onPreExecute ()
        {
        }

        @Override
        public Void doInBackground (Intent... params)
        {
            tokenResult = sessionStore.getRefreshToken (sessionStore.getValue ("cellphoneNumber"), sessionStore.getValueEncoded ("refresh_token"));   //Get access token & refresh token
            return null;
        }

        @Override
        public void onPostExecute (Void result)
        {
            try
            {
                // "false" at index 1 means no error. Index 3 holds the access token, 4 its expiry
                // and 6 the new refresh token, all saved before any retry so the re-run task uses
                // them.
                if (tokenResult.get (1).equals ("false"))  // success
                {
                    sessionStore.setValueEncoded ("access_token", tokenResult.get (3));
                    sessionStore.setValue ("expires_in", tokenResult.get (4));
                    sessionStore.setValueEncoded ("refresh_token", tokenResult.get (6));

                    // Flags are checked in the order help, banks, list, add, delete. Only the
                    // first one set is cleared and re-run per refresh.
                    if (retryHelpAfterRefresh)
                    {
                        retryHelpAfterRefresh = false;
                        new Card2CardAddNewCardActivity.CardHelpTask ().execute ();
                    }
                    else if (retryBanksAfterRefresh)
                    {
                        retryBanksAfterRefresh = false;
                        new Card2CardAddNewCardActivity.LoadBankListTask ().execute ();
                    }
                    else if (retryListAfterRefresh)
                    {
                        retryListAfterRefresh = false;
                        new Card2CardAddNewCardActivity.LoadSourceCardsTask ().execute ();
                    }
                    else if (retryAddAfterRefresh)
                    {
                        retryAddAfterRefresh = false;
                        new Card2CardAddNewCardActivity.AddCardTask ().execute ();
                    }
                    else if (retryDeleteAfterRefresh)
                    {
                        retryDeleteAfterRefresh = false;
                        new Card2CardAddNewCardActivity.DeleteCardTask ().execute ();
                    }
                }
                else if (tokenResult.get (0).equals ("pod.invalid_grant"))
                {
                    // On pod.invalid_grant the stored login flag is set to false, the registration
                    // screen opens, this screen finishes, and the server message at index 2 is
                    // shown.
                    sessionStore.setValue ("haveBeenLoggedInBefore", "false");

                    Intent intent = new Intent (context, RegisterActivity.class);
                    startActivity (intent);
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    finish ();

                    AppUtils.showToast (context, tokenResult.get (2));
                }
                else
                {
                    // Any other failure shows the err_no_user string and leaves the retry flags as
                    // they were.
                    if (progressDialog != null && progressDialog.isShowing ())
                    {
                        progressDialog.dismiss ();
                        progressDialog = null;
                    }
                    AppUtils.showToast (context, getString (R.string.err_no_user));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace ();
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                    progressDialog = null;
                }
                AppUtils.showToast (context, getString (R.string.err));
            }
        }
    }
}
