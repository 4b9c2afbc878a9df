/*
 * Shows a highway map that can be pinch-zoomed, under a toolbar whose back-arrow button and
 * surrounding layout both close the screen. onCreate wires the toolbar and attaches a
 * PhotoViewAttacher to the map image, and onResume sets the toolbar title's typeface each time the
 * screen comes back to the front.
 */
package com.lantatix.mobilemancard.ui.ui_paytoll;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;

import uk.co.senab.photoview.PhotoViewAttacher;

public class HighwayDetailActivity extends AppCompatActivity {

    Context activityContext;
    ImageButton mapImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highway_detail);

        activityContext = this;
        Toolbar myToolbar = (Toolbar)findViewById(R.id.toolbar);

        Button rightMenuBtn = (Button) findViewById(R.id.rightMenu);
        // The right-hand menu button shows a back arrow here, and a tap on it or on its wrapping
        // layout runs the same onBackPressed.
        rightMenuBtn.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.arrow_back));
        if (rightMenuBtn != null) {
            rightMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mapImageButton = (ImageButton) findViewById(R.id.imgHighwayMap);
        // PhotoViewAttacher adds pinch-zoom and pan to the ImageButton, and update() makes it read
        // the image's current drawable and bounds.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(mapImageButton);
        mAttacher.update();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Typeface index 0 comes from Definitions and is applied again on every resume, not only
        // on creation.
        Typeface face = Definitions.getTypeface(activityContext, 0);

        TextView toolbarTextView = (TextView) findViewById(R.id.txtToolbarText);
        toolbarTextView.setTypeface(face, Typeface.BOLD);

    }
}
