package com.lantatix.mobilemancard.ui.insurance.third_party;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceConfirmDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The third-party details form, and the third-party and motorcycle confirm pages that hand the chosen ids back to the third-party list
 * (they wait with ThirdPartyInsuranceActivity, which no file of the first commit holds, and the
 * start cycle).
 */
@RunWith(RobolectricTestRunner.class)
public class Part05ThirdPartyTest {

    private static final String[] TEXTS = {"productId", "usingCarType", "carType", "carBrand", "carModel",
            "carProductionYear", "motorType", "motorProductionYear", "previousInsuranceCompany", "previousInsuranceType",
            "previousExpirationDate", "releaseDate", "previousThirdPartyDiscount", "previousDriverDiscount",
            "propertyLossesCount", "lifeLossesCount", "driverLossesCount"};

    private static Intent confirm(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (String key : TEXTS) intent.putExtra(key, "");
        return intent.putExtra("previousExpirationDate", "1402/05/01").putExtra("durationId", 12);
    }

    @Test
    public void confirmingTheCarDetailsReturnsToTheThirdPartyList() {
        ThirdPartyInsuranceConfirmDetailsActivity a = Robolectric.buildActivity(ThirdPartyInsuranceConfirmDetailsActivity.class,
                confirm(ThirdPartyInsuranceConfirmDetailsActivity.class).putExtra("carTypeId", 3)).setup().get();
        a.confirmClickButton();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ThirdPartyInsuranceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ThirdPartyInsuranceConfirmDetailsActivity", next.getStringExtra("originActivity"));
        assertEquals(3, next.getIntExtra("carTypeId", 0));
    }

    @Test
    public void confirmingTheMotorcycleDetailsReturnsToTheThirdPartyList() {
        MotorCycleInsuranceConfirmDetailsActivity a = Robolectric.buildActivity(MotorCycleInsuranceConfirmDetailsActivity.class,
                confirm(MotorCycleInsuranceConfirmDetailsActivity.class).putExtra("motorTypeId", 2)).setup().get();
        a.confirmClickButton();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ThirdPartyInsuranceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MotorCycleInsuranceConfirmDetailsActivity", next.getStringExtra("originActivity"));
        assertEquals(2, next.getIntExtra("motorTypeId", 0));
    }

    @Test
    public void theServiceListOpensTheCarFormWithItsBasicData() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "ok", "بیمه شخص ثالث", "1", "1", "پایه"));
        for (int i = 0; i < 11; i++) result.add("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyInsuranceDetailsActivity.class)
                .putStringArrayListExtra("result", result)
                .putExtra("productId", "1058623")
                .putExtra("helpDescription", "");
        ThirdPartyInsuranceDetailsActivity a = Robolectric.buildActivity(ThirdPartyInsuranceDetailsActivity.class, intent).setup().get();
        assertEquals(1, a.coverageTypesValues.size());
        assertEquals("بیمه شخص ثالث", a.txtInsuranceDescription.getText().toString());
    }
}
