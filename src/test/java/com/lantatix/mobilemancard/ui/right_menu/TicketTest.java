package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import actions.MainScreenTaps;
import common.SessionStore;
import stub.StubServer;

/** The support tickets: the follow-up list (started from its manifest entry with the tickets' answer) and the new-ticket form it opens. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    @Test
    public void theTicketsOfTheAnswerAreListedFiveFieldsEach() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", ""));
        result.addAll(Arrays.asList("1", "card lost", "Cards", "open", "p-1"));
        result.addAll(Arrays.asList("2", "late payment", "Payments", "closed", "p-2"));
        result.addAll(Arrays.asList("3", "cut"));
        Intent intent = new Intent().putStringArrayListExtra("result", result);

        FollowUpTicketActivity activity = Robolectric.buildActivity(FollowUpTicketActivity.class, intent).setup().get();

        assertEquals(2, ((ListView) activity.findViewById(R.id.ticketsListView)).getAdapter().getCount());
    }

    @Test
    public void theNewTicketFormPicksItsGroupAndTypeAndSendsTheTypeById() throws Exception {
        StubServer server = StubServer.start();
        try {
            SessionStore.getInstance().setValue("cellphoneNumber", "09121112222");
            FollowUpTicketActivity list = Robolectric.buildActivity(FollowUpTicketActivity.class).setup().get();
            MainScreenTaps.touch(list.btnEnterTicket);
            EnterTicketActivity activity = MainScreenTaps.open(MainScreenTaps.next(list), EnterTicketActivity.class);
            MainScreenTaps.touch(activity.btnEnterTicket);
            assertEquals("لطفا گروه خدمات را مشخص کنید.", ShadowToast.getTextOfLatestToast());

            assertEquals("کارت پرداخت", pick(activity, activity.btnOpenServicesGroup, 0));
            assertEquals("مفقودی کارت", pick(activity, activity.btnOpenServicesType, 0));
            activity.descriptionEditText.setText("کارت گم شده است");
            MainScreenTaps.touch(activity.btnEnterTicket);

            MessageScreenActivity message = MainScreenTaps.open(MainScreenTaps.next(activity), MessageScreenActivity.class);
            assertEquals("تیکت شما ثبت شد", message.txtOperationResult.getText().toString());
            StubServer.Request sent = server.requests.get(server.requests.size() - 1);
            assertTrue(sent.path.endsWith("/core30/api/pars-logic/ticket"));
            assertEquals("11", new JSONObject(sent.body).getJSONArray("params").getString(1));
        } finally {
            server.stop();
        }
    }

    /** A group of subjects with no types (its child null), listed before another group: the other group's types are still listed. */
    @Test
    public void aGroupWithNoTypesLeavesTheNextGroupsTypes() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.route("/core30/api/pars-logic/ticket/subjects", req -> StubServer.Response.json("{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":"
                    + "[{\"subjectId\":\"10\",\"subject\":\"کارت\",\"child\":null},"
                    + "{\"subjectId\":\"20\",\"subject\":\"پرداخت\",\"child\":[{\"subjectId\":\"21\",\"subject\":\"تاخیر در پرداخت\"}]}]}"));
            SessionStore.getInstance().setValue("cellphoneNumber", "09121112222");
            FollowUpTicketActivity list = Robolectric.buildActivity(FollowUpTicketActivity.class).setup().get();
            MainScreenTaps.touch(list.btnEnterTicket);
            EnterTicketActivity activity = MainScreenTaps.open(MainScreenTaps.next(list), EnterTicketActivity.class);

            assertEquals("کارت پرداخت", pick(activity, activity.btnOpenServicesGroup, 1));
            assertEquals("تاخیر در پرداخت", pick(activity, activity.btnOpenServicesType, 0));
        } finally {
            server.stop();
        }
    }

    /** Taps the picker, then the list's row at this place; the names the list showed, in their order. */
    private static String pick(EnterTicketActivity form, View picker, int row) throws Exception {
        MainScreenTaps.touch(picker);
        Intent asked = MainScreenTaps.next(form);
        ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.listViewLayout.getChildCount(); i++) {
            shown.append(i == 0 ? "" : " ").append(((TextView) list.listViewLayout.getChildAt(i)).getText());
        }
        MainScreenTaps.touch(list.listViewLayout.getChildAt(row));
        shadowOf(form).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return shown.toString();
    }
}
