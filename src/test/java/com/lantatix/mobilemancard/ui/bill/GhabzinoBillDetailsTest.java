package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A Ghabzino bill's details (layout by number 0x7f0c0042), started from its manifest entry (nothing in src/main opens
 * it) with the extras the payment screen gives its twin DetailsActivity: billType, keys and values.
 */
@RunWith(RobolectricTestRunner.class)
public class GhabzinoBillDetailsTest {

    /** Each key is a row beside its value, a value over 30 characters cut; the title names the bill type. */
    @Test
    public void eachKeyIsARowBesideItsValue() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GhabzinoBillDetailsActivity.class)
                .putExtra("billType", SessionStore.BillType.BillType_GA_BILL_ID.toString())
                .putStringArrayListExtra("keys", new ArrayList<>(List.of("شماره اشتراک", "نشانی")))
                .putStringArrayListExtra("values", new ArrayList<>(List.of("998877", "خیابان اول، کوچه دوم، پلاک سه، طبقه چهارم، واحد پنج")));
        GhabzinoBillDetailsActivity a = Robolectric.buildActivity(GhabzinoBillDetailsActivity.class, intent).setup().get();

        LinearLayout rows = a.findViewById(R.id.layout_container);
        assertEquals(2, rows.getChildCount());
        LinearLayout first = (LinearLayout) rows.getChildAt(0);
        assertEquals("998877", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("شماره اشتراک", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals(33, ((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).getText().length());
        assertEquals("جزییات قبض گاز", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
