package com.lantatix.mobilemancard.ui.loan;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapSideMenu;
import static actions.MainScreenTaps.touch;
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
import com.lantatix.mobilemancard.ui.right_menu.SpecialCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actions.MainScreenTaps;
import stub.StubServer;

/** A loan credit, given by the credit code the user enters on the side menu's special code screen: its contract's plans. */
@RunWith(RobolectricTestRunner.class)
public class LoanListTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    /** Lets the screen lay its list out, as it is drawn. */
    private static ListView shown(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The credit code the user was given, entered on the side menu's special code screen; the screen's message. */
    private static Intent enterCode(MainActivity main, String code) throws Exception {
        SpecialCodeActivity screen = open(tapSideMenu(main, "specialCode"), SpecialCodeActivity.class);
        screen.specialCodeEditText.setText(code);
        touch(screen.btnConfirmButton);
        return next(screen);
    }

    @Test
    public void aCreditCodesCreditAndItsPlansOpenFromTheSideMenu() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        assertEquals("unsuccessful", enterCode(main, "NOSUCHCODE").getStringExtra("operationResult"));
        assertEquals("successfulOperation", enterCode(main, "LENDER50").getStringExtra("operationResult"));

        touch(main.findViewById(R.id.btnMenu));
        MainScreenTaps.frames(main, 60); // the menu slides in
        RightFragmentDrawer menu = main.rightDrawerFragment;
        // The credit is shown once it is loaded: its refresh button asks for the user's credits.
        touch(menu.btnRefreshLoanCredit);
        for (int i = 0; i < 200 && menu.loanCreditProgress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("5,000,000", menu.txtLoanCredit.getText().toString());

        touch(menu.btnLoanDetail);
        LoanGrantorActivity credits = open(next(main), LoanGrantorActivity.class);
        ListView creditList = shown(credits.loanListView);
        assertEquals(1, creditList.getChildCount());
        View credit = creditList.getChildAt(0);
        assertEquals("قرارداد اعتبار خرید", text(credit, R.id.txtLoanName));

        touch(credit);
        LoanPlanActivity plans = open(next(credits), LoanPlanActivity.class);
        ListView planList = shown(plans.loanListView);
        assertEquals(1, planList.getChildCount());
        assertEquals("اعتبار خرید", text(planList.getChildAt(0), R.id.txtLoanPlanName));
    }
}
