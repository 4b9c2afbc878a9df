package ir.fennolin.psp.fanapinapppayment.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantatix.datatypes.FennolinRequestPay;
import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import model.PaymentDetails;
import stub.StubServer;

/** The PSP's in-app payment screen, opened with the request a paying app hands the payment service (message 2000). */
@RunWith(RobolectricTestRunner.class)
public class FennolinPaymentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The extras FennolinMpgService puts on the screen's intent: the paying app's message data. */
    private Intent request() {
        FennolinRequestPay pay = new FennolinRequestPay();
        pay.setAmount("150000");
        pay.setUuid("u-1");
        pay.setUserMobile("09120000000");
        pay.setTerminalId(901240);
        pay.setMerchantId(903762);
        pay.setSign("sig");
        Bundle data = new Bundle();
        data.putString("reqdata", new Gson().toJson(pay));
        data.putString("supportnumber", "05100000000");
        data.putString("packagename", RuntimeEnvironment.getApplication().getPackageName());
        return new Intent(RuntimeEnvironment.getApplication(), FennolinPaymentActivity.class).putExtras(data)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private FennolinPaymentActivity withNewCard() throws InterruptedException {
        FennolinPaymentActivity activity = Robolectric.buildActivity(FennolinPaymentActivity.class, request()).setup().get();
        await(() -> activity.cardsLoaded);
        activity.findViewById(R.id._etickbtnAddCard).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String[] parts = {"6037", "9911", "1122", "2233"};
        int[] ids = {R.id._etickcardpan1, R.id._etickcardpan2, R.id._etickcardpan3, R.id._etickcardpan4};
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(ids[i])).setText(parts[i]);
        dialog.findViewById(R.id._etickaddCard).performClick();
        return activity;
    }

    @Test
    public void aNewCardIsPaidAndTheResultScreenOpens() throws Exception {
        FennolinPaymentActivity activity = withNewCard();
        assertEquals("150,000", ((TextView) activity.findViewById(R.id._eticktxtAmount)).getText().toString());
        ((EditText) activity.findViewById(R.id._eticktxtPIN2)).setText("123456");
        activity.findViewById(R.id._etickbtnSelectCardPay).performClick();
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FennolinResultActivity.class.getName(), next.getComponent().getClassName());
        PaymentDetails details = new Gson().fromJson(next.getStringExtra("reqdata"), PaymentDetails.class);
        assertEquals("0", details.getResCode());
        assertTrue(details.getReferenceNumber().startsWith("RN"));
    }

    @Test
    public void aPin2ShorterThanFiveIsRefusedBeforeTheServer() throws Exception {
        FennolinPaymentActivity activity = withNewCard();
        ((EditText) activity.findViewById(R.id._eticktxtPIN2)).setText("1234");
        activity.findViewById(R.id._etickbtnSelectCardPay).performClick();
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(server.requests.stream().noneMatch(r -> r.path.startsWith("/fennolin/pay")));
    }
}
