package com.lantatix.mobilemancard.ui.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.obmemex.receipt.ObmemexReceiptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet card payment's receipt, opened with the payment's JSON in its bundle. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexReceiptTest {

    private static ObmemexReceiptActivity open(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("Activity_json", json);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexReceiptActivity.class).putExtra("Activity_BUNDLE_KEY", bundle);
        return Robolectric.buildActivity(ObmemexReceiptActivity.class, intent).setup().get();
    }

    @Test
    public void receiptShowsAmountAndDate() {
        ObmemexReceiptActivity activity = open("{\"amount\":120000,\"date\":\"2025-03-14T10:20:00\"}");
        assertEquals("120,000", ((TextView) activity.findViewById(R.id.tvAmount)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvData1)).getText().toString().endsWith(" | 10:20:00"));
    }

    @Test
    public void zeroAmountHidesTheAmountRow() {
        ObmemexReceiptActivity activity = open("{\"amount\":0,\"date\":\"2025-03-14T10:20:00\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.tvAmountTitle).getVisibility());
    }
}
