package com.lantatix.mobilemancard.ui.payment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/** A user's special products, opened as the QR scanner opens it with the products the server gave for a profile code. */
@RunWith(RobolectricTestRunner.class)
public class CoronaSpecificProductsTest {

    static CoronaSpecificProductsActivity open() {
        // header (code, error flag, message), shipping price, then per product: name, price, count, id, state, description
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "OK", "20000",
                "ماسک", "50000", "10", "M1", "available", "-",
                "دستکش", "30000", "5", "G1", "not_for_sale", "ناموجود"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoronaSpecificProductsActivity.class);
        intent.putStringArrayListExtra("result", result);
        intent.putExtra("coronaProductCode", "A123");
        return Robolectric.buildActivity(CoronaSpecificProductsActivity.class, intent).setup().get();
    }

    @Test
    public void onlyProductsForSaleAreListed() {
        CoronaSpecificProductsActivity a = open();
        ListView list = a.findViewById(R.id.coronaSpecificProductsListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(20000, a.shippingPrice);
    }

    @Test
    public void goingOnWithNothingTickedShowsTheMessageScreen() {
        CoronaSpecificProductsActivity a = open();
        a.findViewById(R.id.btnSelectProduct).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.lantatix.mobilemancard.ui.MessageScreenActivity", next.getComponent().getClassName());
        assertEquals("هیچ محصولی انتخاب نشده است.", next.getStringExtra("alertText"));
    }
}
