package com.e.a.a.dispatch;

import java.util.Arrays;

/**
 * A slice of bytes: count bytes of data starting at offset. TaggedBuffer pairs one with a kind, and
 * entry lists use slices as keys, so two slices are equal when their bytes are.
 */
public final class ByteSlice {
    public static final ByteSlice EMPTY = new ByteSlice(new byte[0]);

    public final byte[] data;
    public final int offset;
    public final int count;

    public ByteSlice(byte[] data) {
        this(data, 0, data.length);
    }

    public ByteSlice(byte[] data, int offset, int count) {
        this.data = data;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ByteSlice)) {
            return false;
        }
        ByteSlice other = (ByteSlice) obj;
        return Arrays.equals(data, offset, offset + count, other.data, other.offset, other.offset + other.count);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int i = offset; i < offset + count; i++) {
            hash = 31 * hash + data[i];
        }
        return hash;
    }
}
