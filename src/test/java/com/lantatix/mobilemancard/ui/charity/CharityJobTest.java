package com.lantatix.mobilemancard.ui.charity;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** A donation: the charity service's page, a charity, an amount and its payment from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class CharityJobTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The amount typed on the charity's page, confirmed and paid from the wallet: the screen the payment opened. */
    public static Intent donate(CharityDetailsActivity charity, String amount) throws InterruptedException {
        charity.amountEditText.setText(amount);
        touch(charity.btnConfirmButton);
        PaymentActivity payment = open(next(charity), PaymentActivity.class);
        // the charity's name, under its label, is seen as the screen opens
        assertTrue(payment.findViewById(R.id.txtTitle1).getGlobalVisibleRect(new android.graphics.Rect()));
        touch(payment.findViewById(R.id.btnPayingFromWallet));
        return next(payment);
    }

    @Test
    public void aDonationEndsOnItsReceiptAndNoAmountIsNotSent() throws Exception {
        NewUser.addCredit(server, main, 200000);
        CharityActivity charities = open(MainScreenTaps.tapService(main, "charity"), CharityActivity.class);
        CharityDetailsActivity charity = open(MainScreenTaps.tapInGroup(charities, "helale_ahmar"), CharityDetailsActivity.class);
        // the gift request (credit/list) that leads to the payment is not made
        long asked = server.requests.stream().filter(r -> r.path.equals("/credit/list")).count();
        touch(charity.btnConfirmButton);
        MainScreenTaps.settle();
        assertEquals("لطفا مبلغ را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests.stream().filter(r -> r.path.equals("/credit/list")).count());

        Intent receipt = donate(charity, "50000");
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("helale_ahmar", receipt.getStringExtra("charityCode"));
        assertEquals(150000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/wallet/payService 50000 " + receipt.getStringExtra("paymentTrackingCode"),
                PaymentRoutes.payments(server, NewUser.PHONE).get(0));
        ReceiptActivity shown = open(receipt, ReceiptActivity.class);
        // named once: its own title under the toolbar, which shows its back arrow alone
        assertEquals("رسید پرداخت", ((TextView) shown.findViewById(R.id.txtToolbarText)).getText().toString());
        assertEquals(0, shown.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals("", namesShown(shown.getWindow().getDecorView()));
        assertEquals("", othersShown(shown));
        // back on the charities from the first, the veil of its tap gone, a second charity is tapped
        assertFalse(charities.transparentLayout.isShown());
        assertEquals("payame_omid", open(MainScreenTaps.tapInGroup(charities, "payame_omid"), CharityDetailsActivity.class).charityCode);
    }

    /** A pasted amount past an int's range is emptied, not sent to the confirm button's parse; later amounts are still grouped. */
    @Test
    public void anAmountTooLongForAnIntIsEmptiedAndTheNextIsGrouped() throws Exception {
        CharityActivity charities = open(MainScreenTaps.tapService(main, "charity"), CharityActivity.class);
        CharityDetailsActivity charity = open(MainScreenTaps.tapInGroup(charities, "helale_ahmar"), CharityDetailsActivity.class);
        charity.amountEditText.setText("9999999999");
        touch(charity.btnConfirmButton);
        MainScreenTaps.settle();
        assertEquals("لطفا مبلغ را وارد کنید", ShadowToast.getTextOfLatestToast());
        charity.amountEditText.setText("50000");
        assertEquals("50,000", charity.amountEditText.getText().toString());
    }

    /** The views of other receipts (a plate, a driver, a discount, a ticket number) that this receipt shows, one a line. */
    public static String othersShown(Activity receipt) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.licensePlateLayout, R.id.licensePlateMotorLayout, R.id.txtLicensePlate_Iran, R.id.txtLicensePlate_Iran_0,
                R.id.behamrahDriverDetail, R.id.discountLayout, R.id.txtDiscountAmountText, R.id.btnTicketNumber}) {
            if (receipt.findViewById(id).isShown()) shown.append(receipt.getResources().getResourceEntryName(id)).append('\n');
        }
        return shown.toString();
    }

    /** The texts under root that are one of its views' names (txtData, "Txt data"), one a line. */
    public static String namesShown(View root) {
        List<View> all = MainScreenTaps.views(root);
        Set<String> names = new HashSet<>();
        for (View v : all) if (v.getId() > 0xFFFFFF) names.add(root.getResources().getResourceEntryName(v.getId()).replace("_", "").toLowerCase());
        StringBuilder shown = new StringBuilder();
        for (View v : all) {
            if (v instanceof TextView && names.contains(((TextView) v).getText().toString().replaceAll("[ _]", "").toLowerCase())) shown.append(((TextView) v).getText()).append('\n');
        }
        return shown.toString();
    }
}
