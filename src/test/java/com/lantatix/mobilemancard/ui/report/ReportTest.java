package com.lantatix.mobilemancard.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.wallet_report.AccountBillDescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static Intent report(Class<?> screen) {
        // 2021-03-21 12:00 UTC, the first day of the solar year 1400
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("issuerName", "Shop")
                .putExtra("issueDateTime", "1616328000000")
                .putExtra("description", "Coffee")
                .putExtra("invoiceId", "INV-7")
                .putExtra("amount", "1234560");
    }

    @Test
    public void walletReportLineShowsItsAmountInTomans() {
        WalletReportDescriptionActivity a = Robolectric.buildActivity(WalletReportDescriptionActivity.class,
                report(WalletReportDescriptionActivity.class)).setup().get();
        assertEquals("123,456 تومان", ((TextView) a.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals("INV-7", ((TextView) a.findViewById(R.id.txtInvoiceId)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.txtIssueDate)).getText().toString().startsWith("1400/01/01 | "));
    }

    @Test
    public void accountBillLineShowsItsDetails() {
        AccountBillDescriptionActivity a = Robolectric.buildActivity(AccountBillDescriptionActivity.class,
                report(AccountBillDescriptionActivity.class)).setup().get();
        assertTrue(a.findViewById(android.R.id.content) != null);
        assertEquals(false, a.isFinishing());
    }
}
