package com.lantatix.mobilemancard.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lantatix.mobilemancard.model.SosCredit;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import crypto.DataCrypto;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreForTests.install();
        context = RuntimeEnvironment.getApplication();
    }

    private static void insert(SQLiteDatabase db, String table, String plain) {
        ContentValues values = new ContentValues();
        values.put("data", DataCrypto.encrypt(plain));
        db.insert(table, null, values);
    }

    @Test
    public void sosCreditIsStoredEncryptedAndReadBack() {
        DatabaseHelper helper = new DatabaseHelper(context);
        insert(helper.getEncryptedDatabase(), "credit", "{\"balance\":\"50000\"}");

        ArrayList<SosCredit> credits = helper.getCredits();
        assertEquals(1, credits.size());
        assertEquals("{\"balance\":\"50000\"}", credits.get(0).getData());

        helper.updateCredit(new SosCredit(credits.get(0).getId(), "{\"balance\":\"42000\"}"));
        assertEquals("{\"balance\":\"42000\"}", helper.getCredits().get(0).getData());

        Cursor raw = helper.getEncryptedDatabase().rawQuery("SELECT data FROM credit", null);
        assertTrue(raw.moveToFirst());
        assertFalse(raw.getString(0).contains("42000"));
        raw.close();
    }

    @Test
    public void sosTransactionsAndPosKeysComeBackFromASecondOpening() {
        DatabaseHelper first = new DatabaseHelper(context);
        insert(first.getEncryptedDatabase(), "transactions", "{\"nfcData\":\"a\"}");
        insert(first.getEncryptedDatabase(), "sos_pos", "{\"key\":\"k\"}");
        first.close();

        DatabaseHelper second = new DatabaseHelper(context);
        assertEquals("{\"nfcData\":\"a\"}", second.getTransactions().get(0).getData());
        assertFalse(second.isSosPosEmpty());

        second.clearAllTables();
        assertTrue(second.isSosPosEmpty());
        assertTrue(second.getTransactions().isEmpty());
    }

    @Test
    public void aRowChangedOutsideTheAppIsRefused() {
        DatabaseHelper helper = new DatabaseHelper(context);
        String stored = DataCrypto.encrypt("{\"balance\":\"50000\"}");
        char[] c = stored.toCharArray();
        c[20] = c[20] == 'A' ? 'B' : 'A';
        ContentValues values = new ContentValues();
        values.put("data", new String(c));
        helper.getEncryptedDatabase().insert("credit", null, values);
        try {
            helper.getCredits();
            fail("a changed row must not decrypt");
        } catch (IllegalStateException expected) {
            // the GCM tag does not match
        }
    }
}
