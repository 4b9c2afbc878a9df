/*
 * Shows a titled list of ServicesDataItem entries, taken from the launching Intent, in a
 * RecyclerView driven by NewSideDetailMenuAdapter. onCreate sets the content view and stores
 * itself as context and activity. It then wires the views in initViews and fills the list from the
 * Intent extras. The adapter calls back into this activity to show or hide the blur overlay, and
 * to decrement an integer counter kept in SessionStore under the Intent's "key" extra.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ScreenTracker;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.NewSideDetailMenuAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class MenuDetailActivity extends AppCompatActivity implements View.OnClickListener,
        NewSideDetailMenuAdapter.TransparentController, NewSideDetailMenuAdapter.onClickListener{

    public Context context;
    public Activity activity;
    public ArrayList<ServicesDataItem> newSideMenuChildValues = new ArrayList();
   public ArrayList<ServicesDataItem> newSideMenuChildValues1 = new ArrayList();
    public SessionStore preferences = SessionStore.instance;

    private TextView titleToolbar;
    private RecyclerView recyclerView;
    private RealtimeBlurView transparentLayout;
    private ImageView backBtn;
    public String key;
    /**
     * Must run after context is assigned in onCreate, because the toolbar typeface is loaded
     * through it.
     */
    private void initViews(){

        transparentLayout = findViewById(R.id.transparentLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setTypeface(AppUtils.getTypeface(1, context));
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

    }
    /**
     * Reads the title, key and serialized child list from getIntent(), not from the extras
     * argument. The child list must sit inside a nested Bundle stored under "BUNDLE". The same
     * initially empty newSideMenuChildValues1 list is passed for both of the adapter's two extra
     * list arguments.
     */
    public void getBundleExtra(Bundle extras) {

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        titleToolbar.setText(intent.getStringExtra("title"));
        key = intent.getStringExtra("key");
        newSideMenuChildValues = ((ArrayList<ServicesDataItem>) bundle.getSerializable("newSideMenuChildValues"));
        recyclerView.setAdapter(new NewSideDetailMenuAdapter(activity, context, newSideMenuChildValues,newSideMenuChildValues1,newSideMenuChildValues1,this,this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Calling overridePendingTransition right after finish() makes the exit use the slide-left
        // animation instead of the default one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.backBtn){
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_detail);

        context = this;
        activity = this;

        initViews();

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            getBundleExtra(intentExtras);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        new ScreenTracker(context).track("MenuDetailActivity");
    }

    @Override
    public void startActivity(String key, List<ServicesDataItem> mServicesList, int token) {

    }

    @Override
    public void startActivity2() {
        // Decrements the stored counter for key by one unless it is already zero, so "3" becomes
        // "2" and "0" stays "0". A stored value that is not an integer string makes
        // Integer.parseInt throw NumberFormatException.
        int zarib=Integer.parseInt(preferences.getValue(key));
        if (Integer.parseInt(preferences.getValue(key))!=0){
            preferences.setValue(key, String.valueOf(zarib-1));
        }
    }

    @Override
    public void transparentLayoutVisibility(boolean status) {
        // GONE rather than INVISIBLE takes the overlay out of the layout entirely while it is
        // hidden.
        if (status)
            transparentLayout.setVisibility(View.VISIBLE);
        else
            transparentLayout.setVisibility(View.GONE);
    }
}
