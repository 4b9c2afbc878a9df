/*
 * Shows the seat map for one cinema schedule, lets the user pick seats, reserves them and then
 * opens PaymentActivity. onCreate wires the views and reads the intent extras. getBundleExtra
 * builds the seat-status legend and starts getAllScheduleSeatsListCustomTask, either once or each
 * time a block is chosen in the spinner. That task parses the flat server reply into seat items,
 * and updateList draws them as absolutely positioned buttons. Taps on the seats change the
 * parallel seats, rows and numbers lists. The reserve button then runs getGiftCustomTask and after
 * it orderReserveCustomTask, which hands the order to PaymentActivity; the two loan tasks can
 * build the same hand-off. One progressDialog field is shared by all tasks: null means no dialog
 * is showing.
 */
package com.lantatix.mobilemancard.ui.irantic;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesSeatsDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSeatsStatusTypeDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.messagescreen.Tooltip;
import com.lantatix.mobilemancard.model.SpinnerAdapter;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The activity keeps all state in public fields that its inner task classes read and write
 * directly, so each task sees the current selection when it runs.
 */
public class IranticGetAllSchedulesSeatsActivity extends AppCompatActivity {

    public Spinner blocksSpinner;
    public ArrayAdapter<String> spinnerAdapter;
    /**
     * Blur overlay that is made visible just before another screen opens. onResume hides it again
     * when the user comes back.
     */
    public RealtimeBlurView transparentLayout;
    public ImageView imgHelpImage, imgScreens;
    public TextView txtHelpText1, txtHelpText2, txtSeatsCountText, txtSeatsCount;
    public Button btnReserveSeats;
    public RelativeLayout layout;
    public RecyclerView recyclerViewIrantic;
    public Typeface tf, tf_bold;
    public Context context;
    /**
     * Static reference to the current instance, set in onCreate and passed to ShowErrorMessage and
     * AppUtils.hideKeyboard.
     */
    public static Activity activity;
    /**
     * Shared by every task: a task creates and shows a dialog only when this is null. Every
     * dismissal sets it back to null so the next task can open its own dialog.
     */
    public CustomProgressDialog progressDialog;

    public LinearLayout ticketsInfoMainLayout, ticketsInfoLayout;
    public HorizontalScrollView seatsStatusTypeHorizontalScrollView;
    public LinearLayout seatsStatusTypeLayout;

    /**
     * Seat items parsed for the current block. updateList sorts this list in place, and from then
     * on the positions in it match the indices of the seat button array that the click handlers
     * receive.
     */
    public ArrayList<IranticAllSchedulesSeatsDataItem> scheduleSeatsValues = new ArrayList<>();
    /**
     * Legend entries, read from the nested "BUNDLE" extra in getBundleExtra.
     */
    public List<IranticAllSeatsStatusTypeDataItem> seatsStatusTypeValues = new ArrayList<>();
    /**
     * Filled by getGiftCustomTask and forwarded unchanged to PaymentActivity.
     */
    public List<String> giftResult = new ArrayList<>();
    /**
     * Filled only by loanGrantorListCustomTask. The reservation path in orderReserveCustomTask
     * passes it on as it stands, empty unless that task has run.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();

    public SessionStore apiClient = SessionStore.instance;

    public String productId;
    /**
     * Sent with both the seat-list call and the reservation call.
     */
    public String schedulesId = "";
    /**
     * Taken from the most recently tapped selectable seat, so the last tap decides which block is
     * sent with the reservation.
     */
    public String blockId = "";
    public String placeId;
    public String showId;
    /**
     * Empty means no block filter, so every parsed seat is kept. It is only set from the spinner.
     */
    public String selectedBlockId = "";
    public String movieImageURL;
    public String movieName;
    public String cinemaName;
    public String ticketDate;
    public String ticketTime;
    public String hallName;
    /**
     * Each entry is expected to read "label - id" and is split on " - ", both to build the spinner
     * labels and to find the selected block id.
     */
    public List<String> blockDetail = new ArrayList<>();
    /**
     * seats, rows and numbers are parallel lists: index k in each describes the same selected
     * seat. They are always added to and removed from together.
     */
    public List<String> seats = new ArrayList<>();
    public List<String> rows = new ArrayList<>();
    public List<Integer> numbers = new ArrayList<>();
    /**
     * Price of the last tapped selectable seat, not a total. It is sent as ticketPrice.
     */
    public int price = 0;
    /**
     * Goes up and down with every add to and removal from seats, so it equals seats.size().
     */
    public int ticketNumber = 0;

