/*
 * Shows the four emergency-contact rules as justified texts, each with a circle marker, along with
 * a return button. The return button, the close icon, its layout and the outer layout all lead to
 * onBackPressed, which hides ICEActivity's overlay and slides this screen away.
 */
package com.lantatix.mobilemancard.ui.ui_ice;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

public class ICERulesActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The four rule views differ only in their string resource, and each one also gets the same
     * circle marker and font.
     */
    TextViewEx firstRuleText;
    TextViewEx secondRuleText;
    TextViewEx thirdRuleText;
    TextViewEx fourthRuleText;
    Button returnButton;
    LinearLayout mainLayout;
    LinearLayout contentLayout;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ice_rule);
        context = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button rightMenuAction = (Button) findViewById(R.id.rightMenu);
        // On this screen the right-hand menu shows a close icon, and both the button and its
        // layout go back.
        rightMenuAction.setBackground(ContextCompat.getDrawable(context, R.drawable.close));
        if (rightMenuAction != null)
            rightMenuAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        LinearLayout rightLayoutAction = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightLayoutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initUI assigns returnButton and the two layouts, so it has to run before their listeners
        // are set.
        initUI();
        returnButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        // contentLayout matches no case in onClick, so a tap on the content does nothing and does
        // not close the screen.
        contentLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Typeface customFont = Definitions.getTypeface(context, 0);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(customFont, Typeface.BOLD);
    }

    private void initUI() {
        Typeface boldCustomFont = Definitions.getTypeface(context, 0);
        firstRuleText = (TextViewEx) findViewById(R.id.txtICERuleText1);
        secondRuleText = (TextViewEx) findViewById(R.id.txtICERuleText2);
        thirdRuleText = (TextViewEx) findViewById(R.id.txtICERuleText3);
        fourthRuleText = (TextViewEx) findViewById(R.id.txtICERuleText4);
        // setCompoundDrawablesWithIntrinsicBounds places the circle at the right-hand end of each
        // text at its own size.
        firstRuleText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.shape_main_page_active_circle), null);
        secondRuleText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.shape_main_page_active_circle), null);
        thirdRuleText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.shape_main_page_active_circle), null);
        fourthRuleText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.shape_main_page_active_circle), null);


        firstRuleText.setText(getString(R.string.ice_rule_text_1), true);
        secondRuleText.setText(getString(R.string.ice_rule_text_2), true);
        thirdRuleText.setText(getString(R.string.ice_rule_text_3), true);
        fourthRuleText.setText(getString(R.string.ice_rule_text_4), true);

        firstRuleText.setTypeface(boldCustomFont);
        secondRuleText.setTypeface(boldCustomFont);
        thirdRuleText.setTypeface(boldCustomFont);
        fourthRuleText.setTypeface(boldCustomFont);

        returnButton = (Button) findViewById(R.id.btnReturn);
        returnButton.setTypeface(boldCustomFont);

        mainLayout = (LinearLayout) findViewById(R.id.ICERulesActivityMainLayout);
        contentLayout = (LinearLayout) findViewById(R.id.ICERulesActivityLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the outer layout falls through to the return case, so it also closes the
            // screen.
            case R.id.ICERulesActivityMainLayout:
            case R.id.btnReturn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The static overlay is null until an ICEActivity has bound it, so the field is checked
        // before use.
        if(ICEActivity.transparentLayout != null)
            ICEActivity.transparentLayout.setVisibility(View.GONE);
        finish();
        // This slide-down animation mirrors the slide-up that ICEActivity used to open the screen.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
