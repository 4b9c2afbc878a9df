/*
 * Reacts to a discovered NFC tag. It passes the tag and the three strings given at construction to
 * a static reader method, converts the returned TransactionResponseDataItem to JSON and hands that
 * string to the callback.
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
 * NFC reader callback that reads a transaction from a discovered tag in mode 1
 * with an empty first argument and hands the result to the callback as JSON.
 */
public final class NfcEmptyTagReader implements NfcAdapter.ReaderCallback {
    public final String                            primary;
    public final String                            secondary;
    public final String                            tertiary;
    public final ResultCallback callback;

    public NfcEmptyTagReader(String primary,
                             String secondary,
                             String tertiary,
                             ResultCallback callback) {
        super();
        this.primary   = primary;
        this.secondary = secondary;
        this.tertiary  = tertiary;
        this.callback  = callback;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        // A null tag returns at once, and the callback is not invoked.
        if (tag == null) {
            return;
        }
        int i = R.string.Exception_111;
        try {
            // The three stored strings fill the last three argument slots, after the tag, the
            // fixed 1 and the empty string.
            TransactionResponseDataItem obj = com.google.android.gms.dynamite.__________________________________________________________________________________________________________2.______________________________________________________________________________________________________(tag, 1, "", this.primary, this.secondary, this.tertiary);
            this.callback.invoke(JsonUtil.toJson(obj));
        } catch (Exception exf) {
            // A failure while reading, serialising or inside the callback is logged, and the
            // callback then gets no result for that tag.
            ErrorLogger.log(G.App, i, "getString(...)", exf);
        }
    }
}
