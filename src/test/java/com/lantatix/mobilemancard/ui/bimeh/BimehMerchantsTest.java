package com.lantatix.mobilemancard.ui.bimeh;

import actions.MainScreenTaps;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.dialog.sos.shop.DialogSosShop;
import com.lantatix.mobilemancard.ui.bimeh.exist.ExistActivity;
import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity;
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity;
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;
import com.lantatix.mobilemancard.webview.WebPageFromMain;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/** The bimeh main screen's merchant list, reached as a new user reaches it: the main screen's web page, start screen, intro, register. */
@RunWith(RobolectricTestRunner.class)
public class BimehMerchantsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreForTests.install();
        server = StubServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        actions.MainScreenTaps.settle();
        server.stop();
    }

    private MainActivity reachMain() throws Exception {
        // the main screen's web page asks for the bimeh screens (the page's gotoSOS)
        WebViewActivity webPage = WebPageFromMain.open(server);
        WebPageFromMain.bridge(webPage).gotoSOS();
        Intent sos = MainScreenTaps.next(webPage);
        assertEquals(ExistActivity.class.getName(), sos.getComponent().getClassName());
        ExistActivity exist = Robolectric.buildActivity(ExistActivity.class, sos).setup().get();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, MainScreenTaps.next(exist)).setup().get();
        for (int page = 0; page < 4; page++) {
            touch(intro.getBinding().clNext);
            ShadowLooper.idleMainLooper();
        }
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, MainScreenTaps.next(intro)).setup().get();
        register.getBinding().etPassword1.setText("123456");
        register.getBinding().etPassword2.setText("123456");
        touch(register.getBinding().btnConfirm);
        return Robolectric.buildActivity(MainActivity.class, MainScreenTaps.next(register)).setup().get();
    }

    @Test
    public void mainListsTheServersMerchantsAndATapOpensTheMerchantsShops() throws Exception {
        MainActivity main = reachMain();
        RecyclerView list = main.getBinding().rvMerchants;
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        JSONArray merchants = new JSONArray((String) server.store.get("bimeh:merchants"));
        assertEquals(merchants.length(), list.getAdapter().getItemCount());

        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        String name = merchants.getJSONObject(0).getString("name");
        assertEquals(name, ((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());

        touch(row.itemView.findViewById(R.id.vButton));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSosShop);
        assertTrue(dialog.isShowing());
        assertEquals(name, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
    }
}
