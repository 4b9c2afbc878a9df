package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import common.SessionStore;
import stub.StubServer;

/** The support tickets: the follow-up list (started from its manifest entry with the tickets' answer) and the new-ticket form it opens. */
@RunWith(RobolectricTestRunner.class)
public class Part01TicketTest {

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
    public void theNewTicketFormOpensWithTheSubjectsAndRefusesATicketWithoutItsGroup() throws Exception {
        StubServer server = StubServer.start();
        try {
            SessionStore.getInstance().setValue("cellphoneNumber", "09121112222");
            FollowUpTicketActivity list = Robolectric.buildActivity(FollowUpTicketActivity.class).setup().get();
            actions.MainScreenTaps.touch(list.btnEnterTicket);
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(list).getNextStartedActivity();
                Thread.sleep(50);
            }
            assertEquals(EnterTicketActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("کارت", next.getStringArrayListExtra("result").get(5));

            EnterTicketActivity activity = Robolectric.buildActivity(EnterTicketActivity.class, next).setup().get();
            activity.confirmClickButton();

            assertEquals("لطفا گروه خدمات را مشخص کنید.", ShadowToast.getTextOfLatestToast());
            assertNull(activity.progressDialog);
        } finally {
            server.stop();
        }
    }
}
