/*
 * Builds an expandable list of fifteen button and text pairs: tapping a button reveals its text,
 * and tapping it again hides it. At most one text is open at a time. onCreate wires the toolbar's
 * back controls and one click listener per button. onResume looks up the text views, fills them
 * from string resources, applies one typeface to every label and closes everything. The listeners
 * and collapseAll read the questionText fields, which only onResume assigns, so they rely on
 * onResume running before the first tap, as the activity lifecycle provides. collapseAll is the
 * single reset path for backgrounds and visibility.
 */
package com.lantatix.mobilemancard.ui.ui_rightmenu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

public class QuestionsActivity extends AppCompatActivity{

    /**
     * Holds the activity so that drawable lookups inside the anonymous listeners have a Context,
     * since this there refers to the listener. It is set in onCreate before any listener exists.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or every lookup would
        // return null.
        setContentView(R.layout.activity_questions);

        context = QuestionsActivity.this;

        // The toolbar is fetched here but is installed as the action bar only after the back
        // controls are wired.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button rightMenuButton = (Button) findViewById(R.id.rightMenu);
        // Swaps the menu button's background for a back arrow, so on this screen the button serves
        // as a back control rather than opening a menu.
        rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));

        if (rightMenuButton != null){
            // A tap goes through the normal back handling, which by default finishes this activity
            // and returns to whichever screen started it.
            rightMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        // The layout gets the same handler, so a tap on it rather than on the button also leaves
        // the screen.
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar-backed bar only after setSupportActionBar above,
        // so these two calls must stay in this order.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Declared final so the scroll runnable in the fourth listener can capture it.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);

        // Buttons are found here, while their text views are found in onResume. Every listener
        // below follows the same toggle pattern and differs only in its index, except the fourth,
        // which also scrolls.
        questionButton1 = (Button) findViewById(R.id.btnQuestion1);
        questionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text that is GONE counts as closed. Example: with text 3 open, tapping button
                // 1 hides text 3, resets button 3's background, then highlights button 1 and shows
                // text 1. Tapping button 1 again takes the else branch and leaves nothing open.
                if (questionText1.getVisibility() != View.VISIBLE){
                    // collapseAll must come before the highlight and show, because it resets every
                    // button and hides every text, including this one. Calling it afterwards would
                    // undo the open at once.
                    collapseAll();
                    questionButton1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText1.setVisibility(View.VISIBLE);
                }else{
                    // Closing needs no per-pair work, since collapseAll already hides this text
                    // and restores this button's normal background.
                    collapseAll();
                }
            }
        });
        // Pair 2 uses the same toggle as pair 1.
        questionButton2 = (Button) findViewById(R.id.btnQuestion2);
        questionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText2.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText2.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton3 = (Button) findViewById(R.id.btnQuestion3);
        questionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText3.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText3.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        // Pair 4 toggles like the others and then scrolls so the newly shown text comes into view.
        questionButton4 = (Button) findViewById(R.id.btnQuestion4);
        questionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText4.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton4.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText4.setVisibility(View.VISIBLE);
                    // The scroll is posted so that it runs after the layout pass triggered by
                    // setVisibility. Read immediately, getBottom would still reflect the collapsed
                    // layout.
                    scrollView.post(new Runnable() {
                        public void run() {
                            // Aligns the text's bottom edge with the bottom of the visible area.
                            // For example, a bottom of 1800 px and a scroll view height of 1200 px
                            // gives scrollTo(0, 600). ScrollView clamps the offset to its scroll
                            // range, so a negative result from a short layout scrolls to the top.
                            scrollView.scrollTo(0, questionText4.getBottom() - scrollView.getHeight());
                        }
                    });
                }else{
                    collapseAll();
                }
            }
        });
        // Pairs 5 through 15 repeat the pair 1 toggle with no scrolling, each reading its own text
        // field at click time.
        questionButton5 = (Button) findViewById(R.id.btnQuestion5);
        questionButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText5.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton5.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText5.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton6 = (Button) findViewById(R.id.btnQuestion6);
        questionButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText6.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton6.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText6.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton7 = (Button) findViewById(R.id.btnQuestion7);
        questionButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText7.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton7.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText7.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton8 = (Button) findViewById(R.id.btnQuestion8);
        questionButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText8.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton8.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText8.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton9 = (Button) findViewById(R.id.btnQuestion9);
        questionButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText9.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton9.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText9.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        // Pair 10 uses the same toggle. Its text stays null until onResume, like all the others.
        questionButton10 = (Button) findViewById(R.id.btnQuestion10);
        questionButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText10.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton10.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText10.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });

        // Pair 11 uses the same toggle. Adding a pair means a new button field, a listener here,
        // and matching lines in onResume and collapseAll.
        questionButton11 = (Button) findViewById(R.id.btnQuestion11);
        questionButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText11.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton11.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText11.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton12 = (Button) findViewById(R.id.btnQuestion12);
        questionButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText12.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton12.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText12.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton13 = (Button) findViewById(R.id.btnQuestion13);
        questionButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText13.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton13.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText13.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        questionButton14 = (Button) findViewById(R.id.btnQuestion14);
        questionButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText14.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton14.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText14.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
        // Pair 15 is the last one handled by collapseAll and onResume. A sixteenth pair would need
        // entries in both or it would never be hidden or styled.
        questionButton15 = (Button) findViewById(R.id.btnQuestion15);
        questionButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionText15.getVisibility() != View.VISIBLE){
                    collapseAll();
                    questionButton15.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_clicked_questions_button));
                    questionText15.setVisibility(View.VISIBLE);
                }else{
                    collapseAll();
                }
            }
        });
    }

    /**
     * These fields are assigned only in onResume, so they are null between onCreate and the first
     * resume. Listeners read them when clicked, not when created, which is why wiring the
     * listeners earlier still works.
     */
    TextViewEx questionText1;
    TextViewEx questionText2;
    TextViewEx questionText3;
    TextViewEx questionText4;
    TextViewEx questionText5;
    TextViewEx questionText6;
    TextViewEx questionText7;
    TextViewEx questionText8;
    TextViewEx questionText9;
    TextViewEx questionText10;
    TextViewEx questionText11;
    TextViewEx questionText12;
    TextViewEx questionText13;
    TextViewEx questionText14;
    TextViewEx questionText15;

