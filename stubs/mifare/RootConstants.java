// Stand-in for the Mifare Classic card engine (reading and charging Mifare Classic transit cards), which can't be had
// here. As a device's stand-in it keeps each card's balance (rials) by the card's tag id: a read answers that balance;
// a charge puts on the card the charge the user bought that chargeID names (its amount as the server's charge list,
// cardCharger/chargeList, gives it) once, a second use of it being CHARGE_ALREADY_USED and a charge the list does not
// hold FAILED; each answers the card's balance.
package mifare;

import android.nfc.Tag;

import com.lantatix.mobilemancard.datatypes.TransactionResponse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import common.SessionStore;

public final class RootConstants {
    /** Each card's balance by its tag id. */
    private static final Map<String, Integer> BALANCES = new ConcurrentHashMap<>();
    /** The charges already put on a card, by id. */
    private static final Set<String> USED = ConcurrentHashMap.newKeySet();

    private RootConstants() {
    }

    public static TransactionResponse chargeMifare(Tag tag, String chargeID) {
        String card = Arrays.toString(tag.getId());
        int balance = BALANCES.getOrDefault(card, 0);
        SessionStore session = SessionStore.getInstance();
        // the charge list's entries: code, hasError, message, then eight for each charge (its id, purchase id, amount, ...)
        List<String> charges = session.getChargeInfo(session.getValue("cellphoneNumber"));
        for (int i = 3; i + 7 < charges.size(); i += 8) {
            if (!charges.get(i).equals(chargeID)) continue;
            if (!USED.add(chargeID)) return new TransactionResponse(TransactionResponse.CHARGE_ALREADY_USED, balance);
            balance += Integer.parseInt(charges.get(i + 2));
            BALANCES.put(card, balance);
            return new TransactionResponse(TransactionResponse.SUCCESSFUL, balance);
        }
        return new TransactionResponse(TransactionResponse.FAILED, balance);
    }

    public static TransactionResponse readMifare(Tag tag) {
        return new TransactionResponse(TransactionResponse.SUCCESSFUL, BALANCES.getOrDefault(Arrays.toString(tag.getId()), 0));
    }

    /** Drops what the engine kept of the last card's session; the stand-in keeps none (a card's balance is the card's). */
    public static void clear() {
    }
}
