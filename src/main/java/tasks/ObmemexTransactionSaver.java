/*
 * Stores one NFC transaction entry for a card. run builds an ObmemexNfcTransactionInfo from the
 * card's title and PAN, the current date and the card id. It serialises that to JSON, encrypts the
 * string and inserts it into the obmemex_nfc_transaction table of the encrypted database. As a
 * Runnable it can be handed to a thread or executor, and nothing is returned to the caller.
 */
package tasks;

import android.content.ContentValues;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.model.ObmemexCardInfo;
import com.lantatix.mobilemancard.model.ObmemexNfcTransactionInfo;

import crypto.DataCrypto;
import logging.ErrorLogger;
import util.DateUtil;
import json.JsonHelper;

import net.sqlcipher.database.SQLiteDatabase;

/*
 * Background task that persists a ObmemexNfcTransactionInfo record to the local SQLCipher database.
 */
public final class ObmemexTransactionSaver implements Runnable {
    public final boolean             enabled;
    public final ObmemexCardInfo     info;
    public final long                obmemexCardId;

    public ObmemexTransactionSaver(boolean enabled,
                                   long obmemexCardId,
                                   ObmemexCardInfo info) {
        super();
        this.enabled       = enabled;
        this.obmemexCardId = obmemexCardId;
        this.info          = info;
    }

    @Override
    public final void run() {
        // Nothing is written, and nothing is logged, when the saver is disabled, the card id is 0
        // or the card info is null.
        if (this.enabled && this.obmemexCardId != 0 && this.info != null) {
            int i = R.string.Exception_628;
            try {
                ObmemexNfcTransactionInfo obmemexNfcTransactionInfo = new ObmemexNfcTransactionInfo(this.info.getTitle(), this.info.getPan(), DateUtil.getCurrentDate(), this.obmemexCardId);
                G.App.getClass();
                DatabaseHelper databaseHelper = new DatabaseHelper(G.Companion.getContext());
                String json = JsonHelper.toJson(obmemexNfcTransactionInfo);
                SQLiteDatabase encryptedDatabase = databaseHelper.getEncryptedDatabase();

                ContentValues contentValues = new ContentValues();
                // The row has only the data column, and it holds the encrypted JSON, so no field
                // is stored in readable form.
                contentValues.put("data", DataCrypto.encrypt(json));
                encryptedDatabase.insert("obmemex_nfc_transaction", null, contentValues);
            } catch (Exception exf) {
                ErrorLogger.log(G.App, i, "getString(...)", exf);
            }
        }
    }
}
