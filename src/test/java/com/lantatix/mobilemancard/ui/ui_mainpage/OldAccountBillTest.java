package com.lantatix.mobilemancard.ui.ui_mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The older account statement, its date filter and its row detail. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountBillTest {

    private StubServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        user = User.getInstance();
        user.setContext(RuntimeEnvironment.getApplication());
        user.setValue("dateFrom", "");
        user.setValue("dateTo", "");
    }

    @After
    public void stop() {
        server.stop();
    }

    private AccountBillDatePickerActivity filterWith(String from, String to) {
        AccountBillDatePickerActivity activity = Robolectric.buildActivity(AccountBillDatePickerActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.dateFromEditText)).setText(from);
        ((EditText) activity.findViewById(R.id.dateToEditText)).setText(to);
        activity.findViewById(R.id.btnOKSelectDate).performClick();
        return activity;
    }

    @Test
    public void theFilterOpensFromTheStatement() {
        user.setValue("AccountBillDescription", "0");
        AccountBillActivity activity = Robolectric.buildActivity(AccountBillActivity.class).setup().get();

        activity.findViewById(R.id.txtFilter).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountBillDatePickerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRangeWithinAMonthIsKept() {
        filterWith("1403/5/1", "1403/5/20");

        assertEquals("1403/5/1", user.getValue("dateFrom"));
        assertEquals("1403/5/20", user.getValue("dateTo"));
    }

    @Test
    public void aRangeOfMoreThanAMonthIsRefused() {
        filterWith("1403/5/1", "1403/8/1");

        assertEquals("", user.getValue("dateFrom"));
    }

    @Test
    public void tappingTheDetailClosesIt() {
        user.setValue("AccountBillDescription", "1");
        Robolectric.buildActivity(AccountBillActivity.class).setup();
        AccountBillDescriptionActivity activity = Robolectric.buildActivity(AccountBillDescriptionActivity.class).setup().get();

        activity.findViewById(R.id.AccountBillDescriptionActivityLayout).performClick();

        assertTrue(activity.isFinishing());
    }
}
