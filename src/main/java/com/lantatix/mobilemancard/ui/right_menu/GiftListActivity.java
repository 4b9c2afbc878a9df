/*
 * Lists the user's gifts from the string list in the launching intent's "result" extra and, when
 * opened from a payment screen, lets the user pick gifts and return them. Entries after the first
 * three are read in groups of six, and only gifts with a positive amount and an index-0 time later
 * than now are kept. The adapter reports each checkbox change through isCheckedCheckBoxItem, which
 * keeps three parallel lists and a running total. The select button sends these back through
 * setResult.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.GiftListDataItem;
import com.lantatix.mobilemancard.model.GiftInfoAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftListActivity extends AppCompatActivity {

    public Activity activity;
    public Context context;
    public Typeface tf_bold;
    public ListView giftListView;
    public TextView txtSelectGiftText;
    public List<String> result = new ArrayList<>();
    public List<GiftListDataItem> values = new ArrayList<>();
    /**
     * giftHash, giftDelegatorId and giftName are kept in step by isCheckedCheckBoxItem, and
     * giftAmount is the sum of the checked gifts' remaining amounts.
     */
    public List<String> giftHash = new ArrayList<>();
    public List<String> giftDelegatorId = new ArrayList<>();
    public List<String> giftName = new ArrayList<>();
    public int giftAmount = 0;
    public Button btnSelect, btnCancel;
    public LinearLayout buttonLayout;
    /**
     * Read from the extras and passed to the adapter. It decides whether the selection text and
     * buttons are shown.
     */
    public String originActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity = this;
        context = this;
        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.setup();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().hide();
        initUI();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is returned only when at least one gift is checked; otherwise a fixed
                // message is shown and the screen stays open.
                if (giftHash.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("giftHash", (Serializable) giftHash);
                    intent.putExtra("giftDelegatorId", (Serializable) giftDelegatorId);
                    intent.putExtra("giftName", (Serializable) giftName);
                    intent.putExtra("giftAmount", giftAmount);
                    // The result is set before onBackPressed finishes the activity, so the caller
                    // receives it.
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                }
                else {
                    AppUtils.showMessage(context, "اعتباری انتخاب نشده است.");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void initUI () {
        tf_bold = AppUtils.getTypeface(1, context);
        txtSelectGiftText = (TextView) findViewById(R.id.txtSelectGiftText);
        txtSelectGiftText.setTypeface(tf_bold);
        giftListView = (ListView) findViewById(R.id.giftListView);
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSelect.setTypeface(tf_bold);
        btnCancel.setTypeface(tf_bold);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        HelpDialog helpDialog = new HelpDialog(context);
        // Shows the help entry keyed "gift_details" each time initUI runs, which is once per
        // onCreate.
        helpDialog.showHelp("gift_details");
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    public void getBundleExtras(Bundle bundle) {
        result = bundle.getStringArrayList("result");
        originActivity = bundle.getString("originActivity");
        // The extras must contain originActivity. Only the two payment screen names make the
        // selection text and button row visible; any other value leaves them as the layout
        // defines.
        if (originActivity.equals("PaymentActivity") || originActivity.equals("NewPaymentActivity")) {
            txtSelectGiftText.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        showGiftList(result);
    }

    public void showGiftList(List<String> result) {
        ArrayList<String> tempList = new ArrayList();
        values.clear();
        if (result.size() > 3) {
            // Entries after the first three come in groups of six fields per gift
            for (int i = 3; i < result.size(); i++) {
                if (tempList.size() < 6) {
                    tempList.add(result.get(i));
                    if (tempList.size() == 6) {
                        // Only gifts with remaining credit that have not expired are listed
                        if (Integer.parseInt(tempList.get(2)) > 0 && Long.parseLong(tempList.get(0)) > System.currentTimeMillis()) {
                            // The six fields go to the item in the order received, with false as
                            // the final argument.
                            GiftListDataItem item = new GiftListDataItem(Long.parseLong(tempList.get(0)), tempList.get(1), Integer.parseInt(tempList.get(2)), tempList.get(3), tempList.get(4), Integer.parseInt(tempList.get(5)), false);
                            values.add(item);
                        }
                        tempList.clear();
                    }
                }
            }
            updateList();
        }
    }

    private void updateList () {
        GiftInfoAdapter cardInfoAdapter = new GiftInfoAdapter(this, values, originActivity);
        giftListView.setAdapter(cardInfoAdapter);
    }

    /**
     * Example: checking gifts worth 5000 and 3000 gives 8000, and unchecking the 3000 one gives
     * 5000. List.remove(Object) drops only the first equal entry from each list.
     */
    public void isCheckedCheckBoxItem(GiftListDataItem item, boolean isChecked) {
        try {
            if (isChecked) {
                giftHash.add(item.getHash());
                giftDelegatorId.add(item.getDelegatorId());
                giftName.add(item.getDescription());
                giftAmount = giftAmount + item.getRemainingAmount();
            } else if (isChecked == false) {
                giftAmount = giftAmount - item.getRemainingAmount();
                giftHash.remove(item.getHash());
                giftDelegatorId.remove(item.getDelegatorId());
                giftName.remove(item.getDescription());
            }
        } catch (Exception exception) {exception.printStackTrace();}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes this screen when any launched activity returns, whatever the request or result
        // code.
        finish();
    }

}
