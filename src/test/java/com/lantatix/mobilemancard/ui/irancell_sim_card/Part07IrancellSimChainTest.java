package com.lantatix.mobilemancard.ui.irancell_sim_card;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.IrancellSimCategoriesDataItem;
import com.lantatix.mobilemancard.ui.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.StubServer;

/** Each step of buying an Irancell SIM card comes up with what the step before it puts in the intent. */
@RunWith(RobolectricTestRunner.class)
public class Part07IrancellSimChainTest {

    @Before
    public void setUp() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(a.isFinishing());
        return a;
    }

    static Bundle sim() {
        Bundle b = new Bundle();
        b.putString("productId", "31");
        b.putString("requestId", "5");
        b.putString("invoiceId", "9");
        b.putString("simDetailId", "4");
        b.putString("blockMsisdn", "09351234567");
        b.putString("simUpcName", "سیم‌کارت اعتباری");
        b.putString("simDescription", "سیم‌کارت");
        b.putString("simCredit", "10000");
        b.putString("simOfferPrice", "20000");
        b.putString("simDeliveryPrice", "30000");
        b.putString("simTotalPrice", "60000");
        b.putString("irancellSimType", "prepaid");
        b.putString("irancellSimCategory", "normal");
        return b;
    }

    @Test
    public void numberChoice() {
        Bundle b = sim();
        Bundle lists = new Bundle();
        java.util.ArrayList<IrancellSimCategoriesDataItem> prefixes = new java.util.ArrayList<>();
        prefixes.add(new IrancellSimCategoriesDataItem("0935", "0935", 1, ""));
        lists.putSerializable("irancellSimPrefixValues", prefixes);
        b.putBundle("BUNDLE", lists);
        b.putStringArrayList("irancellSimSearchValues", new java.util.ArrayList<>());
        IrancellSimNumberActivity a = open(IrancellSimNumberActivity.class, b);
        assertEquals("0935", ((TextView) a.findViewById(R.id.txtIrancellSimPrefix)).getText().toString());
    }
    static IrancellSimBlockAndGetOTPActivity buyerForm() {
        IrancellSimBlockAndGetOTPActivity a = open(IrancellSimBlockAndGetOTPActivity.class, sim());
        ((TextView) a.findViewById(R.id.txtFirstName)).setText("علی");
        ((TextView) a.findViewById(R.id.txtLastName)).setText("رضایی");
        ((TextView) a.findViewById(R.id.txtCellphoneNumber)).setText("09121234567");
        ((TextView) a.findViewById(R.id.txtNationalCode)).setText("0012345678");
        ((TextView) a.findViewById(R.id.txtEmailAddress)).setText("a@b.ir");
        return a;
    }

    @Test
    public void blockingTheNumberSendsTheOtpAndGoesOnToVerifyIt() throws Exception {
        StubServer server = StubServer.start();
        try {
            IrancellSimBlockAndGetOTPActivity a = buyerForm();
            ((CheckBox) a.findViewById(R.id.acceptAgreementCheckBox)).setChecked(true);
            a.confirmClickButton();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                next = Shadows.shadowOf(a).getNextStartedActivity();
            }
            assertEquals(IrancellSimVerifyOTPActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("09121234567", next.getStringExtra("otpMsisdn"));
            assertEquals("12345", server.store.get("irancell:otp:09121234567"));
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }

    @Test
    public void theAgreementMustBeAcceptedBeforeAnyCall() throws Exception {
        StubServer server = StubServer.start();
        try {
            IrancellSimBlockAndGetOTPActivity a = buyerForm();
            a.confirmClickButton();
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNull(Shadows.shadowOf(a).getNextStartedActivity());
            assertEquals(0, server.requests.size());
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
    @Test
    public void theRightOtpGoesOnToTheBuyersDetails() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.store.put("irancell:otp:09121234567", "12345");
            Bundle b = sim();
            b.putString("otpMsisdn", "09121234567");
            IrancellSimVerifyOTPActivity a = open(IrancellSimVerifyOTPActivity.class, b);
            ((TextView) a.findViewById(R.id.otpEditText)).setText("12345");
            a.confirmClickButton();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                next = Shadows.shadowOf(a).getNextStartedActivity();
            }
            assertEquals(IrancellSimBuyerDetailsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("09351234567", next.getStringExtra("blockMsisdn"));
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
    @Test
    public void theBuyerAtTheSameAddressGoesOnToPay() throws Exception {
        StubServer server = StubServer.start();
        try {
            IrancellSimBuyerDetailsActivity a = open(IrancellSimBuyerDetailsActivity.class, sim());
            int[] fields = {R.id.txtFirstName, R.id.txtLastName, R.id.txtFatherName, R.id.txtBirthDate, R.id.txtNationalCode,
                    R.id.txtIdentificationNumber, R.id.txtCellphoneNumber, R.id.txtPhoneNumber, R.id.txtEmailAddress,
                    R.id.txtState, R.id.txtCity, R.id.txtPostalCode, R.id.txtBuildingNumber, R.id.txtAddress};
            String[] values = {"علی", "رضایی", "حسن", "1370/01/01", "0012345678", "123", "09121234567", "02112345678",
                    "a@b.ir", "تهران", "تهران", "1234567890", "12", "خیابان آزادی"};
            for (int i = 0; i < fields.length; i++) ((TextView) a.findViewById(fields[i])).setText(values[i]);
            ((RadioButton) a.findViewById(R.id.rbtnMale)).setChecked(true);
            ((RadioButton) a.findViewById(R.id.rbtnSameAddress)).setChecked(true);
            a.confirmClickButton();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                next = Shadows.shadowOf(a).getNextStartedActivity();
            }
            assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(60000, next.getIntExtra("invoiceAmount", 0));
            assertEquals("/credit/list", server.requests.get(0).path);
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
    @Test public void anotherAddress() { open(IrancellSimAnotherAddressActivity.class, sim()); }

    @Test
    public void theConfirmStepShowsTheChosenSim() {
        IrancellSimConfirmDetailActivity a = open(IrancellSimConfirmDetailActivity.class, sim());
        assertEquals("سیم‌کارت اعتباری", ((TextView) a.findViewById(R.id.txtSimUpcName)).getText().toString());
        assertEquals("09351234567", ((TextView) a.findViewById(R.id.txtSimCardNumber)).getText().toString());
    }

    @Test
    public void theCodeOfTheConsentedSmsFillsTheField() {
        Bundle b = sim();
        b.putString("otpMsisdn", "09121234567");
        IrancellSimVerifyOTPActivity a = open(IrancellSimVerifyOTPActivity.class, b);
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT");
        // sent as Play services sends it, holding the permission the receiver is registered with
        a.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent),
                SmsRetriever.SEND_PERMISSION);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent asked = Shadows.shadowOf(a).getNextStartedActivity();
        Shadows.shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "کد:12345\nبانک"));
        assertEquals("12345", ((TextView) a.findViewById(R.id.otpEditText)).getText().toString());
    }
}
