package apdu;

/**
 * Reads the status word that ends a card's answer: 0 when there is none, 1 for 9000 (done), 2 for any other.
 */
public final class ApduStatusParser {
    private ApduStatusParser() {
    }

    public static int parseStatus(byte[] response) {
        if (response == null || response.length < 2) {
            return 0;
        }
        int sw = ((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF);
        return sw == 0x9000 ? 1 : 2;
    }
}
