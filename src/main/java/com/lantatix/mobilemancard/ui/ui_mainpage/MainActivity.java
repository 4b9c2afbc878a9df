package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.IncreaseCreditActivity;
import com.lantatix.mobilemancard.ui.ui_aio.AIOActivity;
import com.lantatix.mobilemancard.ui.ui_bill.BillingActivity;
import com.lantatix.mobilemancard.ui.ui_mobilecharge.SelectChargeOnlineCityActivity;
import com.lantatix.mobilemancard.ui.ui_operator.InternetPackageActivity;
import com.lantatix.mobilemancard.ui.ui_operator.OperatorChargeActivity;
import com.lantatix.mobilemancard.ui.p2p.P2PActivity;
import com.lantatix.mobilemancard.ui.ui_payment.PhilanthropyActivity;
import com.lantatix.mobilemancard.ui.payment.QRScannerActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.SelectVehicleTypeActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.TehranTrafficSelectVehicleTypeActivity;
import com.lantatix.mobilemancard.ui.ui_register.RegisterActivity;

import ir.dorravo.sdk.Metrix;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        RightFragmentDrawer.FragmentDrawerListener {

    User user = User.getInstance();
    Context context, appContext;

    LinearLayout creditLayout, payQRLayout, transferCreditLayout, operatorChargeLayout, internetPackageLayout,
            payBillLayout, profileLayout, accountBillListLayout, supportLayout;
    ImageButton btnPayToll, btnTehranTraffic, btnChargeOnline, btnAIO, btnElectricBill, btnPhilanthropy;
    Button btnRefreshCredit, btnMessageInbox, btnBuyCharge, btnUserProfile, btnAccountBillList, btnSupport;
    TextView txtCredit, txtCreditFee, txtCreditText, txtIncreaseCredit, txtPayQR, txtTransferCredit,
            txtOperatorCharge, txtInternetPackage, txtPayBill, txtPayToll, txtTehranTraffic, txtChargeOnline,
            txtAIO, txtElectricBill, txtPhilanthropy, txtProfile, txtAccountBillList, txtSupport;
    ImageView imgScrollStartImage, imgScrollEndImage;
    RelativeLayout messageInboxLayout;
    HorizontalScrollView horizontalScroll;

    DrawerLayout drawerLayout;
    ProgressBar creditProgress;
    RightFragmentDrawer drawerFragment;

    CustomProgressDialog progressDialog;
    Animation shakeAnimation;

    // request code for the contacts permission
    int contactsPermissionRequestCode = 14;

    boolean refreshForCredit = false, refreshForProfile = false, backPressedOnce = false, shakeMessageIcon = false;

    private final Handler handler = new Handler();

    /**
     * This re-posts itself every 3 seconds while shakeMessageIcon is true. Each run shakes the
     * inbox button once, and setting the flag to false stops the loop after the next run.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            btnMessageInbox.startAnimation(shakeAnimation);

            if (shakeMessageIcon)
                handler.postDelayed(this, 3000);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only logged, so a missing view leaves the screen partly
        // wired instead of crashing it.
        try {
            appContext = getApplicationContext();
            user.setContext(getApplicationContext());
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            Log.d("OniPod_MainActivity", "start mainActivity");

            context = this;

            //right menu
            LinearLayout HL = findViewById(R.id.rightMenuLayout);

            if (HL != null)
                HL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (drawerLayout != null)
                            drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                });

            Button sideMenu = findViewById(R.id.rightMenu);
            // sideMenu is dereferenced here before the null check that follows it, so that check
            // cannot protect this call.
            sideMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.menu));
            if (sideMenu != null) {
                sideMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawerLayout != null)
                            drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                });
            }

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            initViews();

            // The drawer fragment has to be looked up after initViews, because setUp needs
            // drawerLayout to be assigned.
            drawerFragment = (RightFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.right_fragment_navigation_drawer);
            drawerFragment.setUp(R.id.right_fragment_navigation_drawer, drawerLayout, toolbar);
            drawerFragment.setDrawerListener(this);

            btnRefreshCredit.setOnClickListener(this);
            btnMessageInbox.setOnClickListener(this);
            messageInboxLayout.setOnClickListener(this);
            btnBuyCharge.setOnClickListener(this);
            txtIncreaseCredit.setOnClickListener(this);
            payQRLayout.setOnClickListener(this);
            transferCreditLayout.setOnClickListener(this);
            operatorChargeLayout.setOnClickListener(this);
            internetPackageLayout.setOnClickListener(this);
            payBillLayout.setOnClickListener(this);
            btnPayToll.setOnClickListener(this);
            btnTehranTraffic.setOnClickListener(this);
            btnChargeOnline.setOnClickListener(this);
            btnAIO.setOnClickListener(this);
            btnElectricBill.setOnClickListener(this);
            btnPhilanthropy.setOnClickListener(this);
            btnUserProfile.setOnClickListener(this);
            profileLayout.setOnClickListener(this);
            btnAccountBillList.setOnClickListener(this);
            accountBillListLayout.setOnClickListener(this);
            btnSupport.setOnClickListener(this);
            supportLayout.setOnClickListener(this);

            btnUserProfile.setOnTouchListener(this);
            profileLayout.setOnTouchListener(this);
            btnAccountBillList.setOnTouchListener(this);
            accountBillListLayout.setOnTouchListener(this);
            btnSupport.setOnTouchListener(this);
            supportLayout.setOnTouchListener(this);

            // Initial config is loaded once per creation. Its result feeds token_issuer,
            // currencyCode and wallet, which the credit request uses.
            new getInitialConfigCustomTask().execute();

            // The flag is set before any animation is loaded. shakeAnimation stays null until the
            // unread check finds a message, and only that path posts the runnable.
            shakeMessageIcon = true;

            // The two dots under the scroller follow its position. At the right end the end dot is
            // active, and at the left end the start dot is active. Between the two ends neither
            // dot changes.
            horizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (!horizontalScroll.canScrollHorizontally(1)) {
                        imgScrollStartImage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_main_page_deactive_circle));
                        imgScrollEndImage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_main_page_active_circle));
                    } else if (!horizontalScroll.canScrollHorizontally(-1)) {
                        imgScrollStartImage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_main_page_active_circle));
                        imgScrollEndImage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_main_page_deactive_circle));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("OniPod_MainActivity", "exception in mainActivity: " + e.getMessage());
        }
    }

    void initViews() {

        Typeface typeface = Definitions.getTypeface(context, 0);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        creditLayout = (LinearLayout) findViewById(R.id.creditLayout);

        creditProgress = (ProgressBar) findViewById(R.id.creditProgress);

        txtCredit = (TextView) findViewById(R.id.txtCredit);
        txtCreditFee = (TextView) findViewById(R.id.txtCreditFee);
        txtCreditText = (TextView) findViewById(R.id.txtCreditText);

        txtCredit.setTypeface(typeface, Typeface.BOLD);
        txtCreditFee.setTypeface(typeface);
        txtCreditText.setTypeface(typeface);

        btnRefreshCredit = (Button) findViewById(R.id.btnRefreshCredit);
        btnRefreshCredit.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh_credit));

        btnMessageInbox = (Button) findViewById(R.id.btnMessageInbox);
        btnMessageInbox.setBackground(ContextCompat.getDrawable(context, R.drawable.message));

        messageInboxLayout = (RelativeLayout) findViewById(R.id.messageInboxLayout);

        txtIncreaseCredit = (TextView) findViewById(R.id.txtIncreaseCredit);

        txtIncreaseCredit.setTypeface(typeface);

        btnBuyCharge = (Button) findViewById(R.id.btnBuyCharge);
        btnBuyCharge.setBackground(ContextCompat.getDrawable(context, R.drawable.buy_charge));

        txtPayQR = (TextView) findViewById(R.id.txtPayQR);
        txtTransferCredit = (TextView) findViewById(R.id.txtTransferCredit);

        txtPayQR.setTypeface(typeface);
        txtTransferCredit.setTypeface(typeface);

        payQRLayout = (LinearLayout) findViewById(R.id.payQRLayout);
        transferCreditLayout = (LinearLayout) findViewById(R.id.transferCreditLayout);

        txtOperatorCharge = (TextView) findViewById(R.id.txtOperatorCharge);
        txtInternetPackage = (TextView) findViewById(R.id.txtInternetPackage);
        txtPayBill = (TextView) findViewById(R.id.txtPayBill);

        txtOperatorCharge.setTypeface(typeface);
        txtInternetPackage.setTypeface(typeface);
        txtPayBill.setTypeface(typeface);

        operatorChargeLayout = (LinearLayout) findViewById(R.id.operatorChargeLayout);
        internetPackageLayout = (LinearLayout) findViewById(R.id.internetPackageLayout);
        payBillLayout = (LinearLayout) findViewById(R.id.payBillLayout);

        txtPayToll = (TextView) findViewById(R.id.txtPayToll);
        txtTehranTraffic = (TextView) findViewById(R.id.txtTehranTraffic);
        txtChargeOnline = (TextView) findViewById(R.id.txtChargeOnline);
        txtAIO = (TextView) findViewById(R.id.txtAIO);
        txtElectricBill = (TextView) findViewById(R.id.txtElectricBill);
        txtPhilanthropy = (TextView) findViewById(R.id.txtPhilanthropy);

        txtPayToll.setTypeface(typeface);
        txtTehranTraffic.setTypeface(typeface);
        txtChargeOnline.setTypeface(typeface);
        txtAIO.setTypeface(typeface);
        txtElectricBill.setTypeface(typeface);
        txtPhilanthropy.setTypeface(typeface);

        btnPayToll = (ImageButton) findViewById(R.id.btnPayToll);
        btnTehranTraffic = (ImageButton) findViewById(R.id.btnTehranTraffic);
        btnChargeOnline = (ImageButton) findViewById(R.id.btnChargeOnline);
        btnAIO = (ImageButton) findViewById(R.id.btnAIO);
        btnElectricBill = (ImageButton) findViewById(R.id.btnElectricBill);
        btnPhilanthropy = (ImageButton) findViewById(R.id.btnPhilanthropy);

        txtAccountBillList = (TextView) findViewById(R.id.txtAccountBillList);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        txtSupport = (TextView) findViewById(R.id.txtSupport);

        txtAccountBillList.setTypeface(typeface, Typeface.BOLD);
        txtProfile.setTypeface(typeface, Typeface.BOLD);
        txtSupport.setTypeface(typeface, Typeface.BOLD);

        btnUserProfile = (Button) findViewById(R.id.btnUserProfile);
        btnUserProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.profile));

        btnAccountBillList = (Button) findViewById(R.id.btnAccountBillList);
        btnAccountBillList.setBackground(ContextCompat.getDrawable(context, R.drawable.report));

        btnSupport = (Button) findViewById(R.id.btnSupport);
        btnSupport.setBackground(ContextCompat.getDrawable(context, R.drawable.support));

        profileLayout = (LinearLayout) findViewById(R.id.profileLayout);
        accountBillListLayout = (LinearLayout) findViewById(R.id.accountBillListLayout);
        supportLayout = (LinearLayout) findViewById(R.id.supportLayout);

        ImageView logo = (ImageView) findViewById(R.id.imgMainPageLogo);
        logo.setBackground(ContextCompat.getDrawable(context, R.drawable.main_page_logo));

        ImageView payQRImg = (ImageView) findViewById(R.id.imgPayQR);
        payQRImg.setBackground(ContextCompat.getDrawable(context, R.drawable.qr_code));

        ImageView txImg = (ImageView) findViewById(R.id.imgTransferCredit);
        txImg.setBackground(ContextCompat.getDrawable(context, R.drawable.transfer_credit));

        ImageView ocImg = (ImageView) findViewById(R.id.imgOperatorCharge);
        ocImg.setBackground(ContextCompat.getDrawable(context, R.drawable.operator_charge));

        ImageView ipImg = (ImageView) findViewById(R.id.imgInternetPackage);
        ipImg.setBackground(ContextCompat.getDrawable(context, R.drawable.internet_package));

        ImageView pbImg = (ImageView) findViewById(R.id.imgPayBill);
        pbImg.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_bill));

        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
        horizontalScroll.setHorizontalScrollBarEnabled(false);

        imgScrollStartImage = (ImageView) findViewById(R.id.imgScrollStartImage);
        imgScrollEndImage = (ImageView) findViewById(R.id.imgScrollEndImage);

    }

    // drawer items trigger no action on this screen
    private void displayView(int position) {
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(sendUpdatesToUI);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        try {
            super.onResume();

            // The report filters stored in User are cleared on every return to this screen, so the
            // account-bill list starts unfiltered.
            user.setValue("dateFrom", "");
            user.setValue("dateTo", "");
            user.setValue("transactionNum", "");
            user.setValue("listState", "");

            // drawerView is read directly from the fragment, so the fragment has to be set up by
            // onCreate first.
            drawerFragment.changeFont(drawerFragment.rootView);

            new checkForUnreadTask().execute();

            // Without a connection no request is made. The credit text shows the refresh-needed
            // message and the refresh button is shown instead.
            if (Definitions.checkingInternetConnection(context))
                new getCreditCustomTask().execute();
            else {
                txtCredit.setTextSize(14);
                txtCredit.setText("نیاز به بروزرسانی");
                btnRefreshCredit.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("OniPod_MainActivity", "exception in mainActivity onResume: " + e.getMessage());
        }
    }

    private class checkForUnreadTask extends AsyncTask<String, Void, Void> {

        Typeface typeface = Definitions.getTypeface(context, 0);
        int unreadCount = 0;

        @Override
        protected Void doInBackground(String... strings) {
            unreadCount = checkForUnread();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            Button txt = (Button) findViewById(R.id.txtUnReadMessage);

            txt.setTextColor(ContextCompat.getColor(context, R.color.white));
            txt.setTextSize(10);
            txt.setTypeface(typeface);

            if (unreadCount > 0) {

                txt.setVisibility(View.VISIBLE);
                txt.setText(String.valueOf(unreadCount));

                shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);

                shakeMessageIcon = true;

                // Each time the unread check finds messages, any running chain of the shake
                // runnable is removed and a single new chain is posted.
                handler.removeCallbacks(sendUpdatesToUI);
                handler.postDelayed(sendUpdatesToUI, 300);

            } else {
                // Setting the flag to false ends the shake loop at its next tick, and the inbox
                // icon is reset to its default drawable.
                shakeMessageIcon = false;
                btnMessageInbox.setBackground(ContextCompat.getDrawable(context, R.drawable.message));
                txt.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Counts inbox rows whose Isread is 0. The result is 0 when the database cannot be opened or
     * cannot be read, and the database is closed on both the success path and the read-failure
     * path.
     */
    private int checkForUnread() {
        DB<MsgDataItem> T = null;
        int unReadCount = 0;
        try {
            T = new DB<MsgDataItem>(Inbox.datapath, MsgDataItem.class,
                    Inbox.DATABASE_NAME);
        } catch (Exception E) {
            return unReadCount;
        }

        Cursor cur = T.GetCursor();
        List<MsgDataItem> c;
        try {
            c = T.GetArrayList(cur);
            if (c != null) {
                for (int znt = 0; znt < c.size(); znt++) {
                    if (c.get(znt).Isread == 0) {
                        unReadCount++;
                    }
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
            T.Close();
            return 0;
        }
        T.Close();

        return unReadCount;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it has to be pressed twice within 3 seconds
        // to leave; the first press shows a toast and starts the timer.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Definitions.showToast(this, getString(R.string.press_back_button));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {

        // Every click does nothing at all without a connection, including clicks that do not need
        // the network. Each action sends the same event token with the user name, the Shamsi date
        // and an "operation" value that names the action.
        if (Definitions.checkingInternetConnection(context)) {

            Map<String, String> map = new HashMap<>();
            map.put("user_name", user.getValue("cellphoneNumber"));
            map.put("date", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));

            switch (v.getId()) {

                case R.id.btnBuyCharge:
                case R.id.txtIncreaseCredit:

                    map.put("operation", "buyCharge");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, IncreaseCreditActivity.class));

                    break;

                case R.id.btnElectricBill:

                    map.put("operation", "electricBill");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    Intent intent = new Intent(context, BillingActivity.class);
                    intent.putExtra("selectedOption", "electricBill");
                    startActivity(intent);

                    break;

                case R.id.btnRefreshCredit:

                    map.put("operation", "refreshCredit");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    new getCreditCustomTask().execute();

                    break;

                case R.id.messageInboxLayout:
                case R.id.btnMessageInbox:

                    map.put("operation", "messageInbox");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, NotificationInboxActivity.class));

                    break;

                case R.id.transferCreditLayout:

                    map.put("operation", "transferCredit");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    requestContactsPermission();

                    break;

                case R.id.payQRLayout:

                    map.put("operation", "payQR");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, QRScannerActivity.class));

                    break;

                case R.id.operatorChargeLayout:

                    map.put("operation", "operatorCharge");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, OperatorChargeActivity.class));

                    break;

                case R.id.internetPackageLayout:

                    map.put("operation", "InternetPackage");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, InternetPackageActivity.class));

                    break;

                case R.id.payBillLayout:

                    map.put("operation", "payBill");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    Intent intentBill = new Intent(context, BillingActivity.class);
                    intentBill.putExtra("selectedOption", "serviceBill");

                    startActivity(intentBill);

                    break;

                case R.id.btnPayToll:

                    map.put("operation", "payToll");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, SelectVehicleTypeActivity.class));

                    break;

                case R.id.btnTehranTraffic:

                    map.put("operation", "tehranTraffic");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, TehranTrafficSelectVehicleTypeActivity.class));

                    break;

                case R.id.btnChargeOnline:

                    // Online charge requires an NFC adapter. Devices without one get an error
                    // screen, and no event is sent for them.
                    final NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
                    NfcAdapter adapter = manager.getDefaultAdapter();
                    if (adapter != null) {

                        map.put("operation", "chargeOnline");
                        Metrix.getInstance().newEvent("wocuj", map, null);

                        startActivity(new Intent(context, SelectChargeOnlineCityActivity.class));
                    } else {

                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.attention),
                                "به دلیل عدم پشتیبانی گوشی شما از nfc، قادر به استفاده از این گزینه نیستید.");

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                    break;

                case R.id.btnAIO:

                    map.put("operation", "aio");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, AIOActivity.class));

                    break;

                case R.id.btnPhilanthropy:

                    map.put("operation", "philanthropy");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, PhilanthropyActivity.class));

                    break;

                case R.id.profileLayout:
                case R.id.btnUserProfile:

                        map.put("operation", "userProfile");
                        Metrix.getInstance().newEvent("wocuj", map, null);

                        // The profile screen does not open directly. It opens only after the
                        // profile fetch succeeds and its fields have been stored.
                        new getUserProfileCustomTask().execute();

                    break;
                case R.id.accountBillListLayout:
                case R.id.btnAccountBillList:

                    map.put("operation", "accountBill");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    // "AccountBillDescription" is reset to "0" before the account-bill screen
                    // opens.
                    user.setValue("AccountBillDescription", "0");
                    startActivity(new Intent(context, AccountBillActivity.class));

                    break;

                case R.id.supportLayout:
                case R.id.btnSupport:

                    map.put("operation", "support");
                    Metrix.getInstance().newEvent("wocuj", map, null);

                    startActivity(new Intent(context, SupportActivity.class));

                    break;
            }
        }
    }

    /**
     * Touch only swaps the pressed icon and text color of the three bottom items. Returning false
     * lets the click listener still receive the click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {

            case R.id.profileLayout:
            case R.id.btnUserProfile:

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        btnUserProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.clicked_profile));
                        // On press, the icon changes to its clicked drawable and the label turns
                        // orange. On release or cancel, both go back to the default drawable and
                        // grey.
                        txtProfile.setTextColor(Color.parseColor("#e99a00"));
                        txtProfile.setInputType(InputType.TYPE_CLASS_TEXT);

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        btnUserProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.profile));
                        txtProfile.setTextColor(Color.parseColor("#7d7d7d"));
                        txtProfile.setInputType(InputType.TYPE_NULL);

                        break;
                }

                break;

            case R.id.accountBillListLayout:
            case R.id.btnAccountBillList:

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        btnAccountBillList.setBackground(ContextCompat.getDrawable(context, R.drawable.clicked_report));
                        txtAccountBillList.setTextColor(Color.parseColor("#e99a00"));
                        txtAccountBillList.setInputType(InputType.TYPE_CLASS_TEXT);

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        btnAccountBillList.setBackground(ContextCompat.getDrawable(context, R.drawable.report));
                        txtAccountBillList.setTextColor(Color.parseColor("#7d7d7d"));
                        txtAccountBillList.setInputType(InputType.TYPE_NULL);

                        break;
                }

                break;

            case R.id.supportLayout:
            case R.id.btnSupport:

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        btnSupport.setBackground(ContextCompat.getDrawable(context, R.drawable.clicked_support));
                        txtSupport.setTextColor(Color.parseColor("#e99a00"));
                        txtSupport.setInputType(InputType.TYPE_CLASS_TEXT);

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        btnSupport.setBackground(ContextCompat.getDrawable(context, R.drawable.support));
                        txtSupport.setTextColor(Color.parseColor("#7d7d7d"));
                        txtSupport.setInputType(InputType.TYPE_NULL);

                        break;
                }

                break;

        }
        return false;
    }

    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... arg0) {

            result = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {

                // Index 1 equal to "false" means the refresh succeeded. The access token, its
                // expiry and the new refresh token are then read from indices 3, 4 and 6. A
                // shorter list throws, and the catch treats it the same as a failure.
                if (result.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", result.get(3));
                    user.setValue("expires_in", result.get(4));
                    user.setValue("refresh_token", result.get(6));

                    // The credit flag is checked before the profile flag. Each flag is reset to
                    // false when its request is retried.
                    if (refreshForCredit) {
                        refreshForCredit = false;
                        new getCreditCustomTask().execute();
                    } else if (refreshForProfile) {
                        refreshForProfile = false;
                        new getUserProfileCustomTask().execute();
                    }
                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (refreshForCredit) {
                        refreshForCredit = false;
                        txtCredit.setTextSize(14);
                        txtCredit.setText("نیاز به بروزرسانی");
                        creditLayout.setVisibility(View.VISIBLE);
                        creditProgress.setVisibility(View.INVISIBLE);
                        btnRefreshCredit.setVisibility(View.VISIBLE);
                    }

                    Definitions.showToast(context, "خطا در ارتباط با سرور");
                }

            } catch (Exception e) {

                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (refreshForCredit) {
                    refreshForCredit = false;
                    txtCredit.setTextSize(14);
                    txtCredit.setText("نیاز به بروزرسانی");
                    creditLayout.setVisibility(View.VISIBLE);
                    creditProgress.setVisibility(View.INVISIBLE);
                    btnRefreshCredit.setVisibility(View.VISIBLE);
                }

                Definitions.showToast(context, "خطا در ارتباط با سرور");
            }

        }

        @Override
        protected void onPreExecute() {

        }

    }

    private class getCreditCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... arg0) {

            result = user.getCredit(user.getValue("access_token"), user.getValue("token_issuer")
                    , user.getValue("currencyCode"), user.getValue("wallet"));

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {

                if (result.size() > 1) {
                    if (result.get(0).equalsIgnoreCase("false")) {

                        // When "runAppPath" is "fromIPG", a successful reply is not shown. Instead
                        // the flag is cleared and the credit is fetched again after 5 seconds. The
                        // retried fetch sees an empty flag and shows its own result, so this delay
                        // happens at most once per flag set.
                        if (user.getValue("runAppPath").equalsIgnoreCase("fromIPG")) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    user.setValue("runAppPath", "");
                                    new getCreditCustomTask().execute();
                                }
                            }, 5000);

                        } else {

                            creditLayout.setVisibility(View.VISIBLE);
                            creditProgress.setVisibility(View.INVISIBLE);
                            btnRefreshCredit.setVisibility(View.INVISIBLE);

                            txtCredit.setTextSize(21);

                            if (result.size() > 5) {

                                DecimalFormat formatter = new DecimalFormat("#,###,###");

                                // Credit is read from the reply at index 4 and divided by 10 with
                                // integer division, so a raw value of 123459 becomes 12345 and the
                                // last digit is dropped. It is then stored under "credit". A value
                                // that is not an integer, or that overflows int, throws here and
                                // the catch shows the refresh-needed state.
                                String credit = String.valueOf(Integer.parseInt(result.get(4)) / 10);

                                user.setValue("credit", credit);

                                // The pattern "#,###,###" groups the digits in threes, so 1234567
                                // is shown as 1,234,567. The value goes back through Double only
                                // so that the formatter can take it.
                                String yourFormattedString = formatter.format(Double.parseDouble(credit));

                                // With six or more characters, such as "12,345", the text is
                                // shrunk from size 21 to 16 so that it fits.
                                if (yourFormattedString.length() >= 6)
                                    txtCredit.setTextSize(16);

                                txtCredit.setText(yourFormattedString);
                                txtCreditFee.setVisibility(View.VISIBLE);
                            } else {
                                user.setValue("credit", "0");
                                txtCredit.setText("0");
                                txtCreditFee.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // An error with code "21" at index 2, or an index-4 message containing
                        // "client not authenticated.", is treated as an expired token. This starts
                        // a token refresh, and the refresh task then repeats the credit request.
                        // Index 4 is read before the size is checked, so a shorter reply throws
                        // and falls into the catch below.
                        if (result.get(2).equalsIgnoreCase("21") || (result.get(4).contains("client not authenticated."))) {
                            refreshForCredit = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {

                            txtCredit.setTextSize(14);
                            txtCredit.setText("نیاز به بروزرسانی");
                            creditLayout.setVisibility(View.VISIBLE);
                            creditProgress.setVisibility(View.INVISIBLE);
                            btnRefreshCredit.setVisibility(View.VISIBLE);
                            Definitions.showToast(context, result.get(4));
                        }

                    }

                } else {
                    txtCredit.setTextSize(14);
                    txtCredit.setText("نیاز به بروزرسانی");
                    creditLayout.setVisibility(View.VISIBLE);
                    creditProgress.setVisibility(View.INVISIBLE);
                    btnRefreshCredit.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();

                txtCredit.setTextSize(14);
                txtCredit.setText("نیاز به بروزرسانی");
                creditLayout.setVisibility(View.VISIBLE);
                creditProgress.setVisibility(View.INVISIBLE);
                btnRefreshCredit.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // The credit text is hidden and a spinner is shown until onPostExecute runs. Every
            // exit path of onPostExecute makes the text visible again.
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);
        }

    }

    private class getUserProfileCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... arg0) {

            result = user.getUserProfile(user.getValue("access_token"));

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Profile fields are read at fixed positions 3 to 15. A reply with more
                        // than one element but fewer than 16 throws here and shows the
                        // network-failed toast.
                        user.setValue("firstName", result.get(3));
                        user.setValue("lastName", result.get(4));
                        user.setValue("cellphoneNumber", result.get(5));
                        user.setValue("nationalCode", result.get(6));
                        user.setValue("sheba", result.get(7));
                        user.setValue("version", result.get(8));
                        user.setValue("name", result.get(9));
                        user.setValue("nickName", result.get(10));
                        user.setValue("userId", result.get(11));
                        user.setValue("username", result.get(12));
                        user.setValue("birthDate", result.get(13));
                        user.setValue("nationalCode_verified", result.get(14));
                        user.setValue("ssoId", result.get(15));

                        // birthDate arrives as epoch milliseconds. When it is non-empty and
                        // positive it is replaced with its Shamsi date string; zero or a negative
                        // value is stored unchanged. A non-numeric value throws and ends up in the
                        // network-failed toast.
                        if (!user.getValue("birthDate").equalsIgnoreCase("")) {
                            long m_date = Long.valueOf(user.getValue("birthDate"));
                            if (m_date > 0) {
                                Date date = new Date(m_date);
                                String currenttDate = SolarDateTimeConvertor.getCurrentShamsiDate(date);
                                user.setValue("birthDate", currenttDate);
                            }
                        }

                        startActivity(new Intent(context, UserProfileActivity.class));

                    } else {
                        // Index 0 equal to "21" or "not_active_token" means the access token has
                        // expired. A refresh is started and the progress dialog stays open,
                        // because the repeated profile request dismisses it.
                        if ((result.get(0).equalsIgnoreCase("21")) || (result.get(0).equalsIgnoreCase("not_active_token"))) {
                            refreshForProfile = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            if (result.get(0).equalsIgnoreCase("not_complete_pod_profile")) {

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error),
                                        result.get(2));

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            } else if (result.get(0).equalsIgnoreCase("not_found_user") ||
                                    result.get(0).equalsIgnoreCase("not_found_wallet") ||
                                    result.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                    result.get(0).equalsIgnoreCase("inactiveted_user")) {

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error),
                                        result.get(2));

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            } else {

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error),
                                        result.get(2));

                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            }
                        }
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.network_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {

                // At most one progress dialog is created. A repeated fetch after a token refresh
                // reuses the dialog that is already open.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class addContactCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... arg0) {

            result = user.addContact(user.getValue("access_token"), user.getValue("token_issuer"), "", " ", "",
                    user.getValue("bizEmail"), "", user.getValue("typeCode"));

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

        }

        @Override
        protected void onPreExecute() {

        }

    }

    private class pokeForUpdateProfile1CustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();
        String wasSentReferralCode = user.getValue("wasSentReferralCode");
        boolean sendReferralCode = false;

        @Override
        protected Void doInBackground(Intent... arg0) {

            // A null check placed after equalsIgnoreCase can never catch null, because a null
            // value would already have thrown on the first call.
            if (wasSentReferralCode.equalsIgnoreCase("false") || wasSentReferralCode.equalsIgnoreCase("") || wasSentReferralCode == null) {

                // The referral code is sent only while "wasSentReferralCode" is "false" or empty.
                // Otherwise null is passed in its place.
                result = user.pokeForUpdateProfile(user.getValue("access_token"),
                        user.getValue("cellphoneNumber"),
                        App.getApplicationVersion(),
                        user.getValue("referralCode"));

                sendReferralCode = true;

            } else {

                result = user.pokeForUpdateProfile(user.getValue("access_token"),
                        user.getValue("cellphoneNumber"),
                        App.getApplicationVersion(),
                        null);

                sendReferralCode = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            if (result.size() > 0) {

                // After the referral code has been sent, the flag becomes "true" either when the
                // reply is false at index 1, or when it is true with code "already_used_referrer".
                // Any other true reply leaves the flag alone, so the code is sent again on the
                // next start. The check is for size greater than 0 but index 1 is read, so a
                // one-element reply throws.
                if (Boolean.parseBoolean(result.get(1)) && sendReferralCode) {
                    if (result.get(0).equalsIgnoreCase("already_used_referrer")) {
                        user.setValue("wasSentReferralCode", "true");
                    }
                } else if (!Boolean.parseBoolean(result.get(1)) && sendReferralCode) {
                    user.setValue("wasSentReferralCode", "true");
                }

                // The contact is added only after a non-empty poke reply, and it is sent the biz
                // email and type code taken from the config.
                new addContactCustomTask().execute();
            }


        }

        @Override
        protected void onPreExecute() {

        }

    }

    private class getInitialConfigCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... arg0) {
            try {
                result = user.getInitialConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {

                // The config is stored only when the reply has more than one element and index 1
                // does not parse as true. In every other case the existing values are kept, but
                // the poke task still runs.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Fields are read by fixed position 3 to 57. A shorter successful reply
                        // throws partway through, after some keys have been written. The poke task
                        // then never starts, because it is the last step in this try block.
                        user.setValue("ssoAddress", result.get(3));
                        user.setValue("fileServerAddress", result.get(4));
                        user.setValue("testPlatformAddress", result.get(5));
                        user.setValue("privateCallAddress", result.get(6));
                        user.setValue("client_id", result.get(7));
                        user.setValue("token_issuer", result.get(8));
                        user.setValue("token_grant_type", result.get(9));
                        user.setValue("refresh_token_grant_type", result.get(10));
                        user.setValue("access_token_type", result.get(11));
                        user.setValue("scope", result.get(12));
                        user.setValue("response_type", result.get(13));
                        user.setValue("code_challenge_method", result.get(14));
                        user.setValue("host", result.get(15));
                        user.setValue("currencyCode", result.get(16));
                        user.setValue("guildCode", result.get(17));
                        user.setValue("wallet", result.get(18));
                        user.setValue("preferredTaxRate", result.get(19));
                        user.setValue("typeCode", result.get(20));
                        user.setValue("bizEmail", result.get(21));
                        user.setValue("CityUrl", result.get(22));
                        user.setValue("chargeOnline", result.get(23));
                        user.setValue("aioVoucher", result.get(24));
                        user.setValue("sepandar", result.get(25));
                        user.setValue("SupportPhoneNumber", result.get(26));
                        user.setValue("sepandar_postpay", result.get(27));
                        user.setValue("product_code_mci_package", result.get(28));
                        user.setValue("product_code_irancell_package", result.get(29));
                        user.setValue("product_code_rightel_package", result.get(30));
                        user.setValue("product_code_mci_charge", result.get(31));
                        user.setValue("product_code_irancell_charge", result.get(32));
                        user.setValue("product_code_rightel_charge", result.get(33));
                        user.setValue("product_code_jiring", result.get(34));
                        user.setValue("product_code_tehran_traffic_program", result.get(35));
                        user.setValue("product_code_iranian_rcs", result.get(36));
                        user.setValue("product_code_imam_ali", result.get(37));
                        user.setValue("product_code_payam_omid", result.get(38));
                        user.setValue("aio_loginAddress", result.get(39));
                        user.setValue("aio_type", result.get(40));
                        user.setValue("aio_apiVersion", result.get(41));
                        user.setValue("aio_playbackType", result.get(42));
                        user.setValue("aio_format", result.get(43));
                        user.setValue("aio_getUrlAddress", result.get(44));
                        user.setValue("aio_channelListAddress", result.get(45));
                        user.setValue("aio_profilesListAddress", result.get(46));
                        user.setValue("aio_channelType", result.get(47));
                        user.setValue("aio_getPlatformInformationAddress", result.get(48));
                        user.setValue("aio_apiSecret", result.get(49));
                        user.setValue("aio_locale", result.get(50));
                        user.setValue("aio_clientID", result.get(51));
                        user.setValue("aio_address", result.get(52));
                        user.setValue("aio_profilesGetAddress", result.get(53));
                        user.setValue("aio_pingAddress", result.get(54));
                        user.setValue("product_code_bill", result.get(55));
                        user.setValue("product_code_power_bill", result.get(56));
                        user.setValue("bill_credit_title", result.get(57));

                    }
                }

                // The profile poke runs only after the config reply has been handled, so any
                // token_issuer and typeCode it or the contact task read come from this reply.
                new pokeForUpdateProfile1CustomTask().execute();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected void onPreExecute() {

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty result, which happens when the request is cancelled, is treated as denied.
        if (requestCode == contactsPermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, P2PActivity.class));
            } else {
                Definitions.showToast(context, "اجازه دسترسی به مخاطبین داده نشد.");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void requestContactsPermission() {

        String[] permissions = {Manifest.permission.READ_CONTACTS};

        // P2P opens at once if READ_CONTACTS has already been granted. Otherwise it opens from
        // onRequestPermissionsResult after the user grants it.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, permissions, contactsPermissionRequestCode);

        } else {

            startActivity(new Intent(this, P2PActivity.class));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 with RESULT_OK sets isMainLogin to "false", opens registration and
        // finishes this screen.
        if (requestCode == 0) {

            if (resultCode == Activity.RESULT_OK) {

                user.setValue("isMainLogin", "false");
                startActivity(new Intent(context, RegisterActivity.class));
                finish();
            }
        }

    }

}
