package com.lantatix.mobilemancard.ui.ui_paytoll;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older freeway toll screens: choosing the highway for a plate, and the toll of the chosen highway part. */
@RunWith(RobolectricTestRunner.class)
public class HighwayTollTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void highwayChoiceShowsThePlateItWasGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHighwayActivity.class).putExtra("licensePlate", "12#ب#345#67");
        SelectHighwayActivity activity = Robolectric.buildActivity(SelectHighwayActivity.class, intent).setup().get();
        assertEquals("12", text(activity, R.id.txtLicensePlate_1));
        assertEquals("ب", text(activity, R.id.txtLicensePlate_2));
        assertEquals("67", text(activity, R.id.txtLicensePlate_4));
    }

    /** From the highway choice the toll shows the chosen highway and part and the amount in tomans. */
    @Test
    public void tollOfTheChosenHighwayPartIsShownInTomans() {
        User user = User.getInstance();
        user.setContext(RuntimeEnvironment.getApplication());
        user.setValue("licensePlate", "12#ب#345#67");
        user.setValue("highwayName", "Tehran-Qom");
        user.setValue("highwayPartName", "Toll 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowingTollDetailActivity.class)
                .putExtra("selectedActivity", "SelectHighwayActivity").putExtra("invoiceAmount", "250000");
        ShowingTollDetailActivity activity = Robolectric.buildActivity(ShowingTollDetailActivity.class, intent).setup().get();
        assertEquals("25,000 تومان", text(activity, R.id.txtPayTollAmount));
        assertEquals("Tehran-Qom", text(activity, R.id.txtHighway));
        assertEquals("Toll 1", text(activity, R.id.txtHighwayPart));
    }
}
