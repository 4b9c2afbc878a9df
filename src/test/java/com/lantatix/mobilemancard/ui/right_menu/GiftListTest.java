package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GiftListTest {
    private GiftListActivity open() {
        String future = String.valueOf(System.currentTimeMillis() + 86_400_000L);
        String past = String.valueOf(System.currentTimeMillis() - 86_400_000L);
        // header (code, hasError, message), then six fields per gift: expiry, hash, remaining, delegator, description, amount
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "",
                future, "h1", "50000", "d1", "هدیه نوروز", "100000",
                past, "h2", "20000", "d2", "هدیه قدیمی", "20000"));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("result", result);
        bundle.putString("originActivity", "PaymentActivity");
        return Robolectric.buildActivity(GiftListActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    @Test
    public void chosenGiftIsReturnedWithItsAmount() {
        GiftListActivity activity = open();
        assertEquals(1, activity.values.size());

        activity.isCheckedCheckBoxItem(activity.values.get(0), true);
        activity.findViewById(R.id.btnSelect).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(50000, shadowOf(activity).getResultIntent().getIntExtra("giftAmount", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectingWithNothingChosenOnlyTellsTheUser() {
        GiftListActivity activity = open();

        activity.findViewById(R.id.btnSelect).performClick();

        assertEquals("اعتباری انتخاب نشده است.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
