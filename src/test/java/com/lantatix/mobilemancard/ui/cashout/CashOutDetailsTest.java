package com.lantatix.mobilemancard.ui.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.ListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CashOutDetailsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** From its manifest entry, as the cash-out to card. */
    static CashOutDetailsActivity toCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashOutDetailsActivity.class);
        intent.putExtra("originActivity", "CashOutTransfer2Card");
        intent.putExtra("cashOutGuide", "");
        return Robolectric.buildActivity(CashOutDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void anEmptyCardNumberIsRefused() {
        CashOutDetailsActivity a = toCard();
        a.confirmClickButton();
        assertEquals("لطفا شماره کارت را وارد کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShebaCashOutNamesAReasonTheServerLists() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashOutDetailsActivity.class);
        intent.putExtra("originActivity", "CashOutTransfer2Sheba");
        intent.putExtra("cashOutGuide", "");
        CashOutDetailsActivity a = Robolectric.buildActivity(CashOutDetailsActivity.class, intent).setup().get();
        a.findViewById(R.id.btnReason).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ListDialog); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rvListDialog);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.llItem).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("خرید کالا", ((Button) a.findViewById(R.id.btnReason)).getText().toString());
        assertFalse(dialog.isShowing());
    }
}
