/*
 * Shows festival scores in a ListView, decoded from the flat string list the caller passes under
 * "result". After three header values, every seven values form one FestivalScore. The list is
 * parsed once in onCreate, and the toolbar font is set in onResume.
 */
package com.lantatix.mobilemancard.ui.festival;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.List;

import adapter.FestivalScoreAdapter;

import common.AppUtils;

import helpers.ActivityHelper;

import model.FestivalScore;

public class FestivalScoreActivity extends AppCompatActivity {

    Context context;
    Typeface typeface;

    ListView scoreListView;

    List<FestivalScore> scores = new ArrayList<>();
    List<String> resultList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_score);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = FestivalScoreActivity.this;

        new ActivityHelper(this).init();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // bindViews must run first because parseScores ends by setting an adapter on
        // scoreListView.
        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resultList = extras.getStringArrayList("result");
            parseScores(resultList);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The typeface with style 1 is fetched here, each time the screen resumes, and applied to
        // the toolbar title.
        typeface = AppUtils.getTypeface(context, 1);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(typeface);
    }

    void bindViews() {
        scoreListView = (ListView) findViewById(R.id.scoreListView);
    }

    /**
     * Clears scores, then groups the values after index 2 into runs of seven. A trailing partial
     * run is dropped, so 3 + 17 values give two scores and three leftovers.
     */
    void parseScores(List<String> result) {
        List<String> info = new ArrayList<>();
        scores.clear();

        for (int i = 3; i < result.size(); i++) {
            if (info.size() < 7) {
                info.add(result.get(i));
                if (info.size() == 7) {
                    FestivalScore f = new FestivalScore(
                            info.get(0),
                            info.get(1),
                            info.get(2),
                            info.get(3),
                            info.get(4),
                            info.get(5),
                            info.get(6)
                    );
                    scores.add(f);
                    info.clear();
                }
            }
        }
        setupScoreAdapter();
    }


    /**
     * A new adapter over scores replaces any previous one on the list view.
     */
    private void setupScoreAdapter() {
        FestivalScoreAdapter adapter = new FestivalScoreAdapter(context, scores);
        scoreListView.setAdapter(adapter);
    }
}
