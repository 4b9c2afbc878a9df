package com.e.c.crypto;

/**
 * Reads the little-endian words that the block hash mixes. The two int arguments sum to the operation:
 * 31 reads the four bytes {data, offset} as one int; 2 reads the last {data, end, count} bytes (count
 * 0 to 3) as the tail word, byte 0 lowest.
 */
public final class BlockReader {
    private BlockReader() {
    }

    public static Object read(Object[] args, int key1, int key2, int noise) {
        byte[] data = (byte[]) args[0];
        int offset = ((Number) args[1]).intValue();
        if (key1 + key2 == 2) {
            int count = ((Number) args[2]).intValue();
            int word = 0;
            for (int i = count - 1; i >= 0; i--) {
                word = word << 8 | data[offset + i] & 0xff;
            }
            return word;
        }
        return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }
}
