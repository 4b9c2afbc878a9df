// Stand-in for the Mifare Classic card engine (reading and charging Mifare Classic transit cards), which can't be had
// here: every Mifare Classic card is answered as not supported, so the charge screens take their "card not supported"
// path.
package mifare;

import android.nfc.Tag;

import com.lantatix.mobilemancard.datatypes.TransactionResponse;

public final class RootConstants {
    private RootConstants() {
    }

    public static TransactionResponse chargeMifare(Tag tag, String pin) {
        return new TransactionResponse(TransactionResponse.CARD_NOT_SUPPORTED, -1);
    }

    public static TransactionResponse readMifare(Tag tag) {
        return new TransactionResponse(TransactionResponse.CARD_NOT_SUPPORTED, -1);
    }

    /** Drops what the engine kept of the last card; the stand-in keeps nothing. */
    public static void clear() {
    }
}
