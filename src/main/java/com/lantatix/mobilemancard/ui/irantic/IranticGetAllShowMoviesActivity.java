/*
 * Shows a category bar and a three-column grid of shows fetched for the signed-in phone number,
 * and lets the user search, switch category, open purchased tickets and page in more results. Data
 * arrives either in launch extras, parsed by getBundleExtra, or, on a link launch, from the
 * category task, which chains the shows task with the first category's id. Each server reply
 * handled here is a flat string list: index 1 is an error flag, index 2 a message, and records
 * follow in fixed-width groups that the parsers slice into data items. The three AsyncTasks share
 * one progressDialog field, and the category task leaves it open on success so the shows task it
 * starts keeps it and closes it. Later pages go through ThreadGetMoreData and MyHandler, which
 * append to the existing adapter instead of rebuilding it.
 */
package com.lantatix.mobilemancard.ui.irantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.IranticAllShowCategoriesDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllShowMoviesDataItem;
import com.lantatix.mobilemancard.datatypes.IranticMovieGenresDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.IranticAllShowMoviesInfoAdapter;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class IranticGetAllShowMoviesActivity extends AppCompatActivity {

    public Context context;
    /**
     * Raw category reply, filled from extras or by the category task, and read by
     * displayAllCategoriesList from index 3 on.
     */
    public List<String> allShowCategoriesResult = new ArrayList<>();
    /**
     * Raw first-page shows reply from launch extras; the shows task keeps its own reply in a field
     * of the same name.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Parsed categories in reply order; bar button i maps to entry i, so a click reads the id at
     * the same index.
     */
    public List<IranticAllShowCategoriesDataItem> allShowCategoriesValues = new ArrayList<>();
    /**
     * Movies and genres parsed from a later page; they are handed to MyHandler for appending and
     * are not added to values.
     */
    public ArrayList<IranticAllShowMoviesDataItem> moreValues;
    public ArrayList<IranticMovieGenresDataItem> moreValues1;
    /**
     * Every movie shown so far and the genres of those movies; the adapter is built over these two
     * lists, and search, category change and network errors clear them.
     */
    public ArrayList<IranticAllShowMoviesDataItem> values;
    public ArrayList<IranticMovieGenresDataItem> values1;
    /**
     * Shared by all tasks and the handler; null means no dialog is showing, which each creator
     * checks first.
     */
    public CustomProgressDialog progressDialog;
    public Handler handler;
    /**
     * Supplies the phone number sent with each request and the API client.
     */
    public SessionStore dataManager = SessionStore.DEFAULT;
    /**
     * Category sent with each shows request; set from extras, from the first category after the
     * category task, or by a category click.
     */
    public String categoryId = "";
    /**
     * offset is the start index for the next page request; tmpOffset holds the last offset
     * ThreadGetMoreData acted on, so the same offset is not requested twice.
     */
    public int offset = 0;
    public int tmpOffset = 0;
    /**
     * Page size sent with every shows request; a first page with fewer movies than this marks the
     * list as having no further page.
     */
    public int size = 70;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Total match count taken from index 3 of a shows reply.
     */
    public int totalCount = 0;
    public String productId;
    public Activity activity;

    /**
     * loadMoreData picks the append branch in the shows task and is cleared once that page is
     * parsed; isLoading is set when a short first page arrives and cleared by a reset or a handler
     * append.
     */
    public boolean loadMoreData = false;
    public boolean isLoading = false;
    public IranticAllShowMoviesInfoAdapter adapter;
    /**
     * True when the activity was opened with intent data; decides how the back button leaves.
     */
    public boolean comeFromDeeplink = false;

    public TextView txtPurchasedIranticTickets;
    public EditText searchMovieNameEditText;
    public ImageView imgSearchImage;
    public HorizontalScrollView categoriesHorizontalLayout;
    public LinearLayout categoriesLayout;
    public LinearLayout activityLayout;
    public RelativeLayout mainLayout;
    public RecyclerView moviesListView;
    public RealtimeBlurView transparentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irantic_get_all_show_movies);

        // Set portrait orientation
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the grid
        // stays above it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;
        // Points the shared session store at this activity.
        dataManager.activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Created on the main thread, so messages sent from ThreadGetMoreData run their adapter
        // updates on the main thread.
        handler = new MyHandler();

        // Both lists must exist before any parser or adapter touches them, so they are created
        // before either data path below runs.
        values = new ArrayList<>();
        values1 = new ArrayList<>();
        // Views and typefaces are looked up here, before either data path below draws categories
        // or movies with them.
        initUI();

        /*
         *
         *  Deeplink.
         *
         * */

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        // Any data URI marks a link launch; only its presence is checked, not its content.
        if (appLinkData != null) {
            comeFromDeeplink = true;
            // With the main screen alive its blur overlay is shown; otherwise App.initialize runs
            // with this activity.
            if (MainActivity.activity != null)
                MainActivity.transparentLayout.setVisibility(RealtimeBlurView.VISIBLE);
            else
                App.initialize(this);

            // A link launch uses this fixed product id in place of the one the extras would carry.
            productId = "51292";
            // The category fetch is posted 400 ms later instead of running directly in onCreate;
            // its reply then chains the shows fetch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new getAllShowCategoriesCustomTask().execute();
                }
            }, 400);
        } else {
            // A normal launch expects categories and the first page already fetched and passed as
            // extras; with no extras nothing is loaded.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
                getBundleExtra(bundle);
        }

        new ActivityHelper(context).setup(comeFromDeeplink);
        // A search restarts paging: offsets, flags and both lists are reset, then page 0 is
        // fetched for the current category with the text in the search box, which the task reads
        // in onPreExecute.
        imgSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(activity);
                offset = 0;
                tmpOffset = 0;
                isLoading = false;
                loadMoreData = false;
                values.clear();
                values1.clear();
                new getAllShowsByCategoryCustomTask().execute(offset);
                AppUtils.hideKeyboard(activity);
            }
        });

        // Fetches the purchased-ticket list; the task opens the tickets screen on success.
        txtPurchasedIranticTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getPurchasedTicketsListCustomTask().execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay set when another screen was opened over this one, such as the
        // tickets screen or an error screen.
        transparentLayout.setVisibility(RealtimeBlurView.GONE);
        TextView toolbarTxtView = (TextView) findViewById(R.id.txtToolbarText);
        // tf_bold is set by initUI in onCreate, which runs before onResume.
        toolbarTxtView.setTypeface(tf_bold);
    }

    public void getBundleExtra(Bundle bundle) {
        // Both lists are expected under these keys; result must hold at least four entries because
        // displayAllShowMoviesList reads the total at index 3.
        allShowCategoriesResult = bundle.getStringArrayList("allShowCategoriesResult");
        result = bundle.getStringArrayList("result");
        categoryId = bundle.getString("categoryId");
        productId = bundle.getString("productId");
        // Categories are drawn before movies; the categoryId from extras is kept as is and not
        // replaced by the first category.
        displayAllCategoriesList(allShowCategoriesResult);
        displayAllShowMoviesList(result);
        String helpDescription = bundle.getString("helpDescription");
        // The help text from extras is shown in a dialog on every normal launch.
        new HelpDialog(context).show(helpDescription);
    }

    public void initUI() {

        // Index 0 fills tf, used for inactive buttons and the search box, and index 1 fills
        // tf_bold, used for the active category and the toolbar.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        // Initialize UI elements
        txtPurchasedIranticTickets = (TextView) findViewById(R.id.txtPurchasedIranticTickets);
        txtPurchasedIranticTickets.setTypeface(tf_bold);
        txtPurchasedIranticTickets.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_ticket), null);

        searchMovieNameEditText = (EditText) findViewById(R.id.searchMovieNameEditText);
        searchMovieNameEditText.setTypeface(tf);

        imgSearchImage = (ImageView) findViewById(R.id.imgSearchImage);
        imgSearchImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_search));

        moviesListView = (RecyclerView) findViewById(R.id.moviesListView);
        categoriesLayout = (LinearLayout) findViewById(R.id.categoriesLayout);
        categoriesHorizontalLayout = (HorizontalScrollView) findViewById(R.id.categoriesHorizontalLayout);
        // Acts on the first layout change only, then removes itself, and scrolls to the right end,
        // where the first category sits because buttons are added last to first.
        categoriesHorizontalLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                categoriesHorizontalLayout.removeOnLayoutChangeListener(this);
                categoriesHorizontalLayout.fullScroll(View.FOCUS_RIGHT);
            }
        });
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);

        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0,0,0));
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        // When the main screen is not alive, a link launch also starts the splash screen as a new
        // task with the top cleared.
        if (comeFromDeeplink) {
            finish();
            if (MainActivity.activity == null) {
                Intent intent = (new Intent(IranticGetAllShowMoviesActivity.this, SplashScreenActivity.class))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // A normal launch closes with the slide transition.
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }
        // Runs after either branch; the activity is already finishing by then.
        super.onBackPressed();
    }

    /**
     * Fetches the category list for a link launch and, on success, parses it and starts the shows
     * task for the first category.
     */
    @SuppressLint("NewApi")
    public class getAllShowCategoriesCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the fields of one category record until three are collected.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getAllShowCategoriesCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Skipped when a dialog is already open; any exception while showing it is ignored
                // and the fetch still runs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {

            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Runs off the main thread and writes straight into the activity field, which
            // onPostExecute reads back on the main thread.
            String userName = dataManager.getValue("cellphoneNumber");
            allShowCategoriesResult = dataManager.apiClient.getAllShowCategories(userName);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (allShowCategoriesResult == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // A reply of fewer than two entries has no flag at index 1 and is treated as a
                // network failure.
                if (allShowCategoriesResult.size() > 1) {
                    // Boolean.parseBoolean is true only for the text true in any case, so any
                    // other flag value takes the data path.
                    if (!Boolean.parseBoolean(allShowCategoriesResult.get(1))) {
                        allShowCategoriesValues.clear();
                        // Exactly three entries means no category records, only the message at
                        // index 2, which is shown as a message.
                        if (allShowCategoriesResult.size() == 3) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showMessage(context, allShowCategoriesResult.get(2));
                        } else {
                            // Records start at index 3 as triples of id, name and an integer; a
                            // reply of nine entries gives two categories from indices 3 to 8, and
                            // a trailing incomplete triple is dropped.
                            for (int i = 3; i < allShowCategoriesResult.size(); i++) {
                                if (tmpResult.size() < 3) {
                                    tmpResult.add(allShowCategoriesResult.get(i));
                                    if (tmpResult.size() == 3) {
                                        IranticAllShowCategoriesDataItem allShowCategoriesDataItem = new IranticAllShowCategoriesDataItem(
                                                tmpResult.get(0), tmpResult.get(1), Integer.parseInt(tmpResult.get(2))
                                        );
                                        allShowCategoriesValues.add(allShowCategoriesDataItem);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            // The first category becomes the selected one, matching the active
                            // style given to button 0; an empty category list throws here and is
                            // reported as a network failure.
                            categoryId = allShowCategoriesValues.get(0).getId();
                            // displayAllCategoriesList clears and reparses the same list, so
                            // allShowCategoriesValues ends with the same content.
                            displayAllCategoriesList(allShowCategoriesResult);
                            // The dialog stays open; the shows task sees it non-null, keeps it and
                            // dismisses it when its reply arrives.
                            new getAllShowsByCategoryCustomTask().execute(offset);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The blur overlay is shown beneath the error screen; onResume hides it
                        // again.
                        transparentLayout.setVisibility(RealtimeBlurView.VISIBLE);
                        // When ShowErrorMessage returns false it has not handled the reply, so the
                        // generic error screen shows the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, allShowCategoriesResult)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), allShowCategoriesResult.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                // Parse errors and bad indexes all land here and are shown as a network failure.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches one page of shows for categoryId and the search text, either as a first page that
     * rebuilds the grid or as a later page appended through the handler.
     */
    public class getAllShowsByCategoryCustomTask extends AsyncTask<Integer, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Hold one movie record's seven fields and one genre record's three fields while they are
         * collected.
         */
        public List<String> tmpShowMoviesDetailResult = new ArrayList<>();
        public List<String> tmpShowMoviesGenresResult = new ArrayList<>();
        public String filter = "";

        private getAllShowsByCategoryCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The search text is read here on the main thread, since doInBackground must not
                // touch views.
                filter = searchMovieNameEditText.getText().toString();
            } catch (Exception ex) {

            }
        }

        @Override
        public Void doInBackground(Integer... integer) {
            String userName = dataManager.getValue("cellphoneNumber");
            // integer[0] is the start offset; size fixes the page length at 70.
            this.result = dataManager.apiClient.getAllShowsByCategory(userName, integer[0], size, filter, categoryId);
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(Void result) {
            try {
                // A null result reports the network error once and stops here.
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The dialog is closed for any reply with a flag, success or error.
                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        // Index 3 holds the total match count; records begin at index 6.
                        totalCount = Integer.parseInt(this.result.get(3));
                        // Fresh lists per reply, so the handler receives only this page's items.
                        moreValues = new ArrayList<>();
                        moreValues1 = new ArrayList<>();
                        // Each movie is seven entries, six item fields then its genre count,
                        // followed by that many genre triples; on the seventh entry i points at
                        // the count, i++ moves past it, j consumes count times three entries, and
                        // i = j - 1 lets the outer i++ land on the next movie. Example: a movie at
                        // 6 to 12 with count 2 at 12 has genres at 13 to 18, and the next movie
                        // starts at 19.
                        if (!loadMoreData) {
                            for (int i = 6; i < this.result.size(); i++) {
                                if (tmpShowMoviesDetailResult.size() < 7) {
                                    tmpShowMoviesDetailResult.add(this.result.get(i));
                                    if (tmpShowMoviesDetailResult.size() == 7) {
                                        // The count in the seventh field is not passed to the
                                        // item; it only sizes the genre block.
                                        IranticAllShowMoviesDataItem allShowMoviesDataItem = new IranticAllShowMoviesDataItem(
                                                tmpShowMoviesDetailResult.get(0), tmpShowMoviesDetailResult.get(1), tmpShowMoviesDetailResult.get(2), tmpShowMoviesDetailResult.get(3), tmpShowMoviesDetailResult.get(4), tmpShowMoviesDetailResult.get(5)
                                        );
                                        values.add(allShowMoviesDataItem);
                                        i++;
                                        int movieGenresCount = Integer.parseInt(tmpShowMoviesDetailResult.get(6));
                                        int j;
                                        for (j = i; j < i + movieGenresCount * 3; j++) {
                                            if (tmpShowMoviesGenresResult.size() < 3) {
                                                tmpShowMoviesGenresResult.add(this.result.get(j));
                                                if (tmpShowMoviesGenresResult.size() == 3) {
                                                    // A genre item takes the movie's second field, tying
                                                    // it to that movie, plus the triple's second and
                                                    // third entries; the triple's first entry is unused.
                                                    IranticMovieGenresDataItem movieGenresDataItem = new IranticMovieGenresDataItem(
                                                            tmpShowMoviesDetailResult.get(1), tmpShowMoviesGenresResult.get(1), tmpShowMoviesGenresResult.get(2)
                                                    );
                                                    values1.add(movieGenresDataItem);
                                                    tmpShowMoviesGenresResult.clear();
                                                }
                                            }
                                        }
                                        // With a count of 0, j starts at i and i steps back one,
                                        // so the outer loop resumes right after the count.
                                        i = j - 1;
                                        tmpShowMoviesDetailResult.clear();
                                    }
                                }
                            }
                            // A first page shorter than size, such as 12 movies against 70, means
                            // no further page follows: offset returns to 0 and isLoading is set.
                            if (values.size() < size) {
                                offset = 0;
                                isLoading = true;
                            }
                            // Builds a new adapter over values and values1, replacing any earlier
                            // grid.
                            updateShowMoviesList();
                        } else {
                            // Same layout as the first-page branch, but items go to moreValues and
                            // moreValues1 for appending.
                            for (int i = 6; i < this.result.size(); i++) {
                                if (tmpShowMoviesDetailResult.size() < 7) {
                                    tmpShowMoviesDetailResult.add(this.result.get(i));
                                    if (tmpShowMoviesDetailResult.size() == 7) {
                                        IranticAllShowMoviesDataItem allShowMoviesDataItem = new IranticAllShowMoviesDataItem(
                                                tmpShowMoviesDetailResult.get(0), tmpShowMoviesDetailResult.get(1), tmpShowMoviesDetailResult.get(2), tmpShowMoviesDetailResult.get(3), tmpShowMoviesDetailResult.get(4), tmpShowMoviesDetailResult.get(5)
                                        );
                                        moreValues.add(allShowMoviesDataItem);
                                        i++;
                                        int movieGenresCount = Integer.parseInt(tmpShowMoviesDetailResult.get(6));
                                        int j;
                                        for (j = i; j < i + movieGenresCount * 3; j++) {
                                            if (tmpShowMoviesGenresResult.size() < 3) {
                                                tmpShowMoviesGenresResult.add(this.result.get(j));
                                                if (tmpShowMoviesGenresResult.size() == 3) {
                                                    IranticMovieGenresDataItem movieGenresDataItem = new IranticMovieGenresDataItem(
                                                            tmpShowMoviesDetailResult.get(1), tmpShowMoviesGenresResult.get(1), tmpShowMoviesGenresResult.get(2)
                                                    );
                                                    moreValues1.add(movieGenresDataItem);
                                                    tmpShowMoviesGenresResult.clear();
                                                }
                                            }
                                        }
                                        i = j - 1;
                                        tmpShowMoviesDetailResult.clear();
                                    }
                                }
                            }
                            // Cleared before the messages, so the next shows task without a new
                            // ThreadGetMoreData request parses as a first page.
                            loadMoreData = false;
                            // Messages 1 and 2 append movies, then genres, to the current adapter
                            // on the main thread; the adapter must already exist from a first
                            // page.
                            Message message = handler.obtainMessage(1, moreValues);
                            handler.sendMessage(message);
                            message = handler.obtainMessage(2, moreValues1);
                            handler.sendMessage(message);
                        }
                    } else {
                        // Same error handling as the category task: blur overlay, then
                        // ShowErrorMessage or the generic error screen.
                        transparentLayout.setVisibility(RealtimeBlurView.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), this.result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the user's purchased tickets in three statuses and passes the raw reply to the
     * tickets screen.
     */
    public class getPurchasedTicketsListCustomTask extends AsyncTask<Integer, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getPurchasedTicketsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {

            }
        }

        @Override
        public Void doInBackground(Integer... integer) {
            String userName = dataManager.getValue("cellphoneNumber");
            // The statuses are sent in this order as the filter for the ticket list.
            String[] statuses = new String[]{"sale", "cancel", "unknown"};
            result = dataManager.apiClient.getAllPurchasedTicketsIrantic(userName, statuses);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The whole reply, flag and message included, goes under the key result; the
                    // cast needs the API to return an ArrayList, and a ClassCastException falls to
                    // the catch as a network failure.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        // Blur covers this screen while the tickets screen is open; onResume hides
                        // it on return.
                        transparentLayout.setVisibility(RealtimeBlurView.VISIBLE);
                        Intent intent = new Intent(context, IranticPurchasedTicketsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        transparentLayout.setVisibility(RealtimeBlurView.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Parses category triples from index 3 into allShowCategoriesValues and adds one button per
     * category to the bar.
     */
    public void displayAllCategoriesList(List<String> result) {

        List<String> tmpAllCategories = new ArrayList<>();

        // The list is rebuilt from the result, so earlier entries would show up twice
        allShowCategoriesValues.clear();

        for (int i = 3; i < result.size(); i++) {
            if (tmpAllCategories.size() < 3) {
                tmpAllCategories.add(result.get(i));
                if (tmpAllCategories.size() == 3) {
                    IranticAllShowCategoriesDataItem allShowCategoriesDataItem = new IranticAllShowCategoriesDataItem(
                            tmpAllCategories.get(0), tmpAllCategories.get(1), Integer.parseInt(tmpAllCategories.get(2))
                    );
                    allShowCategoriesValues.add(allShowCategoriesDataItem);
                    tmpAllCategories.clear();
                }
            }
        }

        // Converts dp to pixels, rounding to nearest: at density 2.0, 100 dp gives 200.5 and then
        // 200 px, and 30 dp gives 60 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int) (100 * scale + 0.5f),
                (int) (30 * scale + 0.5f));

        int left = (int) (5 * scale + 0.5f);
        int top = (int) (0 * scale + 0.5f);
        int right = (int) (5 * scale + 0.5f);
        int bottom = (int) (0 * scale + 0.5f);

        // One params object with 5 dp side margins is shared by every button.
        textParams.setMargins(left, top, right, bottom);

        final TextView[] text = new TextView[allShowCategoriesValues.size()];

        for (int i = 0; i < allShowCategoriesValues.size(); i++) {

            text[i] = new TextView(context);
            // Button ids are the category indexes 0 to n-1.
            text[i].setId(i);
            text[i].setText(allShowCategoriesValues.get(i).getCategory());
            text[i].setTypeface(tf);
            text[i].setTextSize(10);
            text[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            text[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
            text[i].setGravity(Gravity.CENTER);
            text[i].setLayoutParams(textParams);

            // Button 0 starts active, matching the first category that the category task selects.
            if (i == 0) {
                text[i].setTypeface(tf_bold);
                text[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                text[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
            }

            // Captured so each click handler knows its own category index.
            final int position = i;

            text[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loop restyles every button; only at the clicked index does it reset
                    // paging, clear both lists, switch categoryId, empty the search box and fetch
                    // page 0.
                    for (int i = 0; i < text.length; i++) {
                        if (i == position) {
                            text[i].setTypeface(tf_bold);
                            text[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                            text[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_active_border));
                            offset = 0;
                            tmpOffset = 0;
                            isLoading = false;
                            loadMoreData = false;
                            values.clear();
                            values1.clear();
                            categoryId = allShowCategoriesValues.get(position).getId();
                            searchMovieNameEditText.setText("");
                            new getAllShowsByCategoryCustomTask().execute(offset);
                        } else {
                            text[i].setTypeface(tf);
                            text[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            text[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_deactive_border));
                        }
                    }
                }
            });
        }

        // Added last to first, so the first category ends up at the right end of the bar.
        for (int i = allShowCategoriesValues.size() - 1; i >= 0; i--) {
            categoriesLayout.addView(text[i]);
        }
    }

    //----------------------------------------------------------------------------------------------

    public void displayAllShowMoviesList(List<String> result) {

        // Same seven-entry movie and three-entry genre layout as the shows task, read from index 6
        // after the total at index 3.
        List<String> tmpResult = new ArrayList<>();
        List<String> tmpShowMoviesGenresResult = new ArrayList<>();

        totalCount = Integer.parseInt(result.get(3));
        // A total of 0 skips parsing and leaves the grid without an adapter.
        if (totalCount > 0) {
            for (int i = 6; i < result.size(); i++) {
                if (tmpResult.size() < 7) {
                    tmpResult.add(result.get(i));
                    if (tmpResult.size() == 7) {
                        IranticAllShowMoviesDataItem allShowMoviesDataItem = new IranticAllShowMoviesDataItem(
                                tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4), tmpResult.get(5)
                        );
                        values.add(allShowMoviesDataItem);
                        i++;
                        int movieGenresCount = Integer.parseInt(tmpResult.get(6));
                        int j;
                        for (j = i; j < i + movieGenresCount * 3; j++) {
                            if (tmpShowMoviesGenresResult.size() < 3) {
                                tmpShowMoviesGenresResult.add(result.get(j));
                                if (tmpShowMoviesGenresResult.size() == 3) {
                                    IranticMovieGenresDataItem movieGenresDataItem = new IranticMovieGenresDataItem(
                                            tmpResult.get(1), tmpShowMoviesGenresResult.get(1), tmpShowMoviesGenresResult.get(2)
                                    );
                                    values1.add(movieGenresDataItem);
                                    tmpShowMoviesGenresResult.clear();
                                }
                            }
                        }
                        i = j - 1;
                        tmpResult.clear();
                    }
                }
            }
            // A short first page means no further page, as in the shows task.
            if (values.size() < size) {
                offset = 0;
                isLoading = true;
            }
            updateShowMoviesList();
        }
    }

    //----------------------------------------------------------------------------------------------

    public void updateShowMoviesList() {
        // Three columns; a new layout manager and adapter are made on every call, so the grid
        // always reflects the whole of values and values1.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        moviesListView.setLayoutManager(layoutManager);
        adapter = new IranticAllShowMoviesInfoAdapter(activity, context, values, values1);
        moviesListView.setAdapter(adapter);
    }

    //----------------------------------------------------------------------------------------------

    public void showNetworkErrorMessage() {
        // Clears the blur, closes the dialog if open and empties both item lists; the grid's
        // adapter is not rebuilt here.
        transparentLayout.setVisibility(RealtimeBlurView.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        values.clear();
        values1.clear();
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    //----------------------------------------------------------------------------------------------

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // what 0 opens the shared dialog if none is open; 1 and 2 append a later page's movies
            // and genres and clear isLoading, and the obj casts rely on the shows task sending the
            // matching list type.
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                    break;
                case 1:
                    adapter.addAllShowMoviesListItemToAdapter((List<IranticAllShowMoviesDataItem>) msg.obj);
                    isLoading = false;
                    break;
                case 2:
                    adapter.addMovieGenresListItemToAdapter((List<IranticMovieGenresDataItem>) msg.obj);
                    isLoading = false;
                    break;
            }
        }
    }

    //----------------------------------------------------------------------------------------------

    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            // Runs off the main thread and acts only when offset has moved since the last request;
            // storing it in tmpOffset keeps a repeat run from fetching the same page.
            if (offset != tmpOffset) {
                // Set before the task runs so its reply takes the append branch.
                loadMoreData = true;
                // The dialog is opened through the handler, on the main thread.
                handler.sendEmptyMessage(0);
                tmpOffset = offset;
                // AsyncTask.execute is called on the main thread, through the handler.
                handler.post(() -> new getAllShowsByCategoryCustomTask().execute(offset));
            }
        }
    }
}
