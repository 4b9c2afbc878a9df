/*
 * Handles a discovered NFC tag by calling the same static reader with mode 0 and the four strings
 * given at construction. It then serialises the returned TransactionResponseDataItem to JSON and
 * passes it to the callback.
 */
package helpers;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import callback.ResultCallback;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.model.TransactionResponseDataItem;

import logging.ErrorLogger;
import util.JsonUtil;

/*
 * NFC reader callback that reads a transaction from a discovered tag
 * and hands the result to the callback as JSON.
 */
public final class NfcTransactionReader implements NfcAdapter.ReaderCallback {
    public final String                                  primary;
    public final String                                  secondary;
    public final String                                  tertiary;
    public final String                                  quaternary;
    public final ResultCallback callback;

    public NfcTransactionReader(String primary,
                                String secondary,
                                String tertiary,
                                String quaternary,
                                ResultCallback callback) {
        super();
        this.primary    = primary;
        this.secondary  = secondary;
        this.tertiary   = tertiary;
        this.quaternary = quaternary;
        this.callback   = callback;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        // A null tag returns at once, without calling the callback or logging anything.
        if (tag == null) {
            return;
        }
        int i = R.string.Exception_113;
        try {
            // The empty-tag variant passes 1 and an empty string; this call passes 0 followed by
            // all four stored strings, in field order.
            TransactionResponseDataItem obj = com.google.android.gms.dynamite.__________________________________________________________________________________________________________2.______________________________________________________________________________________________________(tag, 0, this.primary, this.secondary, this.tertiary, this.quaternary);
            this.callback.invoke(JsonUtil.toJson(obj));
        } catch (Exception exf) {
            // Exceptions from the read, the JSON conversion or the callback itself are logged
            // here, so none propagates out of onTagDiscovered.
            ErrorLogger.log(G.App, i, "getString(...)", exf);
        }
    }
}
