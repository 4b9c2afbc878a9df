package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void taxiPaymentDetailsAreListed() {
        // as payment.NewPaymentActivity opens it after a taxi payment
        Intent intent = new Intent()
                .putExtra("originActivity", "TaxiPaymentActivity")
                .putStringArrayListExtra("keys", new ArrayList<>(Arrays.asList("راننده", "مبلغ")))
                .putStringArrayListExtra("values", new ArrayList<>(Arrays.asList("رضا احمدی", "50,000 ریال")));
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();

        LinearLayout rows = activity.findViewById(R.id.linearLayout);
        assertTrue(shows(rows, "رضا احمدی"));
        assertTrue(shows(rows, "50,000 ریال"));
    }
}