    /**
     * Sets up the window, toolbar and views, loads the extras (which starts the seat fetch) and
     * attaches the touch handling of the reserve button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irantic_get_all_schedules_seats);

        // The orientation is locked to portrait only on API levels below 26 (O); newer levels keep
        // whatever the manifest or theme sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the soft keyboard hidden when the screen opens and lets the window resize if it
        // does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        IranticGetAllSchedulesSeatsActivity.activity = IranticGetAllSchedulesSeatsActivity.this;
        new ActivityHelper(this).ActivityHelper();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // initUI must run before getBundleExtra, because getBundleExtra and displaySeatsStatus use
        // the views and typefaces it sets up.
        initUI(); // setup the UI for current Activity

        // Without extras nothing is fetched and the seat map stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // These are read once, here in onCreate, before the button has been laid out, so they hold
        // its position at this moment (normally 0, 0). MotionEvent coordinates are relative to the
        // button itself, so the ACTION_UP test below then checks that the finger was lifted within
        // the button's own width and height.
        final float viewX = btnReserveSeats.getX();
        final float viewY = btnReserveSeats.getY();

        // Swaps to the pressed drawable on ACTION_DOWN and back to the normal one on ACTION_UP.
        // The action fires only when the finger is lifted inside the bounds tested below.
        btnReserveSeats.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float mx = event.getX();
                float my = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnReserveSeats.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        if ((mx >= viewX) && (mx <= viewX + btnReserveSeats.getWidth())
                                && (my >= viewY) && (my <= viewY + btnReserveSeats.getHeight())) {

                            // The reservation chain (gift list, then reservation) starts only when
                            // at least one seat is selected; otherwise a message is shown.
                            if (seats.size() > 0) {
                                new getGiftCustomTask().execute();
                            } else {
                                AppUtils.showMessage(context, "لطفا صندلی مورد نظر خود را انتخاب کنید.");
                            }
                        }
                        // The normal background is restored on every ACTION_UP, whether or not the
                        // touch ended inside the button.
                        btnReserveSeats.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's default touch
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Hides the blur overlay each time the screen returns to the front, after PaymentActivity or
     * an error screen was opened on top of it.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // finish is called after super.onBackPressed, and then the custom exit animation is
        // applied.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Looks up the views and loads two typefaces from AppUtils, with indices 0 and 1, into tf and
     * tf_bold. The help and screen images get fixed drawables.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        imgHelpImage = (ImageView) findViewById(R.id.imgHelpImage);
        imgHelpImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_free));
        txtHelpText1 = (TextView) findViewById(R.id.txtHelpText1);
        txtHelpText2 = (TextView) findViewById(R.id.txtHelpText2);
        txtHelpText1.setTypeface(tf);
        txtHelpText2.setTypeface(tf);

        imgScreens = (ImageView) findViewById(R.id.imgScreens);
        imgScreens.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_cinema_screen));

        txtSeatsCountText = (TextView) findViewById(R.id.txtSeatsCountText);
        txtSeatsCount = (TextView) findViewById(R.id.txtSeatsCount);
        txtSeatsCountText.setTypeface(tf);
        txtSeatsCount.setTypeface(tf_bold);

        blocksSpinner = (Spinner) findViewById(R.id.blocksSpinner);

        btnReserveSeats = (Button) findViewById(R.id.btnReserveSeats);
        btnReserveSeats.setTypeface(tf_bold);

        seatsStatusTypeHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.seatsStatusTypeHorizontalScrollView);
        seatsStatusTypeLayout = (LinearLayout) findViewById(R.id.seatsStatusTypeLayout);

        layout = (RelativeLayout) findViewById(R.id.layout);
        recyclerViewIrantic = (RecyclerView) findViewById(R.id.recyclerViewIrantic);

        ticketsInfoMainLayout = (LinearLayout) findViewById(R.id.ticketsInfoMainLayout);
        ticketsInfoLayout = (LinearLayout) findViewById(R.id.ticketsInfoLayout);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Common failure path for all tasks. It hides the overlay, dismisses the shared dialog and
     * sets it to null so a retry can show a new one, then shows the network-failed string.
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
     * Reads the legend list from the nested "BUNDLE" bundle and the other values from the
     * top-level extras. It then either loads all seats at once or sets up the block spinner, which
     * loads one block at a time.
     */
    public void getBundleExtra(Bundle extras) {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        // The serialized value is cast to an ArrayList, so the sender must have stored that type
        // under "seatsStatusTypeValues".
        seatsStatusTypeValues = (ArrayList<IranticAllSeatsStatusTypeDataItem>) bundle.getSerializable("seatsStatusTypeValues");

        blockDetail = extras.getStringArrayList("blockDetail");
        movieImageURL = extras.getString("movieImageURL");
        schedulesId = extras.getString("schedulesId");

        movieName = extras.getString("movieName");
        cinemaName = extras.getString("cinemaName");
        ticketDate = extras.getString("ticketDate");
        ticketTime = extras.getString("ticketTime");
        hallName = extras.getString("hallName");
        productId = extras.getString("productId");
        showId = extras.getString("showId");
        placeId = extras.getString("placeId");

        // The legend is built here, before any seats are loaded, from the list just read.
        displaySeatsStatus();

        // With zero or one block the spinner is hidden and selectedBlockId stays "". The parse
        // loop then keeps every seat in the reply. The fetch starts after a 400 ms delay on the
        // main thread's handler.
        if (blockDetail.size() <= 1) {
            blocksSpinner.setVisibility(View.GONE);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new getAllScheduleSeatsListCustomTask().execute();
                }
            }, 400);
        } else {
            // Only the label before " - " is shown. For example, "A - 17" shows as "A", and index
            // 1 of the same split, "17", becomes selectedBlockId when that entry is chosen.
            ArrayList<String> blocks = new ArrayList<>();
            for (int i = 0; i < blockDetail.size(); i++) {
                String[] items = blockDetail.get(i).split(" - ");
                String item = items[0];
                blocks.add(item);
            }
            blocksSpinner.setVisibility(View.VISIBLE);
            spinnerAdapter = new SpinnerAdapter(context, R.layout.layout_custom_spinner, blocks);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            blocksSpinner.setAdapter(spinnerAdapter);
            // A Spinner normally reports its first selection when it is laid out, so this listener
            // also does the first load for the default block.
            blocksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
                    // The entry is found by the spinner position, so blocks and blockDetail must
                    // keep the same order.
                    String[] items = blockDetail.get(position).split(" - ");
                    selectedBlockId = items[1];
                    // Changing block drops the whole selection and empties the summary strip,
                    // because the selected seat ids belong to the map of the previous block.
                    seats.clear();
                    rows.clear();
                    numbers.clear();
                    ticketNumber = 0;
                    ticketsInfoLayout.removeAllViews();
                    ticketsInfoMainLayout.setVisibility(View.GONE);
                    final Handler handler = new Handler();
                    // The new block's seats are fetched after 400 ms. Each selection starts its
                    // own task instance.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new getAllScheduleSeatsListCustomTask().execute();
                        }
                    }, 400);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    // Do Nothing
                }
            });
        }
    }

    /**
     * Builds one TextView per status type, each with the status name and an icon on its right, and
     * adds them to the horizontal legend strip.
     */
    public void displaySeatsStatus() {
        float scale = getResources().getDisplayMetrics().density;
        // Width 0 with weight 1 gives every legend entry an equal share of the strip.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Converts 5 dp to pixels, rounding to the nearest. For example, at density 2.0: 5 × 2.0 +
        // 0.5 = 10.5, truncated to 10 px.
        int dpAsPixels = (int) (5 * scale + 0.5f);
        layoutParams.setMargins(dpAsPixels, 0, 0, 0);
        TextView[] textView;
        textView = new TextView[seatsStatusTypeValues.size()];
        for (int i = 0; i < textView.length; i++) {
            textView[i] = new TextView(context);
            textView[i].setText(seatsStatusTypeValues.get(i).getStatusName());
            textView[i].setTypeface(tf);
            textView[i].setTextSize(9);
            textView[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
            textView[i].setGravity(Gravity.CENTER_VERTICAL);
            textView[i].setCompoundDrawablePadding(dpAsPixels);
            // The status ids map to icons in the same way as the seat buttons in updateList. Types
            // 4, 5 and 6 share the purchased icon, and an id not listed here gets no icon.
            if (seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.1")) {
                textView[i].setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_free), null);
            } else if (seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.2")) {
                textView[i].setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_reserved), null);
            } else if (seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.3")) {
                textView[i].setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_locked), null);
            } else if (seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.4")
                    || seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.5")
                    || seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.6")) {
                textView[i].setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_purchased), null);
            } else if (seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.7")) {
                textView[i].setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_useless), null);
            } else if (seatsStatusTypeValues.get(i).getId().equals("irantic.seat.status.type.8")) {
                textView[i].setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_not_allowed), null);
            }
            // One LayoutParams object is shared by every entry, so changing it later would change
            // all of them.
            textView[i].setLayoutParams(layoutParams);
        }
        // Views are added from last to first, so the last status in the list is the first child of
        // the strip.
        for (int i = textView.length - 1; i >= 0; i--) {
            seatsStatusTypeLayout.addView(textView[i]);
        }
        // One-shot listener: after the next layout it removes itself and scrolls the strip fully
        // to the right. Later layouts do not move the scroll position again.
        seatsStatusTypeHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                seatsStatusTypeHorizontalScrollView.removeOnLayoutChangeListener(this);
                seatsStatusTypeHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Fetches the seats of schedulesId and rebuilds scheduleSeatsValues and the seat map from the
     * flat string reply.
     */
    public class getAllScheduleSeatsListCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Collects exactly 12 consecutive values before they become one seat item. It belongs to
         * the instance, and each fetch uses a new instance.
         */
        List<String> tmpResult = new ArrayList<>();
        List<String> result = new ArrayList<>();

        private getAllScheduleSeatsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only when none is showing, so if two fetches overlap they
                // share one dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread. It sends the stored "cellphoneNumber" session value
            // together with schedulesId.
            result = apiClient.webService.getAllSchedulesSeats(apiClient.getValue("cellphoneNumber"), schedulesId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null reply is handled as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Reply layout as read below: index 1 is a boolean flag, where "true" means error;
                // index 2 is the message text; seat data starts at index 3. A reply with fewer
                // than two entries counts as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (Boolean.parseBoolean(result.get(1))) {
                        // The overlay is shown first so that it covers this screen while the error
                        // screen opens.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // If ShowErrorMessage returns false, a generic error screen shows the
                        // message from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // The old seats and their buttons are removed before parsing, so a failed
                        // or empty reply leaves an empty map rather than stale seats.
                        scheduleSeatsValues.clear();
                        layout.removeAllViews();
                        // Size 3 means the header and no seat values, so only a message is shown
                        // and updateList is not called.
                        if(result.size() == 3) AppUtils.showMessage(context, "هیچ سانسی جهت نمایش فیلم موجود نیست.");
                        else {
                            // every seat is sent as 12 consecutive values
                            for (int i = 3; i < result.size(); i++) {
                                // Groups the values into seats of 12. For example, a reply of size
                                // 27 has 24 values in indices 3 to 26, which make two seats.
                                // Leftover values that do not fill a group are ignored.
                                if (tmpResult.size() < 12) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 12) {
                                        // With a block selected, only groups whose first value
                                        // equals selectedBlockId are kept. Fields 3, 4, 6 and 7
                                        // are parsed as int and field 10 as boolean, so a
                                        // non-numeric value there throws and ends in the catch
                                        // below.
                                        if (!selectedBlockId.equals("")) {
                                            if (selectedBlockId.equals(tmpResult.get(0))) {
                                                IranticAllSchedulesSeatsDataItem schedulesIranticValues = new IranticAllSchedulesSeatsDataItem(
                                                        tmpResult.get(0),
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
                                                scheduleSeatsValues.add(schedulesIranticValues);
                                            }
                                        } else {
                                            IranticAllSchedulesSeatsDataItem schedulesIranticValues = new IranticAllSchedulesSeatsDataItem(
                                                    tmpResult.get(0),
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
                                            scheduleSeatsValues.add(schedulesIranticValues);
                                        }
                                        // Cleared after each complete group so that the next 12
                                        // values start a new seat.
                                        tmpResult.clear();
                                    }
                                }
                            }
                            // updateList also dismisses the dialog that this task opened, once the
                            // buttons are drawn.
                            updateList();
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                // Any exception while parsing, including NumberFormatException or a missing index,
                // is reported as a network failure.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sorts the seats, sizes the container to their bounding box and adds one 30 dp button per
     * seat at its offset position, with a click handler that toggles the selection.
     */
    public void updateList() {
        try {
            // Uses the natural ordering defined by the seat item class. The button index of each
            // seat is its position after this sort.
            Collections.sort(scheduleSeatsValues);
            // An empty list throws here and is caught below; the previous seat views were already
            // removed when the list was cleared.
            int maxX = scheduleSeatsValues.get(0).getX();
            // The four loops find the bounding box, minX to maxX and minY to maxY, of the seat
            // coordinates.
            for (int i = 0; i < scheduleSeatsValues.size(); i++)
                if (scheduleSeatsValues.get(i).getX() > maxX)
                    maxX = scheduleSeatsValues.get(i).getX();
            int minX = scheduleSeatsValues.get(0).getX();
            for (int i = 0; i < scheduleSeatsValues.size(); i++)
                if (scheduleSeatsValues.get(i).getX() < minX)
                    minX = scheduleSeatsValues.get(i).getX();
            int maxY = scheduleSeatsValues.get(0).getY();
            for (int i = 0; i < scheduleSeatsValues.size(); i++)
                if (scheduleSeatsValues.get(i).getY() > maxY)
                    maxY = scheduleSeatsValues.get(i).getY();
            int minY = scheduleSeatsValues.get(0).getY();
            for (int i = 0; i < scheduleSeatsValues.size(); i++)
                if (scheduleSeatsValues.get(i).getY() < minY)
                    minY = scheduleSeatsValues.get(i).getY();
            float scale = context.getResources().getDisplayMetrics().density;
            // The width is the scaled span plus 70 dp, which is more than the 30 dp seat size. For
            // example, with minX 10, maxX 200 and density 2.0: 400 − 20 + 140 = 520 px.
            int width = (int) (maxX * scale + 0.5f) - (int) (minX * scale + 0.5f) + (int) (70 * scale + 0.5f);
            int height = (int) (maxY * scale + 0.5f) - (int) (minY * scale + 0.5f) + (int) (70 * scale + 0.5f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layout.setLayoutParams(layoutParams);
            // Clears the container again, so each call draws only the current list.
            layout.removeAllViews();
            // Every seat button gets this one shared 30 dp × 30 dp LayoutParams object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (30 * scale + 0.5f), (int) (30 * scale + 0.5f));
            // The whole array is captured by every click listener so the handler can change the
            // background of the tapped seat by its index.
            Button[] btnSeat = new Button[scheduleSeatsValues.size()];
            for (int i = 0; i < scheduleSeatsValues.size(); i++) {
                btnSeat[i] = new Button(context);
                // Seats are placed at their server coordinates offset by minX and minY and scaled
                // to pixels, so they fit the container sized above.
                btnSeat[i].setX((scheduleSeatsValues.get(i).getX() - minX) * scale + 0.5f);
                btnSeat[i].setY((scheduleSeatsValues.get(i).getY() - minY) * scale + 0.5f);
                // Picks the icon by status id with the same mapping as the legend. A seat with an
                // id not listed here keeps the default button background.
                if (scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.1")) {
                    btnSeat[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_free));
                } else if (scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.2")) {
                    btnSeat[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_reserved));
                } else if (scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.3")) {
                    btnSeat[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_locked));
                } else if (scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.4")
                        || scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.5")
                        || scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.6")) {
                    btnSeat[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_purchased));
                } else if (scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.7")) {
                    btnSeat[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_useless));
                } else if (scheduleSeatsValues.get(i).getId().equals("irantic.seat.status.type.8")) {
                    btnSeat[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_not_allowed));
                }
                btnSeat[i].setLayoutParams(params);
                layout.addView(btnSeat[i]);
                // Copied into a final local so the anonymous listener can capture the index of
                // this iteration.
                final int finalI = i;
                btnSeat[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        btnSeatClickConfirmation(finalI, v, btnSeat);
                    }
                });
            }
            // The dialog is dismissed only after all buttons are added. If an exception skips
            // this, the catch only logs it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the selection of the seat at position, keeps the parallel lists in step, rebuilds
     * the summary strip and shows a tooltip. A seat that cannot be selected only shows its status
     * name.
     */
    public void btnSeatClickConfirmation(int position, View v, final Button[] btnSeat) {
        float scale = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 3 dp left and right margins for each summary entry. The top and bottom margins compute
        // to (int) 0.5 = 0.
        layoutParams.setMargins((int) (3 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (0 * scale + 0.5f));
        // Each of the row and seat-number columns is 40 dp wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (scheduleSeatsValues.get(position).isSelectable()) {
            // Every tap on a selectable seat overwrites blockId and price, including a tap that
            // deselects it.
            blockId = scheduleSeatsValues.get(position).getBlock_id();
            price = scheduleSeatsValues.get(position).getPrice();
            boolean foundSeat = false;
            int i;
            // Linear search by seat id. On a match, i is left at the matching index, which the
            // removal branch then uses.
            for (i = 0; i < seats.size(); i++) {
                if (scheduleSeatsValues.get(position).getSeat_id().equals(seats.get(i))) {
                    foundSeat = true;
                    break;
                }
            }
            if (!foundSeat) {
                btnSeat[position].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_selected));
                // seats, rows and numbers are appended together so their indices stay aligned.
                seats.add(scheduleSeatsValues.get(position).getSeat_id());
                ticketNumber++;
                rows.add(scheduleSeatsValues.get(position).getRow());
                numbers.add(scheduleSeatsValues.get(position).getNumber());
                // The tooltip is shown only when Tooltip.hideTooltip() returns true. The price is
                // divided by 10 with integer division before formatting, so 125005 becomes 12500.
                if (Tooltip.hideTooltip())
                    Tooltip.showMessageUsingTooltip(context, v, "ردیف " + scheduleSeatsValues.get(position).getRow() + "\nصندلی " + scheduleSeatsValues.get(position).getNumber() + "\n" + AppUtils.formatAmount(scheduleSeatsValues.get(position).getPrice()/10) + " تومان", Gravity.BOTTOM);
            } else {
                btnSeat[position].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_free));
                // numbers is a List of Integer and i is an int, so remove(i) removes by index, not
                // by value, which keeps the three lists aligned.
                seats.remove(i);
                rows.remove(i);
                numbers.remove(i);
                ticketNumber--;
            }
            // The summary strip is rebuilt from scratch after every change rather than updated in
            // place.
            ticketsInfoLayout.removeAllViews();
            LinearLayout[] linearLayout1 = new LinearLayout[seats.size()];
            LinearLayout[] linearLayout2 = new LinearLayout[seats.size()];
            LinearLayout[] linearLayout3 = new LinearLayout[seats.size()];
            TextView[] textRow1 = new TextView[seats.size()];
            TextView[] textIner1 = new TextView[seats.size()];
            TextView[] textRow2 = new TextView[seats.size()];
            TextView[] textIner2 = new TextView[seats.size()];
            // Entries are built from the last selection to the first, so the most recent selection
            // is added first. Each entry holds a seat-number column followed by a row column, and
            // each column has a caption above a value.
            for (int j = linearLayout1.length - 1; j >= 0; j--) {
                linearLayout1[j] = new LinearLayout(context);
                // The view ids are simply 0 to n−1 for the current selection.
                linearLayout1[j].setId(j);
                linearLayout1[j].setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1[j].setLayoutParams(layoutParams);
                linearLayout2[j] = new LinearLayout(context);
                linearLayout2[j].setOrientation(LinearLayout.VERTICAL);
                linearLayout2[j].setLayoutParams(params);
                linearLayout3[j] = new LinearLayout(context);
                linearLayout3[j].setOrientation(LinearLayout.VERTICAL);
                linearLayout3[j].setLayoutParams(params);
                textRow1[j] = new TextView(context);
                textRow1[j].setText("ردیف");
                textRow1[j].setTypeface(tf);
                textRow1[j].setTextSize(9);
                textRow1[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                // Padding is given in raw pixels, not scaled by density.
                textRow1[j].setPadding(5, 5, 5, 5);
                textRow1[j].setGravity(Gravity.CENTER);
                textRow2[j] = new TextView(context);
                textRow2[j].setText(rows.get(j));
                textRow2[j].setTypeface(tf_bold);
                textRow2[j].setTextSize(10);
                textRow2[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                textRow2[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_seat_row));
                textRow2[j].setPadding(5, 5, 5, 5);
                textRow2[j].setGravity(Gravity.CENTER);
                linearLayout2[j].addView(textRow1[j]);
                linearLayout2[j].addView(textRow2[j]);
                textIner1[j] = new TextView(context);
                textIner1[j].setText("صندلی");
                textIner1[j].setTypeface(tf);
                textIner1[j].setTextSize(9);
                textIner1[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                textIner1[j].setPadding(5, 5, 5, 5);
                textIner1[j].setGravity(Gravity.CENTER);
                textIner2[j] = new TextView(context);
                textIner2[j].setText(String.valueOf(numbers.get(j)));
                textIner2[j].setTypeface(tf_bold);
                textIner2[j].setTextSize(10);
                textIner2[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                textIner2[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_seat_number));
                textIner2[j].setPadding(5, 5, 5, 5);
                textIner2[j].setGravity(Gravity.CENTER);
                linearLayout3[j].addView(textIner1[j]);
                linearLayout3[j].addView(textIner2[j]);
                linearLayout1[j].addView(linearLayout3[j]);
                linearLayout1[j].addView(linearLayout2[j]);
                ticketsInfoLayout.addView(linearLayout1[j]);
            }
            // The count comes from seats.size(). The summary is shown only while at least one seat
            // is selected.
            txtSeatsCount.setText(seats.size() + " صندلی");
            if (seats.size() > 0) {
                ticketsInfoMainLayout.setVisibility(View.VISIBLE);
            } else {
                ticketsInfoMainLayout.setVisibility(View.GONE);
            }
        } else {
            if (Tooltip.hideTooltip())
                Tooltip.showMessageUsingTooltip(context, v, scheduleSeatsValues.get(position).getStatusName(), Gravity.BOTTOM);
        }
        // The tooltip is hidden 1 second after every tap, whichever branch ran.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Tooltip.hideTooltip();
            }
        }, 1000);
    }

    /**
     * List-based variant: it finds btnSeat inside the given item view instead of using an array.
     * The tooltip is shown before the toggle, so a deselect tap shows it too, and the tooltip is
     * hidden after 1.5 seconds. The summary text has no padding.
     */
    public void btnSeatClickConfirmation(int position, View v, List<IranticAllSchedulesSeatsDataItem> seatsList) {
        float scale = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (3 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (0 * scale + 0.5f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // v must contain a view with id btnSeat; that view's background shows the selected or free
        // state.
        Button btnSeat = (Button) v.findViewById(R.id.btnSeat);
        if (seatsList.get(position).isSelectable()) {
            if (Tooltip.hideTooltip())
                Tooltip.showMessageUsingTooltip(context, v, "ردیف " + seatsList.get(position).getRow() + "\nصندلی " + seatsList.get(position).getNumber() + "\n" + AppUtils.formatAmount(seatsList.get(position).getPrice()/10) + " تومان", Gravity.BOTTOM);
            blockId = seatsList.get(position).getBlock_id();
            price = seatsList.get(position).getPrice();
            boolean foundSeat = false;
            int i;
            // Same search as the array version: i is left at the matching index for the removal
            // below.
            for (i = 0; i < seats.size(); i++) {
                if (seatsList.get(position).getSeat_id().equals(seats.get(i))) {
                    foundSeat = true;
                    break;
                }
            }
            if (!foundSeat) {
                btnSeat.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_selected));
                seats.add(seatsList.get(position).getSeat_id());
                ticketNumber++;
                rows.add(seatsList.get(position).getRow());
                numbers.add(seatsList.get(position).getNumber());
            } else {
                btnSeat.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_irantic_seat_free));
                // Index removal on all three lists, as in the array version, keeps them aligned.
                seats.remove(i);
                rows.remove(i);
                numbers.remove(i);
                ticketNumber--;
            }
            ticketsInfoLayout.removeAllViews();
            LinearLayout[] linearLayout1 = new LinearLayout[seats.size()];
            LinearLayout[] linearLayout2 = new LinearLayout[seats.size()];
            LinearLayout[] linearLayout3 = new LinearLayout[seats.size()];
            TextView[] textRow1 = new TextView[seats.size()];
            TextView[] textIner1 = new TextView[seats.size()];
            TextView[] textRow2 = new TextView[seats.size()];
            TextView[] textIner2 = new TextView[seats.size()];
            for (int j = linearLayout1.length - 1; j >= 0; j--) {
                linearLayout1[j] = new LinearLayout(context);
                linearLayout1[j].setId(j);
                linearLayout1[j].setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1[j].setLayoutParams(layoutParams);
                linearLayout2[j] = new LinearLayout(context);
                linearLayout2[j].setOrientation(LinearLayout.VERTICAL);
                linearLayout2[j].setLayoutParams(params);
                linearLayout3[j] = new LinearLayout(context);
                linearLayout3[j].setOrientation(LinearLayout.VERTICAL);
                linearLayout3[j].setLayoutParams(params);
                textRow1[j] = new TextView(context);
                textRow1[j].setText("ردیف");
                textRow1[j].setTypeface(tf);
                textRow1[j].setTextSize(9);
                textRow1[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                textRow1[j].setGravity(Gravity.CENTER);
                textRow2[j] = new TextView(context);
                textRow2[j].setText(rows.get(j));
                textRow2[j].setTypeface(tf_bold);
                textRow2[j].setTextSize(10);
                textRow2[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                textRow2[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_seat_row));
                textRow2[j].setGravity(Gravity.CENTER);
                linearLayout2[j].addView(textRow1[j]);
                linearLayout2[j].addView(textRow2[j]);
                textIner1[j] = new TextView(context);
                textIner1[j].setText("صندلی");
                textIner1[j].setTypeface(tf);
                textIner1[j].setTextSize(9);
                textIner1[j].setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                textIner1[j].setGravity(Gravity.CENTER);
                textIner2[j] = new TextView(context);
                textIner2[j].setText(String.valueOf(numbers.get(j)));
                textIner2[j].setTypeface(tf_bold);
                textIner2[j].setTextSize(10);
                textIner2[j].setTextColor(ContextCompat.getColor(context, R.color.white));
                textIner2[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_irantic_seat_number));
                textIner2[j].setGravity(Gravity.CENTER);
                linearLayout3[j].addView(textIner1[j]);
                linearLayout3[j].addView(textIner2[j]);
                linearLayout1[j].addView(linearLayout3[j]);
                linearLayout1[j].addView(linearLayout2[j]);
                ticketsInfoLayout.addView(linearLayout1[j]);
            }
            txtSeatsCount.setText(seats.size() + " صندلی");
            if (seats.size() > 0) {
                ticketsInfoMainLayout.setVisibility(View.VISIBLE);
            } else {
                ticketsInfoMainLayout.setVisibility(View.GONE);
            }
        } else {
            if (Tooltip.hideTooltip())
                Tooltip.showMessageUsingTooltip(context, v, seatsList.get(position).getStatusName(), Gravity.BOTTOM);
        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Tooltip.hideTooltip();
            }
        }, 1500);
    }

    /**
     * First step of the reservation chain. It requests the gift list for productId through
     * AsyncTaskHelper, and a non-empty result continues with orderReserveCustomTask.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        String[] giftList;

        private getGiftCustomTask() {
        }

        public void execute() {
            // Opens the shared dialog if none is showing. It stays open across the reservation
            // call and is dismissed in orderReserveCustomTask or on failure.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // The request carries only productId.
            giftList = new String[]{productId};
            asyncClass.new GiftListTask(context, this, giftList, "").execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            giftResult.clear();
            // An empty gift result counts as a network failure and stops the chain before anything
            // is reserved.
            if (result.size() > 0) {
                // The result is copied into the cleared shared list, so a later retry replaces the
                // earlier gifts instead of adding to them.
                giftResult.addAll(0, result);
                new orderReserveCustomTask().execute();
            } else
                showNetworkErrorMessage();
        }
    }

    /**
     * Sends the selected seat ids with schedulesId, blockId, showId and placeId. On success it
     * opens PaymentActivity with the order id and the amount returned.
     */
    public class orderReserveCustomTask extends AsyncTask<Void, Void, Void> {
        List<String> result = new ArrayList<>();
        /**
         * Sized when the instance is built; onPreExecute then replaces it with the current
         * selection.
         */
        String[] seatIds = new String[seats.size()];

        private orderReserveCustomTask() {
        }

        @Override
        public void onPreExecute() {
            // Takes a snapshot of seats on the main thread before the background call.
            // Arrays.copyOf with String[].class turns the Object[] from toArray into a String[];
            // for example, ["s1","s2"] gives a two-element String[].
            seatIds = Arrays.copyOf(seats.toArray(), seats.size(), String[].class);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread with the stored "cellphoneNumber" value. blockId is
            // whatever the last seat tap set.
            result = apiClient.webService.orderReserveSeats(apiClient.getValue("cellphoneNumber"), schedulesId, blockId, seatIds, showId, placeId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Same reply layout as the seat fetch: index 1 is the error flag, index 2 the
                // message, and on success index 3 is the order id and index 4 the invoice amount.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The overlay is shown in both the success and the error branch, and onResume
                    // hides it again.
                    transparentLayout.setVisibility(View.VISIBLE);
                    // The flag "false" means success, and only then is PaymentActivity opened.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "IranticActivity");
                        // These casts need giftResult, rows and numbers to be ArrayList instances;
                        // their field initializers create ArrayLists.
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        intent.putExtra("BUNDLE", bundle);
                        bundle.putString("productId", "");
                        bundle.putString("productPrice", "");
                        bundle.putString("productName", "");
                        // invoiceAmount is parsed as int from index 4, so a non-numeric value
                        // throws and ends in the catch below.
                        bundle.putInt("invoiceAmount", Integer.parseInt(result.get(4)));
                        bundle.putString("movieImageURL", movieImageURL);
                        bundle.putString("movieName", movieName);
                        bundle.putString("cinemaName", cinemaName);
                        bundle.putString("ticketDate", ticketDate);
                        bundle.putString("ticketTime", ticketTime);
                        // ticketNumber is the selection count and ticketPrice is the single price
                        // from the last tapped seat.
                        bundle.putInt("ticketNumber", ticketNumber);
                        bundle.putInt("ticketPrice", price);
                        bundle.putString("orderId", result.get(3));
                        bundle.putStringArrayList("rows", (ArrayList<String>) rows);
                        bundle.putIntegerArrayList("numbers", (ArrayList<Integer>) numbers);
                        // When blocks are shown, the chosen block label is added to the hall name,
                        // as "hallName - label".
                        if (blocksSpinner.getVisibility() == View.VISIBLE)
                            bundle.putString("hallName", hallName + " - " + blocksSpinner.getSelectedItem());
                        else
                            bundle.putString("hallName", hallName);
                        // putExtras also places every key of the bundle directly on the intent,
                        // beside the "BUNDLE" extra.
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                // Any exception from parsing or building the intent is reported as a network
                // failure.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the loan grantors and parses them in groups of six. If any were found it chains to
     * loanPlanListCustomTask; otherwise it opens PaymentActivity right away with an empty plan
     * list.
     */
    public class loanGrantorListCustomTask implements TaskCallback<List<String>> {
        AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        /**
         * data holds the parsed flat values; tmpData collects one group of six.
         */
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> tmpData = new ArrayList<>();

        private loanGrantorListCustomTask() {
        }

        public void execute() {
            asyncClass.new LoanGrantorListTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first, so each run replaces the earlier grantor list.
            loanGrantorValues.clear();
            if (result.size() > 0) {
                // parseLoanGrantorList from CreditViewUpdater turns the raw result into the flat
                // list that is grouped below.
                data = updateViewUIClass.parseLoanGrantorList(result);
                for (int i = 0; i < data.size(); i++) {
                    // Groups of six: fields 1 and 2 are parsed as int. For example, 13 values give
                    // two grantors, and the last value is ignored.
                    if (tmpData.size() < 6) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 6) {
                            LoanGrantorDataItem loanGrantorDataItem = new LoanGrantorDataItem(tmpData.get(0),
                                    Integer.parseInt(tmpData.get(1)),
                                    Integer.parseInt(tmpData.get(2)),
                                    tmpData.get(3),
                                    tmpData.get(4),
                                    tmpData.get(5));
                            loanGrantorValues.add(loanGrantorDataItem);
                            tmpData.clear();
                        }
                    }
                }
                // The plan list is requested only when at least one grantor was parsed.
                if (loanGrantorValues.size() > 0)
                    new loanPlanListCustomTask().execute();
                else {
                    // With no grantors, the dialog is dismissed here because no further task will
                    // dismiss it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, PaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("originActivity", "IranticActivity");
                    bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                    bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                    bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                    intent.putExtra("BUNDLE", bundle);
                    bundle.putString("productId", "");
                    bundle.putString("productPrice", "");
                    bundle.putString("productName", "");
                    // invoiceAmount and orderId are read from indices 4 and 3 of the result passed
                    // to this callback.
                    bundle.putInt("invoiceAmount", Integer.parseInt(result.get(4)));
                    bundle.putString("movieImageURL", movieImageURL);
                    bundle.putString("movieName", movieName);
                    bundle.putString("cinemaName", cinemaName);
                    bundle.putString("ticketDate", ticketDate);
                    bundle.putString("ticketTime", ticketTime);
                    bundle.putInt("ticketNumber", ticketNumber);
                    bundle.putInt("ticketPrice", price);
                    bundle.putString("orderId", result.get(3));
                    bundle.putStringArrayList("rows", (ArrayList<String>) rows);
                    bundle.putIntegerArrayList("numbers", (ArrayList<Integer>) numbers);
                    if (blocksSpinner.getVisibility() == View.VISIBLE)
                        bundle.putString("hallName", hallName + " - " + blocksSpinner.getSelectedItem());
                    else
                        bundle.putString("hallName", hallName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
                }
            } else
                showNetworkErrorMessage();
        }
    }

    /**
     * Loads the loan plans, parses them in groups of four, dismisses the dialog and opens
     * PaymentActivity with the grantors and plans.
     */
    public class loanPlanListCustomTask implements TaskCallback<List<String>> {
        AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> tmpData = new ArrayList<>();

        private loanPlanListCustomTask() {
        }

        public void execute() {
            // The plan request is started with one empty-string argument.
            asyncClass.new LoanPlanListTask(context, this).execute("");
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Cleared first, so each run replaces the earlier plan list.
            loanPlanValues.clear();
            if (result.size() > 0) {
                // The dialog is dismissed before parsing because this is the last task before the
                // screen changes.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                data = updateViewUIClass.parseLoanPlanList(result);
                for (int i = 0; i < data.size(); i++) {
                    // Groups of four string fields. For example, 9 values give two plans, and the
                    // ninth value is ignored.
                    if (tmpData.size() < 4) {
                        tmpData.add(data.get(i));
                        if (tmpData.size() == 4) {
                            LoanPlanDataItem loanPlanDataItem = new LoanPlanDataItem(tmpData.get(0),
                                    tmpData.get(1),
                                    tmpData.get(2),
                                    tmpData.get(3));
                            loanPlanValues.add(loanPlanDataItem);
                            tmpData.clear();
                        }
                    }
                }
                // The overlay covers this screen while PaymentActivity opens, and onResume hides
                // it again.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("originActivity", "IranticActivity");
                bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                intent.putExtra("BUNDLE", bundle);
                bundle.putString("productId", "");
                bundle.putString("productPrice", "");
                bundle.putString("productName", "");
                // As in the grantor task, invoiceAmount and orderId are read from indices 4 and 3
                // of this callback's result, and a non-numeric index 4 throws.
                bundle.putInt("invoiceAmount", Integer.parseInt(result.get(4)));
                bundle.putString("movieImageURL", movieImageURL);
                bundle.putString("movieName", movieName);
                bundle.putString("cinemaName", cinemaName);
                bundle.putString("ticketDate", ticketDate);
                bundle.putString("ticketTime", ticketTime);
                bundle.putInt("ticketNumber", ticketNumber);
                bundle.putInt("ticketPrice", price);
                bundle.putString("orderId", result.get(3));
                bundle.putStringArrayList("rows", (ArrayList<String>) rows);
                bundle.putIntegerArrayList("numbers", (ArrayList<Integer>) numbers);
                // When the block spinner is visible, the chosen block label is added to the hall
                // name.
                if (blocksSpinner.getVisibility() == View.VISIBLE)
                    bundle.putString("hallName", hallName + " - " + blocksSpinner.getSelectedItem());
                else
                    bundle.putString("hallName", hallName);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_anim);
            } else
                showNetworkErrorMessage();
        }
    }
}
