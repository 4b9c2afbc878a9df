/*
 * Builds and drives the right-hand navigation drawer of the main screen: a profile header with
 * name, phone number and picture, a menu list, and two credit panels for gift and loan balances.
 * onCreateView inflates and wires the view and routes every click to onClick, while setUp attaches
 * a drawer toggle to a given DrawerLayout and Toolbar. Each network call runs in an inner
 * AsyncTask that fetches a reply from the session's web service in the background and then updates
 * the panels on the UI thread. The tasks share the fragment's progressDialog and getGiftList
 * fields, and the invite flow chains a config task into a referral-code task.
 */
package com.lantatix.mobilemancard.ui.main_page;

import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.RightNavigationDrawerAdapter;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity;
import com.lantatix.mobilemancard.ui.profile.SetUserPictureActivity;
import com.lantatix.mobilemancard.ui.right_menu.GiftListActivity;
import com.lantatix.mobilemancard.ui.right_menu.SendToFriendsActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the click listener for every view wired in onCreateView, so onClick dispatches on the
 * view id.
 */
public class RightFragmentDrawer extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    public View layout;
    private RightNavigationDrawerAdapter adapter;
    public TextView txtName, txtPhoneNumber;
    public TextView txtGiftCredit, txtGiftCreditFee, txtGiftCreditText;
    public TextView txtLoanCredit, txtLoanCreditFee, txtLoanCreditText;
    public ProgressBar giftCreditProgress,loanCreditProgress;
    public RelativeLayout giftCreditLayout,loanCreditLayout;
    public LinearLayout giftMainLayout,loanMainLayout,giftLayout,loanLayout,giftLayoutBackground;
    public Button btnGiftDetail,btnLoanDetail,btnRefreshGiftCredit,btnRefreshLoanCredit;
    /**
     * Refilled by the loan task after each reply that reports success, and passed whole to
     * LoanGrantorActivity; a failed reply leaves the previous grantors in place.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<LoanGrantorDataItem>();
    public TextView txtVersion;

    public CircularImageView imgUserPicture;
    public ImageView imgSetUserPicture,imgInviteFriends;
    public Bitmap mImageBitmap;
    public SessionStore userSession = SessionStore.instance;
    public FragmentDrawerListener drawerListener;
    /**
     * One dialog shared by the gift, config and referral tasks. A task creates it only when it is
     * null, and whoever dismisses it sets it back to null so the next task can create a fresh one.
     */
    public CustomProgressDialog progressDialog;
    /**
     * True when a gift load starts from a tap on the gift panel, which shows a dialog and then
     * opens GiftListActivity. False for the inline refresh, which only updates the balance behind
     * a spinner.
     */
    public boolean getGiftList = false;

    /**
     * Binds and styles the header and credit text views and fills in the user's details. Header
     * views come from the passed view, but the rest come from the layout field, so layout must
     * already be inflated.
     */
    public void changeFont(View view) {
        txtName = (TextView)view.findViewById(R.id.txtName);
        txtPhoneNumber = (TextView)view.findViewById(R.id.txtPhoneNumber);
        txtName.setTypeface(AppUtils.getTypeface(Typeface.BOLD,getContext()));
        txtPhoneNumber.setTypeface(AppUtils.getTypeface(Typeface.BOLD,getContext()));

        // A name part equal to the string "null" counts as missing; if either part is missing, the
        // whole name line is removed rather than showing half a name.
        if(!userSession.getString("firstName").equals("null") && !userSession.getString("lastName").equals("null")){
            txtName.setText(userSession.getString("firstName") + " " + userSession.getString("lastName"));
        }else{
            txtName.setVisibility(View.GONE);
        }
        txtPhoneNumber.setText(userSession.getString("cellphoneNumber"));

        txtGiftCredit = (TextView) layout.findViewById(R.id.txtGiftCredit);
        txtGiftCreditFee = (TextView) layout.findViewById(R.id.txtGiftCreditFee);
        txtGiftCreditText = (TextView) layout.findViewById(R.id.txtGiftCreditText);

        txtLoanCredit = (TextView) layout.findViewById(R.id.txtLoanCredit);
        txtLoanCreditFee = (TextView) layout.findViewById(R.id.txtLoanCreditFee);
        txtLoanCreditText = (TextView) layout.findViewById(R.id.txtLoanCreditText);

        txtVersion = (TextView) layout.findViewById(R.id.txtVersion);

        txtGiftCredit.setTypeface(AppUtils.getTypeface(Typeface.BOLD,getContext()));
        txtGiftCreditFee.setTypeface(AppUtils.getTypeface(Typeface.NORMAL,getContext()));
        txtGiftCreditText.setTypeface(AppUtils.getTypeface(Typeface.NORMAL,getContext()));
        txtLoanCredit.setTypeface(AppUtils.getTypeface(Typeface.BOLD,getContext()));
        txtLoanCreditFee.setTypeface(AppUtils.getTypeface(Typeface.NORMAL,getContext()));
        txtLoanCreditText.setTypeface(AppUtils.getTypeface(Typeface.NORMAL,getContext()));
        txtVersion.setTypeface(AppUtils.getTypeface(Typeface.NORMAL,getContext()));

        btnGiftDetail = (Button) layout.findViewById(R.id.btnGiftDetail);
        btnLoanDetail = (Button) layout.findViewById(R.id.btnLoanDetail);

        btnGiftDetail.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_menu_button));
        btnLoanDetail.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_menu_button));

        // With an empty path, the avatar keeps the cleared image set by setCircleImage.
        if(!userSession.getString("userPicturePath").equals("")){
            setUserPicture(userSession.getString("userPicturePath"));
        }

        txtVersion.setText(App.AppVersion);
    }

    @TargetApi(17)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned first because changeFont and the tasks look views up through this field.
        layout = inflater.inflate(R.layout.layout_right_fragment, container, false);
        recyclerView = (RecyclerView)layout.findViewById(R.id.drawerList);

        giftMainLayout = (LinearLayout) layout.findViewById(R.id.giftMainLayout);
        giftCreditLayout = (RelativeLayout) layout.findViewById(R.id.giftCreditLayout);
        giftCreditProgress = (ProgressBar) layout.findViewById(R.id.giftCreditProgress);
        loanCreditLayout = (RelativeLayout) layout.findViewById(R.id.loanCreditLayout);
        loanCreditProgress = (ProgressBar) layout.findViewById(R.id.loanCreditProgress);

        giftLayout = (LinearLayout) layout.findViewById(R.id.giftLayout);
        giftLayoutBackground = (LinearLayout) layout.findViewById(R.id.giftLayoutBackground);

        loanLayout = (LinearLayout) layout.findViewById(R.id.loanLayout);
        loanMainLayout = (LinearLayout) layout.findViewById(R.id.loanMainLayout);

        imgUserPicture = (CircularImageView) layout.findViewById(R.id.imgUserPicture);
        imgSetUserPicture = (ImageView) layout.findViewById(R.id.imgSetUserPicture);
        imgSetUserPicture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_add));
        imgInviteFriends = (ImageView) layout.findViewById(R.id.imgInviteFriends);
        imgInviteFriends.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_qr));
        // Styles the avatar and clears its image before changeFont may load the saved picture into
        // it.
        setCircleImage();

        changeFont(layout);
        // The menu adapter is built from MainActivity's static side-menu lists as they stand at
        // this point.
        adapter = new RightNavigationDrawerAdapter(getActivity(),getContext(),MainActivity.sideMenuValues,MainActivity.sideMenuChildValues,MainActivity.sideMenuChildValues1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        imgUserPicture.setOnClickListener(this);
        imgSetUserPicture.setOnClickListener(this);
        imgInviteFriends.setOnClickListener(this);
        txtGiftCredit.setOnClickListener(this);
        giftMainLayout.setOnClickListener(this);
        giftCreditLayout.setOnClickListener(this);
        giftCreditProgress.setOnClickListener(this);
        btnGiftDetail.setOnClickListener(this);
        txtLoanCredit.setOnClickListener(this);
        loanMainLayout.setOnClickListener(this);
        loanCreditLayout.setOnClickListener(this);
        loanCreditProgress.setOnClickListener(this);
        btnLoanDetail.setOnClickListener(this);

        btnRefreshGiftCredit = (Button) layout.findViewById(R.id.btnRefreshGiftCredit);
        btnRefreshGiftCredit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_refresh_credit));
        btnRefreshGiftCredit.setOnClickListener(this);
        btnRefreshLoanCredit = (Button) layout.findViewById(R.id.btnRefreshLoanCredit);
        btnRefreshLoanCredit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_refresh_credit));
        btnRefreshLoanCredit.setOnClickListener(this);

        return layout;
    }

    /**
     * Applies the avatar's border and shadow style and clears its current image, giving
     * setUserPicture an empty starting point.
     */
    public void setCircleImage(){
        imgUserPicture.setCircleColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);
        imgUserPicture.setBorderWidth(3.0f);
        imgUserPicture.setBorderColorDirection(CircularImageView.GradientDirection.TOP_TO_BOTTOM);

        imgUserPicture.setShadowEnable(true);
        imgUserPicture.setShadowRadius(3.0f);
        imgUserPicture.setShadowGravity(CircularImageView.ShadowGravity.CENTER);
        imgUserPicture.setImageDrawable(null);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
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
                // Fades the toolbar as the drawer opens. slideOffset runs from 0 to 1, so alpha
                // goes from 1 to 0.5; a half-open drawer (0.5) gives 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is deferred with post so it runs after pending layout work, letting the toggle
        // icon match the drawer's actual open state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click must pass the app's access check and then the forced-update check; failing
        // either one stops the click before any action.
        if (!AppUtils.checkAccess(getContext(),"")) return;

        if(((MainActivity)getContext()).forceUpdateRequired){
            MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            AppUtils.showUpdateRequired(getActivity());
            return;
        }

        switch (v.getId()) {
            case R.id.imgUserPicture:
            case R.id.imgSetUserPicture:
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                // Started from the activity, so the result with code 100 goes to the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(getContext(), SetUserPictureActivity.class), 100);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.imgInviteFriends:
                // Starts the invite chain: config, then referral code, then SendToFriendsActivity.
                new getConfigCustomTask().execute();
                break;
            case R.id.txtGiftCredit:
            case R.id.giftCreditLayout:
            case R.id.giftCreditProgress:
            case R.id.btnGiftDetail:
                // Ignores taps while a balance load is running or when the balance shows "0",
                // since there are then no usable gifts to list.
                if (giftCreditProgress.getVisibility() == View.VISIBLE || txtGiftCredit.getText().toString().equals("0")){
                    break;
                }

                getGiftList = true;
                getGiftList();

                break;
            case R.id.txtLoanCredit:
            case R.id.loanCreditLayout:
            case R.id.loanCreditProgress:
            case R.id.btnLoanDetail:
                // A visible refresh button means the last loan load failed, so the grantor list is
                // not opened until a refresh succeeds.
                if (loanCreditProgress.getVisibility() == View.VISIBLE || btnRefreshLoanCredit.getVisibility() == View.VISIBLE){
                    break;
                }

                ((MainActivity)getContext()).transparentLayout.setVisibility(View.VISIBLE);
                Intent intBuy = new Intent(getContext(), LoanGrantorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("originActivity", "RightMenuFragment");
                bundle.putSerializable("loanGrantor",(Serializable)loanGrantorValues);
                bundle.putSerializable("loanPlan",null);
                intBuy.putExtra("BUNDLE", bundle);
                // Started from the fragment, so the result with code 666 is routed back to this
                // fragment.
                startActivityForResult(intBuy, 666);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.btnRefreshLoanCredit:
                new getLoanAmountCustomTask().execute();
                break;
            case R.id.btnRefreshGiftCredit:
                // Refresh mode updates the balance with the inline spinner and does not open the
                // gift list.
                getGiftList = false;
                getGiftList();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Two marker paths, "imageMen" and "imageWomen", pick a built-in drawable as the background;
     * any other value is treated as a file path and decoded into a bitmap. Any failure, such as a
     * missing file, is printed and swallowed, which leaves the avatar cleared.
     */
    public void setUserPicture(String imagePath){
        try{
            setCircleImage();
            if(imagePath.equals("imageMen")){
                imgUserPicture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_men));
            }else if(imagePath.equals("imageWomen")){
                imgUserPicture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_women));
            }else{
                // Paths without "file:" get it prepended so Uri.parse yields a file URI; for
                // example, "/sdcard/a.jpg" becomes "file:/sdcard/a.jpg".
                if(imagePath.contains("file:")){
                    mImageBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),Uri.parse(imagePath));
                }else{
                    mImageBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),Uri.parse("file:" + imagePath));
                }
                imgUserPicture.setImageBitmap(mImageBitmap);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Common failure exit for the invite tasks. It hides the overlay, releases the shared dialog
     * and shows the network-failure text.
     */
    public void showNetworkErrorMessage(){
        MainActivity.transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(getContext(),getString(R.string.network_failed));
    }

    /**
     * Callers set getGiftList before calling this, because the new task reads the flag in both
     * onPreExecute and onPostExecute.
     */
    public void getGiftList(){
        new getGiftListCustomTask().execute();
    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

    /**
     * Loads the user's loan grantors and shows their total remaining credit. It uses the loan
     * panel's spinner rather than the shared dialog.
     */
    public class getLoanAmountCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();
        public int remainLoanCredit = 0;

        private getLoanAmountCustomTask() {}

        @Override
        public void onPreExecute(){
            txtLoanCredit.setTextSize(13);
            loanLayout.setVisibility(View.INVISIBLE);
            loanCreditLayout.setVisibility(View.INVISIBLE);
            loanCreditProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Intent... params)
        {
            // Requests up to 1000 grantors from offset 0. The reply is a flat string list whose
            // index 1 is "false" on success.
            result = userSession.webService.loanGrantorList(userSession.getString("cellphoneNumber"),0,1000);
            return null;
        }

        @Override
        public void onPostExecute(Void unused)
        {
            try{
                // A reply with fewer than two entries is unusable and falls to the final else,
                // which shows the retry state.
                if(result.size() > 1){
                    if(result.get(1).equals("false")){
                        loanCreditLayout.setVisibility(View.VISIBLE);
                        loanLayout.setVisibility(View.VISIBLE);
                        loanCreditProgress.setVisibility(View.INVISIBLE);
                        btnRefreshLoanCredit.setVisibility(View.INVISIBLE);

                        // Cleared only once a reply reports success. A parse error further down
                        // can still leave only the grantors read before it.
                        loanGrantorValues.clear();

                        if(result.size() > 3){
                            // after the three header entries, each grantor takes six consecutive entries
                            for (int i = 3; i < result.size(); i++) {
                                // Entries fill tmpResult in groups of six, and a trailing group of
                                // fewer than six is dropped. A non-numeric second or third field
                                // throws, which sends the load to the catch block.
                                if(tmpResult.size() < 6) {
                                    tmpResult.add(result.get(i));

                                    if(tmpResult.size() == 6){
                                        LoanGrantorDataItem dataItem = new LoanGrantorDataItem(
                                                tmpResult.get(0),
                                                Integer.parseInt(tmpResult.get(1)),
                                                Integer.parseInt(tmpResult.get(2)),
                                                tmpResult.get(3),
                                                tmpResult.get(4),
                                                tmpResult.get(5)
                                        );
                                        loanGrantorValues.add(dataItem);
                                        tmpResult.clear();
                                    }
                                }
                            }

                            if(loanGrantorValues.size() > 0){
                                for (int i = 0; i < loanGrantorValues.size(); i++) {
                                    // Sums the remaining amounts over all grantors. The text is
                                    // rewritten on each pass, so it ends up showing the total
                                    // after integer division by 10; for example, 5000 + 2505 =
                                    // 7505 is shown as 750.
                                    remainLoanCredit += loanGrantorValues.get(i).getRemainingAmount();

                                    if(remainLoanCredit > 0) {
                                        btnLoanDetail.setVisibility(View.VISIBLE);
                                    }

                                    txtLoanCredit.setText(AppUtils.formatAmount(remainLoanCredit / 10));
                                    txtLoanCreditFee.setVisibility(View.VISIBLE);
                                }
                            }else{
                                // With no grantors in the reply, both the whole loan panel and the
                                // gift panel's background are removed.
                                loanMainLayout.setVisibility(View.GONE);
                                giftLayoutBackground.setVisibility(View.GONE);
                            }
                        }else{
                            loanMainLayout.setVisibility(View.GONE);
                            giftLayoutBackground.setVisibility(View.GONE);
                        }
                    }else{
                        // For an error reply, shows the fixed retry text in a smaller size and
                        // exposes the refresh button, which also makes onClick refuse to open the
                        // grantor list.
                        txtLoanCredit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        txtLoanCredit.setText("نیاز به بروزرسانی");
                        txtLoanCreditFee.setVisibility(View.GONE);
                        btnLoanDetail.setVisibility(View.GONE);
                        loanLayout.setVisibility(View.VISIBLE);
                        loanCreditLayout.setVisibility(View.VISIBLE);
                        loanCreditProgress.setVisibility(View.INVISIBLE);
                        btnRefreshLoanCredit.setVisibility(View.VISIBLE);

                        // If index 0 is "version_is_not_valid", the forced-update screen is shown;
                        // any other error shows the server message from index 2.
                        if (result.get(0).equals("version_is_not_valid")) {
                            MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                            AppUtils.showUpdateRequired(getActivity());
                        }else{
                            AppUtils.showMessage(getActivity(), result.get(2));
                        }
                    }
                }else{
                    txtLoanCredit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    txtLoanCredit.setText("نیاز به بروزرسانی");
                    txtLoanCreditFee.setVisibility(View.GONE);
                    btnLoanDetail.setVisibility(View.GONE);
                    loanLayout.setVisibility(View.VISIBLE);
                    loanCreditLayout.setVisibility(View.VISIBLE);
                    loanCreditProgress.setVisibility(View.INVISIBLE);
                    btnRefreshLoanCredit.setVisibility(View.VISIBLE);
                }
            }catch(Exception ex){
                ex.printStackTrace();
                // Any exception, including number parsing errors, ends in the same retry state as
                // an error reply.
                txtLoanCredit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                txtLoanCredit.setText("نیاز به بروزرسانی");
                txtLoanCreditFee.setVisibility(View.GONE);
                btnLoanDetail.setVisibility(View.GONE);
                loanLayout.setVisibility(View.VISIBLE);
                loanCreditLayout.setVisibility(View.VISIBLE);
                loanCreditProgress.setVisibility(View.INVISIBLE);
                btnRefreshLoanCredit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the user's gifts and shows the total of usable gift credit. In detail mode it also
     * opens GiftListActivity with the raw reply.
     */
    public class getGiftListCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public Vector<String> values = new Vector<String>();
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();
        public int remainGiftCredit = 0;

        private getGiftListCustomTask() {}

        @Override
        public void onPreExecute(){
            // Detail mode shows the blocking dialog and leaves the panel as it is; refresh mode
            // swaps the panel for its spinner.
            if(getGiftList){
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) new CustomProgressDialog(getContext());
                    progressDialog.show();
                }
            }else{
                txtGiftCredit.setTextSize(13);
                giftLayout.setVisibility(View.INVISIBLE);
                giftCreditLayout.setVisibility(View.INVISIBLE);
                giftCreditProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Intent... params)
        {
            // Requests the gift list for the session's phone number. The reply layout matches the
            // loan task: index 1 is "false" on success and entries start at index 3.
            result = userSession.webService.getGiftList(userSession.getString("cellphoneNumber"),"0","0","", new String[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void unused)
        {
            try{
                if(result.size() > 1){
                    if(result.get(1).equals("false")){
                        giftCreditLayout.setVisibility(View.VISIBLE);
                        giftLayout.setVisibility(View.VISIBLE);
                        giftCreditProgress.setVisibility(View.INVISIBLE);
                        btnRefreshGiftCredit.setVisibility(View.INVISIBLE);

                        if(result.size() > 3){
                            // after the three header entries, each gift takes six consecutive entries;
                            // only unexpired gifts with a positive amount are counted
                            for (int i = 3; i < result.size(); i++) {
                                if(tmpResult.size() < 6) {
                                    tmpResult.add(result.get(i));

                                    if(tmpResult.size() == 6){
                                        // A gift counts when its amount (third field) is positive
                                        // and its first field, read as epoch milliseconds, is
                                        // later than now. For example, unexpired gifts of 3000 and
                                        // 2000 give 5000, while an expired gift of 4000 is
                                        // skipped.
                                        if(Integer.parseInt(tmpResult.get(2)) > 0 && Long.parseLong(tmpResult.get(0)) > System.currentTimeMillis()) {
                                            values.add(tmpResult.get(2));
                                        }
                                        tmpResult.clear();
                                    }
                                }
                            }

                            if(values.size() > 0){
                                for (int i = 0; i < values.size(); i++) {
                                    remainGiftCredit += Integer.parseInt(values.get(i));

                                    if(remainGiftCredit > 0) {
                                        btnGiftDetail.setVisibility(View.VISIBLE);
                                    }

                                    // Rewritten on each pass, leaving the final sum. Unlike the
                                    // loan total, the gift total is shown without division.
                                    txtGiftCredit.setText(AppUtils.formatAmount(remainGiftCredit));
                                    txtGiftCreditFee.setVisibility(View.VISIBLE);
                                }
                            }else{
                                // No usable gifts shows "0", which also makes later gift taps in
                                // onClick do nothing.
                                btnGiftDetail.setVisibility(View.GONE);
                                txtGiftCredit.setText("0");
                                txtGiftCreditFee.setVisibility(View.VISIBLE);
                            }

                            // The list opens only after a reply that has entries; a reply with
                            // only header entries shows "0" and opens nothing.
                            if(getGiftList){
                                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                                Intent intGiftList = new Intent(getActivity(), GiftListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("result", (ArrayList<String>) result);
                                bundle.putString("originActivity", "MainActivity");

                                intGiftList.putExtras(bundle);
                                startActivity(intGiftList);
                                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }else{
                            btnGiftDetail.setVisibility(View.GONE);
                            txtGiftCredit.setText("0");
                            txtGiftCreditFee.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // For an error reply, shows the fixed retry text and the refresh button,
                        // as the loan panel does.
                        txtGiftCredit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        txtGiftCredit.setText("نیاز به بروزرسانی");
                        txtGiftCreditFee.setVisibility(View.GONE);
                        btnGiftDetail.setVisibility(View.GONE);
                        giftLayout.setVisibility(View.VISIBLE);
                        giftCreditLayout.setVisibility(View.VISIBLE);
                        giftCreditProgress.setVisibility(View.INVISIBLE);
                        btnRefreshGiftCredit.setVisibility(View.VISIBLE);

                        if (result.get(0).equals("version_is_not_valid")) {
                            MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                            AppUtils.showUpdateRequired(getActivity());
                        }else{
                            AppUtils.showMessage(getActivity(), result.get(2));
                        }
                    }
                }else{
                    txtGiftCredit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    txtGiftCredit.setText("نیاز به بروزرسانی");
                    txtGiftCreditFee.setVisibility(View.GONE);
                    btnGiftDetail.setVisibility(View.GONE);
                    giftLayout.setVisibility(View.VISIBLE);
                    giftCreditLayout.setVisibility(View.VISIBLE);
                    giftCreditProgress.setVisibility(View.INVISIBLE);
                    btnRefreshGiftCredit.setVisibility(View.VISIBLE);
                }
            }catch(Exception ex){
                ex.printStackTrace();
                txtGiftCredit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                txtGiftCredit.setText("نیاز به بروزرسانی");
                txtGiftCreditFee.setVisibility(View.GONE);
                btnGiftDetail.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                giftCreditLayout.setVisibility(View.VISIBLE);
                giftCreditProgress.setVisibility(View.INVISIBLE);
                btnRefreshGiftCredit.setVisibility(View.VISIBLE);
            }

            // Runs after every outcome, including exceptions, so the detail-mode dialog is
            // released in every case.
            if(getGiftList){
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Fetches the user's referral codes and opens SendToFriendsActivity with them. When started by
     * getConfigCustomTask, it reuses that task's dialog.
     */
    public class getReferralCodeCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();

        private getReferralCodeCustomTask() {}

        @Override
        public void onPreExecute(){
            try{
                // When this task is chained from the config task, the dialog is still showing, so
                // no second dialog is created.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) new CustomProgressDialog(getContext());
                    progressDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params)
        {
            result = userSession.webService.getReferralCode(userSession.getString("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void unused)
        {
            try{
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if(result.size() > 1) {
                    // Index 1 is an error flag parsed with Boolean.parseBoolean, so any value
                    // other than "true" (in any case) counts as success.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        String numberReferralCode = result.get(3);
                        String generatedReferralCode = result.get(4);

                        // If the number code is missing, the user's phone number is used; if the
                        // generated code is missing, "-" is shown.
                        if(numberReferralCode.equals("") || numberReferralCode.equals("null")) {
                            numberReferralCode = userSession.getString("cellphoneNumber");
                        }

                        if(generatedReferralCode.equals("") || generatedReferralCode.equals("null")) {
                            generatedReferralCode = "-";
                        }

                        MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(getContext(), SendToFriendsActivity.class);
                        intent.putExtra("numberReferralCode", numberReferralCode);
                        intent.putExtra("generatedReferralCode", generatedReferralCode);
                        getContext().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the first chance to handle the error. When it
                        // returns false, the overlay is hidden again and the server message at
                        // index 2 is shown.
                        if (!ShowErrorMessage.ShowErrorMessage(getActivity(),getContext(), result)) {
                            MainActivity.transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(getContext(), result.get(2));
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }
            }catch(Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * First step of the invite chain: fetches the invite text from config and, on success, starts
     * the referral-code task.
     */
    public class getConfigCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<getConfigPojo> result = new ArrayList<>();
        public String params = "";

        private getConfigCustomTask() {}

        @Override
        public void onPreExecute(){
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) new CustomProgressDialog(getContext());
                progressDialog.show();
            }

            params = "introduction_text_friends";
        }

        @Override
        public Void doInBackground(Intent... p)
        {
            result = userSession.getConfig(userSession.getString("cellphoneNumber"),params);
            return null;
        }

        @Override
        public void onPostExecute(Void unused)
        {
            try{
                if (result.size() > 0) {
                    // Index 0 carries the error flag and message. On success, index 1 carries the
                    // invite text, which is saved in the session before the next task starts.
                    if (!result.get(0).isHasError()) {
                        userSession.saveString("introduction_text_friends", result.get(1).getIntroduction_text_friends());
                        // The dialog stays showing; the referral task reuses it and dismisses it
                        // when it finishes.
                        new getReferralCodeCustomTask().execute();
                    }else{
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showMessage(getContext(),result.get(0).getMessage());
                    }
                }else{
                    showNetworkErrorMessage();
                }
            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
