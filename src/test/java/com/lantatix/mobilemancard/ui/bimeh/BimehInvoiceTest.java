package com.lantatix.mobilemancard.ui.bimeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.food.FoodData;
import com.lantatix.mobilemancard.food.FoodInvoiceData;
import com.lantatix.mobilemancard.food.FoodTypeData;
import com.lantatix.mobilemancard.model.SosCredit;
import com.lantatix.mobilemancard.ui.bimeh.invoice.InvoiceActivity;
import com.lantatix.mobilemancard.ui.bimeh.invoice.InvoiceCallback;
import com.lantatix.mobilemancard.ui.bimeh.receipt.ReceiptActivity;
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import callbacks.InvoiceNavigationKt;
import common.AppUtils;
import kotlin.Pair;

/** The bimeh invoice screen: opened from the scan screen's result, filled by its callback, then the receipt. */
@RunWith(RobolectricTestRunner.class)
public class BimehInvoiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static FoodTypeData shop(String amount) {
        return new FoodTypeData("5812", amount, "Shop-7", "Tehran", "t1", "t2", "t3", "t4", "trace-9", "2403151230", "x", "sig");
    }

    /** The invoice screen as callbacks.finishInvoice starts it from the scan screen (card balance 250000). */
    private InvoiceActivity openInvoice() {
        String card = new Gson().toJson(new FoodData(true, "card-1", "250000", "", "1893456000000", "", "", "", "", Arrays.asList("a")));
        String credit = new Gson().toJson(new SosCredit(1, card));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        InvoiceNavigationKt.finishInvoice(scan, new FoodInvoiceData(credit, "000201shop", "")).invoke();
        Intent intent = Shadows.shadowOf(scan).getNextStartedActivity();
        assertTrue(scan.isFinishing());
        return Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
    }

    @Test
    public void invoiceShowsTheShopAndLetsAPayableOneBeConfirmed() {
        InvoiceActivity activity = openInvoice();
        new InvoiceCallback(activity, 0).onReceiveValue(new Pair<>(true, shop("12000")));

        assertEquals("Shop-7", activity.binding.tvName.getText().toString());
        assertEquals(AppUtils.formatAmount(12000L), activity.binding.tvAmount.getText().toString());
        assertTrue(activity.binding.tvPaymentAmount.getText().toString().endsWith(AppUtils.formatAmount(250000L)));
        assertTrue(activity.binding.tvData2.getText().toString().endsWith("| 12:30"));
        assertEquals(View.VISIBLE, activity.binding.btnConfirm.getVisibility());
        assertEquals(View.GONE, activity.binding.btnScan.getVisibility());
    }

    @Test
    public void invoiceAboveTheBalanceOffersAnotherScanInsteadOfPaying() {
        InvoiceActivity activity = openInvoice();
        new InvoiceCallback(activity, 0).onReceiveValue(new Pair<>(false, shop("900000")));

        assertEquals(app.getString(R.string.error_invoice_not_enough_amount), activity.binding.tvPaymentAmount.getText().toString());
        assertEquals(View.GONE, activity.binding.btnConfirm.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.btnScan.getVisibility());
    }

    @Test
    public void invoiceWithAShortDateLeavesTheFieldsAfterItUnset() {
        InvoiceActivity activity = openInvoice();
        FoodTypeData bad = new FoodTypeData("5812", "12000", "Shop-7", "", "", "", "", "", "trace-9", "2403", "", "");
        new InvoiceCallback(activity, 0).onReceiveValue(new Pair<>(true, bad));

        assertEquals("trace-9", activity.binding.tvData1.getText().toString());
        assertTrue(!activity.binding.tvAmount.getText().toString().matches(".*[0-9].*"));
    }

    @Test
    public void paidInvoiceOpensItsReceiptAndCloses() {
        InvoiceActivity activity = openInvoice();
        new InvoiceCallback(activity, 1).onReceiveValue("{\"val1\":\"\"}");

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, activity.binding.btnConfirm.getVisibility());
        assertTrue(activity.isFinishing());
    }
}
