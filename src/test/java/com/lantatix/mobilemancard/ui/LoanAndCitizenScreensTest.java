package com.lantatix.mobilemancard.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanListDataItem;
import com.lantatix.mobilemancard.datatypes.LoanListInstallmentDataItem;
import com.lantatix.mobilemancard.ui.aio.AIOStreamActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.AddMobileChargeCardActivity;
import com.lantatix.mobilemancard.ui.loan.LoanListActivity;
import com.lantatix.mobilemancard.ui.loan.LoanListInstallmentActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatMehrAfarinAgreementActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatQuestionsActivity;

import common.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoanAndCitizenScreensTest {

    private static ArrayList<LoanListDataItem> loans() {
        ArrayList<LoanListDataItem> loans = new ArrayList<>();
        loans.add(new LoanListDataItem("L1", "1700000000000", 5000000, 5500000, "Plan A", "Contract A", "Phone", 5000000));
        return loans;
    }

    private static ArrayList<LoanListInstallmentDataItem> installments() {
        ArrayList<LoanListInstallmentDataItem> list = new ArrayList<>();
        list.add(new LoanListInstallmentDataItem("L1", "I1", 1000000, 1000000, "1702592000000"));
        list.add(new LoanListInstallmentDataItem("L1", "I2", 1000000, 0, "1705270400000"));
        return list;
    }

    /** The loan list opens from the plan screen's "BUNDLE" and lists each loan. */
    @Test
    public void loanListShowsTheLoansOfTheBundle() {
        Bundle args = new Bundle();
        args.putSerializable("loanList", loans());
        args.putSerializable("loanListInstallment", installments());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanListActivity.class).putExtra("BUNDLE", args);
        LoanListActivity activity = Robolectric.buildActivity(LoanListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.loanListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("لیست تسهیلات", ((TextView) activity.findViewById(R.id.txtToolbarText)).getText().toString());
    }

    /** Without extras the loan list stays empty and has no adapter. */
    @Test
    public void loanListWithoutExtrasHasNoAdapter() {
        LoanListActivity activity = Robolectric.buildActivity(LoanListActivity.class).setup().get();
        assertNull(((ListView) activity.findViewById(R.id.loanListView)).getAdapter());
    }

    /** The installments of one loan are listed, one row each. */
    @Test
    public void installmentsAreListed() {
        Bundle args = new Bundle();
        args.putSerializable("loanListInstallment", installments());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanListInstallmentActivity.class).putExtra("BUNDLE", args);
        LoanListInstallmentActivity activity = Robolectric.buildActivity(LoanListInstallmentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.loanListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("100,000 تومان", ((TextView) row.findViewById(R.id.txtAmount)).getText().toString());
    }

    /** The Mehr-Afarin agreement returns "data"=true only once its box is ticked. */
    @Test
    public void agreementReturnsOnlyWhenAccepted() {
        ActivityController<SahamEdalatMehrAfarinAgreementActivity> c =
                Robolectric.buildActivity(SahamEdalatMehrAfarinAgreementActivity.class).setup();
        SahamEdalatMehrAfarinAgreementActivity activity = c.get();
        Button confirm = activity.findViewById(R.id.btnConfirmAgreement);
        touch(confirm);
        assertFalse(activity.isFinishing());
        assertEquals("لطفا توافق\u200cنامه را تایید کنید.", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.acceptAgreementCheckBox)).setChecked(true);
        touch(confirm);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("data", false));
    }

    /** A question's answer opens on a tap and closes on the next. */
    @Test
    public void questionOpensAndCloses() {
        SahamEdalatQuestionsActivity activity = Robolectric.buildActivity(SahamEdalatQuestionsActivity.class).setup().get();
        TextView answer = activity.findViewById(R.id.txtQuestion1);
        ImageView icon = activity.findViewById(R.id.imgQuestionIcon1);
        assertEquals(View.GONE, answer.getVisibility());
        touch(icon);
        assertEquals(View.VISIBLE, answer.getVisibility());
        touch(icon);
        assertEquals(View.GONE, answer.getVisibility());
    }

    /** The stream screen plays the address the voucher screen stored under "url". */
    @Test
    public void streamPlaysTheStoredAddress() {
        SessionStore.INSTANCE.setValue("url", "http://127.0.0.1/stream.m3u8");
        AIOStreamActivity activity = Robolectric.buildActivity(AIOStreamActivity.class).setup().get();
        android.widget.VideoView video = activity.findViewById(R.id.myVideo);
        assertEquals("http://127.0.0.1/stream.m3u8",
                org.robolectric.Shadows.shadowOf(video).getVideoURIString());
    }

    /** The side menu's credit list shows each grantor with its amounts; a plan chosen further on is relayed back. */
    @Test
    public void grantorsAreListedAndAChosenPlanIsRelayed() {
        ArrayList<com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem> grantors = new ArrayList<>();
        grantors.add(new com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem("G1", 20000000, 15000000, "1700000000000", "C1", "Contract one"));
        Bundle args = new Bundle();
        args.putSerializable("loanGrantor", grantors);
        args.putSerializable("loanPlan", new ArrayList<com.lantatix.mobilemancard.datatypes.LoanPlanDataItem>());
        args.putString("originActivity", "RightMenuFragment");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity.class).putExtra("BUNDLE", args);
        ActivityController<com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity> c =
                Robolectric.buildActivity(com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity.class, intent).setup();
        com.lantatix.mobilemancard.ui.loan.LoanGrantorActivity activity = c.get();
        ListView list = activity.findViewById(R.id.loanListView);
        assertEquals(1, list.getAdapter().getCount());

        Intent picked = new Intent().putExtra("contractId", "C1").putExtra("planId", "P2");
        activity.onActivityResult(666, Activity.RESULT_OK, picked);
        assertTrue(activity.isFinishing());
        assertEquals("P2", org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("planId"));
    }

    /** A plan picked for a purchase goes back to the caller with its contract and plan ids. */
    @Test
    public void pickedPlanReturnsItsIds() {
        ArrayList<com.lantatix.mobilemancard.datatypes.LoanPlanDataItem> plans = new ArrayList<>();
        plans.add(new com.lantatix.mobilemancard.datatypes.LoanPlanDataItem("P1", "Plan one", "C1", "Contract one"));
        plans.add(new com.lantatix.mobilemancard.datatypes.LoanPlanDataItem("P2", "Plan two", "C1", "Contract one"));
        Bundle args = new Bundle();
        args.putString("originActivity", "PaymentActivity");
        args.putString("contractId", "C1");
        args.putSerializable("loanPlan", plans);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lantatix.mobilemancard.ui.loan.LoanPlanActivity.class).putExtra("BUNDLE", args);
        com.lantatix.mobilemancard.ui.loan.LoanPlanActivity activity =
                Robolectric.buildActivity(com.lantatix.mobilemancard.ui.loan.LoanPlanActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.loanListView);
        assertEquals(2, list.getAdapter().getCount());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        touch(list.getChildAt(1).findViewById(R.id.btnLoan));
        assertTrue(activity.isFinishing());
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        assertEquals("C1", result.getStringExtra("contractId"));
        assertEquals("P2", result.getStringExtra("planId"));
    }

    /** The Tara wallet's last transactions are the groups of three after the nine header entries. */
    @Test
    public void taraTransactionsAreListed() {
        ArrayList<String> result = new ArrayList<>(java.util.Arrays.asList("0", "false", "ok", "", "", "", "", "", "",
                "250000", "1702592000000", "Coffee", "120000", "1702595600000", "Books", "7"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.lantatix.mobilemancard.ui.tara.TaraWalletLastTransactionActivity.class)
                .putStringArrayListExtra("result", result);
        com.lantatix.mobilemancard.ui.tara.TaraWalletLastTransactionActivity activity =
                Robolectric.buildActivity(com.lantatix.mobilemancard.ui.tara.TaraWalletLastTransactionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.taraWalletLastTransactionListView);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Adding a charge card is refused: the screen turns to the over-capacity message. */
    @Test
    public void addingAChargeCardIsRefused() {
        Intent intent = AddMobileChargeCardActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "{}");
        AddMobileChargeCardActivity activity = Robolectric.buildActivity(AddMobileChargeCardActivity.class, intent).setup().get();
        Button confirm = activity.findViewById(R.id.btnConfirm);
        touch(confirm);
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals("امکان ثبت کارت وجود ندارد!", ((TextView) activity.findViewById(R.id.tvInfo1)).getText().toString());
    }
}
