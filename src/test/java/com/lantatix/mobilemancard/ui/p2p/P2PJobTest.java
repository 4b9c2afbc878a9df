package com.lantatix.mobilemancard.ui.p2p;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import actions.MainScreenTaps;
import stub.StubServer;

/** The phone transfer (P2P): from the main screen's transfer control, an amount from the wallet to another user's number. */
@RunWith(RobolectricTestRunner.class)
public class P2PJobTest {
    static final String RECEIVER = "09351112233";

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

    /** The transfer screen from the main screen, the number and amount typed and continued: the screen it opened. */
    public static Intent transfer(MainActivity main, String amount) throws InterruptedException {
        touch(main.findViewById(R.id.p2pLayout));
        P2PActivity p2p = open(next(main), P2PActivity.class);
        p2p.phoneEditText.setText(RECEIVER);
        p2p.amountEditText.setText(amount);
        p2p.descriptionEditText.setText("rent");
        touch(p2p.findViewById(R.id.btnP2PContinue));
        Intent confirmed = next(p2p);
        if (confirmed == null) return null;
        P2PConfirmActivity confirm = open(confirmed, P2PConfirmActivity.class);
        touch(confirm.findViewById(R.id.btnPayingFromWallet));
        return next(confirm);
    }

    @Test
    public void aTransferEndsOnItsReceipt() throws Exception {
        NewUser.addCredit(server, main, 500000);
        Intent receipt = transfer(main, "120000");
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(120000, receipt.getIntExtra("invoiceAmount", 0));
        assertEquals(RECEIVER, receipt.getStringExtra("phoneNumber"));
        assertEquals(380000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals(120000L, server.store.get("credit:" + RECEIVER));
    }

    @Test
    public void noAmountIsNotSentAndMoreThanTheCreditGoesToTheGateway() throws Exception {
        NewUser.addCredit(server, main, 50000);
        assertNull(transfer(main, ""));
        assertEquals(main.getString(R.string.p2p_amount_wrong), ShadowToast.getTextOfLatestToast());

        Intent gateway = transfer(main, "120000");
        // refused with code 12, the transfer is not made and the app hands the gateway's page to the browser
        assertNotNull(gateway);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertEquals("com.android.chrome", gateway.getPackage());
        assertEquals(50000L, server.store.get("credit:" + NewUser.PHONE));
        assertNull(server.store.get("credit:" + RECEIVER));
        // only the transfer of more than the credit was sent
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/wallet/transferToContact")).count());
    }

    /** A transfer refused because the server no longer knows the user: its message, and no spinner left over the screen. */
    @Test
    public void aTransferForAnUnknownUserLeavesNoSpinner() throws Exception {
        server.route("/wallet/transferToContact", req -> StubServer.Response.json(
                "{\"code\":\"not_found_user\",\"hasError\":true,\"message\":\"کاربر یافت نشد\"}"));
        touch(main.findViewById(R.id.p2pLayout));
        P2PActivity p2p = open(next(main), P2PActivity.class);
        p2p.phoneEditText.setText(RECEIVER);
        p2p.amountEditText.setText("120000");
        touch(p2p.findViewById(R.id.btnP2PContinue));
        P2PConfirmActivity confirm = open(next(p2p), P2PConfirmActivity.class);
        touch(confirm.findViewById(R.id.btnPayingFromWallet));
        MainScreenTaps.settle();
        assertEquals("کاربر یافت نشد", ShadowToast.getTextOfLatestToast());
        assertNull(confirm.progressDialog);
    }

    /** The phone's contacts: one, saved in its 00989 form, whose local number holds 0098 again. */
    public static class Phones extends com.lantatix.mobilemancard.ui.ContactListTest.Phones {
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            cursor.addRow(new String[]{"00989120098912", "Ali"});
            return cursor;
        }
    }

    @Test
    public void aContactSavedWith00989IsTransferredToItsWholeLocalNumber() throws Exception {
        Robolectric.buildContentProvider(Phones.class).create(ContactsContract.AUTHORITY);
        touch(main.findViewById(R.id.p2pLayout));
        P2PActivity p2p = open(next(main), P2PActivity.class);
        touch(p2p.findViewById(R.id.btnP2PContacts));
        P2PContactListActivity list = open(next(p2p), P2PContactListActivity.class);
        MainScreenTaps.frames(list, 16);
        touch(((ListView) list.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.txtPhoneNumber));
        assertEquals("09120098912", Shadows.shadowOf(list).getResultIntent().getStringExtra("phoneNumber"));
    }
}
