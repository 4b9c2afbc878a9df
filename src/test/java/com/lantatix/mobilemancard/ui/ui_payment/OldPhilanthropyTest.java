package com.lantatix.mobilemancard.ui.ui_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.EnterAmountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older charity screen and the amount screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldPhilanthropyTest {

    @Before
    public void user() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    private static Intent amountIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), EnterAmountActivity.class)
                .putExtra("productId", "77").putExtra("productPrice", "0").putExtra("productName", "جمعیت هلال احمر")
                .putExtra("acceptanceCode", "rcs").putExtra("enterAmountOriginActivity", "PhilanthropyActivity");
    }

    @Test
    public void theArrowOpensACharitysPanel() {
        PhilanthropyActivity activity = Robolectric.buildActivity(PhilanthropyActivity.class).setup().get();

        activity.findViewById(R.id.btnOpenCloseRedCrescent).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.redCrescentBottomLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imamAliBottomLayout).getVisibility());
    }

    @Test
    public void aDonationAmountGoesOnToThePaymentChoice() {
        EnterAmountActivity activity = Robolectric.buildActivity(EnterAmountActivity.class, amountIntent()).setup().get();

        ((EditText) activity.findViewById(R.id.enterAmountEditText)).setText("50000");
        activity.findViewById(R.id.btnPayAmountEntered).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("PhilanthropyActivity", next.getStringExtra("originActivity"));
    }

    @Test
    public void aZeroAmountIsRefused() {
        EnterAmountActivity activity = Robolectric.buildActivity(EnterAmountActivity.class, amountIntent()).setup().get();

        ((EditText) activity.findViewById(R.id.enterAmountEditText)).setText("0");
        activity.findViewById(R.id.btnPayAmountEntered).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
