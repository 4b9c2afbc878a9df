package com.lantatix.mobilemancard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.ui_aio.AIOStreamActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import actions.MainScreenTaps;
import stub.StubServer;

/** The channel list of the stream screen and the service lists of the side menu and the main page's favourites. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListsTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        User.getInstance().setContext(activity.getApplicationContext());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static ServicesDataItem service(String name, String code, boolean show, String metaData) {
        return new ServicesDataItem(name, 1, "", "", "", "", show, true, code, false, 0, "", "", metaData, "null",
                "", "", null, "", "", false, "");
    }

    /** Taps rows until the AsyncTask's answer has come back to the main thread. */
    private Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** The channel list shown on the screen. */
    private ListView shown(ChannelListInfoAdaptor adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void tappedChannelOpensItsStream() throws Exception {
        User u = User.getInstance();
        u.setValue("sessionId", "S-1");
        u.setValue("profileGuid", "P-1");
        ChannelListInfoAdaptor adapter = new ChannelListInfoAdaptor(activity, new Vector<>(Arrays.asList("7 - 3")));
        View row = shown(adapter).getChildAt(0);
        assertTrue(((android.widget.TextView) row.findViewById(R.id.txtChannelName)).getText().toString().endsWith("3"));

        MainScreenTaps.touch(row);

        Intent started = waitForStartedActivity();
        assertNotNull(started);
        assertEquals(AIOStreamActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/live/7.m3u8", u.getValue("url"));
    }

    @Test
    public void channelWithoutSessionShowsTheServersCode() throws Exception {
        User.getInstance().setValue("sessionId", "");
        ChannelListInfoAdaptor adapter = new ChannelListInfoAdaptor(activity, new Vector<>(Arrays.asList("9 - 1")));
        MainScreenTaps.touch(shown(adapter).getChildAt(0));

        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("26"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sideMenuServiceOpensItsAddress() {
        boolean[] overlay = {false};
        ArrayList<ServicesDataItem> values = new ArrayList<>(Arrays.asList(service("قبض", "bill", true, "https://bank.example/bill")));
        NewSideDetailMenuAdapter adapter = new NewSideDetailMenuAdapter(activity, activity, values, new ArrayList<>(), new ArrayList<>(),
                v -> overlay[0] = v, new NewSideDetailMenuAdapter.onClickListener() {
                    @Override public void startActivity(String name, java.util.List<ServicesDataItem> list, int position) { }
                    @Override public void startActivity2() { }
                });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        MainScreenTaps.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootLayout));

        assertTrue(overlay[0]);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://bank.example/bill", started.getStringExtra("url"));
    }

    @Test
    public void favouriteThatIsComingSoonOnlyTellsSo() {
        ArrayList<ServicesDataItem> values = new ArrayList<>(Arrays.asList(service("بیمه", "soon_insurance", true, "https://bank.example/ins")));
        MainAdapterfav adapter = new MainAdapterfav(activity, activity, values, new ArrayList<>(), new ArrayList<>(), v -> { });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        MainScreenTaps.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootLayout));

        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void citizenServiceButtonOpensItsAddress() {
        boolean[] overlay = {false};
        ServicesDataItem toll = new ServicesDataItem("عوارض", 1, "", "", "", "", true, true, "toll", false, 0, "", "",
                "https://bank.example/toll", "null", "", "#000000", "#333333", "#FFFFFF", "#EEEEEE", false, "");
        NewActivitiesPagerAdapter adapter = new NewActivitiesPagerAdapter(activity, activity, 1,
                new ArrayList<>(Arrays.asList(toll)), new ArrayList<>(), v -> overlay[0] = v);
        FrameLayout pager = new FrameLayout(activity);
        adapter.instantiateItem(pager, 0);
        activity.setContentView(pager);

        MainScreenTaps.touch(adapter.relativeLayouts[0]);

        assertTrue(overlay[0]);
        assertEquals("https://bank.example/toll", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
