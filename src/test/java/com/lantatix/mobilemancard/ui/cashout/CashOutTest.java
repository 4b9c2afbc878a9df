package com.lantatix.mobilemancard.ui.cashout;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CashOutReportDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

    @Test
    public void cashOutRequestsAreListed() {
        ArrayList<CashOutReportDataItem> values = new ArrayList<>();
        values.add(new CashOutReportDataItem(500000, 1616328000000L, "IBAN", "120170000000000000000001", "DONE", 0));
        values.add(new CashOutReportDataItem(250000, 1616328000000L, "CARD", "6037991234567890", "PENDING", 0));
        Bundle bundle = new Bundle();
        bundle.putSerializable("values", values);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CashOutReportActivity.class)
                .putExtra("BUNDLE", bundle).putExtra("originActivity", "CashOutActivity");
        CashOutReportActivity a = Robolectric.buildActivity(CashOutReportActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.cashOutListView);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list);
    }
}
