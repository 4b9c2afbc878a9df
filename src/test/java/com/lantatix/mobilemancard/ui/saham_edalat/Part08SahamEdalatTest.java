package com.lantatix.mobilemancard.ui.saham_edalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import actions.MainScreenTaps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.StubServer;
import stub.routes.Part08Routes;

/** Justice shares: a national code added, registered with the broker and verified; a sell order queued and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class Part08SahamEdalatTest {

    private static final String NATIONAL_CODE = "0012345679";
    private static final String MESSAGE_SCREEN = "com.lantatix.mobilemancard.ui.MessageScreenActivity";
    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The justice-shares job's first screen: the national code list's add button, the list opened by its service. */
    private SahamEdalatAddNewNationalCodeActivity startSaham() throws InterruptedException {
        SahamEdalatNationalCodeListActivity list = MainScreenTaps.open(MainScreenTaps.tapService(main, "sahamEdalat"),
                SahamEdalatNationalCodeListActivity.class);
        list.findViewById(R.id.addNationalCodeLayout).performClick();
        return MainScreenTaps.open(MainScreenTaps.next(list), SahamEdalatAddNewNationalCodeActivity.class);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        BooleanSupplier started = () -> shadowOf(activity).peekNextStartedActivity() != null;
        for (int i = 0; i < 100 && !started.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A new national code gets a captcha, is registered with it, and is verified only with the code the broker texted. */
    @Test
    public void aNationalCodeIsRegisteredAndVerifiedWithTheTextedCode() throws Exception {
        SahamEdalatAddNewNationalCodeActivity add = startSaham();
        ((EditText) add.findViewById(R.id.nationalCodeEditText)).setText(NATIONAL_CODE);
        ((EditText) add.findViewById(R.id.nationalCodeOwnerEditText)).setText("علی رضایی");
        add.confirmClickButton();
        Intent terms = next(add);
        shadowOf(add).receiveResult(terms, Activity.RESULT_OK, new Intent());
        Intent captcha = next(add);
        assertEquals(SahamEdalatCaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        assertEquals("علی", captcha.getStringExtra("firstName"));

        SahamEdalatCaptchaActivity register = open(SahamEdalatCaptchaActivity.class, captcha);
        ((EditText) register.findViewById(R.id.captchaEditText)).setText("12345");
        register.confirmClickButton();
        Intent codeScreen = next(register);
        assertEquals(SahamEdalatSetRegisterCodeActivity.class.getName(), codeScreen.getComponent().getClassName());

        SahamEdalatSetRegisterCodeActivity verify = open(SahamEdalatSetRegisterCodeActivity.class, codeScreen);
        String code = Part08Routes.registrationCode(NATIONAL_CODE);
        ((EditText) verify.findViewById(R.id.registerCodeEditText)).setText(code.equals("11111") ? "22222" : "11111");
        verify.confirmClickButton();
        Intent refused = next(verify);
        assertEquals(MESSAGE_SCREEN, refused.getComponent().getClassName());
        assertEquals("کد تایید صحیح نیست.", refused.getStringExtra("alertText"));

        ((EditText) verify.findViewById(R.id.registerCodeEditText)).setText(code);
        verify.confirmClickButton();
        Intent owner = next(verify);
        assertEquals(SahamEdalatShowOwnerInformationActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals(NATIONAL_CODE, owner.getStringExtra("nationalCode"));
        assertEquals("getPortfolio", owner.getStringExtra("state"));
    }

    private Intent order(int volume) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("nationalCode", NATIONAL_CODE);
        extras.putString("userCommitment", "تعهد");
        extras.putString("conditions", "شرایط");
        ArrayList<String> isin = new ArrayList<>();
        isin.add("IRO1FOLD0001");
        ArrayList<Integer> volumes = new ArrayList<>(), types = new ArrayList<>();
        volumes.add(volume);
        types.add(1);
        extras.putStringArrayList("isin", isin);
        extras.putIntegerArrayList("volume", volumes);
        extras.putIntegerArrayList("paymentType", types);
        SahamEdalatAgreementActivity agreement = open(SahamEdalatAgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SahamEdalatAgreementActivity.class).putExtras(extras));
        ((CheckBox) agreement.findViewById(R.id.acceptAgreementCheckBox)).setChecked(true);
        touch(agreement.findViewById(R.id.btnConfirmAgreement));
        return next(agreement);
    }

    /** A verified owner's sell order waits in the queue and shows in the order book; cancelled, it leaves; more than the holding is refused. */
    @Test
    public void aSellOrderWaitsInTheQueueUntilCancelled() throws Exception {
        server.store.put(Part08Routes.SAHAM_VERIFIED + NATIONAL_CODE, NewUser.PHONE);
        assertEquals("سفارش فروش ثبت شد.", order(100).getStringExtra("alertText"));
        assertEquals("تعداد سهام سفارش بیشتر از دارایی قابل فروش است.", order(500).getStringExtra("alertText"));

        Bundle owner = new Bundle();
        owner.putString("nationalCode", NATIONAL_CODE);
        owner.putString("state", "getPortfolio");
        SahamEdalatActivity saham = open(SahamEdalatActivity.class, new Intent(RuntimeEnvironment.getApplication(), SahamEdalatActivity.class).putExtras(owner));
        touch(saham.findViewById(R.id.sahamOrderBooksLayout));
        Intent book = next(saham);
        assertEquals(SahamEdalatSymbolOrderActivity.class.getName(), book.getComponent().getClassName());
        SahamEdalatSymbolOrderActivity orders = open(SahamEdalatSymbolOrderActivity.class, book);
        ListView list = orders.findViewById(R.id.symbolOrderListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.cancelSymbolOrderLayout).performClick();
        Intent confirm = next(orders);
        assertNotNull(confirm);
        shadowOf(orders).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        assertEquals("سفارش لغو شد.", next(orders).getStringExtra("alertText"));
        assertEquals("سفارش فروش ثبت شد.", order(500).getStringExtra("alertText"));
    }
}
