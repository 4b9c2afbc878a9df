package com.e.c.crypto;

import java.util.Arrays;

/**
 * Wipes key material held in arrays: byte[][] (each row), byte[], char[], long[] and int[] are filled
 * with zeros. The int arguments name the array kind; the array's own type decides the fill.
 */
public final class ByteArrayWiper {
    private ByteArrayWiper() {
    }

    public static void wipe(Object[] args, int key1, int key2, int noise) {
        Object held = args[0];
        if (held instanceof byte[][]) {
            for (byte[] row : (byte[][]) held) {
                if (row != null) {
                    Arrays.fill(row, (byte) 0);
                }
            }
        } else if (held instanceof byte[]) {
            Arrays.fill((byte[]) held, (byte) 0);
        } else if (held instanceof char[]) {
            Arrays.fill((char[]) held, '\0');
        } else if (held instanceof long[]) {
            Arrays.fill((long[]) held, 0L);
        } else if (held instanceof int[]) {
            Arrays.fill((int[]) held, 0);
        }
    }
}
