/*
 * Shows a paged list of wallet acceptor entries and fetches later pages as the user scrolls to the
 * bottom. The first page, the group code and the page totals arrive in the launching intent and
 * fill the list at once. Each later page is requested by a background thread, which asks the
 * handler to show a progress dialog and then enqueues a Retrofit call whose callback passes the
 * page back through the handler. The scroll listener, the thread and the callback share pageIndex,
 * totalPage, isLoading, isFirstTime and loadMoreData, and these fields together decide whether
 * another request may start.
 */
package com.lantatix.mobilemancard.ui.tara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.TaraWalletAcceptorInfoAdapter;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletAcceptorResponse;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletMerchantList;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaraWalletAcceptorActivity extends AppCompatActivity {

   /**
    * Shared session singleton that supplies the phone number and access token for requests;
    * onCreate gives it this activity as its current one.
    */
   public SessionStore userSession = SessionStore.instance;

   public Context context;
   public Activity activity;

   public CustomProgressDialog progressDialog;

   public LinearLayout activityLayout;

   public ShowErrorMessage showErrorMessage;

   public ListView taraWalletAcceptorsListView;

   public TaraWalletAcceptorInfoAdapter adapter;
   /**
    * Rows bound to the adapter; getBundleExtras replaces this list with the one from the intent,
    * and updateList builds a new adapter over it.
    */
   public ArrayList<TaraWalletMerchantList> values;
   /**
    * Holds only the rows of the latest fetched page; each response makes a fresh list and hands it
    * to the handler as the message object.
    */
   public ArrayList<TaraWalletMerchantList> moreValues;
   /**
    * Created in onCreate on the main thread, so messages sent by the fetch thread are handled
    * there, where views may be touched.
    */
   public Handler handler;

   /**
    * pageIndex is the page number sent in the next request and rises by one after each page
    * arrives; totalPage comes from the intent. Example: with totalPage 3, requests go out with
    * page 1 and then 2, after which 3 < 3 fails and scrolling fetches nothing more.
    */
   public int totalPage , totalElement , pageIndex = 1;
   /**
    * Set by ThreadGetMoreData before its request; in onResponse it picks the branch that appends
    * through the handler instead of rebuilding the adapter.
    */
   public boolean loadMoreData = false;
   /**
    * isLoading is the guard that stops a second fetch from starting. It is set before the fetch
    * thread starts and cleared when a response arrives. A failed call clears it too, so
    * scrolling can fetch again after a network failure.
    */
   public boolean isLoading = false;
   /**
    * Set once the intent rows are shown; the first end-of-list event clears it and releases the
    * guard without starting a fetch.
    */
   public boolean isFirstTime = false;

   public Typeface tf_bold;

   public String accountGroupCode;

   public RealtimeBlurView transparentLayout;

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_tara_wallet_acceptor);

      // Below API 26 the screen is fixed to portrait; from 26 on this call is skipped.
      if (Build.VERSION.SDK_INT < 26) {

         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      activity = this;
      context = this;

      userSession.activity = this;

      showErrorMessage = new ShowErrorMessage(this,this);

      ActivityHelper ah = new ActivityHelper(context);
      ah.init();

      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);

      // The handler must exist before any fetch thread sends messages to it.
      handler = new MyHandler();
      values = new ArrayList<>();

      initUI();

      Bundle extras = getIntent().getExtras();
      if (extras != null) {

         getBundleExtras(extras);
      }

      taraWalletAcceptorsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {

            // Fires when the last row is visible. The count check rules out the empty list, where
            // totalItemCount - 1 is -1 and getLastVisiblePosition also returns -1.
            if (view.getLastVisiblePosition() == totalItemCount - 1 && taraWalletAcceptorsListView.getCount() > 0) {

               if (!isLoading) {

                  // The guard is taken before the branches run; when neither runs (pages used up
                  // and not the first time), it stays set, so later scrolls start nothing.
                  isLoading = true;

                  if (pageIndex < totalPage && !isFirstTime) {

                     // The request runs off the main thread; the guard is released in the call's
                     // callbacks.
                     new ThreadGetMoreData().start();
                  }
                  else if (isFirstTime) {

                     isFirstTime = false;
                     isLoading = false;
                  }
               }
            }
         }
      });
   }

   /**
    * Marks the load as a "more" load, asks the handler (what 0) to show the progress dialog, then
    * builds and enqueues the request for the current pageIndex.
    */
   public class ThreadGetMoreData extends Thread {

      @Override
      public void run() {

         loadMoreData = true;
         handler.sendEmptyMessage(0);

         Api myApi = RetrofitClient.getInstance().getMyApi();
         taraWalletAcceptor(myApi);
      }
   }

   @Override
   public void onBackPressed() {
      // Finishes with a slide animation in place of the default exit transition.
      super.onBackPressed();
      finish();
      overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
   }

   @Override
   public void onResume() {
      super.onResume();

      // Hides the blur overlay that the error paths show, so it is cleared whenever the screen
      // returns to the front.
      transparentLayout.setVisibility(View.GONE);

      TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
      txtToolbarText.setTypeface(tf_bold);
   }

   /**
    * Clears the overlay and any progress dialog, then shows the generic network failure text; used
    * for transport failures, unreadable error bodies and exceptions while building the request.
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
    * Posts userName, groupCode and page as JSON with the stored access token header; the call is
    * enqueued, so this returns before any result arrives.
    */
   public void taraWalletAcceptor(Api myApi) {

      try {

         JSONObject jsonObject = new JSONObject();
         jsonObject.put("userName", userSession.getValue("cellphoneNumber"));
         jsonObject.put("groupCode", accountGroupCode);
         jsonObject.put("page", pageIndex);

         RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
         Call<TaraWalletAcceptorResponse.Response> call = myApi.getTaraWalletAcceptors(userSession.getAuthHeader("access_token"), requestBody);

         HttpUrl raw = call.request().url();

         String req = jsonObject.toString();

         call.enqueue(new Callback<TaraWalletAcceptorResponse.Response>() {

            @Override
            public void onFailure(Call<TaraWalletAcceptorResponse.Response> call, Throwable t) {

               // On failure, the throwable's own message is shown first and then the generic one.
               isLoading = false;
               AppUtils.showMessage(context, t.getMessage());
               showNetworkErrorMessage();

            }

            @Override
            public void onResponse(Call<TaraWalletAcceptorResponse.Response> call, Response<TaraWalletAcceptorResponse.Response> response) {

               // The guard is released before anything else, so a later scroll can fetch again
               // whatever the outcome, unless the last-page branch below sets it back.
               isLoading = false;
               moreValues = new ArrayList<>();

               if (progressDialog != null && progressDialog.isShowing()) {

                  progressDialog.dismiss();
                  progressDialog = null;
               }


               if (response.isSuccessful()) {

                  //نتیجه امیز
                  if (!response.body().isHasError()) {

                     if (!loadMoreData) {

                        // A load not marked as "more" appends the page to values and rebuilds the
                        // adapter.
                        for (int i = 0; i < response.body().getData().getClubMerchantObjectList().size(); i++) {

                           values.add(response.body().getData().getClubMerchantObjectList().get(i));
                        }

                        // Once the last page is reached, the guard stays set so the scroll
                        // listener starts no further request.
                        if (pageIndex >= totalPage) {

                           isLoading = true;
                        }
                        else {

                           pageIndex++;
                        }

                        updateList();

                     } else {

                        for (int i = 0; i < response.body().getData().getClubMerchantObjectList().size(); i++) {

                           moreValues.add(response.body().getData().getClubMerchantObjectList().get(i));
                        }

                        pageIndex++;
                        loadMoreData = false;

                        // The page goes to the handler as message 1, which appends it to the
                        // existing adapter instead of replacing it.
                        Message msg = handler.obtainMessage(1, moreValues);
                        handler.sendMessage(msg);
                     }
                  }
                  //نتیجه منفی
                  else {

                     // Shows the overlay, then lets ShowErrorMessage handle the server code; when
                     // it returns false, a generic unsuccessful screen opens with the server's
                     // message.
                     transparentLayout.setVisibility(View.VISIBLE);
                     boolean showMessage = showErrorMessage.ShowErrorMessage(activity , context, response.body().getCode(), response.body().getMessage() , transparentLayout);
                     if (!showMessage) {

                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), response.body().getMessage());
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                     }
                  }
               }
               else {

                  try {

                     transparentLayout.setVisibility(View.VISIBLE);
                     // A non-2xx reply is read as a JSON body with code and message; a missing
                     // body or field throws into the catch, which falls back to the network error
                     // text.
                     JSONObject jObjError = new JSONObject(response.errorBody().string());
                     String code = jObjError.getString("code");
                     String message = jObjError.getString("message");
                     boolean showMessage = showErrorMessage.ShowErrorMessage(activity, context, code, message , transparentLayout);
                     if (!showMessage) {

                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), message);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                     }
                  } catch (Exception e) {

                     showNetworkErrorMessage();
                  }
               }

            }

         });

      } catch (Exception e) {

         this.showNetworkErrorMessage();
      }

   }

   /**
    * Main-thread receiver for the fetch thread: what 0 shows the progress dialog unless one
    * already exists, what 1 appends the list in obj to the adapter, and other codes are ignored.
    */
   @SuppressLint("HandlerLeak")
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

               adapter.addListItemToAdapter((List<TaraWalletMerchantList>)msg.obj);
               break;

            default:
               break;
         }
      }
   }

   /**
    * Binds the list and layout views and loads the bold typeface that onResume applies to the
    * toolbar title.
    */
   public void initUI() {

      tf_bold = AppUtils.getTypeface(1, context);

      taraWalletAcceptorsListView = (ListView) findViewById(R.id.taraWalletAcceptorsListView);
      activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
      LinearLayout.LayoutParams layoutParams = AppUtils.getLayoutParams(activity, true, 0, 0, 0);
      activityLayout.setLayoutParams(layoutParams);
      transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
   }

   /**
    * Reads the nested bundle stored under "BUNDLE" in the intent rather than the bundle passed in;
    * it holds the first page of rows, the group code and the page totals.
    */
   public void getBundleExtras(Bundle bundle) {

      Bundle extras = getIntent().getBundleExtra("BUNDLE");
      values = (ArrayList<TaraWalletMerchantList>)extras.getSerializable("taraWalletClubMerchantValues");
      accountGroupCode = extras.getString("accountGroupCode");
      totalPage = extras.getInt("totalPage");
      totalElement = extras.getInt("totalElement");

      // Marks the first end-of-list event to be skipped, then shows the received rows.
      isFirstTime = true;
      updateList();
   }

   /**
    * Builds a new adapter over the current values and attaches it, replacing any previous one.
    */
   public void updateList() {

      adapter = new TaraWalletAcceptorInfoAdapter(context, activity, values);
      taraWalletAcceptorsListView.setAdapter(adapter);
   }
}
