/*
 * Builds the right-hand navigation drawer. It has a header with the user's name and phone number,
 * a gift-credit panel, and a five-row menu that opens other screens, shares a text or asks to log
 * out. onCreate loads the menu labels. onCreateView inflates the layout, wires the list and the
 * clicks, and starts the first credit fetch through changeFont. setUp attaches a drawer toggle to
 * the host's DrawerLayout and toolbar. Credit comes from one background task; when the server
 * reports an authentication failure, that task starts a token-refresh task, which saves the new
 * tokens and fetches credit again because retryAfterRefresh was set.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.NavDrawerItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.ui_rightmenu.AboutKipaadActivity;
import com.lantatix.mobilemancard.ui.ui_rightmenu.CashOutActivity;
import com.lantatix.mobilemancard.ui.ui_rightmenu.GiftListActivity;
import com.lantatix.mobilemancard.ui.ui_rightmenu.QuestionsActivity;
import com.google.firebase.crash.FirebaseCrash;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RightFragmentDrawer extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private RightNavigationDrawerAdapter adapter;
    View rootView;

    FragmentDrawerListener drawerListener;
    User user = User.getInstance();
    private TypedArray navMenuIcons;
    /**
     * Menu labels loaded in onCreate; onCreateView reads indices 0 to 4, so the array must hold at
     * least five entries.
     */
    private String[] titles = null;
    TextView nameText;
    TextView phoneNumberText;
    TextView giftCreditText;
    TextView giftCreditLabel;
    TextView giftDetailText;
    Button refreshCreditButton;
    ProgressBar giftCreditProgress;
    RelativeLayout giftCreditLayout;
    /**
     * Original text size of the credit value in pixels. Error states shrink the text to 10, and a
     * successful fetch restores it from this field using COMPLEX_UNIT_PX.
     */
    float giftCreditTextSize;

    /**
     * Set by the credit task just before it starts a token refresh; the refresh task re-runs the
     * credit fetch only when this is true.
     */
    boolean retryAfterRefresh = false;

    public RightFragmentDrawer() {

    }

    /**
     * Finds the header and credit views, applies the app typefaces, fills in name and phone from
     * User, then starts a credit fetch. The credit views are looked up on rootView rather than v,
     * so rootView must already be inflated. giftCreditLayout and giftCreditProgress must also be
     * set first, because the task's onPreExecute uses them at once.
     */
    public void changeFont(View v) {
        nameText = (TextView) v.findViewById(R.id.txtName);
        phoneNumberText = (TextView) v.findViewById(R.id.txtPhoneNumber);
        nameText.setTypeface(Definitions.getTypeface(getContext(), Typeface.BOLD));
        phoneNumberText.setTypeface(Definitions.getTypeface(getContext(), Typeface.BOLD));
        nameText.setText(user.getValue("firstName") + " " + user.getValue("lastName"));
        phoneNumberText.setText(user.getValue("cellphoneNumber"));

        giftCreditLabel = (TextView) rootView.findViewById(R.id.txtGiftCreditText);
        giftCreditText = (TextView) rootView.findViewById(R.id.txtGiftCredit);
        // Recorded only while still zero, so the first layout size is kept even if this method
        // runs again.
        if (giftCreditTextSize == 0)
            giftCreditTextSize = giftCreditText.getTextSize();
        giftDetailText = (TextView) rootView.findViewById(R.id.txtGiftDetail);
        giftCreditText.setTypeface(Definitions.getTypeface(getContext(), Typeface.BOLD));
        giftCreditLabel.setTypeface(Definitions.getTypeface(getContext(), Typeface.NORMAL));
        giftDetailText.setTypeface(Definitions.getTypeface(getContext(), Typeface.NORMAL));

        // The first credit load starts as soon as the view is built, without the connectivity
        // check that onClick applies.
        new getGiftCreditCustomTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Taps on the refresh button and the credit views do nothing when the connectivity check
        // fails.
        if (Definitions.checkingInternetConnection(RightFragmentDrawer.this.getActivity())) {
            switch (v.getId()) {
                case R.id.btnRefreshGiftCredit:
                    new getGiftCreditCustomTask().execute();
                    break;
                // The label, the amount and the detail text all open the same gift list screen.
                case R.id.txtGiftCreditText:
                case R.id.txtGiftCredit:
                case R.id.txtGiftDetail:
                    startActivity(new Intent(RightFragmentDrawer.this.getActivity(), GiftListActivity.class));
                    break;
            }
        }
    }

    /**
     * Turns raw touches on list rows into ClickListener callbacks. Each event goes through a
     * GestureDetector, and the row under the touch point gives the position.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap-up, which
                    // onInterceptTouchEvent treats as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long-pressed row is found from the press coordinates; a press on empty
                    // space gives null and no callback.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector returns true only on a completed single tap, so down and move events
            // pass through without a click.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never claims the gesture, so the RecyclerView still scrolls and its rows keep their
            // normal touch handling.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, which indexes into these labels.
        titles = getActivity().getResources().getStringArray(R.array.right_nav_drawer_labels);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_right_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.drawerList);
        giftCreditLayout = (RelativeLayout) rootView.findViewById(R.id.giftCreditLayout);
        giftCreditProgress = (ProgressBar) rootView.findViewById(R.id.giftCreditProgress);
        // Must come after giftCreditLayout and giftCreditProgress are found, because changeFont
        // starts the credit task and its onPreExecute changes their visibility immediately.
        changeFont(rootView);

        List<NavDrawerItem> data = new ArrayList<>();
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        // Five rows pair label i with icon i; getResourceId returns -1 when an entry holds no
        // resource id.
        data.add(new NavDrawerItem(titles[0], navMenuIcons.getResourceId(0, -1)));
        data.add(new NavDrawerItem(titles[1], navMenuIcons.getResourceId(1, -1)));
        data.add(new NavDrawerItem(titles[2], navMenuIcons.getResourceId(2, -1)));
        data.add(new NavDrawerItem(titles[3], navMenuIcons.getResourceId(3, -1)));
        data.add(new NavDrawerItem(titles[4], navMenuIcons.getResourceId(4, -1)));
        // Releases the TypedArray once the icon ids have been read into the items.
        navMenuIcons.recycle();

        adapter = new RightNavigationDrawerAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions follow the order the rows were added above: 0 cash out, 1 questions, 2
                // about screen, 3 share, 4 logout. Adding or reordering rows requires changing
                // these cases to match.
                switch (position) {
                    case 0:
                        startActivity(new Intent(RightFragmentDrawer.this.getActivity(), CashOutActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(RightFragmentDrawer.this.getActivity(), QuestionsActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(RightFragmentDrawer.this.getActivity(), AboutKipaadActivity.class));
                        break;
                    case 3:
                        // Share sends plain text through a chooser; any exception is reported to
                        // Firebase crash reporting instead of propagating.
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "با همراهتان پرداخت کنید.\n" +
                                    " کیپاد | اپلیکیشن کیف پول همراه پاسارگاد\n" +
                                    "لینک دانلود اپلیکیشن:\n" + "https://cafebazaar.ir/app/com.lantatix.mobilemancard");
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, "ارسال با"));
                        } catch (Exception ex) {
                            FirebaseCrash.report(ex);
                        }
                        break;
                    // Logout only opens a two-button alert showing the logout string; nothing here
                    // clears user data.
                    case 4:
                        /*
                        Logout from the account
                         */
                        AlertActivity.execAlert2Button(RightFragmentDrawer.this.getActivity(), "خروج", RightFragmentDrawer.this.getString(R.string.logout), 0, 0);
                        break;
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The three credit views and the refresh button all route to this fragment's onClick,
        // which tells them apart by id.
        giftCreditText.setOnClickListener(this);
        giftCreditLabel.setOnClickListener(this);
        giftDetailText.setOnClickListener(this);

        // Assigned after changeFont has started the fetch. This still works because onPostExecute
        // is posted to the main thread and so runs after onCreateView returns.
        refreshCreditButton = (Button) rootView.findViewById(R.id.btnRefreshGiftCredit);
        refreshCreditButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.refresh_credit));
        refreshCreditButton.setOnClickListener(this);
        return rootView;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {

        this.drawerListener = listener;
    }

    public interface ClickListener {

        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * The host calls this with its DrawerLayout and toolbar once the fragment is attached, since
     * it needs getActivity() to build the toggle.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {

        View containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);
                // The options menu is rebuilt each time the drawer fully closes and again when it
                // fully opens.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer slides: offset 0 gives alpha 1, half open (0.5)
                // gives 0.75, and fully open (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // The toggle receives the drawer events, so the callbacks above run and its icon follows
        // the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the DrawerLayout has been laid out and has restored
        // its open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {

                mDrawerToggle.syncState();
            }
        });
    }

    public interface FragmentDrawerListener {

        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Exchanges the stored refresh token for new tokens in the background. The response is a list
     * of strings read by position.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> tokenResponse = new ArrayList<>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override

        protected Void doInBackground(Intent... intents) {

            tokenResponse = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override

        protected void onPostExecute(Void result) {

            try {
                // Index 1 equal to "false" marks success, with the access token, expiry and
                // refresh token at indices 3, 4 and 6. A list that is too short throws, and the
                // catch shows the same error display as a failed refresh.
                if (tokenResponse.get(1).equalsIgnoreCase("false")) {

                    /*
                    Saving the new tokens inside User class
                     */
                    user.setValue("access_token", tokenResponse.get(3));
                    user.setValue("expires_in", tokenResponse.get(4));
                    user.setValue("refresh_token", tokenResponse.get(6));
                    // Continues the credit fetch that was interrupted by the authentication
                    // failure.
                    if(retryAfterRefresh){
                        new getGiftCreditCustomTask().execute();
                    }
                } else {

                    // Error state: small text with an update prompt, detail and spinner hidden,
                    // and the refresh button shown so the user can retry.
                    giftCreditText.setTextSize(10);
                    giftCreditText.setText("نیاز به بروزرسانی");
                    giftDetailText.setVisibility(View.GONE);
                    giftCreditText.setVisibility(View.VISIBLE);
                    giftCreditLayout.setVisibility(View.VISIBLE);
                    giftCreditProgress.setVisibility(View.INVISIBLE);
                    refreshCreditButton.setVisibility(View.VISIBLE);
                    Definitions.showToast(getActivity(), "خطا در ارتباط با سرور");
                }
            } catch (Exception e) {

                giftCreditText.setTextSize(10);
                giftCreditText.setText("نیاز به بروزرسانی");
                giftDetailText.setVisibility(View.GONE);
                giftCreditText.setVisibility(View.VISIBLE);
                giftCreditLayout.setVisibility(View.VISIBLE);
                giftCreditProgress.setVisibility(View.INVISIBLE);
                refreshCreditButton.setVisibility(View.VISIBLE);
                Definitions.showToast(getActivity(), "خطا در ارتباط با سرور");
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Fetches gift entries, sums the valid ones and shows the total. Index 0 equal to "false"
     * means success, and entries start at index 4 in groups of six fields.
     */
    private class getGiftCreditCustomTask extends AsyncTask<Intent, Void, Void> {

        Vector<String> creditAmounts = new Vector<>();
        List<String> response = new ArrayList<>();
        List<String> giftEntry = new ArrayList<>();
        /**
         * A long, so summing many amounts does not overflow an int.
         */
        long totalCredit = 0;

        @Override
        protected void onPreExecute() {

            // Hides the value and the panel and shows the spinner until onPostExecute decides what
            // to display.
            giftCreditText.setVisibility(View.INVISIBLE);
            giftCreditLayout.setVisibility(View.INVISIBLE);
            giftCreditProgress.setVisibility(View.VISIBLE);
        }

        @Override

        protected Void doInBackground(Intent... intents) {

            response = user.getGiftCredit(user.getValue("access_token"), user.getValue("token_issuer"));
            return null;
        }

        @Override

        protected void onPostExecute(Void result) {

            try {

                // Fewer than two items means nothing usable came back, so the code skips reading
                // any index.
                if (response.size() > 1) { // A response was received

                    if (response.get(0).equalsIgnoreCase("false")) { // Parsing the response for relevant items

                        // Undoes the size-10 text left by an earlier error state.
                        giftCreditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, giftCreditTextSize);

                        giftCreditLayout.setVisibility(View.VISIBLE);
                        giftCreditText.setVisibility(View.VISIBLE);
                        giftCreditProgress.setVisibility(View.INVISIBLE);
                        refreshCreditButton.setVisibility(View.INVISIBLE);

                        if (response.size() > 4) { // Successful response and there are entries

                            // Walks the fields from index 4 in six-field groups; a trailing group
                            // with fewer than six fields is dropped. For example, 16 items give
                            // two full groups, 4–9 and 10–15.
                            for (int i = 4; i < response.size(); i++) {

                                if (giftEntry.size() < 6) {

                                    giftEntry.add(response.get(i));

                                    if (giftEntry.size() == 6) { // Discovering valid entries of credit

                                        // Field 0 is an expiry time in epoch milliseconds, field 2
                                        // the amount and field 5 a validity flag. An entry counts
                                        // only when its amount is above 0, the flag parses as true
                                        // and the expiry is still in the future. A non-numeric
                                        // field throws and lands in the catch.
                                        if (Integer.parseInt(giftEntry.get(2)) > 0 && Boolean.parseBoolean(giftEntry.get(5)) && Long.parseLong(giftEntry.get(0)) > System.currentTimeMillis()) { // Check whether if the amount of credit is >0, if it is not expired and if it is valid
                                            creditAmounts.add(giftEntry.get(2));
                                        }
                                        // Empties the buffer so the next six fields form a new
                                        // entry.
                                        giftEntry.clear();
                                    }
                                }
                            }
                            if (creditAmounts.size() > 0) { // Valid credit code check

                                for (int i = 0; i < creditAmounts.size(); i++) {

                                    // Amounts are summed as a long, then divided by 10 with
                                    // integer division before formatting. For example, 50000 and
                                    // 25005 sum to 75005, giving "7500", shown as "7,500" with the
                                    // currency word. The text is rewritten on every pass, so the
                                    // last pass shows the full total.
                                    totalCredit += Integer.parseInt(creditAmounts.get(i)); // Summing up the valid credit amounts
                                    String credit = String.valueOf(totalCredit / 10);
                                    // The detail line appears only once the running total is
                                    // positive.
                                    if (totalCredit > 0)
                                        giftDetailText.setVisibility(View.VISIBLE);
                                    String priceAdd = new DecimalFormat("#,###,###").format(Double.parseDouble(credit));
                                    giftCreditText.setText(priceAdd + " تومان");
                                }
                            } else { // There is no valid credit
                                giftDetailText.setVisibility(View.GONE);
                                giftCreditText.setText("0 تومان");
                            }
                        } else { // There are no entries
                            giftDetailText.setVisibility(View.GONE);
                            giftCreditText.setText("0 تومان");
                        }
                    } else { // Unsuccessful response
                        // Code "21" at index 2, or the not-authenticated message at index 4,
                        // starts a token refresh that re-runs this fetch; the spinner stays
                        // visible meanwhile. Any other failure shows the server message from index
                        // 4 in a toast.
                        if (response.get(2).equalsIgnoreCase("21") || response.get(4).contains("client not authenticated.")) {
                            retryAfterRefresh = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            giftCreditText.setTextSize(10);
                            giftCreditText.setText("نیاز به بروزرسانی");
                            giftDetailText.setVisibility(View.GONE);
                            giftCreditText.setVisibility(View.VISIBLE);
                            giftCreditLayout.setVisibility(View.VISIBLE);
                            giftCreditProgress.setVisibility(View.INVISIBLE);
                            refreshCreditButton.setVisibility(View.VISIBLE);
                            Definitions.showToast(getActivity(), response.get(4));
                        }
                    }
                } else { // No usable response
                    // No usable response shows the error display without a toast.
                    giftCreditText.setTextSize(10);
                    giftCreditText.setText("نیاز به بروزرسانی");
                    giftDetailText.setVisibility(View.GONE);
                    giftCreditText.setVisibility(View.VISIBLE);
                    giftCreditLayout.setVisibility(View.VISIBLE);
                    giftCreditProgress.setVisibility(View.INVISIBLE);
                    refreshCreditButton.setVisibility(View.VISIBLE);
                }

            } catch (Exception ex) {

                // Parse or index errors anywhere above fall back to the same error display, with
                // the refresh button for a retry.
                ex.printStackTrace();
                giftCreditText.setTextSize(10);
                giftCreditText.setText("نیاز به بروزرسانی");
                giftDetailText.setVisibility(View.GONE);
                giftCreditText.setVisibility(View.VISIBLE);
                giftCreditLayout.setVisibility(View.VISIBLE);
                giftCreditProgress.setVisibility(View.INVISIBLE);
                refreshCreditButton.setVisibility(View.VISIBLE);
            }

        }
    }
}
