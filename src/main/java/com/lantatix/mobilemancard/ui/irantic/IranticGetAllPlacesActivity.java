/*
 * Shows the places where one show plays on a chosen date, loaded page by page and narrowed by a
 * search text, and leads from a place's showtimes to the seat selection screen. The first page and
 * the date list arrive in the intent extras. Later pages come from sessionStore.apiClient as flat
 * string lists, which are cut into records of a fixed field count from a fixed start index. Paging
 * is coordinated through shared fields (offset, tmpOffset, isLoading, loadMoreData) by the scroll
 * listener, ThreadGetMoreData, getAllShowPlacesListCustomTask and MyHandler. visibleListItem binds
 * the row fields (timeLayout, timeHorizontalScrollView and the two sans layouts) to one expanded
 * list row, so it has to run before updateList and closeDateTimeLayout act on that row.
 */
package com.lantatix.mobilemancard.ui.irantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import a.DimensionUtils;
import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import d6.DateFormatter;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticAllPlacesDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesBlocksDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesDateDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesSeatsDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSeatsStatusTypeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.IranticAllPlacesInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Nearly all state is kept in public instance fields, because the inner task classes, the
 * listeners and the handler read and write the same values instead of passing them as arguments.
 */
public class IranticGetAllPlacesActivity extends AppCompatActivity {

    /**
     * Loaded once in initUI and applied to both the layout views and the date and time views built
     * in code.
     */
    public Typeface tf, tf_bold;
    /**
     * Static reference to the current instance, set in onCreate and handed to
     * AppUtils.hideKeyboard and ShowErrorMessage; a later instance of this activity overwrites it.
     */
    public static Activity activity;
    public String showId, productId, movieName;
    /**
     * result holds the raw first-page response taken from the extras; blockDetail is rebuilt on
     * each showtime tap with one "name - id" entry per block of the chosen schedule.
     */
    public List<String> result = new ArrayList<String>(),
            blockDetail = new ArrayList<String>();
    /**
     * Filled from the extras; datePosition indexes the active entry, and index 0 is selected at
     * start.
     */
    public List<IranticAllSchedulesDateDataItem> dateValues =
            new ArrayList<IranticAllSchedulesDateDataItem>();
    public List<IranticAllSeatsStatusTypeDataItem> seatsStatusTypeValues =
            new ArrayList<IranticAllSeatsStatusTypeDataItem>();
    public List<IranticAllSchedulesSeatsDataItem> scheduleSeatsValues =
            new ArrayList<IranticAllSchedulesSeatsDataItem>();
    public SessionStore sessionStore = SessionStore.DEFAULT;
    public Context context;
    /**
     * offset is the start index of the next page request and equals values.size() when paging;
     * tmpOffset is the offset of the last page already requested and is the duplicate guard; size
     * is the page length of 70 sent to the API; totalCount comes from index 3 of each response;
     * selectedValueForGetList is the row whose showtime strip is open, or -1 for none.
     */
    public int offset = 0, tmpOffset = 0, size = 70, totalCount = 0,
            datePosition = 0, selectedValueForGetList = -1, itemPosition = 0;
    /**
     * loadMoreData is true while an appended page is in flight and switches onPostExecute into
     * append mode; isLoading, while true, stops the scroll listener from asking for more pages.
     */
    public boolean loadMoreData = false, isLoading = false;
    public CustomProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread, so the messages and runnables it receives run on the
     * UI thread.
     */
    public Handler handler;
    /**
     * schedulesId stays "" until a showtime is tapped, and the seat button checks for that;
     * scheduleDate is the date string sent with every place list request.
     */
    public String releaseYear, genres, imageURL, title, time, ticketDate, ticketTime,
            cinemaName, hallName, schedulesId = "", placeId, scheduleDate = "";

