package com.lantatix.mobilemancard.ui.ui_rightmenu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldQuestionsTest {

    /** The side menu's questions screen: a tapped question shows its answer and closes the one open before. */
    @Test
    public void aTappedQuestionOpensAndClosesTheOther() {
        QuestionsActivity activity = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.txtQuestion1).getVisibility());

        activity.findViewById(R.id.btnQuestion1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtQuestion1).getVisibility());

        activity.findViewById(R.id.btnQuestion15).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.txtQuestion1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtQuestion15).getVisibility());

        activity.findViewById(R.id.btnQuestion15).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.txtQuestion15).getVisibility());
    }
}
