package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecuritySettingsActivity;

import common.SessionStore;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Screens of the main screen's side menu, opened as the menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private static final String PHONE = "09121234567";
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        SessionStore.instance.putString("cellphoneNumber", PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void securitySettingsTakesThePasswordStatusOfTheMenu() {
        Intent intent = new Intent(context, SecuritySettingsActivity.class)
                .putExtra("minAmountWithPassword", 500000).putExtra("hasPassword", true);
        SecuritySettingsActivity screen = Robolectric.buildActivity(SecuritySettingsActivity.class, intent).setup().get();

        assertEquals(500000, screen.minAmountWithPassword);
        assertTrue(screen.hasPassword);
    }

    @Test
    public void farhangianShowsTheServicesOfItsGroupInPages() {
        ArrayList<ServicesDataItem> children = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            children.add(new ServicesDataItem("Service " + i, i, "", "", "Service " + i, "", true, true, "farhangian" + i,
                    true, 0, "farhangian", "0", "", "", "", "", "", "", "", false, ""));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("childValues", children);
        bundle.putSerializable("childValues1", new ArrayList<ServicesDataItem>());
        Intent intent = new Intent(context, FarhangianActivity.class)
                .putExtra("uploading_teachers_documents_enable", "false").putExtra("BUNDLE", bundle);

        FarhangianActivity screen = Robolectric.buildActivity(FarhangianActivity.class, intent).setup().get();

        assertEquals(2, screen.pagesCount);
        assertEquals(2, screen.viewPager.getAdapter().getCount());
    }
}
