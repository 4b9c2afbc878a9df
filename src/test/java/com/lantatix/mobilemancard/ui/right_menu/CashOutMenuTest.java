package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The side menu's cash-out screen, started from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class CashOutMenuTest {

    @Test
    public void theAmountIsWrittenInWordsAndAnEmptyOneIsNotSent() {
        CashOutActivity activity = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        EditText amount = activity.findViewById(R.id.cash_out_amount_input);
        amount.setText("1500");
        assertEquals("1,500", amount.getText().toString());
        assertEquals("یک هزار و پانصد  تومان", ((TextView) activity.findViewById(R.id.amount_figures_txt)).getText().toString());

        amount.setText("");
        activity.startCashOut();

        assertEquals(activity.getString(R.string.cahout_toast_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
