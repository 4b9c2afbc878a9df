package com.lantatix.mobilemancard.ui.irancell_sim_card;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The SIM cards the user bought, opened with the server's answer as the SIM card screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class IrancellSimPurchasedListTest {

    private static IrancellSimPurchasedListActivity open(String... answer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IrancellSimPurchasedListActivity.class)
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(answer)));
        return Robolectric.buildActivity(IrancellSimPurchasedListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void listsEachSimOfTheAnswer() {
        IrancellSimPurchasedListActivity activity = open("0", "false", "ok",
                "09351234567", "8998112233", "Phone", "1402/05/01", "Prepaid", "50000", "10", "20", "30",
                "09357654321", "8998445566", "Modem", "1402/06/11", "Data", "0", "0", "0", "0");

        ListView list = activity.findViewById(R.id.purchasedSimListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("09351234567", activity.values.get(0).getMsisdn());
        assertEquals(50000, activity.values.get(0).getCreditRemaining());
    }

    @Test
    public void leavesOutASimWhoseFieldsAreCutShort() {
        IrancellSimPurchasedListActivity activity = open("0", "false", "ok",
                "09351234567", "8998112233", "Phone", "1402/05/01", "Prepaid", "50000", "10", "20", "30",
                "09357654321", "8998445566");

        assertEquals(1, activity.values.size());
    }
}
