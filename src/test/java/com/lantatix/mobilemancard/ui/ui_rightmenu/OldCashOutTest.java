package com.lantatix.mobilemancard.ui.ui_rightmenu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldCashOutTest {

    @Test
    public void typedAmountIsGroupedAndShowsTheFee() {
        CashOutActivity activity = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        EditText amount = activity.findViewById(R.id.cashOutEditText);
        View fee = activity.findViewById(R.id.txtFee);

        amount.setText("1234567");
        assertEquals("1,234,567", amount.getText().toString());
        assertEquals(View.VISIBLE, fee.getVisibility());

        amount.setText("");
        assertEquals(View.INVISIBLE, fee.getVisibility());
    }
}
