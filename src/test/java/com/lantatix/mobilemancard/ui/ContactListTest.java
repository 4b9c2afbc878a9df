package com.lantatix.mobilemancard.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import actions.MainScreenTaps;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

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

    /** The phone's contacts: one, saved in its international 00989 form. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            cursor.addRow(new String[]{"00989121234567", "Ali"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aContactSavedWith00989GoesBackInItsLocalForm() {
        Robolectric.buildContentProvider(Phones.class).create(ContactsContract.AUTHORITY);
        ContactListActivity a = start(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra("SelectedActivityForContactList", "OperatorChargeActivity"));
        MainScreenTaps.frames(a, 16);
        touch(((ListView) a.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.txtPhoneNumber));
        assertEquals("09121234567", Shadows.shadowOf(a).getResultIntent().getStringExtra("userPhoneNumber"));
    }
}