    /**
     * activeSansLayout, deactiveSansLayout and timeLayout do not come from the activity layout:
     * visibleListItem points them at views inside the currently expanded list row.
     */
    public LinearLayout activityLayout, dateLayout, activeSansLayout, deactiveSansLayout,
            timeLayout;
    public TextView txtMovieName, txtMovieGenres, txtMovieReleaseYear, txtWeekDayText;
    public IranticAllPlacesInfoAdapter adapter;
    public EditText searchCinemaEditText;
    public ShapeableImageView imgMovieImage;
    public ImageView imgSearchImage;
    public RealtimeBlurView transparentLayout;
    public Button btnGetSchedulesSeats;
    public ListView cinemasListView;
    /**
     * values holds every loaded place in list order; moreValues holds only the most recent
     * appended page before it goes to the adapter.
     */
    public ArrayList<IranticAllPlacesDataItem> values, moreValues;
    /**
     * timeHorizontalScrollView stays null until a row has been expanded, which is why onKeyDown
     * and closeDateTimeLayout check it.
     */
    public HorizontalScrollView dateHorizontalScrollView, timeHorizontalScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irantic_get_all_places);

        // Below API level 26 the screen is locked to portrait here; on newer versions this call is
        // skipped.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard stays hidden on entry, and the window resizes when the keyboard opens so
        // the search field and list stay usable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both fields refer to this instance; the anonymous listeners and inner tasks use them in
        // place of IranticGetAllPlacesActivity.this.
        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // MyHandler is created on the main thread, so work posted from the paging thread lands
        // back on the UI thread.
        handler = new MyHandler();
        // Created before getBundleExtra because displayAllShowPlacesList appends the first page
        // into this list.
        values = new ArrayList<>();

        // initUI must run before the extras are read, since getBundleExtra writes into views and
        // fonts that initUI looks up.
        initUI();
        Bundle extras = getIntent().getExtras();
        // Without extras no date strip or place list is built, and dateValues stays empty.
        if (extras != null) {
            getBundleExtra(extras);
        }

        // A search restarts paging from the first page, and onPreExecute picks up the current
        // search text as the filter.
        imgSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(activity);

                offset = 0;
                tmpOffset = 0;
                isLoading = false;
                loadMoreData = false;
                // Clearing values while loadMoreData is false sends the response into the
                // first-page branch, which rebuilds the adapter from scratch.
                values.clear();

                new getAllShowPlacesListCustomTask().execute(offset);
                AppUtils.hideKeyboard(activity);
            }
        });

        // The button's position is read once here and used as the bounds for the release hit test
        // below.
        final float viewX = btnGetSchedulesSeats.getX();
        final float viewY = btnGetSchedulesSeats.getY();
        btnGetSchedulesSeats.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                // ACTION_DOWN swaps in the pressed background. ACTION_UP restores it and, if the
                // release falls inside the stored bounds, requests seat status types, but only
                // when a showtime has been chosen.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnGetSchedulesSeats.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX && x <= viewX + btnGetSchedulesSeats.getWidth() &&
                                y >= viewY && y <= viewY + btnGetSchedulesSeats.getHeight()) {
                            // schedulesId becomes non-empty only through a showtime tap in
                            // updateList; closeDateTimeLayout clears it again.
                            if (!schedulesId.equals("")) {
                                new getAllSeatsStatusTypeCustomTask().execute();
                            } else {
                                AppUtils.showMessage(context, "لطفا زمان نمایش فیلم را انتخاب کنید.");
                            }
                        }
                        btnGetSchedulesSeats.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own press handling
                // still runs.
                return false;
            }
        });

        cinemasListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging fires when the last row is visible. The next offset is the number of
                // places already held, and a request goes out only while fewer than totalCount are
                // loaded. isLoading stays true until MyHandler appends the page or the request
                // fails, so repeated scroll callbacks do not start duplicate threads.
                if (view.getLastVisiblePosition() == totalItemCount - 1 &&
                        cinemasListView.getCount() > 0) {
                    if (!isLoading) {
                        isLoading = true;
                        offset = values.size();
                        if (values.size() < totalCount) {
                            new ThreadGetMoreData().start();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, with no key repeat, closes an open showtime strip; only when no
        // strip is visible does it leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (timeHorizontalScrollView != null) {
                if (timeHorizontalScrollView.getVisibility() == View.VISIBLE) {
                    closeDateTimeLayout();
                } else {
                    this.onBackPressed();
                }
            } else {
                this.onBackPressed();
            }

            // Returning true consumes the back key so the default handling does not run as well.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collapses the row last bound by visibleListItem and drops any showtime choice. Before any
     * row has been expanded the row fields are null, and the resulting exception is caught and
     * printed.
     */
    public void closeDateTimeLayout() {
        try {
            deactiveSansLayout.setVisibility(View.VISIBLE);
            activeSansLayout.setVisibility(View.GONE);

            if (timeHorizontalScrollView != null) {
                // With schedulesId cleared, the seat button asks for a showtime again, and
                // selectedValueForGetList returns to its "none" value of -1.
                schedulesId = "";
                selectedValueForGetList = -1;
                if (timeHorizontalScrollView.getVisibility() == View.VISIBLE) {
                    timeHorizontalScrollView.setVisibility(View.GONE);
                    // The item's flag is updated along with the view, and itemPosition is the row
                    // visibleListItem last toggled.
                    values.get(itemPosition).setTimeLayoutVisibility(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBundleExtra(Bundle bundle) {
        // dateValues is read from the nested "BUNDLE" bundle of the intent, while every other
        // value comes from the flat extras passed in.
        dateValues = (ArrayList<IranticAllSchedulesDateDataItem>) getIntent().getBundleExtra("BUNDLE")
                .getSerializable("dateValues");
        // The first date becomes the request date; this matches updateDateList, which highlights
        // index 0. An empty date list makes this get fail.
        scheduleDate = dateValues.get(0).getDate();

        result = bundle.getStringArrayList("result");
        title = bundle.getString("title");
        imageURL = bundle.getString("imageURL");
        time = bundle.getString("time");
        releaseYear = bundle.getString("releaseYear");
        genres = bundle.getString("genres");
        showId = bundle.getString("showId");
        productId = bundle.getString("productId");

        txtMovieName.setText(title);
        if (!imageURL.equals("")) {
            if (!imageURL.contains("http")) {
                imageURL = "http" + ":" + imageURL;
            }

            Glide.with(context)
                    .load(imageURL)
                    .into(imgMovieImage);
        } else {
            imgMovieImage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
        }

        // Genres and duration count as missing when empty or equal to the text "null". If both are
        // present the line reads "genres | duration" plus the appended word; if only one is
        // present it stands alone; if neither is present the view is hidden.
        String tmpGenres = "", tmpTime = "";
        if (!genres.equals("") && !genres.equals("null")) {
            tmpGenres = genres;
        }

        if (!time.equals("") && !time.equals("null")) {
            tmpTime = time + " " + "دقیقه";
        }

        if (tmpGenres.equals("") && tmpTime.equals("")) {
            txtMovieGenres.setVisibility(View.GONE);
        } else if (!tmpGenres.equals("") && !tmpTime.equals("")) {
            txtMovieGenres.setText(tmpGenres + " | " + tmpTime);
        } else {
            if (!tmpGenres.equals("")) {
                txtMovieGenres.setText(tmpGenres);
            } else if (!tmpTime.equals("")) {
                txtMovieGenres.setText(tmpTime);
            }
        }

        // The release year is shown after its label only when it has a real value; otherwise the
        // view is hidden.
        if (!releaseYear.equals("") && !releaseYear.equals("null")) {
            DimensionUtils.appendToTextView(new StringBuilder().append("سال ساخت: "), releaseYear, txtMovieReleaseYear);
        } else {
            txtMovieReleaseYear.setVisibility(View.GONE);
        }

        // The date strip is built first, then the first page of places from the response passed in
        // the extras.
        updateDateList();
        displayAllShowPlacesList(result);
    }

    public void updateDateList() {
        // Every size below is converted from dp to pixels and rounded; at density 2.0, 90 dp gives
        // (int)(180 + 0.5) = 180 px.
        final float scale = getResources().getDisplayMetrics().density;

        int widthLarge = (int) (90 * scale + 0.5f),
                heightLarge = (int) (45 * scale + 0.5f),
                widthTiny = (int) (25 * scale + 0.5f),
                widthSmall = (int) (65 * scale + 0.5f),
                marginLeft = (int) (15 * scale + 0.5f),
                marginTop = (int) (0 * scale + 0.5f),
                marginRight = (int) (0 * scale + 0.5f),
                marginBottom = (int) (0 * scale + 0.5f);

        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(widthLarge, heightLarge);
        mainLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        LinearLayout.LayoutParams yearMonthLayoutParams = new LinearLayout.LayoutParams(widthTiny, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams dayLayoutParams = new LinearLayout.LayoutParams(widthSmall, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams textViewsLayoutParams = new LinearLayout.LayoutParams(widthSmall, 0, 1);

        dateLayout.removeAllViews();

        // The per-date views are kept in arrays so that a click on any date can restyle every
        // other date.
        LinearLayout tmpMainLayout[] = new LinearLayout[dateValues.size()];
        LinearLayout tmpDayLayout[] = new LinearLayout[dateValues.size()];
        TextView txtDay[] = new TextView[dateValues.size()];
        TextView txtMonth[] = new TextView[dateValues.size()];
        TextView txtDate[] = new TextView[dateValues.size()];

        for (int i = 0; i < dateValues.size(); i++) {

            tmpMainLayout[i] = new LinearLayout(context);
            // Each view's id is its date index, and the click handler finds the tapped date by
            // comparing ids.
            tmpMainLayout[i].setId(i);
            tmpMainLayout[i].setBackground(ContextCompat.getDrawable(context,
                    R.drawable.shape_irantic_time_button));
            tmpMainLayout[i].setOrientation(LinearLayout.HORIZONTAL);
            tmpMainLayout[i].setLayoutParams(mainLayoutParams);

            tmpDayLayout[i] = new LinearLayout(context);
            tmpDayLayout[i].setId(i);
            tmpDayLayout[i].setBackground(ContextCompat.getDrawable(context,
                    R.drawable.shape_irantic_day_button));
            tmpDayLayout[i].setOrientation(LinearLayout.VERTICAL);
            tmpDayLayout[i].setLayoutParams(dayLayoutParams);

            // The epoch value is taken as seconds and turned into milliseconds for Date; "60"
            // becomes 60000 ms.
            Date dateTime = new Date(Long.parseLong(dateValues.get(i).getEpochDate()) * 1000);
            // The formatted string must split on "-" into at least three parts: part 2 goes to
            // txtDay, part 0 to txtDate and part 1 to txtMonth.
            String dateString = DateFormatter.format(dateTime);

            txtDay[i] = new TextView(context);
            txtDay[i].setId(i);
            txtDay[i].setText(dateString.split("-")[2]);
            txtDay[i].setTypeface(tf);
            txtDay[i].setTextSize(11);
            txtDay[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtDay[i].setGravity(Gravity.CENTER);
            txtDay[i].setLayoutParams(textViewsLayoutParams);

            txtDate[i] = new TextView(context);
            txtDate[i].setId(i);
            txtDate[i].setText(dateString.split("-")[0]);
            txtDate[i].setTypeface(tf_bold);
            txtDate[i].setTextSize(12);
            txtDate[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtDate[i].setGravity(Gravity.CENTER);
            txtDate[i].setLayoutParams(textViewsLayoutParams);

            txtMonth[i] = new TextView(context);
            txtMonth[i].setId(i);
            txtMonth[i].setText(dateString.split("-")[1]);
            txtMonth[i].setTypeface(tf_bold);
            txtMonth[i].setTextSize(13);
            txtMonth[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            txtMonth[i].setGravity(Gravity.CENTER);
            txtMonth[i].setLayoutParams(yearMonthLayoutParams);

            tmpDayLayout[i].addView(txtDay[i]);
            tmpDayLayout[i].addView(txtDate[i]);
            tmpMainLayout[i].addView(tmpDayLayout[i]);
            tmpMainLayout[i].addView(txtMonth[i]);

            // The first date starts highlighted to match scheduleDate, which getBundleExtra set
            // from dateValues.get(0).
            if (i == 0) {
                txtDay[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                txtDate[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                txtMonth[i].setTextColor(ContextCompat.getColor(context, R.color.white));

                tmpDayLayout[i].setBackground(ContextCompat.getDrawable(context,
                        R.drawable.shape_irantic_clicked_day_button));
                txtMonth[i].setBackground(ContextCompat.getDrawable(context,
                        R.drawable.shape_irantic_clicked_date_button));
            }

            // finalI is the index of this date, and it equals j in the matching branch below
            // because ids are indexes.
            final int finalI = i;
            tmpMainLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped date gets the white text and pressed drawables, and every other
                    // date is reset to the plain look.
                    for (int j = 0; j < dateValues.size(); j++) {
                        if (tmpMainLayout[j].getId() == v.getId()) {
                            txtDay[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                            txtDate[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                            txtMonth[j].setTextColor(ContextCompat.getColor(context, R.color.white));

                            txtMonth[j].setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.shape_irantic_clicked_date_button));
                            tmpDayLayout[j].setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.shape_irantic_clicked_day_button));
                            tmpMainLayout[j].setBackgroundResource(0);
                            datePosition = j;

                            // Changing the date resets paging, clears the search text and reloads
                            // the first page for the new date, then collapses any open showtime
                            // strip, since its schedules belonged to the old date.
                            scheduleDate = dateValues.get(finalI).getDate();
                            offset = 0;
                            tmpOffset = 0;
                            isLoading = false;
                            loadMoreData = false;
                            values.clear();
                            searchCinemaEditText.setText("");

                            new getAllShowPlacesListCustomTask().execute(offset);
                            closeDateTimeLayout();
                        } else {
                            txtDay[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                            txtDate[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                            txtMonth[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));

                            tmpDayLayout[j].setBackgroundResource(0);
                            txtMonth[j].setBackgroundResource(0);
                            tmpMainLayout[j].setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.shape_irantic_time_button));
                        }
                    }
                }
            });
        }

        // Dates are added in reverse, so index 0 ends up at the right end of the strip.
        for (int i = tmpMainLayout.length - 1; i >= 0; i--) {
            dateLayout.addView(tmpMainLayout[i]);
        }

        // Once the strip has been laid out it scrolls fully right, where index 0 sits. The
        // listener removes itself first, so later layout passes do not jump back.
        dateHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                dateHorizontalScrollView.removeOnLayoutChangeListener(this);
                dateHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // Centers the first date as well; the strip needs at least one date here.
        focusOnView(dateHorizontalScrollView, tmpMainLayout[0]);
    }

    public void displayAllShowPlacesList(List<String> result) {
        ArrayList<String> tmpDetail = new ArrayList<String>();

        // Response layout: index 3 holds the total place count, and place records start at index 6
        // with four fields each. A list of 14 entries yields indexes 6 to 13, which is two places;
        // a trailing group of fewer than four fields is dropped.
        totalCount = Integer.parseInt(result.get(3));
        for (int i = 6; i < result.size(); i++) {
            if (tmpDetail.size() < 4) {
                tmpDetail.add(result.get(i));
                if (tmpDetail.size() == 4) {
                    IranticAllPlacesDataItem dataItem = new IranticAllPlacesDataItem(tmpDetail.get(0),
                            tmpDetail.get(1),
                            tmpDetail.get(2),
                            tmpDetail.get(3),
                            false);
                    values.add(dataItem);

                    tmpDetail.clear();
                }
            }
        }

        // When fewer than one page of places is held, isLoading is set so the scroll listener
        // never asks for another page.
        if (values.size() < size) {
            offset = 0;
            isLoading = true;
        }
        // Replacing the adapter shows the rebuilt list; appended pages go through
        // addListItemToAdapter instead.
        updatePlacesList();
    }

    /**
     * Fills the expanded row's showtime strip with the schedules whose date matches the active
     * date. position is the list row and id is that place's id, kept for the seats request.
     * visibleListItem must already have bound timeLayout and timeHorizontalScrollView to this row.
     */
    public void updateList(final int position,
                           final ArrayList<IranticAllSchedulesDataItem> schedules,
                           final ArrayList<IranticAllSchedulesBlocksDataItem> blocks,
                           final String id) {
        selectedValueForGetList = position;
        timeHorizontalScrollView.setVisibility(View.VISIBLE);
        // The item flag is kept in step with the visible strip, so the row's state is stored on
        // its data item as well as in the view.
        values.get(position).setTimeLayoutVisibility(true);

        final float scale = getResources().getDisplayMetrics().density;

        // Same dp to pixel rounding as the date strip; 80 dp at density 3.0 gives 240 px.
        int width = (int) (80 * scale + 0.5f),
                height = (int) (70 * scale + 0.5f),
                marginLeft = (int) (15 * scale + 0.5f),
                marginTop = (int) (0 * scale + 0.5f),
                marginRight = (int) (0 * scale + 0.5f),
                marginBottom = (int) (0 * scale + 0.5f);

        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(width, height);
        mainLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        LinearLayout.LayoutParams textViewsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

        timeLayout.removeAllViews();

        // The arrays are sized to all schedules, but only the indexes matching the active date are
        // filled; layoutIds lists those indexes, so later loops never touch the empty slots.
        LinearLayout tmpTimeLayout[] = new LinearLayout[schedules.size()];
        TextView txtTime[] = new TextView[schedules.size()];
        TextView txtPrice[] = new TextView[schedules.size()];
        TextView txtHallName[] = new TextView[schedules.size()];

        List<Integer> layoutIds = new ArrayList<>();
        for (int i = 0; i < schedules.size(); i++) {
            // A schedule is shown only when its date string equals the date string of the selected
            // date entry.
            if (dateValues.get(datePosition).getDate().equals(schedules.get(i).getDate())) {

                tmpTimeLayout[i] = new LinearLayout(context);
                tmpTimeLayout[i].setId(i);
                tmpTimeLayout[i].setBackground(ContextCompat.getDrawable(context,
                        R.drawable.shape_irantic_time_button));
                tmpTimeLayout[i].setOrientation(LinearLayout.VERTICAL);
                tmpTimeLayout[i].setLayoutParams(mainLayoutParams);

                txtTime[i] = new TextView(context);
                txtTime[i].setText("ساعت " + schedules.get(i).getStart_at());
                txtTime[i].setId(i);
                txtTime[i].setTypeface(tf);
                txtTime[i].setTextSize(10);
                txtTime[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                txtTime[i].setGravity(Gravity.CENTER);
                txtTime[i].setLayoutParams(textViewsLayoutParams);

                txtPrice[i] = new TextView(context);
                txtPrice[i].setId(i);
                // The price is divided by ten before formatting, so a value of 125000 is shown as
                // the formatted 12500 with the currency word after it.
                txtPrice[i].setText(AppUtils.formatPrice(schedules.get(i).getPrices() / 10) + " تومان");
                txtPrice[i].setTypeface(tf);
                txtPrice[i].setTextSize(10);
                txtPrice[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                txtPrice[i].setGravity(Gravity.CENTER);
                txtPrice[i].setLayoutParams(textViewsLayoutParams);

                txtHallName[i] = new TextView(context);
                txtHallName[i].setId(i);
                txtHallName[i].setText(schedules.get(i).getHallName());
                txtHallName[i].setTypeface(tf);
                txtHallName[i].setTextSize(10);
                txtHallName[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                txtHallName[i].setGravity(Gravity.CENTER);
                txtHallName[i].setLayoutParams(textViewsLayoutParams);

                tmpTimeLayout[i].addView(txtTime[i]);
                tmpTimeLayout[i].addView(txtPrice[i]);
                tmpTimeLayout[i].addView(txtHallName[i]);

                layoutIds.add(i);
                final int scheduleIndex = i;

                // Tapping a showtime highlights it, records the ticket details used for the seats
                // screen, and fetches seat status types straight away, without waiting for the
                // seat button.
                tmpTimeLayout[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < layoutIds.size(); j++) {
                            if (tmpTimeLayout[layoutIds.get(j)].getId() == v.getId()) {
                                txtTime[layoutIds.get(j)].setTextColor(ContextCompat.getColor(context, R.color.white));
                                txtPrice[layoutIds.get(j)].setTextColor(ContextCompat.getColor(context, R.color.white));
                                txtHallName[layoutIds.get(j)].setTextColor(ContextCompat.getColor(context, R.color.white));
                                tmpTimeLayout[layoutIds.get(j)].setBackground(ContextCompat.getDrawable(context,
                                        R.drawable.shape_irantic_clicked_time_button));
                            } else {
                                txtTime[layoutIds.get(j)].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                                txtPrice[layoutIds.get(j)].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                                txtHallName[layoutIds.get(j)].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                                tmpTimeLayout[layoutIds.get(j)].setBackground(ContextCompat.getDrawable(context,
                                        R.drawable.shape_irantic_time_button));
                            }
                        }

                        // The active date is reformatted here so that its first dash-separated
                        // part can lead ticketDate, ahead of the entry's Persian date.
                        Date dateTime = new Date(Long.parseLong(dateValues.get(datePosition).getEpochDate()) * 1000);
                        String dateString = DateFormatter.format(dateTime);
                        movieName = txtMovieName.getText().toString();

                        schedulesId = schedules.get(scheduleIndex).getId();
                        ticketTime = schedules.get(scheduleIndex).getStart_at();
                        hallName = schedules.get(scheduleIndex).getHallName();
                        // The place title comes from the row this strip was built for, captured
                        // through position.
                        cinemaName = values.get(position).getTitle();
                        ticketDate = dateString.split("-")[0] + " " + dateValues.get(datePosition).getPersianDate();
                        blockDetail.clear();
                        // blockDetail is cleared and refilled with only the blocks whose schedule
                        // id equals the tapped schedule's id, each stored as "name - id".
                        for (int j = 0; j < blocks.size(); j++) {
                            if (schedules.get(scheduleIndex).getId().equals(blocks.get(j).getSchedulesId())) {
                                blockDetail.add(blocks.get(j).getName() + " - " + blocks.get(j).getId());
                            }
                        }

                        placeId = id;
                        new getAllSeatsStatusTypeCustomTask().execute();
                    }
                });
            }
        }

        // Showtimes are added in reverse order, like the dates, so the first matching one sits at
        // the right end.
        for (int i = layoutIds.size() - 1; i >= 0; i--) {
            timeLayout.addView(tmpTimeLayout[layoutIds.get(i)]);
        }

        // No schedule may match the active date, in which case the strip stays empty and nothing
        // is centered.
        if (!layoutIds.isEmpty()) {
            focusOnView(timeHorizontalScrollView, tmpTimeLayout[layoutIds.get(0)]);
        }
    }

    /**
     * Returns the date string of the currently selected entry in the date strip.
     */
    public String getActiveDate() {
        return dateValues.get(datePosition).getDate();
    }

    public void updatePlacesList() {
        // A new adapter replaces the old one over the same values list, so the list view shows it
        // from its first row.
        adapter = new IranticAllPlacesInfoAdapter(activity, context, values, showId);
        cinemasListView.setAdapter(adapter);
    }

    /**
     * Toggles the row at adapter position pos. It converts pos to a child index of the visible
     * rows, so pos 12 with first visible row 10 reads child 2. A row outside the visible range has
     * no child view, and the resulting exception is caught.
     */
    public void visibleListItem(int pos) {
        try {
            itemPosition = pos;

            View view;
            int firstListItemPosition = cinemasListView.getFirstVisiblePosition();
            int childIndex = pos - firstListItemPosition;

            view = cinemasListView.getChildAt(childIndex);
            // These fields now refer to this row's views, and later calls to closeDateTimeLayout
            // and updateList act on this row.
            timeHorizontalScrollView = view.findViewById(R.id.timeHorizontalScrollView);
            timeLayout = view.findViewById(R.id.timeLayout);
            deactiveSansLayout = view.findViewById(R.id.deactiveSansLayout);
            activeSansLayout = view.findViewById(R.id.activeSansLayout);

            // A collapsed row is expanded by swapping its two sans layouts; an expanded row is
            // collapsed together with its showtime choice.
            if (deactiveSansLayout.getVisibility() == View.VISIBLE) {
                deactiveSansLayout.setVisibility(View.GONE);
                activeSansLayout.setVisibility(View.VISIBLE);
            } else if (activeSansLayout.getVisibility() == View.VISIBLE) {
                closeDateTimeLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay and closes the progress dialog. The dialog field is set to null so that
     * the next task's onPreExecute shows a fresh one.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * After a failed paged request, lets the scroll listener ask for the same page again.
     */
    private void resetPagingAfterFailure() {
        // Only an appended page request is reset here. Clearing tmpOffset lets ThreadGetMoreData
        // pass its offset != tmpOffset check for the same offset, so after offset 70 fails,
        // tmpOffset 0 allows offset 70 to be requested again.
        if (loadMoreData) {
            loadMoreData = false;
            isLoading = false;
            tmpOffset = 0;
        }
    }

    /**
     * Runs on the main thread. Message 0 shows the progress dialog for the paging thread, which
     * cannot touch views. Message 1 appends a parsed page to the adapter and re-opens paging by
     * clearing isLoading.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                    break;
                case 1:
                    adapter.addListItemToAdapter((List<IranticAllPlacesDataItem>) msg.obj);
                    isLoading = false;
                    break;
            }
        }
    }

    /**
     * Started from the scroll listener. It requests a page only when offset differs from the last
     * requested tmpOffset, so the page at offset 70 goes out once, and tmpOffset then becomes 70.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            if (offset != tmpOffset) {
                loadMoreData = true;
                handler.sendEmptyMessage(0);
                tmpOffset = offset;
                // The task is executed from a runnable posted to the main-thread handler instead
                // of being executed from this worker thread.
                handler.post(() -> new getAllShowPlacesListCustomTask().execute(offset));
            }
        }
    }

    /**
     * Loads one page of places for showId on scheduleDate, starting at the offset passed to
     * execute. Depending on loadMoreData, it either rebuilds the whole list or hands an appended
     * page to MyHandler.
     */
    public class getAllShowPlacesListCustomTask extends AsyncTask<Integer, Void, Void> {

        public List<String> result = new ArrayList<String>(),
                tmpResult = new ArrayList<String>();
        public String filter = "";

        private getAllShowPlacesListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The filter is read on the UI thread before the background call, since the
                // EditText must not be read from doInBackground.
                filter = searchCinemaEditText.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Integer... integers) {
            // Sends the session's stored cellphone number, the show, the start offset, the page
            // size of 70, the search filter and the request date.
            result = sessionStore.apiClient.getAllShowPlaces(
                    sessionStore.get("cellphoneNumber"),
                    showId,
                    integers[0],
                    size,
                    filter,
                    scheduleDate);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result counts as a network failure: any append state is reset so paging
                // can retry, and an error is shown.
                if (result == null) {
                    resetPagingAfterFailure();
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }


                    // When index 1 does not parse as true the response carries data; otherwise the
                    // branch below shows the server's error.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        totalCount = Integer.parseInt(result.get(3));
                        moreValues = new ArrayList<>();

                        // First-page mode appends into values and rebuilds the adapter; append
                        // mode collects moreValues and lets MyHandler add them to the existing
                        // adapter.
                        if (!loadMoreData) {
                            for (int i = 6; i < result.size(); i++) {
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        IranticAllPlacesDataItem dataItem = new IranticAllPlacesDataItem(tmpResult.get(0),
                                                tmpResult.get(1),
                                                tmpResult.get(2),
                                                tmpResult.get(3),
                                                false);
                                        values.add(dataItem);

                                        tmpResult.clear();
                                    }
                                }
                            }

                            // Same stop rule as displayAllShowPlacesList: with fewer than one page
                            // held, further paging is blocked.
                            if (values.size() < size) {
                                offset = 0;
                                isLoading = true;
                            }
                            updatePlacesList();
                        } else {
                            for (int i = 6; i < result.size(); i++) {
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        IranticAllPlacesDataItem dataItem = new IranticAllPlacesDataItem(tmpResult.get(0),
                                                tmpResult.get(1),
                                                tmpResult.get(2),
                                                tmpResult.get(3),
                                                false);
                                        moreValues.add(dataItem);

                                        tmpResult.clear();
                                    }
                                }
                            }

                            // loadMoreData is cleared before the message is sent, and isLoading is
                            // cleared only when MyHandler has appended the page.
                            loadMoreData = false;
                            Message msg = handler.obtainMessage(1, moreValues);
                            handler.sendMessage(msg);
                        }
                    } else {
                        // On a server error the overlay is shown, and ShowErrorMessage gets the
                        // first chance to handle it; if it returns false, a generic error screen
                        // shows the text at index 2.
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(IranticGetAllPlacesActivity.activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "userNotFound",
                                    getString(R.string.error),
                                    result.get(2));
                            IranticGetAllPlacesActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // A response with one entry or none is treated as a network failure.
                    resetPagingAfterFailure();
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetPagingAfterFailure();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the seat records for schedulesId, packs them with the ticket details and opens
     * IranticGetAllSchedulesSeatsActivity.
     */
    public class getAllScheduleSeatsListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<String>(), tmpResult = new ArrayList<String>();

        private getAllScheduleSeatsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            result = sessionStore.apiClient.getAllSchedulesSeats(sessionStore.get("cellphoneNumber"),
                    schedulesId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        scheduleSeatsValues.clear();

                        // A response of exactly three entries carries no seat records, so only a
                        // message is shown.
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "هیچ سانسی جهت نمایش فیلم موجود نیست.");
                        } else {
                            // Seat records start at index 3 with twelve fields each. Fields 3, 4,
                            // 6 and 7 are parsed as ints and field 10 as a boolean, so a
                            // non-numeric value in those places throws and falls to the catch.
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 12) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 12) {
                                        IranticAllSchedulesSeatsDataItem dataItem = new IranticAllSchedulesSeatsDataItem(tmpResult.get(0),
                                                tmpResult.get(1),
                                                tmpResult.get(2),
                                                Integer.parseInt(tmpResult.get(3)),
                                                Integer.parseInt(tmpResult.get(4)),
                                                tmpResult.get(5),
                                                Integer.parseInt(tmpResult.get(6)),
                                                Integer.parseInt(tmpResult.get(7)),
                                                tmpResult.get(8),
                                                tmpResult.get(9),
                                                Boolean.parseBoolean(tmpResult.get(10)),
                                                tmpResult.get(11));
                                        scheduleSeatsValues.add(dataItem);

                                        tmpResult.clear();
                                    }
                                }
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent seatsIntent = new Intent(context, IranticGetAllSchedulesSeatsActivity.class);
                            Bundle seatsBundle = new Bundle();
                            seatsBundle.putSerializable("seatsStatusTypeValues", (Serializable) seatsStatusTypeValues);
                            seatsBundle.putSerializable("scheduleSeatsValues", (Serializable) scheduleSeatsValues);
                            // The same bundle is attached both as the nested "BUNDLE" extra and as
                            // flat extras, so its keys can be read either way.
                            seatsBundle.putStringArrayList("blockDetail", (ArrayList<String>) blockDetail);
                            seatsBundle.putString("movieImageURL", imageURL);
                            seatsBundle.putString("schedulesId", schedulesId);
                            seatsBundle.putString("movieName", movieName);
                            seatsBundle.putString("cinemaName", cinemaName);
                            seatsBundle.putString("ticketDate", ticketDate);
                            seatsBundle.putString("ticketTime", ticketTime);
                            seatsBundle.putString("hallName", hallName);
                            seatsIntent.putExtra("BUNDLE", seatsBundle);
                            seatsIntent.putExtras(seatsBundle);
                            startActivity(seatsIntent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            // Two seconds after the seats screen starts, the expanded row here
                            // collapses and its showtime choice is cleared.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    closeDateTimeLayout();
                                }
                            }, 2000);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(IranticGetAllPlacesActivity.activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    getString(R.string.error),
                                    result.get(2));
                            IranticGetAllPlacesActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the list of seat status types, then opens the seats screen with those types, the
     * chosen schedule, block list, ticket details and the product, show and place ids.
     */
    public class getAllSeatsStatusTypeCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<String>(), tmpResult = new ArrayList<String>();

        private getAllSeatsStatusTypeCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // This request depends only on the session's stored cellphone number, not on the
            // chosen schedule.
            result = sessionStore.apiClient.getAllSeatsStatusType(sessionStore.get("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }


                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (result.size() == 0) {
                            AppUtils.showMessage(context, result.get(2));
                        } else {
                            // Clearing first keeps repeated showtime taps from piling up status
                            // types from earlier requests.
                            seatsStatusTypeValues.clear();
                            // Status type records start at index 3 with four fields each, and the
                            // third field is parsed as a boolean.
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        IranticAllSeatsStatusTypeDataItem dataItem = new IranticAllSeatsStatusTypeDataItem(tmpResult.get(0),
                                                tmpResult.get(1),
                                                Boolean.parseBoolean(tmpResult.get(2)),
                                                tmpResult.get(3));
                                        seatsStatusTypeValues.add(dataItem);

                                        tmpResult.clear();
                                    }
                                }
                            }

                            // The overlay covers this screen while the seats screen opens;
                            // onResume hides it again on return.
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent seatsIntent = new Intent(context, IranticGetAllSchedulesSeatsActivity.class);
                            Bundle seatsBundle = new Bundle();
                            seatsBundle.putSerializable("seatsStatusTypeValues", (Serializable) seatsStatusTypeValues);
                            seatsBundle.putStringArrayList("blockDetail", (ArrayList<String>) blockDetail);
                            seatsBundle.putString("movieImageURL", imageURL);
                            seatsBundle.putString("schedulesId", schedulesId);
                            seatsBundle.putString("movieName", movieName);
                            seatsBundle.putString("cinemaName", cinemaName);
                            seatsBundle.putString("ticketDate", ticketDate);
                            seatsBundle.putString("ticketTime", ticketTime);
                            seatsBundle.putString("hallName", hallName);
                            seatsBundle.putString("productId", productId);
                            seatsBundle.putString("showId", showId);
                            seatsBundle.putString("placeId", placeId);
                            seatsIntent.putExtra("BUNDLE", seatsBundle);
                            seatsIntent.putExtras(seatsBundle);
                            startActivity(seatsIntent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(IranticGetAllPlacesActivity.activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context,
                                    (Activity) context,
                                    "unsuccessful",
                                    "",
                                    getString(R.string.error),
                                    result.get(2));
                            IranticGetAllPlacesActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Looks up the layout views and applies fonts; the typefaces loaded here are later applied to
     * every view built in code.
     */
    public void initUI() {
        tf = AppUtils.loadTypeface(0, context);
        tf_bold = AppUtils.loadTypeface(1, context);

        txtMovieName = findViewById(R.id.txtMovieName);
        txtMovieGenres = findViewById(R.id.txtMovieGenres);
        txtMovieReleaseYear = findViewById(R.id.txtMovieReleaseYear);
        txtMovieName.setTypeface(tf_bold);
        txtMovieGenres.setTypeface(tf_bold);
        txtMovieReleaseYear.setTypeface(tf_bold);

        imgMovieImage = findViewById(R.id.imgMovieImage);
        // The image's current shape model is copied and set back on the view.
        ShapeAppearanceModel shapeAppearanceModel = imgMovieImage.getShapeAppearanceModel();
        ShapeAppearanceModel.Builder shapeBuilder = new ShapeAppearanceModel.Builder(shapeAppearanceModel);
        shapeBuilder.build();
        imgMovieImage.setShapeAppearanceModel(shapeBuilder.build());

        txtWeekDayText = findViewById(R.id.txtWeekDayText);
        txtWeekDayText.setTypeface(tf);
        txtWeekDayText.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ContextCompat.getDrawable(context, R.drawable.icon_calendar_gray),
                null);

        searchCinemaEditText = findViewById(R.id.searchCinemaEditText);
        searchCinemaEditText.setTypeface(tf_bold);
        imgSearchImage = findViewById(R.id.imgSearchImage);
        imgSearchImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_search));

        btnGetSchedulesSeats = findViewById(R.id.btnGetSchedulesSeats);
        btnGetSchedulesSeats.setTypeface(tf_bold);

        cinemasListView = findViewById(R.id.cinemasListView);

        dateLayout = findViewById(R.id.dateLayout);
        dateHorizontalScrollView = findViewById(R.id.dateHorizontalScrollView);

        activityLayout = findViewById(R.id.activityLayout);
        // The root layout's parameters are replaced by ones AppUtils builds for this activity.
        LinearLayout.LayoutParams activityLayoutParams = AppUtils.createLayoutParams(activity,
                true, 0, 0, 0);
        activityLayout.setLayoutParams(activityLayoutParams);

        // The overlay is shown while another screen or an error screen opens, and hidden in
        // onResume and on network errors.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    private final void focusOnView(final HorizontalScrollView parent, final View child) {
        // Posted to a handler so the scroll runs after the pending layout pass, when the child's
        // left and right edges are known.
        new Handler().post(new Runnable() {
            public void run() {
                try {
                    int left = child.getLeft();
                    int right = child.getRight();
                    int parentLeft = parent.getWidth();

                    // Centers the child: left 300, right 480 and parent width 360 give (780 - 360)
                    // / 2 = 210, which puts the child's center at 390 in the middle of the view.
                    // HorizontalScrollView limits the target to its scroll range.
                    int scrollX = (left + right - parentLeft) / 2;

                    parent.smoothScrollTo(scrollX, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay left visible when the seats screen was launched and forgets the
        // selected row index.
        transparentLayout.setVisibility(View.GONE);
        selectedValueForGetList = -1;

        // The toolbar title font is set here, after initUI has loaded tf_bold.
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the activity finishes with the slide-to-top exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
