package com.lantatix.mobilemancard.ui.ui_rightmenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/** The older gift lists, opened from the older side menu and from the toll invoice: a gift list the server does not give shows the network failure. */
@RunWith(RobolectricTestRunner.class)
public class OldGiftListTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void assertNetworkFailureShown(Activity activity) {
        for (int i = 0; i < 100 && !activity.getString(R.string.network_failed).equals(
                ((TextView) activity.findViewById(R.id.txtNoGiftExists)).getText().toString()); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
        TextView noGift = activity.findViewById(R.id.txtNoGiftExists);
        assertEquals(activity.getString(R.string.network_failed), noGift.getText().toString());
        assertEquals(View.VISIBLE, noGift.getVisibility());
    }

    @Test
    public void theGiftListFromTheSideMenu() {
        GiftListActivity activity = Robolectric.buildActivity(GiftListActivity.class).setup().get();

        assertNetworkFailureShown(activity);
    }

    @Test
    public void theGiftChoiceFromTheTollInvoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectGiftActivity.class)
                .putExtra("payType", "fromGiftList").putExtra("payTollAmount", "125000").putExtra("payTollDetail", "toll");
        SelectGiftActivity activity = Robolectric.buildActivity(SelectGiftActivity.class, intent).setup().get();

        assertNetworkFailureShown(activity);
    }
}
