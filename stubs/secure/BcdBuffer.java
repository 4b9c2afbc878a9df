// Stand-in for the wallet SDK's BCD buffer (secure.BcdBuffer), bundled outside the code and not served: write puts a
// number (args[1]) into the buffer (args[0]) as packed decimal digits, right-aligned.
package secure;

public final class BcdBuffer {
    public final byte[] bytes;

    public BcdBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public static void write(Object[] args, int k1, int k2, int k3) {
        BcdBuffer buffer = (BcdBuffer) args[0];
        long value = ((Number) args[1]).longValue();
        for (int i = buffer.bytes.length - 1; i >= 0; i--) {
            int lo = (int) (value % 10);
            value /= 10;
            int hi = (int) (value % 10);
            value /= 10;
            buffer.bytes[i] = (byte) ((hi << 4) | lo);
        }
    }
}
