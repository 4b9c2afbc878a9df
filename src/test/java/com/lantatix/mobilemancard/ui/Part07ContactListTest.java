package com.lantatix.mobilemancard.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class Part07ContactListTest {

    private ContactListActivity start(Intent intent) {
        return Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
    }

    @Test
    public void aTypedMobileNumberGoesBackToTheChargeScreen() {
        ContactListActivity a = start(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra("SelectedActivityForContactList", "OperatorChargeActivity"));
        ((EditText) a.findViewById(R.id.searchEditText)).setText("09121234567");
        touch(a.findViewById(R.id.btnPayToUser));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("09121234567", Shadows.shadowOf(a).getResultIntent().getStringExtra("userPhoneNumber"));
    }

    @Test
    public void aBillNumberWithoutTheLeadingZeroIsRefused() {
        ContactListActivity a = start(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra("SelectedActivityForContactList", "AddNewBillActivity")
                .putExtra("billType", "BillType_WA"));
        ((EditText) a.findViewById(R.id.searchEditText)).setText("2188776655");
        a.selectUser();
        assertFalse(a.isFinishing());
    }
}
