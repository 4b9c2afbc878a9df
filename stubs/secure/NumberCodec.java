// Stand-in for the wallet SDK's number codec (secure.NumberCodec), bundled outside the code and not served: the number
// that packed decimal digits hold.
package secure;

public final class NumberCodec {
    private NumberCodec() {
    }

    public static long fromBytes(byte[] bcd) {
        long value = 0;
        for (byte b : bcd) {
            value = value * 100 + ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
        }
        return value;
    }
}
