package com.lantatix.mobilemancard.ui.insurance.third_party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.lantatix.mobilemancard.config.User;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car's third-party form, opened from the service list with its basic data. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyDetailsTest {

    @Test
    public void theServiceListOpensTheCarFormWithItsBasicData() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "ok", "بیمه شخص ثالث", "1", "1", "پایه"));
        for (int i = 0; i < 11; i++) result.add("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyInsuranceDetailsActivity.class)
                .putStringArrayListExtra("result", result)
                .putExtra("productId", "1058623")
                .putExtra("helpDescription", "");
        ThirdPartyInsuranceDetailsActivity a = Robolectric.buildActivity(ThirdPartyInsuranceDetailsActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(1, a.coverageTypesValues.size());
        assertEquals("بیمه شخص ثالث", a.txtInsuranceDescription.getText().toString());
    }
}