    /**
     * These fields are assigned in onCreate before their listeners are attached. onResume and
     * collapseAll also dereference them for fonts and backgrounds.
     */
    Button questionButton1;
    Button questionButton2;
    Button questionButton3;
    Button questionButton4;
    Button questionButton5;
    Button questionButton6;
    Button questionButton7;
    Button questionButton8;
    Button questionButton9;
    Button questionButton10;
    Button questionButton11;
    Button questionButton12;
    Button questionButton13;
    Button questionButton14;
    Button questionButton15;

    /**
     * Runs on first display and on every return to the foreground. Each run re-finds the text
     * views, reapplies texts and fonts, and closes every pair, so the screen always reopens with
     * nothing expanded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A single typeface is shared by the toolbar title, all texts and all buttons. The bold
        // style is added only to the title and the buttons.
        Typeface face = Definitions.getTypeface(context, 0);

        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(face,Typeface.BOLD);

        // The content view never changes, so repeated resumes find the same view objects and
        // simply overwrite the fields with equal references.
        questionText1 = (TextViewEx) findViewById(R.id.txtQuestion1);
        questionText2 = (TextViewEx) findViewById(R.id.txtQuestion2);
        questionText3 = (TextViewEx) findViewById(R.id.txtQuestion3);
        questionText4 = (TextViewEx) findViewById(R.id.txtQuestion4);
        questionText5 = (TextViewEx) findViewById(R.id.txtQuestion5);
        questionText6 = (TextViewEx) findViewById(R.id.txtQuestion6);
        questionText7 = (TextViewEx) findViewById(R.id.txtQuestion7);
        questionText8 = (TextViewEx) findViewById(R.id.txtQuestion8);
        questionText9 = (TextViewEx) findViewById(R.id.txtQuestion9);
        questionText10 = (TextViewEx) findViewById(R.id.txtQuestion10);
        questionText11 = (TextViewEx) findViewById(R.id.txtQuestion11);
        questionText12 = (TextViewEx) findViewById(R.id.txtQuestion12);
        questionText13 = (TextViewEx) findViewById(R.id.txtQuestion13);
        questionText14 = (TextViewEx) findViewById(R.id.txtQuestion14);
        questionText15 = (TextViewEx) findViewById(R.id.txtQuestion15);

        // Each text is loaded from its numbered string resource through TextViewEx's two-argument
        // setText, which is distinct from the plain TextView setter.
        questionText1.setText(getString(R.string.question1), true);
        questionText2.setText(getString(R.string.question2), true);
        questionText3.setText(getString(R.string.question3), true);
        questionText4.setText(getString(R.string.question4), true);
        questionText5.setText(getString(R.string.question5), true);
        questionText6.setText(getString(R.string.question6), true);
        questionText7.setText(getString(R.string.question7), true);
        questionText8.setText(getString(R.string.question8), true);
        questionText9.setText(getString(R.string.question9), true);
        questionText10.setText(getString(R.string.question10), true);
        questionText11.setText(getString(R.string.question11), true);
        questionText12.setText(getString(R.string.question12), true);
        questionText13.setText(getString(R.string.question13), true);
        questionText14.setText(getString(R.string.question14), true);
        questionText15.setText(getString(R.string.question15), true);
        

        // Texts get the typeface in its plain style, unlike the bold buttons below.
        questionText1.setTypeface(face);
        questionText2.setTypeface(face);
        questionText3.setTypeface(face);
        questionText4.setTypeface(face);
        questionText5.setTypeface(face);
        questionText6.setTypeface(face);
        questionText7.setTypeface(face);
        questionText8.setTypeface(face);
        questionText9.setTypeface(face);
        questionText10.setTypeface(face);
        questionText11.setTypeface(face);
        questionText12.setTypeface(face);
        questionText13.setTypeface(face);
        questionText14.setTypeface(face);
        questionText15.setTypeface(face);

        // Buttons were found in onCreate, so these calls rely on onCreate having completed, which
        // the lifecycle guarantees before onResume.
        questionButton1.setTypeface(face,Typeface.BOLD);
        questionButton2.setTypeface(face,Typeface.BOLD);
        questionButton3.setTypeface(face,Typeface.BOLD);
        questionButton4.setTypeface(face,Typeface.BOLD);
        questionButton5.setTypeface(face,Typeface.BOLD);
        questionButton6.setTypeface(face,Typeface.BOLD);
        questionButton7.setTypeface(face,Typeface.BOLD);
        questionButton8.setTypeface(face,Typeface.BOLD);
        questionButton9.setTypeface(face,Typeface.BOLD);
        questionButton10.setTypeface(face,Typeface.BOLD);
        questionButton11.setTypeface(face,Typeface.BOLD);
        questionButton12.setTypeface(face,Typeface.BOLD);
        questionButton13.setTypeface(face,Typeface.BOLD);
        questionButton14.setTypeface(face,Typeface.BOLD);
        questionButton15.setTypeface(face,Typeface.BOLD);

        // Every text is hidden here even though collapseAll repeats the same step just below.
        // collapseAll also restores any button left highlighted from a previous visit.
        questionText1.setVisibility(View.GONE);
        questionText2.setVisibility(View.GONE);
        questionText3.setVisibility(View.GONE);
        questionText4.setVisibility(View.GONE);
        questionText5.setVisibility(View.GONE);
        questionText6.setVisibility(View.GONE);
        questionText7.setVisibility(View.GONE);
        questionText8.setVisibility(View.GONE);
        questionText9.setVisibility(View.GONE);
        questionText10.setVisibility(View.GONE);
        questionText11.setVisibility(View.GONE);
        questionText12.setVisibility(View.GONE);
        questionText13.setVisibility(View.GONE);
        questionText14.setVisibility(View.GONE);
        questionText15.setVisibility(View.GONE);
        // Resets button backgrounds. Without this call, a button opened before the activity was
        // paused would keep its highlighted shape while its text is hidden.
        collapseAll();

    }

    /**
     * Returns the screen to the state where nothing is open. It needs all thirty fields assigned,
     * so it is safe to call only from onResume onwards, and each listener calls it before opening
     * its own pair. A separate drawable lookup is made for each button rather than one shared
     * object.
     */
    void collapseAll(){
        // Restores the unhighlighted shape on every button, including the one currently open,
        // which its listener then highlights again if it is reopening.
        questionButton1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton2.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton3.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton4.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton5.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton6.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton7.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton8.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton9.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton10.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton11.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton12.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton13.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton14.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));
        questionButton15.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button));

        // GONE removes each text from layout so it takes no space, unlike INVISIBLE. The listeners
        // also treat any state other than VISIBLE as closed.
        questionText1.setVisibility(View.GONE);
        questionText2.setVisibility(View.GONE);
        questionText3.setVisibility(View.GONE);
        questionText4.setVisibility(View.GONE);
        questionText5.setVisibility(View.GONE);
        questionText6.setVisibility(View.GONE);
        questionText7.setVisibility(View.GONE);
        questionText8.setVisibility(View.GONE);
        questionText9.setVisibility(View.GONE);
        questionText10.setVisibility(View.GONE);
        questionText11.setVisibility(View.GONE);
        questionText12.setVisibility(View.GONE);
        questionText13.setVisibility(View.GONE);
        questionText14.setVisibility(View.GONE);
        questionText15.setVisibility(View.GONE);
    }

}
