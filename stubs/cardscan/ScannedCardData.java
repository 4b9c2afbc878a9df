// Stand-in for the card-reading engine the app calls as cardscan.ScannedCardData (an on-device recogniser of a
// bank card's number and expiry in a camera picture; no registry serves it). Here it recognises nothing: every
// picture gives a card with empty fields, which the screens treat as nothing read.
package cardscan;

import android.graphics.Bitmap;

public final class ScannedCardData {
    private ScannedCardData() {}

    /** What the engine read from a card. */
    public static class ScannedCard {
        public String cardNumber = "";
        public String expirationMonth = "";
        public String expirationYear = "";
        public String cvv2 = "";
    }

    public interface CardDataListener {
        void getCardData(ScannedCard cardData);
    }

    public static void scanCard(Bitmap bitmap, CardDataListener listener) {
        listener.getCardData(new ScannedCard());
    }
}
