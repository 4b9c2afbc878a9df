/*
 * Fetches a barcode string for one account, draws it as a CODE_128 image, sets the same text in a
 * label, and refreshes it every thirty seconds. onCreate reads the account number from the intent
 * and calls getBarcode, which shows a progress dialog and enqueues a Retrofit call. A successful
 * reply renders the barcode and starts the countdown, and the countdown's finish calls getBarcode
 * again, so fetch, render and countdown repeat while the screen is open. onDestroy and
 * onBackPressed cancel the timer, and the request's failure paths end in showNetworkErrorMessage.
 */
package com.lantatix.mobilemancard.ui.tara;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Objects;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;

import com.journeyapps.barcodescanner.BarcodeEncoder;

import com.google.zxing.common.BitMatrix;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

public class TaraWalletBarcodeActivity extends AppCompatActivity {

   public SessionStore userSession = SessionStore.instance;

   public Context context;
   public Activity activity;

   public Typeface tf , tf_bold;

   public TextView txtPurchaseText;
   public TextView txtBarcodeText;
   public ImageView imgBarcode;

   public Button btnReturn;

   /**
    * Taken from the "accountNumber" intent extra; stays null when the intent carries no extras.
    */
   public String accountNumber;

   public CustomProgressDialog progressDialog;

   public RealtimeBlurView transparentLayout;

   public LinearProgressIndicator timerProgress;
   public TextView timerProgressLabel;
   public TextView timerProgressValue;

