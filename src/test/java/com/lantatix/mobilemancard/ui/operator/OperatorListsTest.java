package com.lantatix.mobilemancard.ui.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.InternetPackageDataItem;
import com.lantatix.mobilemancard.datatypes.InternetPackageDurationDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeMinMaxAmountDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The operator charge and internet package lists, opened with what the operator screens put in the intent. */
@RunWith(RobolectricTestRunner.class)
public class OperatorListsTest {

    @Before
    public void setUp() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    private static ArrayList<PaymentTypeDataItem> paymentTypes() {
        return new ArrayList<>(Arrays.asList(new PaymentTypeDataItem("card", "کارت", true, true)));
    }

    @Test
    public void chargeAmountsOfTheOperatorAreListed() {
        Bundle lists = new Bundle();
        lists.putSerializable("paymentTypeValues", paymentTypes());
        lists.putSerializable("operatorChargeMinMaxAmountValues", new ArrayList<>(Arrays.asList(new OperatorChargeMinMaxAmountDataItem("mci", 10000, 2000000))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorChargeListActivity.class)
                .putExtra("BUNDLE", lists)
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("0", "false", "",
                        "P1", "شارژ معمولی", "", "10000", "10000", "شارژ ۱۰۰۰ تومانی",
                        "P2", "شارژ معمولی", "", "null", "null", "بی‌مبلغ")))
                .putExtra("destMobileNumber", "09121234567")
                .putExtra("operator", "MCI")
                .putExtra("productId", "7")
                .putExtra("selectedOperator", 0)
                .putExtra("selectedChargeType", 0);
        OperatorChargeListActivity a = Robolectric.buildActivity(OperatorChargeListActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
        // the group whose amounts are "null" is dropped
        assertEquals(1, ((ListView) a.findViewById(R.id.operatorChargeListView)).getAdapter().getCount());
    }

    @Test
    public void packagesOfTheOperatorAreListed() {
        Bundle lists = new Bundle();
        lists.putSerializable("internetPackageDuration", new ArrayList<>(Arrays.asList(new InternetPackageDurationDataItem("30", "ماهانه", "", ""))));
        lists.putSerializable("internetPackage", new ArrayList<>(Arrays.asList(new InternetPackageDataItem("بسته ماهانه", 458716, 500000, "30", "0", "IP1", "10240"))));
        lists.putSerializable("paymentTypeValues", paymentTypes());
        lists.putString("destMobileNumber", "09121234567");
        lists.putInt("selectedOperator", 0);
        lists.putString("operator", "MCI");
        lists.putString("productId", "8");
        lists.putString("operatorCode", "1");
        lists.putString("simType", "prepaid");
        lists.putString("duration", "30");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorInternetPackageListActivity.class).putExtra("BUNDLE", lists);
        OperatorInternetPackageListActivity a = Robolectric.buildActivity(OperatorInternetPackageListActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(1, ((ListView) a.findViewById(R.id.operatorPackageListView)).getAdapter().getCount());
    }
}
