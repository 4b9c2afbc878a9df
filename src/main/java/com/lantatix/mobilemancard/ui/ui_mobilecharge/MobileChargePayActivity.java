/*
 * Lets the user pick one of six fixed mobile-charge amounts, fetches the product list from the
 * server for that choice, and forwards the returned product plus the chosen amount to
 * SelectPaymentTypeActivity. A tap goes through onClick, which stores the amount and, if a
 * connection exists, starts getProductListCustomTask in the background. If the server reports an
 * expired token, getRefreshTokenCustomTask stores new tokens and runs the product request again.
 * Both tasks share one progress dialog and the retryAfterRefresh flag.
 */
package com.lantatix.mobilemancard.ui.ui_mobilecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.SelectPaymentTypeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves all six pay buttons; their view ids are mapped to amounts in onClick.
 */
public class MobileChargePayActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    TextView buyChargeText;
    TextView percentText1, percentText2, percentText3, percentText4, percentText5, percentText6;
    TextView giftText1, giftText2, giftText3, giftText4, giftText5, giftText6;

    TextView payButtonText500, payButtonText1000, payButtonText2000, payButtonText5000, payButtonText10000, payButtonText25000;
    ImageButton payButton500, payButton1000, payButton2000, payButton5000, payButton10000, payButton25000;
    ImageView imageView1000, imageView2000, imageView5000, imageView10000, imageView25000;
    /**
     * Holds the last tapped amount, 0 until a button is tapped; only read when building the
     * invoiceAmount extra after a successful product lookup.
     */
    int selectedAmount;

    /**
     * Static so other screens can reach this overlay; its background alpha is set once in
     * initViews.
     */
    public static View transparentLayout;
    CustomProgressDialog progressDialog;
    User user = User.getInstance();
    /**
     * Set to true just before a token refresh so that a successful refresh starts the product
     * request again; nothing in this class sets it back to false.
     */
    boolean retryAfterRefresh = false;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other
     * screens can refer to it.
     */
    public static Activity mobileChargePayActivity;

    /**
     * Must run after setContentView, because every lookup here reads views from the inflated
     * layout; onCreate attaches the click listeners only after this fills the button fields.
     */
    void initViews(){
        Typeface typeFace = Definitions.getTypeface(context, 0);
        payButtonText500 = (TextView)findViewById(R.id.txtPayButton500);
        payButtonText1000 = (TextView)findViewById(R.id.txtPayButton1000);
        payButtonText2000 = (TextView)findViewById(R.id.txtPayButton2000);
        payButtonText5000 = (TextView)findViewById(R.id.txtPayButton5000);
        payButtonText10000 = (TextView)findViewById(R.id.txtPayButton10000);
        payButtonText25000 = (TextView)findViewById(R.id.txtPayButton25000);

        percentText1 =(TextView)findViewById(R.id.txtPercent1);
        percentText2 =(TextView)findViewById(R.id.txtPercent2);
        percentText3 =(TextView)findViewById(R.id.txtPercent3);
        percentText4 =(TextView)findViewById(R.id.txtPercent4);
        percentText5 =(TextView)findViewById(R.id.txtPercent5);
        percentText6 =(TextView)findViewById(R.id.txtPercent6);

        giftText1 =(TextView)findViewById(R.id.txtGift1);
        giftText2 =(TextView)findViewById(R.id.txtGift2);
        giftText3 =(TextView)findViewById(R.id.txtGift3);
        giftText4 =(TextView)findViewById(R.id.txtGift4);
        giftText5 =(TextView)findViewById(R.id.txtGift5);
        giftText6 =(TextView)findViewById(R.id.txtGift6);

        payButtonText500.setTypeface(typeFace,Typeface.BOLD);
        payButtonText1000.setTypeface(typeFace,Typeface.BOLD);
        payButtonText2000.setTypeface(typeFace,Typeface.BOLD);
        payButtonText5000.setTypeface(typeFace,Typeface.BOLD);
        payButtonText10000.setTypeface(typeFace,Typeface.BOLD);
        payButtonText25000.setTypeface(typeFace,Typeface.BOLD);

        percentText1.setTypeface(typeFace,Typeface.BOLD);
        percentText2.setTypeface(typeFace,Typeface.BOLD);
        percentText3.setTypeface(typeFace,Typeface.BOLD);
        percentText4.setTypeface(typeFace,Typeface.BOLD);
        percentText5.setTypeface(typeFace,Typeface.BOLD);
        percentText6.setTypeface(typeFace,Typeface.BOLD);

        giftText1.setTypeface(typeFace);
        giftText2.setTypeface(typeFace);
        giftText3.setTypeface(typeFace);
        giftText4.setTypeface(typeFace);
        giftText5.setTypeface(typeFace);
        giftText6.setTypeface(typeFace);

        imageView1000 = (ImageView)findViewById(R.id.img1000);
        imageView2000 = (ImageView)findViewById(R.id.img2000);
        imageView5000 = (ImageView)findViewById(R.id.img5000);
        imageView10000 = (ImageView)findViewById(R.id.img10000);
        imageView25000 = (ImageView)findViewById(R.id.img25000);

        // Each of the five amount images gets the same vector drawable; the 500 button has no
        // matching image field.
        imageView1000.setBackground(ContextCompat.getDrawable(context, R.drawable.mobilecharge_vector));
        imageView2000.setBackground(ContextCompat.getDrawable(context, R.drawable.mobilecharge_vector));
        imageView5000.setBackground(ContextCompat.getDrawable(context, R.drawable.mobilecharge_vector));
        imageView10000.setBackground(ContextCompat.getDrawable(context, R.drawable.mobilecharge_vector));
        imageView25000.setBackground(ContextCompat.getDrawable(context, R.drawable.mobilecharge_vector));

        payButton500 = findViewById(R.id.payButton500);
        payButton1000 = findViewById(R.id.payButton1000);
        payButton2000 = findViewById(R.id.payButton2000);
        payButton5000 = findViewById(R.id.payButton5000);
        payButton10000 = findViewById(R.id.payButton10000);
        payButton25000 = findViewById(R.id.payButton25000);

        transparentLayout = findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 leaves the overlay's background mostly opaque; this changes
        // the drawable itself, not the view's own alpha.
        transparentLayout.getBackground().setAlpha(200);

    }

    /**
     * Without a connection nothing happens: no dialog, no toast, and the tap is ignored.
     */
    void requestProductList() {
        boolean connectivity_status = Definitions.checkingInternetConnection(context);
        if (connectivity_status) {
            new getProductListCustomTask().execute();
        }
    }

    @Override
    public void onClick(View view) {
        // An id not listed leaves selectedAmount at its previous value, yet the product request
        // below still runs.
        switch (view.getId()){
            case R.id.payButton500:
                selectedAmount = 500;
                break;
            case R.id.payButton1000:
                selectedAmount =1000;
                break;
            case R.id.payButton2000:
                selectedAmount =2000;
                break;
            case R.id.payButton5000:
                selectedAmount =5000;
                break;
            case R.id.payButton10000:
                selectedAmount =10000;
                break;
            case R.id.payButton25000:
                selectedAmount =25000;
                break;
        }

        // The request is the same for every amount; only invoiceAmount in the next screen depends
        // on the choice.
        requestProductList();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_charge_pay);

        // Below API 26 the screen is locked to portrait; on newer versions the orientation is left
        // to the manifest and system.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        context = this;
        // Overwrites any older instance's reference; onDestroy clears it only when it still points
        // to this instance.
        mobileChargePayActivity = this;
        selectedAmount = 0;

        Toolbar tool_bar = findViewById(R.id.toolbar);
        final Button rightButton = findViewById(R.id.rightMenu);
        rightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The surrounding layout also goes back, so taps beside the small arrow button work as
        // well.
        LinearLayout rightLayout = findViewById(R.id.rightMenuLayout);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The pay-button fields are null until this runs, so the setOnClickListener calls below
        // must come after it.
        initViews();

        payButton500.setOnClickListener(this);
        payButton1000.setOnClickListener(this);
        payButton2000.setOnClickListener(this);
        payButton5000.setOnClickListener(this);
        payButton10000.setOnClickListener(this);
        payButton25000.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Toolbar title and heading fonts are set again on each resume, not once in onCreate.
        Typeface typeFace = Definitions.getTypeface(context, 0);
        TextView tv = (TextView)findViewById(R.id.txtToolbarText);
        tv.setTypeface(typeFace, Typeface.BOLD);

        buyChargeText = (TextView)findViewById(R.id.txtBuyChargeText);
        buyChargeText.setTypeface(typeFace);

    }

    @Override
    protected void onDestroy() {
        // Clearing only when the static still refers to this instance keeps a newer instance's
        // reference intact if the two lifecycles overlap.
        if (mobileChargePayActivity == this) {
            mobileChargePayActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Started only from the expired-token branch of getProductListCustomTask; it creates no dialog
     * of its own and relies on the one that task already shows.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> refreshTokenResult = new ArrayList<String>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... intent) {
            // Sends the stored phone number and refresh token; the returned list is read by fixed
            // position in onPostExecute.
            refreshTokenResult = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Index 1 equal to "false" means success; then indices 3, 4 and 6 hold the new
                // access token, its expiry and the new refresh token. A shorter list throws and
                // ends in the catch below.
                if (refreshTokenResult.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", refreshTokenResult.get(3));
                    user.setValue("expires_in", refreshTokenResult.get(4));
                    user.setValue("refresh_token", refreshTokenResult.get(6));
                    // On retry the new product task finds progressDialog still set, so its
                    // onPreExecute shows no second dialog.
                    if (retryAfterRefresh)
                        new getProductListCustomTask().execute();
                } else {  //error
                    // The dialog is cleared only if it is showing; a hidden dialog stays assigned
                    // and blocks new ones in getProductListCustomTask.onPreExecute.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            }catch(Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Shows the shared progress dialog, asks the server for products, and then opens the payment
     * screen or shows an error screen, or starts a token refresh.
     */
    private class getProductListCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> productListResult = new ArrayList<String>();

        @Override
        protected void onPreExecute(){
            try {
                // Creates a dialog only when none is held, so a retry after a token refresh reuses
                // the one already on screen.
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... intent) {
            // Sends the access token, token issuer and the stored chargeOnline value, with "0" and
            // "10" as the last two arguments.
            productListResult = user.productList(user.getValue("access_token"),
                    user.getValue("token_issuer"),
                    user.getValue("chargeOnline"),
                    "0", "10");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A list with one entry or none is treated as a network failure; every later index
                // read assumes the server's fixed layout, and a short list throws into the catch.
                if (productListResult.size() > 1) {
                    if (productListResult.get(0).equalsIgnoreCase("false")) { //no errors
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        String productPrice = productListResult.get(5);
                        // An empty price at index 5 counts as an invalid product, and a fixed
                        // error message is shown instead of moving on.
                        if (!productPrice.equalsIgnoreCase("")) {
                            Intent intentSelectPaymentTypeScreen = new Intent(context, SelectPaymentTypeActivity.class);
                            intentSelectPaymentTypeScreen.putExtra("productId", productListResult.get(4));
                            intentSelectPaymentTypeScreen.putExtra("productPrice", productListResult.get(5));
                            intentSelectPaymentTypeScreen.putExtra("productName", productListResult.get(6));
                            // The stored amount is multiplied by ten and sent as text; for
                            // example, tapping the 2000 button sends "20000".
                            intentSelectPaymentTypeScreen.putExtra("invoiceAmount", String.valueOf(selectedAmount*10));
                            intentSelectPaymentTypeScreen.putExtra("originActivity","MobileChargePayActivity");
                            startActivity(intentSelectPaymentTypeScreen);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "", getString(R.string.error), "کد پذیرنده وارد شده نامعتبر است.");
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {    //error
                        // Error code "21" at index 2, or index 4 containing the given text, means
                        // the token has expired; the dialog stays open through the refresh and the
                        // retry.
                        if (productListResult.get(2).equalsIgnoreCase("21") || productListResult.get(4).contains("client not authenticated.")) {   //  token has expired
                            retryAfterRefresh = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            // Index 4 holds the server's error text here, and it is shown to the
                            // user as it is.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), productListResult.get(4));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // Also reached when the server returns a result too short to parse; the user
                    // gets the same toast as for a failed network.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            }catch(Exception ex) {
                ex.printStackTrace();
                // Any exception from reading the result, such as an index out of range, closes the
                // dialog and shows the network-failure toast.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }
}
