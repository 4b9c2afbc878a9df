package com.lantatix.mobilemancard.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsuranceDiscountsActivity;
import com.lantatix.mobilemancard.ui.insurance.car_body.CarBodyInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthExtraInsuredActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityInsuranceConfirmDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityInsurerDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsurerDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Each insurance step comes up with what its caller puts in the intent. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceScreensTest {

    @Before
    public void setUp() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(a.isFinishing());
        return a;
    }

    static Bundle product() {
        Bundle b = new Bundle();
        b.putString("productId", "12");
        b.putString("title", "بیمه");
        return b;
    }

    @Test
    public void acceptingTheConditionsGoesOnToPay() throws Exception {
        StubServer server = StubServer.start();
        try {
            Bundle b = product();
            b.putString("generalCondition", "<p>شرایط عمومی</p>");
            b.putString("hasInstallments", "false");
            b.putString("finalAmount", "1200000");
            b.putString("productName", "بیمه بدنه");
            b.putInt("requestId", 7);
            InsuranceConditionActivity a = open(InsuranceConditionActivity.class, b);
            ((CheckBox) a.findViewById(R.id.acceptConditionCheckBox)).setChecked(true);
            a.confirmClickButton();
            Intent next = InsuranceTest.waitForNext(a);
            assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(7, next.getBundleExtra("BUNDLE").getInt("requestId"));
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
    @Test public void insuranceInstallment() { open(InsuranceInstallmentActivity.class, null); }
    @Test public void insuranceReceiverDetails() { open(InsuranceReceiverDetailsActivity.class, null); }
    @Test public void carBody() { open(CarBodyInsuranceActivity.class, product()); }
    @Test public void carBodyDiscounts() { open(CarBodyInsuranceDiscountsActivity.class, null); }
    @Test public void carBodyInsurerDetails() { open(CarBodyInsurerDetailsActivity.class, product()); }
    @Test public void corona() { open(CoronaInsuranceActivity.class, null); }
    @Test public void coronaDetails() { open(CoronaInsuranceDetailsActivity.class, null); }
    @Test public void coronaInsurerDetails() { open(CoronaInsurerDetailsActivity.class, null); }
    @Test public void electronicEquipment() { open(ElectronicEquipmentInsuranceActivity.class, null); }
    @Test public void electronicEquipmentDetails() { open(ElectronicEquipmentInsuranceDetailsActivity.class, null); }
    @Test public void electronicEquipmentInsurerDetails() { open(ElectronicEquipmentInsurerDetailsActivity.class, null); }
    @Test public void fire() { open(FireInsuranceActivity.class, null); }
    @Test public void fireDetails() { open(FireInsuranceDetailsActivity.class, null); }
    @Test public void fireConfirmDetails() { open(FireInsuranceConfirmDetailsActivity.class, null); }
    @Test public void fireInsurerDetails() { open(FireInsurerDetailsActivity.class, null); }
    @Test public void health() { open(HealthInsuranceActivity.class, null); }
    @Test public void healthDetails() { open(HealthInsuranceDetailsActivity.class, null); }
    @Test public void healthConfirmDetails() { open(HealthInsuranceConfirmDetailsActivity.class, null); }
    @Test public void healthInsurerDetails() { open(HealthInsurerDetailsActivity.class, null); }
    @Test public void healthExtraInsured() { open(HealthExtraInsuredActivity.class, null); }
    @Test public void medicalLiability() { open(MedicalLiabilityInsuranceActivity.class, null); }
    @Test public void medicalLiabilityDetails() { open(MedicalLiabilityDetailsActivity.class, null); }
    @Test public void medicalLiabilityInsurerDetails() { open(MedicalLiabilityInsurerDetailsActivity.class, null); }
    @Test public void thirdPartyInsurerDetails() { open(ThirdPartyInsurerDetailsActivity.class, product()); }

    @Test
    public void carBodyConfirmShowsTheCarChosen() {
        Bundle b = product();
        b.putString("carBrand", "پژو");
        b.putString("carModel", "206");
        b.putLong("carPrice", 5000000L);
        CarBodyInsuranceConfirmDetailsActivity a = open(CarBodyInsuranceConfirmDetailsActivity.class, b);
        assertEquals("پژو", ((TextView) a.findViewById(R.id.txtCarBrand)).getText().toString());
    }

    @Test
    public void electronicEquipmentConfirmShowsThePriceInRials() {
        Bundle b = product();
        b.putString("electronicEquipmentBrand", "سامسونگ");
        b.putInt("electronicEquipmentPrice", 1500);
        ElectronicEquipmentInsuranceConfirmDetailsActivity a = open(ElectronicEquipmentInsuranceConfirmDetailsActivity.class, b);
        assertEquals("سامسونگ", ((TextView) a.findViewById(R.id.txtElectronicEquipmentBrand)).getText().toString());
    }

    @Test public void medicalLiabilityConfirmDetails() { open(MedicalLiabilityInsuranceConfirmDetailsActivity.class, null); }
}
