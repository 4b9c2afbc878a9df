package com.lantatix.mobilemancard.ui.loan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.LoanListDataItem;
import com.lantatix.mobilemancard.datatypes.LoanListInstallmentDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;

import common.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;
import stub.routes.Part08Routes;

/** A credit plan's loans: the ones the user took under the tapped plan, with the fee and the installments the server computes. */
@RunWith(RobolectricTestRunner.class)
public class Part08LoanListTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The plans of a credit, as the side menu's credit list opens them. */
    private static LoanPlanActivity startPlans() {
        ArrayList<LoanPlanDataItem> plans = new ArrayList<>();
        plans.add(new LoanPlanDataItem("P1", "خرید کالا", "C1", "قرارداد یک"));
        plans.add(new LoanPlanDataItem("P2", "خرید خدمات", "C1", "قرارداد یک"));
        Bundle args = new Bundle();
        args.putString("originActivity", "RightMenuFragment");
        args.putString("contractId", "C1");
        args.putSerializable("loanPlan", plans);
        return Robolectric.buildActivity(LoanPlanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanPlanActivity.class).putExtra("BUNDLE", args)).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePlansLoansAreListedWithTheirInstallments() throws Exception {
        List<JSONObject> loans = new ArrayList<>();
        loans.add(new JSONObject().put("id", "L7").put("planId", "P1").put("planName", "خرید کالا").put("amount", 30000000L)
                .put("months", 3).put("paid", 1).put("date", "1700000000000"));
        loans.add(new JSONObject().put("id", "L8").put("planId", "P2").put("planName", "خرید خدمات").put("amount", 5000000L)
                .put("months", 1).put("date", "1700000000000"));
        server.store.put(Part08Routes.LOANS + "09120000000", loans);

        LoanPlanActivity plans = startPlans();
        ListView list = plans.findViewById(R.id.loanListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnLoan).performClick();
        for (int i = 0; i < 100 && shadowOf(plans).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(LoanListActivity.class.getName(), next.getComponent().getClassName());
        Bundle bundle = next.getBundleExtra("BUNDLE");
        List<LoanListDataItem> listed = (List<LoanListDataItem>) bundle.getSerializable("loanList");
        assertEquals(1, listed.size());
        assertEquals("L7", listed.get(0).getId());
        assertEquals(31200000, listed.get(0).getTotalAmount());
        assertEquals(1200000, listed.get(0).getAmount());
        List<LoanListInstallmentDataItem> installments = (List<LoanListInstallmentDataItem>) bundle.getSerializable("loanListInstallment");
        assertEquals(3, installments.size());
        assertEquals(0, installments.get(0).getRemainAmount());
        assertEquals(10400000, installments.get(1).getRemainAmount());
    }
}
