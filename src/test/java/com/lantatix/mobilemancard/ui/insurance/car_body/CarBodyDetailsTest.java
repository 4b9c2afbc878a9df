package com.lantatix.mobilemancard.ui.insurance.car_body;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The car-body details form (waits with the start cycle). */
@RunWith(RobolectricTestRunner.class)
public class CarBodyDetailsTest {

    @Test
    public void theServiceListOpensTheFormWithItsBasicData() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "ok", "بیمه بدنه",
                "1", "1", "سواری",
                "1", "10", "پژو",
                "1", "5", "ایران", "",
                "1", "1400", "1400",
                "0", "0", "0", "0"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBodyInsuranceDetailsActivity.class)
                .putStringArrayListExtra("result", result)
                .putExtra("productId", "1058624")
                .putExtra("helpDescription", "");
        CarBodyInsuranceDetailsActivity a = Robolectric.buildActivity(CarBodyInsuranceDetailsActivity.class, intent).setup().get();
        assertEquals(1, a.usingTypesValues.size());
        assertEquals(1, a.carBrandsValues.size());
        assertEquals(1, a.companiesValues.size());
        assertEquals(View.VISIBLE, a.txtInsuranceDescription.getVisibility());
    }
}
