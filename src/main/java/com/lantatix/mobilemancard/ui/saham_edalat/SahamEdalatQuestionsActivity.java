/*
 * Shows eleven question panels as an accordion, where each panel has a header button, an arrow
 * icon and a justified answer text that starts hidden. onCreate inflates the layout, stores this
 * activity in activity and context, calls initUI to find and style the views, and makes this
 * activity the click listener of every button and icon. onResume reloads the answer texts and
 * collapses all panels. onClick maps the tapped view's id to its panel's layout, text and icon and
 * passes them to confirmClickButton. That method collapses every panel and then opens the tapped
 * one only if its answer was hidden, so at most one answer is open at a time.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import common.AppUtils;

public class SahamEdalatQuestionsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both are set to this in onCreate before initUI runs; initUI and every drawable or typeface
     * lookup below read context, so none of them may run earlier.
     */
    public Activity activity;
    public Context context;
    public LinearLayout activityLayout;
    /**
     * Answer texts. Each one's visibility is the only record of whether its panel is open, and
     * confirmClickButton reads it to decide between opening and closing.
     */
    public TextViewEx txtQuestion1, txtQuestion2, txtQuestion3, txtQuestion4, txtQuestion5, txtQuestion6, txtQuestion7, txtQuestion8, txtQuestion9, txtQuestion10, txtQuestion11;
    /**
     * Regular and bold faces from AppUtils.getTypeface with 0 and 1. onResume reuses ft_bold for
     * the toolbar title, so it relies on initUI having filled this field in onCreate.
     */
    public Typeface ft, ft_bold;
    /**
     * Panel containers; their backgrounds switch between the collapsed shape and the expanded
     * shape.
     */
    public RelativeLayout questionLayout1, questionLayout2, questionLayout3, questionLayout4, questionLayout5, questionLayout6, questionLayout7, questionLayout8, questionLayout9, questionLayout10, questionLayout11;
    /**
     * Panel headers; a tap on a header and a tap on the icon of the same index toggle the same
     * panel.
     */
    public Button btnQuestion1 , btnQuestion2, btnQuestion3, btnQuestion4, btnQuestion5, btnQuestion6, btnQuestion7, btnQuestion8, btnQuestion9, btnQuestion10, btnQuestion11;
    /**
     * Arrow icons showing each panel's state: down when collapsed, up when expanded.
     */
    public ImageView imgQuestionIcon1, imgQuestionIcon2, imgQuestionIcon3, imgQuestionIcon4, imgQuestionIcon5, imgQuestionIcon6, imgQuestionIcon7, imgQuestionIcon8, imgQuestionIcon9, imgQuestionIcon10, imgQuestionIcon11;

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout. Every
     * style call here dereferences the view it just looked up, so each id has to exist in that
     * layout.
     */
    public void initUI() {
        ft = AppUtils.getTypeface(0, context);
        ft_bold = AppUtils.getTypeface(1, context);

        txtQuestion1 = findViewById(R.id.txtQuestion1);
        txtQuestion2 = findViewById(R.id.txtQuestion2);
        txtQuestion3 = findViewById(R.id.txtQuestion3);
        txtQuestion4 = findViewById(R.id.txtQuestion4);
        txtQuestion5 = findViewById(R.id.txtQuestion5);
        txtQuestion6 = findViewById(R.id.txtQuestion6);
        txtQuestion7 = findViewById(R.id.txtQuestion7);
        txtQuestion8  = findViewById(R.id.txtQuestion8);
        txtQuestion9 = findViewById(R.id.txtQuestion9);
        txtQuestion10 = findViewById(R.id.txtQuestion10);
        txtQuestion11 = findViewById(R.id.txtQuestion11);

        // Answers use the regular face and headers the bold one.
        txtQuestion1.setTypeface(ft);
        txtQuestion2.setTypeface(ft);
        txtQuestion3.setTypeface(ft);
        txtQuestion4.setTypeface(ft);
        txtQuestion5.setTypeface(ft);
        txtQuestion6.setTypeface(ft);
        txtQuestion7.setTypeface(ft);
        txtQuestion8.setTypeface(ft);
        txtQuestion9.setTypeface(ft);
        txtQuestion10.setTypeface(ft);
        txtQuestion11.setTypeface(ft);

        btnQuestion1 = findViewById(R.id.btnQuestion1);
        btnQuestion2 = findViewById(R.id.btnQuestion2);
        btnQuestion3 = findViewById(R.id.btnQuestion3);
        btnQuestion4 = findViewById(R.id.btnQuestion4);
        btnQuestion5 = findViewById(R.id.btnQuestion5);
        btnQuestion6 = findViewById(R.id.btnQuestion6);
        btnQuestion7 = findViewById(R.id.btnQuestion7);
        btnQuestion8  = findViewById(R.id.btnQuestion8);
        btnQuestion9 = findViewById(R.id.btnQuestion9);
        btnQuestion10 = findViewById(R.id.btnQuestion10);
        btnQuestion11 = findViewById(R.id.btnQuestion11);

        btnQuestion1.setTypeface(ft_bold);
        btnQuestion2.setTypeface(ft_bold);
        btnQuestion3.setTypeface(ft_bold);
        btnQuestion4.setTypeface(ft_bold);
        btnQuestion5.setTypeface(ft_bold);
        btnQuestion6.setTypeface(ft_bold);
        btnQuestion7.setTypeface(ft_bold);
        btnQuestion8.setTypeface(ft_bold);
        btnQuestion9.setTypeface(ft_bold);
        btnQuestion10.setTypeface(ft_bold);
        btnQuestion11.setTypeface(ft_bold);

        imgQuestionIcon1 = findViewById(R.id.imgQuestionIcon1);
        imgQuestionIcon2 = findViewById(R.id.imgQuestionIcon2);
        imgQuestionIcon3 = findViewById(R.id.imgQuestionIcon3);
        imgQuestionIcon4 = findViewById(R.id.imgQuestionIcon4);
        imgQuestionIcon5 = findViewById(R.id.imgQuestionIcon5);
        imgQuestionIcon6 = findViewById(R.id.imgQuestionIcon6);
        imgQuestionIcon7 = findViewById(R.id.imgQuestionIcon7);
        imgQuestionIcon8 = findViewById(R.id.imgQuestionIcon8);
        imgQuestionIcon9 = findViewById(R.id.imgQuestionIcon9);
        imgQuestionIcon10 = findViewById(R.id.imgQuestionIcon10);
        imgQuestionIcon11 = findViewById(R.id.imgQuestionIcon11);

        // Icons start with the down arrow, the same drawable setImageBackground restores on every
        // collapse.
        imgQuestionIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon6.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon7.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon8.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon9.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon10.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon11.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));


        questionLayout1 = findViewById(R.id.questionLayout1);
        questionLayout2 = findViewById(R.id.questionLayout2);
        questionLayout3 = findViewById(R.id.questionLayout3);
        questionLayout4 = findViewById(R.id.questionLayout4);
        questionLayout5 = findViewById(R.id.questionLayout5);
        questionLayout6 = findViewById(R.id.questionLayout6);
        questionLayout7 = findViewById(R.id.questionLayout7);
        questionLayout8 = findViewById(R.id.questionLayout8);
        questionLayout9 = findViewById(R.id.questionLayout9);
        questionLayout10 = findViewById(R.id.questionLayout10);
        questionLayout11 = findViewById(R.id.questionLayout11);

        // Replaces the root layout's params with ones built by AppUtils.createLayoutParams for
        // this activity.
        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
    }

    /**
     * Called from every onResume, so the answers are reloaded from string resources each time the
     * screen returns to the foreground. Each call passes true as the second argument of
     * TextViewEx.setText.
     */
    public void initText() {
        txtQuestion1.setText(getString(R.string.question1_saham),true);
        txtQuestion2.setText(getString(R.string.question2_saham),true);
        txtQuestion3.setText(getString(R.string.question3_saham),true);
        txtQuestion4.setText(getString(R.string.question4_saham),true);
        txtQuestion5.setText(getString(R.string.question5_saham),true);
        txtQuestion6.setText(getString(R.string.question6_saham),true);
        txtQuestion7.setText(getString(R.string.question7_saham),true);
        txtQuestion8.setText(getString(R.string.question8_saham),true);
        txtQuestion9.setText(getString(R.string.question9_saham),true);
        txtQuestion10.setText(getString(R.string.question10_saham),true);
        txtQuestion11.setText(getString(R.string.question11_saham),true);
    }

    /**
     * Uses GONE, not INVISIBLE, so a hidden answer takes no space and its panel shrinks to its
     * header.
     */
    public void goneText () {
        txtQuestion1.setVisibility(View.GONE);
        txtQuestion2.setVisibility(View.GONE);
        txtQuestion3.setVisibility(View.GONE);
        txtQuestion4.setVisibility(View.GONE);
        txtQuestion5.setVisibility(View.GONE);
        txtQuestion6.setVisibility(View.GONE);
        txtQuestion7.setVisibility(View.GONE);
        txtQuestion8.setVisibility(View.GONE);
        txtQuestion9.setVisibility(View.GONE);
        txtQuestion10.setVisibility(View.GONE);
        txtQuestion11.setVisibility(View.GONE);
    }

    /**
     * Puts every panel back on the collapsed shape, undoing the clicked shape set by
     * confirmClickButton.
     */
    public void setBackgroundText(){
        questionLayout1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout4.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout5.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout6.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout7.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout8.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout9.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout10.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        questionLayout11.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
    }

    /**
     * Resets every icon to the down arrow, undoing the up arrow set by confirmClickButton.
     */
    public void setImageBackground(){
        imgQuestionIcon1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon6.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon7.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon8.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon9.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon10.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        imgQuestionIcon11.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
    }

    /**
     * Collapses all eleven panels (background, arrow and answer visibility) but leaves every
     * button and icon clickable. Text color is not reset here, so an answer keeps the color
     * confirmClickButton gave it.
     */
    public void disableAllButtons(){
        setBackgroundText();
        setImageBackground();
        goneText();
    }

    /**
     * Toggles one panel. For example, if panel 3 is open and panel 5 is tapped, txtQuestion5 is
     * GONE, so all panels collapse (closing 3) and panel 5 opens. Tapping panel 5 again finds it
     * VISIBLE, takes the else branch and leaves every panel closed.
     */
    public void confirmClickButton(RelativeLayout layout , TextView textView , ImageView imageView){
        // Any state other than VISIBLE counts as closed, so an INVISIBLE text would also open on
        // the next tap.
        if(textView.getVisibility() != View.VISIBLE){
            // The collapse must come first; if it ran after the styling below, it would wipe the
            // new panel's background, arrow and visibility.
            disableAllButtons();
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button_up_clicked));
            imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up_questions));
            // Color is set on each opening, since disableAllButtons never changes it back.
            textView.setTextColor(Color.parseColor("#316fd3"));

            // Showing the text last is what marks this panel as open for the next call.
            textView.setVisibility(View.VISIBLE);
        }
        else {
            // The tapped panel was the open one, and since at most one is ever open, collapsing
            // everything closes just that panel.
            disableAllButtons();
        }
    }

    /**
     * The framework's back handling finishes the activity; finish and overridePendingTransition
     * then apply the slide animations to that exit, and the override has to follow the finish it
     * belongs to.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Order matters: the layout is inflated before initUI looks up views, and activity and context
     * are assigned before initUI and ActivityHelper(this).setup() run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_questions);
        activity = this;
        context = this;
        new ActivityHelper(this).setup();

        // The toolbar becomes the action bar with its built-in title hidden; onResume styles the
        // txtToolbarText view in the toolbar instead.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The click registrations below dereference fields that only initUI assigns, so this call
        // must come before them.
        initUI();

        // All twenty-two views share this activity as their listener; onClick tells them apart by
        // view id.
        btnQuestion1.setOnClickListener(this);
        btnQuestion2.setOnClickListener(this);
        btnQuestion3.setOnClickListener(this);
        btnQuestion4.setOnClickListener(this);
        btnQuestion5.setOnClickListener(this);
        btnQuestion6.setOnClickListener(this);
        btnQuestion7.setOnClickListener(this);
        btnQuestion8.setOnClickListener(this);
        btnQuestion9.setOnClickListener(this);
        btnQuestion10.setOnClickListener(this);
        btnQuestion11.setOnClickListener(this);
        imgQuestionIcon1.setOnClickListener(this);
        imgQuestionIcon2.setOnClickListener(this);
        imgQuestionIcon3.setOnClickListener(this);
        imgQuestionIcon4.setOnClickListener(this);
        imgQuestionIcon5.setOnClickListener(this);
        imgQuestionIcon6.setOnClickListener(this);
        imgQuestionIcon7.setOnClickListener(this);
        imgQuestionIcon8.setOnClickListener(this);
        imgQuestionIcon9.setOnClickListener(this);
        imgQuestionIcon10.setOnClickListener(this);
        imgQuestionIcon11.setOnClickListener(this);
    }

    /**
     * Runs on every return to the foreground, so any open panel is collapsed again and the texts
     * are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(ft_bold);

        // Texts are set before the collapse, so they already hold their content when hidden and
        // need no reload when a panel opens.
        initText();
        disableAllButtons();
    }

    /**
     * Each index maps to one panel: both imgQuestionIconN and btnQuestionN pass questionLayoutN,
     * txtQuestionN and imgQuestionIconN. Ids outside these twenty-two match no case, so such a
     * click does nothing.
     */
    @Override
    public void onClick(View view) {

        // The switch relies on R.id values being compile-time constants, which they are in an
        // application module's generated R class.
        switch (view.getId()){
            // Icon taps, panels one to eleven.
            case R.id.imgQuestionIcon1:{
                confirmClickButton(questionLayout1 , txtQuestion1 , imgQuestionIcon1);
                break;
            }
            case R.id.imgQuestionIcon2:{
                confirmClickButton(questionLayout2 , txtQuestion2 , imgQuestionIcon2);
                break;
            }
            case R.id.imgQuestionIcon3:{
                confirmClickButton(questionLayout3 , txtQuestion3 , imgQuestionIcon3);
                break;
            }
            case R.id.imgQuestionIcon4:{
                confirmClickButton(questionLayout4 , txtQuestion4 , imgQuestionIcon4);
                break;
            }
            case R.id.imgQuestionIcon5:{
                confirmClickButton(questionLayout5 , txtQuestion5 , imgQuestionIcon5);
                break;
            }
            case R.id.imgQuestionIcon6:{
                confirmClickButton(questionLayout6 , txtQuestion6 , imgQuestionIcon6);
                break;
            }
            case R.id.imgQuestionIcon7:{
                confirmClickButton(questionLayout7 , txtQuestion7 , imgQuestionIcon7);
                break;
            }
            case R.id.imgQuestionIcon8:{
                confirmClickButton(questionLayout8 , txtQuestion8 , imgQuestionIcon8);
                break;
            }
            case R.id.imgQuestionIcon9:{
                confirmClickButton(questionLayout9 , txtQuestion9 , imgQuestionIcon9);
                break;
            }
            case R.id.imgQuestionIcon10:{
                confirmClickButton(questionLayout10 , txtQuestion10 , imgQuestionIcon10);
                break;
            }
            case R.id.imgQuestionIcon11:{
                confirmClickButton(questionLayout11 , txtQuestion11 , imgQuestionIcon11);
                break;
            }
            // Header taps repeat the icon cases, so a header and its arrow behave the same.
            case R.id.btnQuestion1:{
                confirmClickButton(questionLayout1 , txtQuestion1 , imgQuestionIcon1);
                break;
            }
            case R.id.btnQuestion2:{
                confirmClickButton(questionLayout2 , txtQuestion2 , imgQuestionIcon2);
                break;
            }
            case R.id.btnQuestion3:{
                confirmClickButton(questionLayout3 , txtQuestion3 , imgQuestionIcon3);
                break;
            }
            case R.id.btnQuestion4:{
                confirmClickButton(questionLayout4 , txtQuestion4 , imgQuestionIcon4);
                break;
            }
            case R.id.btnQuestion5:{
                confirmClickButton(questionLayout5 , txtQuestion5 , imgQuestionIcon5);
                break;
            }
            case R.id.btnQuestion6:{
                confirmClickButton(questionLayout6 , txtQuestion6 , imgQuestionIcon6);
                break;
            }
            case R.id.btnQuestion7:{
                confirmClickButton(questionLayout7 , txtQuestion7 , imgQuestionIcon7);
                break;
            }
            case R.id.btnQuestion8:{
                confirmClickButton(questionLayout8 , txtQuestion8 , imgQuestionIcon8);
                break;
            }
            case R.id.btnQuestion9:{
                confirmClickButton(questionLayout9 , txtQuestion9 , imgQuestionIcon9);
                break;
            }
            case R.id.btnQuestion10:{
                confirmClickButton(questionLayout10 , txtQuestion10 , imgQuestionIcon10);
                break;
            }
            // Last panel; after the switch there is no default branch and no further state to
            // update.
            case R.id.btnQuestion11:{
                confirmClickButton(questionLayout11 , txtQuestion11 , imgQuestionIcon11);
                break;
            }
        }
    }
}
