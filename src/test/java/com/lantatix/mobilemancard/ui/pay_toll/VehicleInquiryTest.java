package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VehicleInquiryTest {

    /** The extras NewPaymentActivity sends when its plate details are tapped. */
    static Intent fromNewPayment(String debtType, Bundle b) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VehicleInquiryActivity.class);
        b.putStringArray("licensePlateData", new String[]{"12", "ب", "345", "67"});
        b.putString("originActivity", "NewPaymentActivity");
        b.putString("debtType", debtType);
        b.putString("licensePlateOwner", "null");
        b.putString("selectedVehicleType", "CAR");
        b.putString("vehicleId", "V1");
        b.putString("productId", "P1");
        i.putExtra("BUNDLE", b);
        i.putExtras(b);
        return i;
    }

    @Test
    public void theTollsOfTheInquiryAreListedAndSummed() {
        Bundle b = new Bundle();
        // code, hasError, message, total, then id, gateway, price, traverse time per toll
        b.putStringArrayList("result", new ArrayList<>(Arrays.asList("0", "false", "OK", "150000",
                "T1", "Tehran-Karaj", "100000", "1700000000", "T2", "Qom", "50000", "1700100000")));
        VehicleInquiryActivity a = Robolectric.buildActivity(VehicleInquiryActivity.class, fromNewPayment("PayToll", b)).setup().get();

        ListView list = a.findViewById(R.id.inquiryListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(150000, a.totalDebtPayToll);
        assertEquals("T2", a.payTollValues.get(0).getId());
        assertEquals("2 عدد", ((TextView) a.findViewById(R.id.txtInquiryCount)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.payLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.txtLicensePlateOwner).getVisibility());
        assertEquals("ب", ((TextView) a.findViewById(R.id.txtLicensePlate_2)).getText().toString());
    }

    @Test
    public void fanTollsComeFromThePaymentScreensList() {
        Bundle b = new Bundle();
        ArrayList<PayTollDataItem> fanTolls = new ArrayList<>();
        fanTolls.add(new PayTollDataItem("F1", "", 30000, 1700000000L, "Freeway 1", true));
        b.putSerializable("fanTollValues", fanTolls);
        b.putString("fanTollDescriptionReceipt", "");
        VehicleInquiryActivity a = Robolectric.buildActivity(VehicleInquiryActivity.class, fromNewPayment("FanToll", b)).setup().get();

        assertEquals(1, ((ListView) a.findViewById(R.id.inquiryListView)).getAdapter().getCount());
        assertEquals("1 عدد", ((TextView) a.findViewById(R.id.txtInquiryCount)).getText().toString());
    }
}
