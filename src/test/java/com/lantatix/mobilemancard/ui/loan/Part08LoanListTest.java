package com.lantatix.mobilemancard.ui.loan;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.main_page.RightFragmentDrawer;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.Part08Routes;

/** A loan credit in the side menu: its contract's plans, and under a tapped plan the loans the user took. */
@RunWith(RobolectricTestRunner.class)
public class Part08LoanListTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // The bank's side: the user's credit under contract C1, the plans of C1 and C2, the user's loans under P1 and P2.
        server.store.put("loanGrantors:" + NewUser.PHONE, new JSONArray().put(new JSONObject().put("id", "G1")
                .put("amount", "50000000").put("remainingAmount", "20000000").put("creationDate", "1700000000000")
                .put("contract", new JSONObject().put("id", "C1").put("name", "قرارداد یک"))));
        server.store.put("loanPlans", new JSONArray()
                .put(plan("P1", "خرید کالا", "C1", "قرارداد یک"))
                .put(plan("P2", "خرید خدمات", "C1", "قرارداد یک"))
                .put(plan("P3", "خرید سوخت", "C2", "قرارداد دو")));
        List<JSONObject> loans = new ArrayList<>();
        loans.add(new JSONObject().put("id", "L7").put("planId", "P1").put("planName", "خرید کالا").put("amount", 30000000L)
                .put("months", 3).put("paid", 1).put("date", "1700000000000"));
        loans.add(new JSONObject().put("id", "L8").put("planId", "P2").put("planName", "خرید خدمات").put("amount", 5000000L)
                .put("months", 1).put("date", "1700000000000"));
        server.store.put(Part08Routes.LOANS + NewUser.PHONE, loans);
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    private static JSONObject plan(String id, String name, String contractId, String contractName) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("contract", new JSONObject().put("id", contractId).put("name", contractName));
    }

    /** Lets the screen lay its list out, as it is drawn. */
    private static ListView shown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCreditsPlansAndAPlansLoansOpenFromTheSideMenu() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        main.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RightFragmentDrawer menu = main.rightDrawerFragment;
        // The credit is shown once it is loaded: its refresh button asks for the user's credits.
        menu.btnRefreshLoanCredit.performClick();
        for (int i = 0; i < 200 && menu.loanCreditProgress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2,000,000", menu.txtLoanCredit.getText().toString());

        menu.btnLoanDetail.performClick();
        LoanGrantorActivity credits = open(next(main), LoanGrantorActivity.class);
        ListView creditList = shown(credits.loanListView);
        assertEquals(1, creditList.getChildCount());
        View credit = creditList.getChildAt(0);
        assertEquals("قرارداد یک", text(credit, R.id.txtLoanName));

        credit.performClick();
        LoanPlanActivity plans = open(next(credits), LoanPlanActivity.class);
        ListView planList = shown(plans.loanListView);
        assertEquals(2, planList.getChildCount());
        assertEquals("خرید کالا", text(planList.getChildAt(0), R.id.txtLoanPlanName));
        assertEquals("خرید خدمات", text(planList.getChildAt(1), R.id.txtLoanPlanName));

        planList.getChildAt(0).findViewById(R.id.btnLoan).performClick();
        LoanListActivity loans = open(next(plans), LoanListActivity.class);
        ListView loanList = shown(loans.loanListView);
        assertEquals(1, loanList.getChildCount());
        View loan = loanList.getChildAt(0);
        assertEquals("خرید کالا", text(loan, R.id.txtLoanPlanName));
        assertEquals("3,000,000 تومان", text(loan, R.id.txtLoanAmount));
        assertEquals("3,120,000 تومان", text(loan, R.id.txtLoanTotalAmount));
    }
}
