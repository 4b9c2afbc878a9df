package com.lantatix.mobilemancard.ui.right_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import common.SessionStore;
import stub.StubServer;

/** The side menu's signed-in devices screen, started from its manifest entry: the profile, then the devices. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDevicesTest {

    private static final String PHONE = "09125550000";

    @Test
    public void theRegisteredDeviceIsListedAndSignedOutOnConfirm() throws Exception {
        StubServer server = StubServer.start();
        try {
            SessionStore.getInstance().setValue("cellphoneNumber", PHONE);
            server.store.put("device:" + PHONE, "uid-1");
            ActiveDevicesListActivity activity = Robolectric.buildActivity(ActiveDevicesListActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.lst_devices_part3_activity_active_devices_list);
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(View.VISIBLE, list.getVisibility());

            activity.findViewById(R.id.btn_exit_devices_activity_active_devices_list).performClick();
            activity.onActivityResult(activity.logoutRequestCode, Activity.RESULT_OK, null);
            for (int i = 0; i < 100 && server.store.containsKey("device:" + PHONE); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertFalse(server.store.containsKey("device:" + PHONE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noDeviceShowsTheEmptyText() throws Exception {
        StubServer server = StubServer.start();
        try {
            SessionStore.getInstance().setValue("cellphoneNumber", PHONE);
            ActiveDevicesListActivity activity = Robolectric.buildActivity(ActiveDevicesListActivity.class).setup().get();
            View empty = activity.findViewById(R.id.txt_devices_empty_fragment_active_devices_list);
            for (int i = 0; i < 100 && activity.loadingDialog != null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertNull(((ListView) activity.findViewById(R.id.lst_devices_part3_activity_active_devices_list)).getAdapter());
        } finally {
            server.stop();
        }
    }
}