   /**
    * Built on the first successful fetch and reused afterwards; each later success restarts the
    * same timer.
    */
   public CountDownTimer countDownTimer;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_tara_wallet_barcode);

      if (Build.VERSION.SDK_INT < 26) {

         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      activity = this;
      context = this;

      ActivityHelper ah = new ActivityHelper(this);
      ah.init();

      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);

      initUI();

      Bundle extras = getIntent().getExtras();
      if (extras != null) {

         getBundleExtras(extras);
      }

      initial();

      // The button's position is captured once here, before the listener is set; release points
      // are checked against a rectangle that starts there and has the button's size at release
      // time.
      final float[] viewX = {btnReturn.getX()};
      final float[] viewY = {btnReturn.getY()};

      btnReturn.setOnTouchListener(new View.OnTouchListener() {

         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {

            final float x = motionEvent.getX();
            final float y = motionEvent.getY();

            // Swaps the button background while pressed and restores it on release; returning
            // false leaves the event unconsumed, so normal button handling still runs.
            switch (motionEvent.getAction()) {

               case MotionEvent.ACTION_DOWN:

                  btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));

                  break;

               case MotionEvent.ACTION_UP:

                  // Touch coordinates are relative to the button; a release inside the rectangle
                  // goes back, and a release outside only restores the background.
                  if (x >= viewX[0] && x <= viewX[0] + btnReturn.getWidth() && y >= viewY[0] && y <= viewY[0] + btnReturn.getHeight()) {

                     onBackPressed();
                  }

                  btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                  break;
            }

            return false;
         }

      });
   }

   @Override
   public void onDestroy() {
      try {

         super.onDestroy();

         // Cancelling stops a pending onFinish from calling getBarcode after the screen is gone;
         // any exception here is swallowed.
         if (countDownTimer != null) {

            countDownTimer.cancel();
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void onBackPressed() {

      try {

         super.onBackPressed();
         finish();
         overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

         // The timer is cancelled here as well, right after finish, so leaving by the back key
         // does not trigger another fetch.
         if (countDownTimer != null) {

            countDownTimer.cancel();
         }

      } catch (Exception e) {
      }

   }

   @Override
   public void onResume() {
      super.onResume();

      transparentLayout.setVisibility(View.GONE);

      TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
      txtToolbarText.setTypeface(tf_bold);

   }

   public void initUI() {

      tf = AppUtils.getTypeface(0, context);
      tf_bold = AppUtils.getTypeface(1, context);

      txtPurchaseText = (TextView) findViewById(R.id.txtPurchaseText);
      txtPurchaseText.setTypeface(tf);

      txtBarcodeText = (TextView) findViewById(R.id.txtBarcodeText);
      txtBarcodeText.setTypeface(tf_bold);

      imgBarcode = (ImageView) findViewById(R.id.imgBarcode);

      btnReturn = (Button) findViewById(R.id.btnReturn);
      btnReturn.setTypeface(tf_bold);

      transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

      timerProgress = findViewById(R.id.timerProgress);
      timerProgressLabel = (TextView) findViewById(R.id.timerProgressLabel);
      timerProgressLabel.setTypeface(tf);
      timerProgressValue = (TextView) findViewById(R.id.timerProgressValue);
      timerProgressValue.setTypeface(tf);

   }

   /**
    * Any exception while reading is swallowed and leaves accountNumber unset.
    */
   public void getBundleExtras(Bundle bundle) {

      try {

         accountNumber = bundle.getString("accountNumber");

      } catch (Exception e) {
      }
   }

   private void initial() {

      try {

         getBarcode();

      } catch (Exception e) {
      }

   }

   /**
    * Posts userName and accountNumber as JSON with the access token header; called at start and
    * again each time the countdown ends.
    */
   private void getBarcode() {

      try {

         JSONObject jsonObject = new JSONObject();
         jsonObject.put("userName", userSession.getValue("cellphoneNumber"));
         jsonObject.put("accountNumber", accountNumber);

         RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
         Api myApi = RetrofitClient.getInstance().getMyApi();
         Call<JsonObject> call = myApi.getBarcode(userSession.getAuthHeader("access_token"), requestBody);

         // The null check keeps a refresh from opening a second dialog while one is still showing.
         if (progressDialog == null) {

            progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
            progressDialog.show();
         }

         call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
               String responseString = t.getMessage();
               showNetworkErrorMessage("");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

               // A screen left while the request was on the way shows nothing and starts no new
               // countdown, since onDestroy has already cancelled the timer.
               if (isDestroyed()) {

                  return;
               }

               try {

                  String jsonResponseObj = Objects.toString(response);
                  boolean isSuccessfull = response.isSuccessful();
                  String responseMessage = response.raw().message();
                  int responseCode = response.raw().code();
                  String responseStr = Objects.toString(response.body());

                  if (progressDialog != null && progressDialog.isShowing()) {

                     progressDialog.dismiss();
                     progressDialog = null;
                  }

                  // Only an HTTP 200 whose body holds data.barcode is rendered; a body without
                  // those fields throws into the catch and shows the generic message.
                  if (isSuccessfull && response.raw().code() == 200) {

                     JsonObject data = response.body().get("data").getAsJsonObject();
                     String barcode = data.get("barcode").getAsString();

                     generateQR(barcode);

                     timer();
                  }
                  else {

                     // Other replies are read as JSON, and their message field is shown as is; an
                     // unreadable body falls to the catch.
                     String err_body = response.errorBody().string();
                     JsonObject jObjError = (JsonObject) new Gson().fromJson(err_body, JsonObject.class);
                     String messageText = jObjError.get("message").getAsString();

                     showNetworkErrorMessage(messageText);
                  }

               } catch (Exception e) {

                  showNetworkErrorMessage("");
               }

            }


         });


      } catch (Exception e) {

         showNetworkErrorMessage("");
      }

   }

   /**
    * Sets the label first, then encodes a CODE_128 barcode 400 wide and 200 high without hints; if
    * encoding throws, the label keeps the new text and the image stays as it was.
    */
   private void generateQR(String qrInputText) {
      try {

         txtBarcodeText.setText(qrInputText);

         BitMatrix bitMatrix = new MultiFormatWriter().encode(qrInputText, BarcodeFormat.CODE_128, 400,200, null);
         Bitmap imageBitmap = new BarcodeEncoder().createBitmap(bitMatrix);
         imgBarcode.setImageBitmap(imageBitmap);

      } catch (Exception er) {

      }
   }

   /**
    * A null or empty error shows the generic network failure text; any other string is shown
    * verbatim.
    */
   private void showNetworkErrorMessage(String error) {

      transparentLayout.setVisibility(View.GONE);
      if (progressDialog != null && progressDialog.isShowing()) {

         progressDialog.dismiss();
         progressDialog = null;
      }

      if (error != null && !error.equals("")) {

         AppUtils.showMessage(context, error);
      }
      else {

         AppUtils.showMessage(context, getString(R.string.network_failed));
      }
   }

   public void timer() {

      try {

         if (countDownTimer == null) {

            // Counts down thirty seconds with a tick each second.
            countDownTimer = new CountDownTimer(30000, 1000) {

               public void onTick(long millisUntilFinished) {

                  try {

                     // Whole seconds left, e.g. 29500 ms gives 29 and the label "00:29"; below ten
                     // seconds there is no padding, so 7 shows as "00:7".
                     int progressVal = (int) (millisUntilFinished / 1000);
                     timerProgress.setProgressCompat(progressVal, true);

                     timerProgressValue.setText("00:" + progressVal);

                  } catch (Exception e) {
                  }

               }

               public void onFinish() {

                  // When the countdown ends a fresh barcode is fetched; its success calls timer
                  // again, which restarts this same timer.
                  getBarcode();
               }
            };
         }

         // Calling start on an existing timer begins the thirty-second count again from the top.
         countDownTimer.start();

      } catch (Exception e) {
      }

   }
}
