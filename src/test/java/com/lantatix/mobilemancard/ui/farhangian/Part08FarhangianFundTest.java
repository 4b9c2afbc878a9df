package com.lantatix.mobilemancard.ui.farhangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** The teachers' fund: membership by personnel code, the member's covenant, and one loan application per member. */
@RunWith(RobolectricTestRunner.class)
public class Part08FarhangianFundTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The fund's first screen, as the program opens it (the fund's service, or the message screen's link). */
    private static FarhangianPersonnelCodeActivity startFund() {
        return Robolectric.buildActivity(FarhangianPersonnelCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarhangianPersonnelCodeActivity.class)).setup().get();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent inquire(String personnelCode) throws InterruptedException {
        FarhangianPersonnelCodeActivity fund = startFund();
        ((EditText) fund.findViewById(R.id.personnelCodeEditText)).setText(personnelCode);
        fund.confirmClickButton();
        return next(fund);
    }

    /** A member's inquiry opens the covenant the server drew up for that member, carrying the member's organization code. */
    @Test
    public void aMemberIsShownTheCovenantOfItsMembership() throws Exception {
        Intent agreement = inquire("12345678");
        assertEquals(FarhangianAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("445678", agreement.getStringExtra("personnelCode"));
        assertTrue(agreement.getStringExtra("covenant").contains("445678"));
    }

    /** A personnel code that is not eight digits is refused, and the failure screen says why. */
    @Test
    public void aPersonnelCodeOfAnotherLengthIsRefused() throws Exception {
        Intent failure = inquire("1234");
        assertEquals("com.lantatix.mobilemancard.ui.MessageScreenActivity", failure.getComponent().getClassName());
        assertEquals("کد پرسنلی معتبر نیست.", failure.getStringExtra("alertText"));
    }

    /** A member picks a district of its province and an amount, applies, and is given a tracking code; a second application is refused. */
    @Test
    public void aMemberAppliesForOneLoan() throws Exception {
        SessionStore profile = SessionStore.getInstance();
        for (String[] v : new String[][]{{"firstName", "علی"}, {"lastName", "رضایی"}, {"nationalCode", "0012345679"}, {"birthDate", "1360/01/01"},
                {"userState", "تهران"}, {"userCity", "تهران"}, {"userPostalCode", "1234567890"}, {"userAddress", "خیابان آزادی"}}) {
            profile.setValue(v[0], v[1]);
        }
        Intent agreement = inquire("12345678");
        Intent information = new Intent(RuntimeEnvironment.getApplication(), FarhangianInformationActivity.class)
                .putExtra("personnelCode", agreement.getStringExtra("personnelCode"));
        String[] codes = new String[2];
        for (int attempt = 0; attempt < 2; attempt++) {
            FarhangianInformationActivity form = Robolectric.buildActivity(FarhangianInformationActivity.class, information).setup().get();
            form.findViewById(R.id.districtsEditText).performClick();
            Intent districts = next(form);
            assertEquals("FarhangianLoanActivity-activeDistricts", districts.getStringExtra("originActivity"));
            // the list's first district (id, name, state), as ListActivity returns it
            java.util.ArrayList<String> list = districts.getStringArrayListExtra("result");
            assertEquals("تهران", list.get(5));
            shadowOf(form).receiveResult(districts, Activity.RESULT_OK, new Intent().putExtra("id", list.get(3)).putExtra("name", list.get(4)));
            form.findViewById(R.id.loanAmountEditText).performClick();
            Intent amounts = next(form);
            shadowOf(form).receiveResult(amounts, Activity.RESULT_OK, new Intent().putExtra("value", amounts.getStringArrayListExtra("result").get(5)));
            form.confirmClickButton();
            Intent answer = next(form);
            assertNotNull(answer);
            codes[attempt] = answer.getStringExtra("alertText");
        }
        assertTrue(codes[0], codes[0].contains("کد رهگیری LF"));
        assertEquals("شما یک درخواست وام در جریان دارید.", codes[1]);
        assertTrue(String.valueOf(server.store.get("farhangian.loan.09120000000")).endsWith(":500000000"));
    }
}
