package com.lantatix.mobilemancard.ui.obmemex;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet card's terms (accepted only with the box ticked) and its set-as-payment-app step, as the card screens open them for a result. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexTermsTest {

    private static ObmemexTermsConditionActivity openTerms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexTermsConditionActivity.class)
                .putExtra("termsAndConditions", "The card works with this phone only.");
        return Robolectric.buildActivity(ObmemexTermsConditionActivity.class, intent).setup().get();
    }

    @Test
    public void acceptingTheTicketTermsReturnsOk() {
        ObmemexTermsConditionActivity activity = openTerms();
        assertEquals("The card works with this phone only.", activity.termsCondition);
        ((CheckBox) activity.findViewById(R.id.termsAndConditionCheckBox)).setChecked(true);

        touch(activity.findViewById(R.id.btnNationalCodeConfirm));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void confirmingWithoutTheTickAsksForIt() {
        ObmemexTermsConditionActivity activity = openTerms();

        touch(activity.findViewById(R.id.btnNationalCodeConfirm));

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.obmemex_terms_condition_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingThePaymentAppReturnsOk() {
        ObmemexSetPaymentApplicationActivity activity = Robolectric.buildActivity(ObmemexSetPaymentApplicationActivity.class).setup().get();

        touch(activity.findViewById(R.id.btnConfirm));

        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }
}
