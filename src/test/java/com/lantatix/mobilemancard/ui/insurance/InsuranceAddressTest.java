package com.lantatix.mobilemancard.ui.insurance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceAddressDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The insurer's saved addresses, opened with the server's answer as the insurer-details step opens it. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAddressTest {

    private static Intent withAnswer(String... answer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceAddressActivity.class);
        intent.putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(answer)));
        return intent;
    }

    @Test
    public void listsEachAddressOfTheAnswer() {
        InsuranceAddressActivity activity = Robolectric.buildActivity(InsuranceAddressActivity.class, withAnswer(
                "0", "false", "ok",
                "11", "Tehran", "Tehran", "Valiasr St. 10", "1234567890", "true",
                "12", "Isfahan", "Kashan", "Baharestan 4", "8765432109", "false")).setup().get();

        ListView list = activity.findViewById(R.id.addressListView);
        assertEquals(2, list.getAdapter().getCount());
        InsuranceAddressDataItem first = activity.values.get(0);
        assertEquals(11, first.getId());
        assertEquals("Valiasr St. 10", first.getAddress());
    }

    @Test
    public void dropsAnAddressWhoseFieldsAreCutShort() {
        InsuranceAddressActivity activity = Robolectric.buildActivity(InsuranceAddressActivity.class, withAnswer(
                "0", "false", "ok",
                "11", "Tehran", "Tehran", "Valiasr St. 10", "1234567890", "true",
                "12", "Isfahan", "Kashan")).setup().get();

        assertEquals(1, activity.values.size());
    }
}
