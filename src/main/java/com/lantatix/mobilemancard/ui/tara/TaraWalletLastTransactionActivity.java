/*
 * Shows a list of recent transactions decoded from a flat string list passed in the intent under
 * "result". onCreate binds the views, then getBundleExtras hands the list to
 * displayLastTransaction, which turns it into data items and attaches an adapter over them; this
 * screen fetches nothing itself.
 */
package com.lantatix.mobilemancard.ui.tara;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TaraWalletLastTransactionDataItem;
import com.lantatix.mobilemancard.model.TaraWalletLastTransactionInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaraWalletLastTransactionActivity extends AppCompatActivity {

   public Context context;
   public Activity activity;

   public LinearLayout activityLayout;

   public Typeface tf_bold;

   public ListView taraWalletLastTransactionListView;

   /**
    * Items built from the intent list; starts empty and is only appended to.
    */
   public List<TaraWalletLastTransactionDataItem> values = new ArrayList<>();

   /**
    * Raw strings from the intent; getBundleExtras replaces this list.
    */
   public List<String> result = new ArrayList<>();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_tara_wallet_last_transaction);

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
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      finish();
      overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
   }

   @Override
   public void onResume() {
      super.onResume();

      TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
      txtToolbarText.setTypeface(tf_bold);


   }

   public void initUI() {

      tf_bold = AppUtils.getTypeface(1, context);

      taraWalletLastTransactionListView = (ListView) findViewById(R.id.taraWalletLastTransactionListView);
      activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
      LinearLayout.LayoutParams layoutParams = AppUtils.getLayoutParams(activity, true, getResources().getInteger(R.integer._410), 0, 0);
      activityLayout.setLayoutParams(layoutParams);
   }

   public void getBundleExtras(Bundle bundle) {

      // Read from the top-level extras passed in, not from a nested bundle.
      result = bundle.getStringArrayList("result");

      displayLastTransaction(result);

   }

   public void displayLastTransaction(List<String> input) {

      // entries from index 9 on come in groups of three per transaction
      List<String> tempDatt = new ArrayList<>();
      // Example: 15 entries give indices 9 to 14 and so two items; with 13 entries the last one is
      // left over and dropped, because tempDatt never reaches three.
      for (int i = 9; i < input.size(); i++) {

         if (tempDatt.size() < 3) {

            tempDatt.add(input.get(i));
            if (tempDatt.size() == 3) {

               // The first entry of a group is parsed as an int and the other two are kept as
               // strings; a non-numeric first entry throws NumberFormatException, which nothing
               // here catches.
               TaraWalletLastTransactionDataItem data = new TaraWalletLastTransactionDataItem(Integer.parseInt(tempDatt.get(0)), tempDatt.get(1), tempDatt.get(2));
               values.add(data);

               tempDatt.clear();
            }
         }
      }

      // The adapter is attached once, after all items are built.
      updateList();
   }

   public void updateList() {

      TaraWalletLastTransactionInfoAdapter adapter = new TaraWalletLastTransactionInfoAdapter(activity, context, values);
      taraWalletLastTransactionListView.setAdapter(adapter);
   }
}
