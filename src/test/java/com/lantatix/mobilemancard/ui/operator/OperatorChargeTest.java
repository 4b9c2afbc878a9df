package com.lantatix.mobilemancard.ui.operator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.OperatorChargeMinMaxAmountDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import common.SessionStore;

/** The charge and internet-package screens and their lists (they wait with the start cycle). */
@RunWith(RobolectricTestRunner.class)
public class OperatorChargeTest {

    private static final String META = "{\"paymentTypes\":[{\"code\":\"wallet\",\"name\":\"wallet\"}],"
            + "\"chargeAmounts\":[{\"code\":\"mci\",\"minAmount\":\"10000\",\"maxAmount\":\"2000000\"}]}";

    @Test
    public void aHamrahAvalNumberPicksItsProductFromTheServiceList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorChargeActivity.class)
                .putExtra("productId", "mci=19033,mtn=19032,rightel=19034")
                .putExtra("description", "mci=true,mtn=true,rightel=false")
                .putExtra("metaData", META)
                .putExtra("helpDescription", "");
        OperatorChargeActivity a = Robolectric.buildActivity(OperatorChargeActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.cellphoneNumberEditText)).setText("09121234567");
        assertEquals(0, a.selectedOperator);
        assertEquals("19033", a.productId);
        assertEquals(1, a.operatorChargeMinMaxAmountValues.size());
    }

    @Test
    public void aNumberNotStartingWith09IsCleared() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorChargeActivity.class)
                .setData(Uri.parse("app://operatorCharge"));
        OperatorChargeActivity a = Robolectric.buildActivity(OperatorChargeActivity.class, intent).setup().get();
        EditText number = a.findViewById(R.id.cellphoneNumberEditText);
        number.setText("12");
        assertEquals("", number.getText().toString());
        assertEquals(-1, a.selectedOperator);
    }

    @Test
    public void anIrancellNumberFromALinkPicksTheMtnPackage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorInternetPackageActivity.class)
                .setData(Uri.parse("app://internetPackage"));
        OperatorInternetPackageActivity a = Robolectric.buildActivity(OperatorInternetPackageActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.cellphoneNumberEditText)).setText("09351234567");
        assertEquals(1, a.selectedOperator);
        assertEquals("19394", a.productId);
    }

    @Test
    public void theChargeListShowsTheChargeTypesItIsGiven() {
        SessionStore.INSTANCE.setValue("mci_charge_manual_price_status", "true");
        Bundle b = new Bundle();
        b.putSerializable("paymentTypeValues", new ArrayList<>(Arrays.asList(new PaymentTypeDataItem("wallet", "wallet", true, true))));
        b.putSerializable("operatorChargeMinMaxAmountValues", new ArrayList<>(Arrays.asList(new OperatorChargeMinMaxAmountDataItem("mci", 10000, 2000000))));
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "ok", "19033", "normal", "x", "10000", "2000000", "شارژ همراه اول"));
        b.putStringArrayList("result", result);
        b.putString("destMobileNumber", "09121234567");
        b.putString("operator", "MCI");
        b.putString("productId", "19033");
        b.putInt("selectedOperator", 0);
        b.putInt("selectedChargeType", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorChargeListActivity.class)
                .putExtra("BUNDLE", b).putExtras(b);
        OperatorChargeListActivity a = Robolectric.buildActivity(OperatorChargeListActivity.class, intent).setup().get();
        assertEquals(1, a.operatorChargeValues.size());
        assertEquals(1, a.operatorChargeListView.getAdapter().getCount());
    }
}
