/*
 * Builds an expandable question-and-answer list from a flat list of strings passed under the
 * "result" extra. onCreate locks portrait on older API levels and sets up the toolbar, then hides
 * it. It then calls initUI to load the fonts and find the layouts, and hands the extras to
 * getBundleExtra. showQuestionList regroups the strings into QuestionsDataItem objects in values,
 * and updateList turns each item into a row of views added to questionsLayout. The rows act as an
 * accordion: tapping a question opens its answer and closes every other row.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.QuestionsDataItem;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class QuestionsActivity extends AppCompatActivity {

    public Activity activity;
    public Context context;
    public Typeface tf;
    public Typeface tf_bold;
    public LinearLayout questionsLayout;
    public LinearLayout activityLayout;
    /**
     * Filled by showQuestionList and read by updateList; its size sets the length of every view
     * array built there.
     */
    public List<QuestionsDataItem> values = new ArrayList<QuestionsDataItem>();
    public List<String> result = new ArrayList<String>();

    public void getBundleExtra(Bundle intentExtras)
    {
        // The "result" extra must be present, since showQuestionList calls size() on the list
        // directly and a missing list raises NullPointerException there.
        result = intentExtras.getStringArrayList("result");
        showQuestionList(result);
    }

    public void initUI()
    {
        // tf (index 0) is used for the answer text and tf_bold (index 1) for the toolbar title.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        questionsLayout = findViewById(R.id.questionsLayout);
        activityLayout = findViewById(R.id.activityLayout);

        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions);

        // Portrait is requested only below API 26; on API 26 and later the orientation is left
        // unchanged here.
        if(android.os.Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;

        //Toolbar
        new ActivityHelper(this).setup();
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().hide();

        // initUI must run before getBundleExtra, because the rows are added to questionsLayout,
        // which initUI looks up.
        initUI();

        //Get Bundles
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            getBundleExtra(intentExtras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // tf_bold is set by initUI during onCreate, which always runs before onResume, so it is
        // non-null here.
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    //region :: Question List
    public void showQuestionList(List<String> questionsAnswers)
    {
        //Process List Data: every six entries form one question
        List<String> tmpQuestionAnswer = new ArrayList<String>();
        // Grouping starts at index 3, so the first three entries are skipped. Each run of six
        // following entries becomes one item. Within a run, position 3 is the question, 4 the
        // answer, and 2 is parsed as a boolean. For a 15-entry list, indices 3–8 give one item
        // (question at 6, answer at 7) and indices 9–14 a second (question at 12, answer at 13). A
        // trailing run shorter than six is dropped.
        for(int i = 3; i <  questionsAnswers.size(); i++)
        {
            if(tmpQuestionAnswer.size() < 6)
            {
                tmpQuestionAnswer.add(questionsAnswers.get(i));

                if(tmpQuestionAnswer.size() == 6)
                {
                    QuestionsDataItem questionsDataItem = new QuestionsDataItem(
                            tmpQuestionAnswer.get(3),   // Question
                            tmpQuestionAnswer.get(4),   // Answer
                            Boolean.parseBoolean(tmpQuestionAnswer.get(2))
                    );

                    values.add(questionsDataItem);
                    // Clearing the buffer after each full run lets it collect the next six
                    // entries.
                    tmpQuestionAnswer.clear();
                }
            }
        }

        // Runs only after every item is collected, so updateList builds its views from the final
        // values list.
        updateList();
    }
    //endregion

    //region :: updateList
    public void updateList()
    {
        //Calculate Screen Pixel Density
        float scale = getResources().getDisplayMetrics().density;

        final LinearLayout[] layoutChilds;
        final RelativeLayout[] layoutButton;
        final Button[] buttons;
        final ImageView[] arrowsImages;
        final TextViewEx[] answers;

        //Layout Params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts dp to pixels by multiplying by the display density and adding 0.5 before
        // truncation, which rounds to the nearest pixel. At density 1.5, 15 dp gives 22.5 + 0.5 =
        // 23 px; at density 2.0 it gives 30 px.
        int leftMargin = (int) (scale * 15 + 0.5f);
        int topMargin = (int) (scale * 5 + 0.5f);
        int rightMargin = (int) (scale * 15 + 0.5f);
        int bottomMargin = (int) (scale * 5 + 0.5f);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        // Each question row is a fixed 60 dp tall, and this one params object is shared by every
        // row, as are the other params built here.
        LinearLayout.LayoutParams layoutButtonlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (scale * 60 + 0.5f));
        layoutButtonlayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (scale * 60 + 0.5f));
        // The 50 dp left margin leaves room for the 30 dp arrow, which sits 10 dp from the left
        // edge of the same RelativeLayout.
        buttonParams.setMargins((int) (scale * 50 + 0.5f), 0, (int) (scale * 5 + 0.5f), 0);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams arrrowParams = new RelativeLayout.LayoutParams((int) (scale * 30 + 0.5f), (int) (scale * 30 + 0.5f));
        arrrowParams.setMargins((int) (scale * 10 + 0.5f), 0, 0, 0);
        arrrowParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        answerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        //Objects
        layoutChilds = new LinearLayout[values.size()];
        layoutButton = new RelativeLayout[values.size()];
        buttons = new Button[values.size()];
        arrowsImages = new ImageView[values.size()];
        answers = new TextViewEx[values.size()];

        //Bold Font For Question Buttons
        Typeface tf = AppUtils.getTypeface(1, context);

        //Add Members To Dynamic Layout
        try {
            for (int i = 0; i < values.size(); i++) {
                //Create Layout Of Every Button
                layoutChilds[i] = new LinearLayout(context);
                layoutChilds[i].setOrientation(LinearLayout.VERTICAL);
                layoutChilds[i].setLayoutParams(layoutParams);

                layoutButton[i] = new RelativeLayout(context);
                // The row container, button, arrow and answer of row i all get id i and tag i, so
                // the same id appears on four views in each row.
                layoutButton[i].setId(i);
                layoutButton[i].setTag(i);
                layoutButton[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                layoutButton[i].setLayoutParams(layoutButtonlayoutParams);

                buttons[i] = new Button(context);
                buttons[i].setId(i);
                buttons[i].setTag(i);
                buttons[i].setBackgroundResource(0);
                buttons[i].setText(values.get(i).getQuestion());
                buttons[i].setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));
                buttons[i].setTextSize(12);
                buttons[i].setTypeface(tf);
                // This padding, and the answer padding below, is in raw pixels and is not scaled
                // by density the way the margins are.
                buttons[i].setPadding(0, 0, 20, 0);
                buttons[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                buttons[i].setLayoutParams(buttonParams);

                arrowsImages[i] = new ImageView(context);
                arrowsImages[i].setId(i);
                arrowsImages[i].setTag(i);
                arrowsImages[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                arrowsImages[i].setLayoutParams(arrrowParams);

                layoutButton[i].addView(buttons[i]);
                layoutButton[i].addView(arrowsImages[i]);

                //Add TextView
                answers[i] = new TextViewEx(context);
                answers[i].setId(i);
                answers[i].setTag(i);
                answers[i].setText(values.get(i).getAnswer(), true);
                answers[i].setTextColor(Color.parseColor("#4c5660"));
                answers[i].setTextSize(12);
                answers[i].setTypeface(this.tf);
                answers[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button_down_clicked));
                answers[i].setPadding(15, 10, 15, 20);
                // Answers start hidden, so every row begins collapsed.
                answers[i].setVisibility(View.GONE);
                answers[i].setLayoutParams(answerParams);

                //Add To Main Layout
                layoutChilds[i].addView(layoutButton[i]);
                layoutChilds[i].addView(answers[i]);

                //Set On Click Events To Button
                final int finalI = i;
                // Accordion toggle: every other row is reset to the collapsed background, the down
                // arrow and a hidden answer. The tapped row switches between open and collapsed,
                // depending on whether its answer is visible right now. Tapping a question that is
                // already open therefore leaves all rows closed.
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < layoutButton.length; j++) {
                            if (finalI != j) {
                                layoutButton[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                arrowsImages[j].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                answers[j].setVisibility(View.GONE);
                            } else {
                                if (answers[j].getVisibility() == View.VISIBLE) {
                                    layoutButton[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                    arrowsImages[j].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                    answers[j].setVisibility(View.GONE);
                                } else {
                                    layoutButton[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button_up_clicked));
                                    arrowsImages[j].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up_questions));
                                    answers[j].setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

                //Set On Click Events To ImageView
                arrowsImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < layoutButton.length; j++) {
                            if (finalI != j) {
                                layoutButton[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                arrowsImages[j].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                answers[j].setVisibility(View.GONE);
                            } else {
                                if (answers[j].getVisibility() == View.VISIBLE) {
                                    layoutButton[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                    arrowsImages[j].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                    answers[j].setVisibility(View.GONE);
                                } else {
                                    layoutButton[j].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button_up_clicked));
                                    arrowsImages[j].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up_questions));
                                    answers[j].setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

                //Add Child Layout To Main Layout
                questionsLayout.addView(layoutChilds[i]);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    //endregion
}
