package com.lantatix.mobilemancard.ui.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OperatorContactListTest {

    @Test
    public void noContactsLeaveTheListEmptyAndBackCancels() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra("SelectedActivityForContactList", "OperatorChargeActivity");
        ContactListActivity a = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        assertNull(((ListView) a.findViewById(R.id.contact_list)).getAdapter());
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
    }
}
