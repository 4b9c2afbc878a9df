package com.lantatix.mobilemancard.ui.tara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.services.data.tara.TaraWalletMerchantList;
import com.lantatix.mobilemancard.ui.register.NewUser;

import actions.MainScreenTaps;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** The Tara wallet screens: the account from the main screen and its payment barcode, the acceptor type and the acceptor list. */
@RunWith(RobolectricTestRunner.class)
public class TaraWalletTest {

    private static final String USER = "09120000000";
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", USER);
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * From the main screen's taraWallet service the wallet loads the user's new account, which holds nothing yet; its
     * increase credit row, tapped, says the option is not there yet, and its barcode button opens the barcode the server
     * gives for that account.
     */
    @Test
    public void walletFromTheMainScreenShowsTheAccountAndItsBarcode() throws Exception {
        TaraWalletActivity activity = MainScreenTaps.open(MainScreenTaps.tapService(NewUser.reachMainScreen(server), "taraWallet"), TaraWalletActivity.class);
        ViewPager pager = activity.findViewById(R.id.rvTaraWalletAccount);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(1, pager.getAdapter().getCount());
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("0 " + activity.getString(R.string.rial), ((TextView) page.findViewById(R.id.txtTaraWalletCredit)).getText().toString());
        MainScreenTaps.touch(activity.taraWalletIncreaseCreditLayout);
        assertEquals("این گزینه به زودی پیاده سازی خواهد شد.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        MainScreenTaps.touch(activity.btnTaraWalletBarcode);
        TaraWalletBarcodeActivity barcode = MainScreenTaps.open(MainScreenTaps.next(activity), TaraWalletBarcodeActivity.class);
        TextView text = barcode.findViewById(R.id.txtBarcodeText);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("127654321345678", text.getText().toString());
    }

    /** A refused barcode request (an account the server does not know) shows the server's message and closes nothing silently. */
    @Test
    public void aRefusedBarcodeShowsTheServersMessage() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("accountNumber", "7999999");
        open(TaraWalletBarcodeActivity.class, extras);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("حساب یافت نشد.", ShadowToast.getTextOfLatestToast());
    }

    /** The barcode screen left while its 30-second refresh is still loading fetches no barcode after that one. */
    @Test
    public void aBarcodeScreenLeftWhileItsRefreshLoadsFetchesNoMore() throws Exception {
        server.store.put("tara.account.7000000", USER);
        Bundle extras = new Bundle();
        extras.putString("accountNumber", "7000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaraWalletBarcodeActivity.class).putExtras(extras);
        ActivityController<TaraWalletBarcodeActivity> screen = Robolectric.buildActivity(TaraWalletBarcodeActivity.class, intent).setup();
        TextView text = screen.get().findViewById(R.id.txtBarcodeText);
        waitFor(() -> text.getText().length() > 0);
        // the countdown runs to its end, whose new barcode request is then on the way
        while (screen.get().progressDialog == null) shadowOf(Looper.getMainLooper()).runOneTask();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        waitFor(() -> barcodeCalls() > 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> barcodeCalls() > 2);
        assertEquals(2, barcodeCalls());
    }

    private long barcodeCalls() {
        return server.requests.stream().filter(r -> r.path.endsWith("/tara/wallet/barcode")).count();
    }

    @Test
    public void choosingLocalAcceptorsOpensTheFirstPageWithItsTotals() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("accountGroupCode", "G1");
        TaraWalletSelectAcceptorTypeActivity activity = open(TaraWalletSelectAcceptorTypeActivity.class, extras);
        MainScreenTaps.touch(activity.findViewById(R.id.localAcceptorLayout));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TaraWalletAcceptorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("totalPage", 0));
        assertEquals("local", next.getStringExtra("accessType"));
        assertTrue(server.requests.get(server.requests.size() - 1).body.contains("\"groupCode\":\"G1\""));
    }

    /** Online acceptors chosen: the acceptor list opens showing the acceptor of the first page the server sent. */
    @Test
    public void choosingOnlineAcceptorsListsTheFirstPagesAcceptors() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("accountGroupCode", "G1");
        TaraWalletSelectAcceptorTypeActivity activity = open(TaraWalletSelectAcceptorTypeActivity.class, extras);
        MainScreenTaps.touch(activity.findViewById(R.id.onlineAcceptorLayout));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        TaraWalletAcceptorActivity acceptors = MainScreenTaps.open(shadowOf(activity).getNextStartedActivity(), TaraWalletAcceptorActivity.class);
        ListView list = acceptors.findViewById(R.id.taraWalletAcceptorsListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("فروشگاه G1-0", ((TextView) row.findViewById(R.id.txtAcceptorName)).getText().toString());
    }

    @Test
    public void acceptorListShowsThePageItWasGiven() {
        ArrayList<TaraWalletMerchantList> merchants = new ArrayList<>();
        merchants.add(new Gson().fromJson("{\"title\":\"Shop\",\"address\":\"Tehran\",\"accessibleType\":\"local\",\"icon\":\"\"}", TaraWalletMerchantList.class));
        Bundle extras = new Bundle();
        extras.putSerializable("taraWalletClubMerchantValues", merchants);
        extras.putString("accountGroupCode", "G1");
        extras.putInt("totalPage", 2);
        extras.putInt("totalElement", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaraWalletAcceptorActivity.class).putExtra("BUNDLE", extras).putExtras(extras);
        TaraWalletAcceptorActivity activity = Robolectric.buildActivity(TaraWalletAcceptorActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.taraWalletAcceptorsListView);
        assertEquals(1, list.getAdapter().getCount());
    }
}
