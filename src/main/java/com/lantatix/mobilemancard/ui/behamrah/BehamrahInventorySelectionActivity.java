/*
 * Shows a popup-style list of inventory records unpacked from a flat string list passed in the
 * launching intent's extras. onCreate wires the back controls, then calls bindViews, then
 * loadFromBundle. loadFromBundle hands the list to parseItems, which fills items, sizes the list
 * container and attaches the adapter. bindViews must run before parsing, because parseItems and
 * setupAdapter use listContainer and listView. Tapping the root layout, the back row or the up
 * button each go back with a fade transition.
 */
package com.lantatix.mobilemancard.ui.behamrah;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.BehamrahInventoryDataItem;

import com.lantatix.mobilemancard.model.BehamrahPathSelectionInfoAdapter;

public class BehamrahInventorySelectionActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity;
    public Context context;

    /**
     * Raw flat field list from the extras. loadFromBundle replaces it with the bundle's list.
     */
    public List<String> resultItems = new ArrayList<String>();
    /**
     * Parsed records handed to the adapter. Each parseItems call appends to this list and never
     * clears it.
     */
    public ArrayList<BehamrahInventoryDataItem> items = new ArrayList<>();

    public ListView listView;
    public LinearLayout listContainer;
    public RelativeLayout rootLayout;
    public View transparentLayout;
    public TextView titleView;
    public Typeface typeface;

    /**
     * If the bundle has no "result" key, getStringArrayList gives null, and parseItems needs a
     * non-null list.
     */
    public void loadFromBundle(Bundle bundle) {
        resultItems = bundle.getStringArrayList("result");

        String source = bundle.getString("source");
        String destination = bundle.getString("destination");
        parseItems(resultItems);
    }

    public void bindViews() {
        // Font index 0 from AppUtils. It is also used again in onResume for the bold title.
        typeface = AppUtils.getTypeface(context, 0);
        titleView = findViewById(2131297689);
        titleView.setTypeface(typeface);
        listView = findViewById(R.id.list_view);
        rootLayout = findViewById(R.id.root_layout);
        listContainer = findViewById(R.id.list_container);
        transparentLayout = findViewById(R.id.transparent_layout);
        // Sets background alpha to 200 out of 255. onResume hides this layer with GONE each time
        // the screen resumes.
        transparentLayout.getBackground().setAlpha(200);
    }

    public void setupAdapter() {
        // The adapter gets the parsed records and the intent's "productId" extra, which is null if
        // that extra was not supplied.
        BehamrahPathSelectionInfoAdapter adapter = new BehamrahPathSelectionInfoAdapter(activity, context, items, getIntent().getStringExtra("productId"));
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish followed by overridePendingTransition makes the close use the fade_in and
        // anim_sleep animations.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.anim_sleep);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root_layout) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_selection);

        // Below API 26 the screen is locked to portrait; from API 26 on, orientation is left unset
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);

        Button btn_action_up = (Button) findViewById(R.id.btn_action_up);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.security_clearancekey_img);
        btn_action_up.setBackground(background);
        if (btn_action_up != null) {
            btn_action_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();

        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is parsed: the container keeps its layout size and no adapter is
        // set.
        if (bundle != null) {
            loadFromBundle(bundle);
        }
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Entries 0 to 2 are skipped. Example: 24 entries whose seventh category field (index 9) is
     * "2". i runs 3..9 to collect the category, then moves to 10. The inner loop reads 10..23 as
     * two records, and i becomes 23 so the outer i++ ends the loop. In each record, fields 2 to 5
     * are parsed as long and the category's field 3 is appended. Non-numeric counts or amounts
     * throw NumberFormatException. A count larger than the remaining entries throws
     * IndexOutOfBoundsException. Fewer than seven trailing entries are collected but never turned
     * into a record.
     */
    public void parseItems(List<String> items) {
        List<String> categoryIdentifierObjects = new ArrayList<>();
        List<String> inventoryObjects = new ArrayList<>();
        BehamrahInventoryDataItem item = null;

        // Each category has 7 fields; the last one is the count of 7-field inventory records that follow it.
        for (int i = 3; i < items.size(); i++) {
            if (categoryIdentifierObjects.size() < 7) {
                String object = items.get(i);
                categoryIdentifierObjects.add(object);
                if (categoryIdentifierObjects.size() == 7) {
                    i++;
                    int numberOfInventory = Integer.parseInt(categoryIdentifierObjects.get(6));

                    int inventoryIndex;
                    for (inventoryIndex = i; inventoryIndex < (i + ((numberOfInventory*7))); inventoryIndex++) {
                        if (inventoryObjects.size() < 7) {
                            String inventoryObject = items.get(inventoryIndex);
                            inventoryObjects.add(inventoryObject);
                            if (inventoryObjects.size() == 7) {
                                item = new BehamrahInventoryDataItem(
                                        inventoryObjects.get(0),
                                        inventoryObjects.get(1),
                                        Long.parseLong(inventoryObjects.get(2)),
                                        Long.parseLong(inventoryObjects.get(3)),
                                        Long.parseLong(inventoryObjects.get(4)),
                                        Long.parseLong(inventoryObjects.get(5)),
                                        inventoryObjects.get(6),
                                        categoryIdentifierObjects.get(3));
                                this.items.add(item);
                                inventoryObjects.clear();
                            }
                        }
                    }
                    // i was already moved past the count field, so after the outer i++ this lands
                    // on the first field of the next category. This also holds when the count is
                    // 0.
                    i = inventoryIndex - 1;
                    categoryIdentifierObjects.clear();
                }
            }
        }

        ViewGroup.LayoutParams params = listContainer.getLayoutParams(); // Fixed size for the list container, chosen by the item count.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The thresholds are in dp, converted with display density. At density 2.0, four or fewer
        // records give 600 px and five or more give 800 px.
        if (this.items.size() <= 4)
            params.height = (int) (300 * context.getResources().getDisplayMetrics().density);
        else if (this.items.size() > 4)
            params.height = (int) (400 * context.getResources().getDisplayMetrics().density);
        listContainer.setLayoutParams(params);
        setupAdapter();
    }
}
