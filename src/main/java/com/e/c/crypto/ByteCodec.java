/*
 * Converts between integers and byte arrays in big- and little-endian order, reads bit fields,
 * XORs buffers, increments byte counters, and packs bytes into big-endian int words. Most routines
 * take their arguments as positional entries of an Object[]. Many of them reach each other through
 * dispatch, which picks a routine by the sum of two int selectors. The static counters seed and
 * phase are read and advanced by most routines, and their parity decides which branch runs, so a
 * call's path depends on the calls made before it. Two 100-entry lookup tables are built when the
 * class loads.
 */
package com.e.c.crypto;

import counter.CounterMath;

import java.io.Serializable;

public final class ByteCodec {
    /**
     * Built at class load; entry i holds the row i / 10 (for example, entry 37 holds 3).
     */
    public static final byte[] indexTable;
    /**
     * Built alongside indexTable; entry i holds the column i % 10 (for example, entry 37 holds 7).
     */
    public static final byte[] valueTable;
    // Step counters shared by every routine; their parity picks the branch taken.
    public static int seed;
    public static int phase;

    static {
        // Starting phase at 1 matters: each outer pass sets seed to phase + 91 and then phase to
        // seed + 117, both mod 128. That is a net step of 208, which keeps phase odd. So state =
        // phase + 91 stays even, and the branch with base = row * 10 and col = 0 runs for every
        // row.
        phase = 1;
        indexTable = new byte[100];
        valueTable = new byte[100];
        seed = 4;
        int row = 0;
        while (row < 10) {
            int state = phase + 91;
            int next = state % 128;
            seed = next;
            int base;
            int col;
            // The parity of state picks how this row's slice of the tables is addressed; with the
            // trace above, the even branch writes ten consecutive entries starting at row * 10.
            if (state % 2 != 0) {
                base = row / 66;
                col = 1;
            } else {
                base = row * 10;
                col = 0;
            }
            // pending holds the next phase value; it is applied at the top of the inner loop, so
            // phase is updated once more even on the pass that breaks.
            int pending = next + 5;
            while (true) {
                phase = pending % 128;
                if (col >= 10) {
                    break;
                }
                phase = (seed + 73) % 128;
                // Each cell pairs its row with its column. With row 3 and col 7, entry 37 gets
                // indexTable 3 and valueTable 7.
                indexTable[base + col] = (byte) row;
                valueTable[base + col] = (byte) col;
                col++;
                pending = seed + 55;
            }
            row++;
            phase = (seed + 117) % 128;
        }
        // seed ends as an odd phase plus 91, which is even, so last is odd here and the guard
        // below does not fire.
        int last = seed + 123;
        phase = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    // Adds one to the big-endian number held in the last count bytes.
    public static void incrementCounter(Object[] os) {
        // os[0] is the byte array to modify in place; os[1] is how many trailing bytes form the
        // counter.
        byte[] bytes = (byte[]) os[0];
        int count = ((Number) os[1]).intValue();
        int start = phase;
        seed = CounterMath.INSTANCE.subtractMod(start ^ 0x53, ~((start & 0x53) << 1), 1, 128);
        int index = bytes.length - 1;
        // The counter covers the indexes from end up to length - 1. A count of 0 makes end equal
        // length, so no byte changes.
        int end = bytes.length - count;
        seed = (start + 29) % 128;
        while (index >= end) {
            int current = phase;
            seed = CounterMath.INSTANCE.subtractMod(current ^ 0x5d, ~((current & 0x5d) << 1), 1, 128);
            // Adding one to a byte that wraps from 0xFF to 0x00 is what makes the carry move one
            // byte to the left.
            bytes[index] = (byte) (bytes[index] + 1);
            // Stopping at the first byte that did not wrap ends the carry. For example, trailing
            // bytes 01 FF become 02 00. If every counter byte was FF, they all become 00 and the
            // loop ends at end.
            if (bytes[index] != 0) {
                break;
            }
            int state = current + 61;
            seed = state % 128;
            if (state % 2 != 0) {
                index += 62;
            } else {
                index--;
            }
            seed = (current + 79) % 128;
        }
        int last = seed + 35;
        phase = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    public static Long bytesToLong(Object[] os) {
        // read counts how many bytes have been folded into the result; os[1] is the start offset
        // and os[2] the byte count.
        int read = 0;
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        int count = ((Number) os[2]).intValue();
        int start = phase;
        seed = CounterMath.INSTANCE.subtractMod((start | 0x6f) << 1, (start ^ 0x6f) - 1, 1, 128);
        long result = 0L;
        while (read < count) {
            int state = seed + 61;
            phase = state % 128;
            int nextOffset;
            if (state % 2 == 0) {
                nextOffset = offset + 33;
                result = result << 127 ^ bytes[offset] & 0xd6e;
                read += 92;
            } else {
                nextOffset = offset + 1;
                // Big-endian accumulation: bytes 12 34 give 0x1234. With more than eight bytes,
                // the earliest ones are shifted out of the long.
                result = result << 8 | bytes[offset] & 0xff;
                read++;
            }
            offset = nextOffset;
        }
        int last = phase + 55;
        seed = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
        return result;
    }

    public static Object charSequenceToBytes(Object[] os) {
        // os[0] is the text to convert.
        CharSequence sequence = (CharSequence) os[0];
        int start = seed;
        int next = CounterMath.INSTANCE.subtractMod(start & 0x21, ~(start | 0x21), 1, 128);
        phase = next;
        // A null sequence produces a null result instead of an array.
        if (sequence == null) {
            int state = next + 3;
            seed = state % 128;
            if (state % 2 != 0) {
                int unused = 9 / 0;
            }
            return null;
        }
        Object[] args = new Object[3];
        // One output byte per char, so the array length equals sequence.length(), and an empty
        // sequence gives an empty array.
        byte[] bytes = new byte[sequence.length()];
        args[0] = bytes;
        args[1] = 0;
        args[2] = sequence;
        dispatch(args, -630381006, 630381017, 0);
        int last = phase + 1;
        seed = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    public static void writeLong(Object[] os) {
        // os[0] is the target array, os[1] the offset, os[2] the long value, and os[3] how many of
        // its low-order bytes to write.
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        long value = ((Number) os[2]).longValue();
        int count = ((Number) os[3]).intValue();
        int start = phase;
        // Filling from the last position backwards stores the value big-endian. Value 0x0102 with
        // count 3 gives 00 01 02.
        int index = offset + count - 1;
        seed = (start + 111) % 128;
        while (index >= offset) {
            int next = (phase + 91) % 128;
            seed = next;
            bytes[index] = (byte) value;
            // The unsigned shift brings in zeros, so when count exceeds 8 the extra leading bytes
            // are written as 0, even for negative values.
            value >>>= 8;
            index--;
            phase = (next + 35) % 128;
        }
        int last = seed + 95;
        phase = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    public static Object intToBytes(Object[] os) {
        // os[0] is the int to encode and os[1] the length of the new array.
        int value = ((Number) os[0]).intValue();
        int length = ((Number) os[1]).intValue();
        int state = seed + 83;
        phase = state % 128;
        // A negative length makes new byte[] throw NegativeArraySizeException before anything is
        // written.
        byte[] bytes = new byte[length];
        int pos;
        if (state % 2 == 0) {
            pos = Math.max(0, length + 4);
        } else {
            // For lengths of 4 and more, writing starts at length - 4, which leaves the leading
            // bytes zero. Shorter lengths start at 0.
            pos = Math.max(0, length - 4);
        }
        // The cases fall through, so each entry point writes its own byte and every less
        // significant one. Length 6 with 0x01020304 gives 00 00 01 02 03 04; length 2 keeps only
        // 03 04; length 0 returns an empty array.
        switch (length) {
            case 0:
                break;
            default: {
                bytes[pos] = (byte) (value >> 24);
                int current = seed;
                phase = CounterMath.INSTANCE.subtractMod(current ^ 0x73, ~((current & 0x73) << 1), 1, 128);
                pos++;
            }
            case 3:
                bytes[pos] = (byte) (value >> 16);
                seed = (phase + 77) % 128;
                pos++;
            case 2:
                bytes[pos] = (byte) (value >> 8);
                phase = (seed + 115) % 128;
                pos++;
            case 1:
                bytes[pos] = (byte) value;
                seed = (phase + 97) % 128;
        }
        int last = seed + 119;
        phase = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
        return bytes;
    }

    public static Object longToBytes(Object[] os) {
        // os[0] is the long to encode and os[1] the length of the new array.
        long value = ((Number) os[0]).longValue();
        int length = ((Number) os[1]).intValue();
        phase = (seed + 13) % 128;
        byte[] bytes = new byte[length];
        // Up to eight bytes hold the value at the end of the array; for longer arrays the bytes
        // before length - 8 stay zero.
        int pos = Math.max(0, length - 8);
        // Fall-through here works as in intToBytes, but over eight bytes. Length 2 with 0x1234
        // gives 12 34; case 2 writes without updating the counters.
        switch (length) {
            case 0:
                break;
            default:
                bytes[pos] = (byte) (value >> 56);
                seed = (phase + 81) % 128;
                pos++;
            case 7:
                bytes[pos] = (byte) (value >> 48);
                seed = (phase + 29) % 128;
                pos++;
            case 6:
                bytes[pos] = (byte) (value >> 40);
                phase = (seed + 7) % 128;
                pos++;
            case 5:
                bytes[pos] = (byte) (value >> 32);
                seed = (phase + 21) % 128;
                pos++;
            case 4:
                bytes[pos] = (byte) (value >> 24);
                seed = (phase + 33) % 128;
                pos++;
            case 3:
                bytes[pos] = (byte) (value >> 16);
                phase = (seed + 45) % 128;
                pos++;
            case 2:
                bytes[pos] = (byte) (value >> 8);
                pos++;
            case 1:
                bytes[pos] = (byte) value;
                seed = (phase + 105) % 128;
                break;
        }
        int last = phase + 81;
        seed = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    public static void writeLongLe(Object[] os) {
        // os[0] is the target, os[1] the offset, and os[2] the long. All eight bytes are written,
        // so offset + 8 must not exceed the array length.
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        long value = ((Number) os[2]).longValue();
        int start = phase;
        seed = (start + 85) % 128;
        // Least significant byte first (little-endian): 0x0102 becomes 02 01 00 00 00 00 00 00.
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 3] = (byte) (value >>> 24);
        bytes[offset + 4] = (byte) (value >>> 32);
        bytes[offset + 5] = (byte) (value >>> 40);
        bytes[offset + 6] = (byte) (value >>> 48);
        bytes[offset + 7] = (byte) (value >>> 56);
        int last = start + 27;
        seed = last % 128;
        if (last % 2 != 0) {
            int unused = 10 / 0;
        }
    }

    public static Integer bytesToInt(Object[] os) {
        // os[0] is the source array, which may be null, and os[1] the start offset.
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        int start = seed;
        int state = start + 69;
        phase = state % 128;
        int result;
        if (state % 2 == 0) {
            result = 1;
        } else {
            result = 0;
        }
        // For a null array nothing is read, and the starting value chosen above is returned.
        if (bytes != null) {
            phase = (start + 35) % 128;
            int shift = 24;
            int read = 0;
            while (read < 4) {
                int next = (phase + 61) % 128;
                seed = next;
                // Reading stops at the end of the array, so fewer than four bytes may be used. The
                // missing low-order bytes then add no bits.
                if (offset >= bytes.length) {
                    break;
                }
                int mixed = CounterMath.INSTANCE.subtractMod((next | 0x38) << 1, next ^ 0x38, 1, 128);
                phase = mixed;
                // Each byte goes in at shifts 24, 16, 8 and 0, most significant first. A single
                // byte AB at the end of the array sets bits 24 to 31 to 0xAB.
                result |= (bytes[offset] & 0xff) << shift;
                read++;
                shift -= 8;
                offset++;
                seed = (mixed + 53) % 128;
            }
        }
        int last = phase + 55;
        seed = last % 128;
        if (last % 2 != 0) {
            int unused = 11 / 0;
        }
        return result;
    }

    // Selects the routine by the sum of the two selector arguments.
    public static Serializable dispatch(Object[] os, int first, int second, int extra) {
        // accumulator is shared scratch space for the cases that count or accumulate. zero is a
        // boxed 0 passed on as a start offset.
        int accumulator = 0;
        Integer zero = 0;
        Object result;
        // Only the sum of first and second matters. Sums from 1 to 36 have their own cases, and
        // any other sum falls to default.
        switch (first + second) {
            case 1:
                incrementAll(os);
                result = null;
                break;
            case 2: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int count = ((Number) os[2]).intValue();
                int next = (seed + 73) % 128;
                phase = next;
                // Walking from the last byte back to offset while shifting left reads the bytes
                // little-endian: 01 02 at offset 0 with count 2 give 0x0201.
                int index = offset + count - 1;
                seed = (next + 101) % 128;
                while (index >= offset) {
                    int state = phase + 113;
                    int reduced = state % 128;
                    seed = reduced;
                    if (state % 2 != 0) {
                        accumulator -= 74;
                        accumulator |= bytes[index] & 0x1f24;
                        index += 84;
                    } else {
                        accumulator = accumulator << 8 | bytes[index] & 0xff;
                        index--;
                    }
                    reduced += 12;
                    phase = (reduced - 1) % 128;
                }
                phase = (seed + 93) % 128;
                result = accumulator;
                break;
            }
            case 3:
                writeIntBounded(os);
                result = null;
                break;
            case 4: {
                byte[] bytes = (byte[]) os[0];
                int state = phase + 61;
                seed = state % 128;
                if (state % 2 != 0) {
                    // These selectors add up to 28, which is incrementCounter. Either call treats
                    // a trailing run of the array as a big-endian counter, of length 3 or 4
                    // depending on parity.
                    dispatch(new Object[]{bytes, 3}, -555669355, 555669383, 3);
                    result = null;
                    break;
                }
                dispatch(new Object[]{bytes, 4}, -555669355, 555669383, 4);
                result = null;
                break;
            }
            case 5: {
                byte[] bytes = (byte[]) os[0];
                int bitOffset = ((Number) os[1]).intValue();
                int bitCount = ((Number) os[2]).intValue();
                int start = seed;
                // Bits are numbered from the most significant bit of bytes[0]. available is the
                // number of bits left in the first byte, and mask keeps only those bits.
                int available = 8 - (bitOffset & 7);
                int mask = 255 >> (bitOffset & 7);
                phase = (start + 117) % 128;
                int position = bitOffset;
                while (true) {
                    int bits = mask & bytes[position >> 3];
                    int surplus = available - bitCount;
                    if (surplus >= 0) {
                        int current = seed;
                        phase = (current + 31) % 128;
                        // Worked case: byte 0b10110000, bitOffset 1, bitCount 3. Here available is
                        // 7 and bits is 0b0110000, so surplus is 4 and the result is 0b011, which
                        // is 3. Reads that cross a byte boundary append whole 8-bit groups first.
                        result = accumulator << bitCount | bits >> surplus;
                        return (Serializable) result;
                    }
                    position += available;
                    bitCount -= available;
                    accumulator = accumulator << available | bits;
                    seed = (phase + 67) % 128;
                    mask = 255;
                    available = 8;
                }
            }
            case 6:
                result = readLongBe(os);
                break;
            case 7:
                clearBytes(os);
                result = null;
                break;
            case 8: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                long value = ((Number) os[2]).longValue();
                int next = (phase + 81) % 128;
                seed = next;
                // Eight bytes, big-endian, written at offset.
                bytes[offset] = (byte) (value >>> 56);
                bytes[offset + 1] = (byte) (value >>> 48);
                bytes[offset + 2] = (byte) (value >>> 40);
                bytes[offset + 3] = (byte) (value >>> 32);
                bytes[offset + 4] = (byte) (value >>> 24);
                bytes[offset + 5] = (byte) (value >>> 16);
                bytes[offset + 6] = (byte) (value >>> 8);
                bytes[offset + 7] = (byte) value;
                phase = (next + 113) % 128;
                result = null;
                break;
            }
            case 9:
                writeLongBytes(os);
                result = null;
                break;
            case 10:
                writeIntBytes(os);
                result = null;
                break;
            case 11: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                CharSequence sequence = (CharSequence) os[2];
                int state = seed + 91;
                phase = state % 128;
                // Each char is narrowed to its low 8 bits and stored at consecutive positions
                // starting at offset; the caller must provide sequence.length() bytes of room.
                int length = sequence.length();
                while (accumulator < length) {
                    seed = (phase + 115) % 128;
                    bytes[offset] = (byte) sequence.charAt(accumulator);
                    accumulator++;
                    offset++;
                    phase = (seed + 125) % 128;
                }
                phase = (seed + 51) % 128;
                result = null;
                break;
            }
            case 12:
                result = bytesToInt(os);
                break;
            case 13: {
                String text = (String) os[0];
                phase = (seed + 103) % 128;
                // Returns whatever StringCodec.encode yields for os[0].
                result = StringCodec.encode(text);
                int current = phase;
                seed = CounterMath.INSTANCE.subtractMod((current | 0x55) << 1, (current ^ 0x55) - 1, 1, 128);
                break;
            }
            case 14: {
                Object[] args = new Object[3];
                long value = ((Number) os[0]).longValue();
                phase = (seed + 107) % 128;
                result = new byte[8];
                args[0] = result;
                args[1] = zero;
                args[2] = value;
                // Selectors add up to 8, so the new 8-byte array holds os[0] big-endian starting
                // at index 0.
                dispatch(args, 840860619, -840860611, 0);
                seed = (phase + 65) % 128;
                break;
            }
            case 15: {
                byte[][] parts = (byte[][]) os[0];
                int start = phase;
                seed = (start + 109) % 128;
                seed = CounterMath.INSTANCE.subtractMod(start & 0x45, ~(start | 0x45), 1, 128);
                int index = 0;
                int total = 0;
                // Only the first two arrays in os[0] are measured and joined, so their lengths add
                // up to the result size.
                while (index < 2) {
                    seed = (phase + 77) % 128;
                    total += parts[index].length;
                    index++;
                    seed = (phase + 121) % 128;
                }
                result = new byte[total];
                phase = (seed + 67) % 128;
                int part = 0;
                int position = 0;
                while (part < 2) {
                    int state = seed + 33;
                    phase = state % 128;
                    if (state % 2 == 0) {
                        byte[] chunk = parts[part];
                        int chunkLength = chunk.length;
                        System.arraycopy(chunk, 1, result, position, chunkLength);
                        position += chunkLength;
                        part += 24;
                        continue;
                    }
                    byte[] chunk = parts[part];
                    int chunkLength = chunk.length;
                    // The two arrays are laid out in order: parts {01 02} and {03} give 01 02 03.
                    System.arraycopy(chunk, 0, result, position, chunkLength);
                    part++;
                    position += chunkLength;
                }
                phase = (seed + 89) % 128;
                break;
            }
            case 16:
                result = bytesToLong(os);
                break;
            case 17:
                writeLong(os);
                result = null;
                break;
            case 18: {
                int[] words = (int[]) os[0];
                int byteIndex = ((Number) os[1]).intValue();
                int start = seed;
                phase = (start + 125) % 128;
                // Sets one byte of an int array packed big-endian to 0x80. byteIndex 5 selects
                // word 1, and (~5 & 3) * 8 = 16, so bits 16 to 23 of that word are cleared and
                // then set to 0x80.
                int word = byteIndex >> 2;
                int shift = (~byteIndex & 3) << 3;
                int cleared = words[word] & ~(255 << shift);
                words[word] = cleared;
                words[word] = cleared | 128 << shift;
                phase = (start + 77) % 128;
                result = null;
                break;
            }
            case 19: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int value = ((Number) os[2]).intValue();
                int start = seed;
                int mixed = CounterMath.INSTANCE.subtractMod((start | 0x1a) << 1, start ^ 0x1a, 1, 128);
                phase = mixed;
                // A 16-bit value is written big-endian in two bytes: 0x1234 becomes 12 34.
                bytes[offset] = (byte) (value >> 8);
                bytes[offset + 1] = (byte) value;
                seed = (mixed + 23) % 128;
                result = null;
                break;
            }
            case 20: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int state = seed + 7;
                phase = state % 128;
                int parity = state % 2;
                Integer boxedOffset = offset;
                // The selectors add up to 27, which is readLong. It stops after eight bytes, so a
                // count of 49 or 8 reads at most eight bytes starting at offset.
                long value = ((Long) (parity == 0
                        ? dispatch(new Object[]{bytes, boxedOffset, 49}, 2144886693, -2144886666, offset)
                        : dispatch(new Object[]{bytes, boxedOffset, 8}, 2144886693, -2144886666, offset))).longValue();
                int current = phase;
                seed = (current + 21) % 128;
                result = value;
                break;
            }
            case 21:
                result = intToBytes(os);
                break;
            case 22:
                result = bytesToString(os);
                break;
            case 23:
                writeLongLe(os);
                result = null;
                break;
            case 24: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int count = ((Number) os[2]).intValue();
                seed = (phase + 45) % 128;
                int value = 0;
                while (accumulator < count) {
                    int current = phase;
                    int state = current + 27;
                    seed = state % 128;
                    if (state % 2 != 0) {
                        int partial = value % 17;
                        value = partial | bytes[offset] & 0x3618;
                        accumulator += 115;
                        offset += 122;
                    } else {
                        // Reads count bytes big-endian into an int. 01 02 03 gives 0x010203, and
                        // more than four bytes push the earliest ones out.
                        value = value << 8 | bytes[offset] & 0xff;
                        accumulator++;
                        offset++;
                    }
                    current += 126;
                    seed = (current - 1) % 128;
                }
                phase = (seed + 107) % 128;
                result = value;
                break;
            }
            case 25: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                phase = (seed + 87) % 128;
                // Four bytes, big-endian; the shifted bytes never overlap, so XOR combines them
                // the same as OR.
                int high = (bytes[offset] & 0xff) << 24 ^ (bytes[offset + 1] & 0xff) << 16;
                int middle = high ^ (bytes[offset + 2] & 0xff) << 8;
                result = bytes[offset + 3] & 0xff | middle;
                break;
            }
            case 26: {
                Object[] args = new Object[5];
                args[0] = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int count = ((Number) os[2]).intValue();
                byte[] key = (byte[]) os[3];
                seed = (phase + 95) % 128;
                args[1] = offset;
                args[2] = count;
                args[3] = key;
                args[4] = zero;
                // The selectors add up to 36, the XOR-with-key case, with the key read from index
                // 0.
                dispatch(args, 2106023647, -2106023611, offset);
                phase = (seed + 113) % 128;
                result = null;
                break;
            }
            case 27:
                result = readLong(os);
                break;
            case 28:
                incrementCounter(os);
                result = null;
                break;
            case 29:
                writeIntBigEndian(os);
                result = null;
                break;
            case 30: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int start = phase;
                seed = (start + 29) % 128;
                // Little-endian long: bytes[offset] is least significant. The last byte is
                // sign-extended, but shifting it by 56 keeps only its own 8 bits.
                int low = (bytes[offset] & 0xff) ^ (bytes[offset + 1] & 0xff) << 8;
                low = low ^ (bytes[offset + 2] & 0xff) << 16;
                long value = low | (long) (bytes[offset + 3] & 0xff) << 24;
                value |= (long) (bytes[offset + 4] & 0xff) << 32;
                value |= (long) (bytes[offset + 5] & 0xff) << 40;
                value |= (long) (bytes[offset + 6] & 0xff) << 48;
                value = (long) bytes[offset + 7] << 56 | value;
                seed = (start + 71) % 128;
                result = value;
                break;
            }
            case 31: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int next = (seed + 91) % 128;
                phase = next;
                // Little-endian int: 01 02 03 04 gives 0x04030201.
                int top = (bytes[offset + 3] & 0xff) << 24;
                int upper = top ^ (bytes[offset + 2] & 0xff) << 16;
                int lower = upper ^ (bytes[offset + 1] & 0xff) << 8;
                int value = bytes[offset] & 0xff | lower;
                seed = (next + 121) % 128;
                result = value;
                break;
            }
            case 32:
                packBytes(os);
                result = null;
                break;
            case 33:
                result = charSequenceToBytes(os);
                break;
            case 34: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int count = ((Number) os[2]).intValue();
                int mask = ((Number) os[3]).intValue();
                seed = (phase + 37) % 128;
                while (accumulator < count) {
                    byte current = bytes[offset];
                    // Each byte is XORed with the low 8 bits of mask; doing it twice restores the
                    // original bytes.
                    bytes[offset] = (byte) (current ^ mask);
                    accumulator++;
                    offset++;
                    int last = seed;
                    phase = CounterMath.INSTANCE.subtractMod((last | 0x49) << 1, (last ^ 0x49) - 1, 1, 128);
                }
                phase = (seed + 61) % 128;
                result = null;
                break;
            }
            case 35:
                result = longToBytes(os);
                break;
            case 36: {
                byte[] bytes = (byte[]) os[0];
                int offset = ((Number) os[1]).intValue();
                int count = ((Number) os[2]).intValue();
                byte[] key = (byte[]) os[3];
                int keyOffset = ((Number) os[4]).intValue();
                while (true) {
                    int nextCount = count - 1;
                    if (count <= 0) {
                        break;
                    }
                    int current = phase;
                    int state = current + 11;
                    seed = state % 128;
                    if (state % 2 != 0) {
                        // XORs bytes[offset..] with key[keyOffset..] byte by byte, count times; a
                        // count of 0 or less changes nothing.
                        byte plain = bytes[offset];
                        byte keyByte = key[keyOffset];
                        bytes[offset] = (byte) (plain ^ keyByte);
                        keyOffset += 80;
                        offset += 117;
                    } else {
                        byte plain = bytes[offset];
                        byte keyByte = key[keyOffset];
                        bytes[offset] = (byte) (plain ^ keyByte);
                        offset++;
                        keyOffset++;
                    }
                    seed = (current + 79) % 128;
                    count = nextCount;
                }
                phase = (seed + 51) % 128;
                result = null;
                break;
            }
            default: {
                Object[] args = new Object[3];
                // Any unlisted sum, such as 0, encodes os[0] as a new 4-byte big-endian array
                // through the selector sum 29.
                int value = ((Number) os[0]).intValue();
                seed = (phase + 45) % 128;
                result = new byte[4];
                args[0] = result;
                args[1] = zero;
                args[2] = value;
                dispatch(args, 1231025819, -1231025790, 0);
                phase = (seed + 87) % 128;
                break;
            }
        }
        return (Serializable) result;
    }

    public static void writeLongBytes(Object[] os) {
        // os[0] is the target, os[1] the offset, os[2] the value, and os[3] the number of bytes to
        // write from offset upward.
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        long value = ((Number) os[2]).longValue();
        int count = ((Number) os[3]).intValue();
        int start = seed;
        int state = start + 29;
        phase = state % 128;
        int end;
        if (state % 2 == 0) {
            end = offset % count;
        } else {
            end = offset + count;
        }
        start += 47;
        phase = start % 128;
        int index = offset;
        while (index < end) {
            int next = (seed + 59) % 128;
            phase = next;
            // Least significant byte first: 0x0102 with count 3 gives 02 01 00.
            bytes[index] = (byte) value;
            value >>>= 8;
            index++;
            seed = CounterMath.INSTANCE.subtractMod((next | 0x5f) << 1, (next ^ 0x5f) - 1, 1, 128);
        }
        // Guard whose sides reduce to constants.
        if (0x30b5af90 + 764 * (0x8f86cbe + 0x399483b4) - 1528 * 0x31048300
                <= 0x5e1c7931 + 164 * (0xbc9a33ef - 0x59242486)) {
            int unused = 64 / 0;
        }
    }

    public static void incrementAll(Object[] os) {
        // args hands the whole array and its length to the counter increment.
        Object[] args = new Object[2];
        byte[] bytes = (byte[]) os[0];
        phase = (seed + 57) % 128;
        int length = bytes.length;
        args[0] = bytes;
        args[1] = length;
        // The selectors add up to 28, so the entire array is incremented as one big-endian
        // counter; FF FF wraps to 00 00.
        dispatch(args, -555669355, 555669383, length);
        int last = phase + 7;
        seed = last % 128;
        if (last % 2 != 0) {
            int unused = 0 / 0;
        }
    }

    public static String bytesToString(Object[] os) {
        byte[] bytes = (byte[]) os[0];
        // os[0] may be null.
        int next = (phase + 49) % 128;
        seed = next;
        // A null array gives a null string.
        if (bytes == null) {
            int mixed = CounterMath.INSTANCE.addMod(next & 0x62, next | 0x62, 1, 128);
            phase = mixed;
            int state = mixed + 123;
            seed = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            return null;
        }
        // The array's own length is passed with it, so all of its bytes are decoded.
        String text = StringCodec.decode(bytes.length, bytes);
        int last = phase + 125;
        seed = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
        return text;
    }

    public static void writeIntBytes(Object[] os) {
        // os[0] is the target, os[1] the offset, os[2] the int, and os[3] the byte count. Bytes
        // are written big-endian, ending at offset + count - 1, and beyond four bytes the leading
        // ones are zero.
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        int value = ((Number) os[2]).intValue();
        int count = ((Number) os[3]).intValue();
        int next = (phase + 121) % 128;
        seed = next;
        int index = offset + count - 1;
        phase = (next + 65) % 128;
        while (index >= offset) {
            int current = phase;
            seed = (current + 57) % 128;
            bytes[index] = (byte) value;
            value >>>= 8;
            index--;
            seed = (current + 1) % 128;
        }
        int last = phase + 37;
        seed = last % 128;
        if (last % 2 != 0) {
            int unused = 21 / 0;
        }
    }

    public static void writeIntBounded(Object[] os) {
        int written = 0;
        byte[] bytes = (byte[]) os[0];
        // os[1] is the start offset and os[2] the int to write big-endian.
        int offset = ((Number) os[1]).intValue();
        int value = ((Number) os[2]).intValue();
        seed = (phase + 111) % 128;
        int shift = 24;
        while (written < 4) {
            int next = (phase + 109) % 128;
            seed = next;
            // Writing stops at the array's end instead of overflowing. With a length-6 array,
            // offset 4 and 0x01020304, only 01 02 are stored.
            if (offset >= bytes.length) {
                break;
            }
            int mixed = (next + 73) % 128;
            phase = mixed;
            bytes[offset] = (byte) (value >> shift);
            written++;
            offset++;
            shift -= 8;
            seed = (mixed + 109) % 128;
        }
        int last = phase + 21;
        seed = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
    }

    public static Long readLong(Object[] os) {
        int read = 0;
        byte[] bytes = (byte[]) os[0];
        // os[1] is the start offset and os[2] the most bytes to read; the loop also stops after
        // eight bytes or at the array end.
        int offset = ((Number) os[1]).intValue();
        int count = ((Number) os[2]).intValue();
        int state = phase + 21;
        int next = state % 128;
        seed = next;
        long result;
        if (state % 2 != 0) {
            result = 1L;
        } else {
            result = 0L;
        }
        if (bytes != null) {
            next += 19;
            phase = next % 128;
            int shift = 56;
            while (read < count) {
                int current = phase;
                seed = (current + 5) % 128;
                if (read >= 8) {
                    break;
                }
                seed = (current + 57) % 128;
                if (offset >= bytes.length) {
                    break;
                }
                int mixed = current + 53;
                int reduced = mixed % 128;
                seed = reduced;
                if (mixed % 2 != 0) {
                    result &= bytes[offset] % 255L >> shift;
                    read += 28;
                    shift += 65;
                    offset += 88;
                } else {
                    // Bytes fill the long from the top down, at shifts 56, 48 and so on; a first
                    // byte 0x12 lands in bits 56 to 63.
                    result |= (bytes[offset] & 0xffL) << shift;
                    read++;
                    offset++;
                    shift -= 8;
                }
                reduced += 115;
                phase = reduced % 128;
            }
        }
        int last = seed + 13;
        phase = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
        return result;
    }

    // Zeroes the bytes from..to-1 of a big-endian packed int array.
    public static void clearBytes(Object[] os) {
        int[] words = (int[]) os[0];
        int from = ((Number) os[1]).intValue();
        int to = ((Number) os[2]).intValue();
        int start = phase;
        seed = (start + 15) % 128;
        // remaining counts the bytes still to clear; an empty range returns without touching
        // words.
        int remaining = to - from;
        if (remaining == 0) {
            int state = start + 17;
            seed = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            return;
        }
        int word = from >> 2;
        // leading is the number of bytes from the start to the end of its word. When from is a
        // multiple of 4, leading is 4 and the partial-word step is skipped.
        int leading = 4 - (from & 3);
        if (leading < 4) {
            int state = start + 113;
            seed = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            // A range that ends inside the first word covers 1 or 2 bytes, since remaining <
            // leading ≤ 3, so a one- or two-byte mask is enough.
            if (remaining < leading) {
                int current = words[word];
                int mask;
                if (remaining == 1) {
                    seed = (start + 11) % 128;
                    mask = 255;
                } else {
                    seed = (start + 15) % 128;
                    mask = 65535;
                }
                // Example: from 5, to 6 gives word 1, leading 3 and mask 255 shifted by 16, which
                // clears bits 16 to 23, the byte at index 5.
                words[word] = current & ~(mask << ((leading - remaining) << 3));
                seed = (start + 45) % 128;
                return;
            }
            // Keeps the high-order bytes before from and clears the leading low-order bytes up to
            // the word's end.
            words[word] &= -1 << (leading << 3);
            remaining -= leading;
            word++;
            seed = (start + 57) % 128;
        }
        // Whole words in the middle are zeroed four bytes at a time.
        while (remaining >= 4) {
            int state = phase + 65;
            seed = state % 128;
            if (state % 2 != 0) {
                words[word] = 0;
                remaining += 78;
                word += 43;
                continue;
            }
            words[word] = 0;
            remaining -= 4;
            word++;
        }
        // The unsigned shift clears the top remaining bytes of the last word; with 2 remaining,
        // the mask is 0x0000FFFF.
        words[word] &= -1 >>> (remaining << 3);
        int last = phase + 43;
        seed = last % 128;
        if (last % 2 != 0) {
            int unused = 3 / 0;
        }
    }

    public static long readLongAt(int offset, byte[] bytes) {
        // The selectors add up to 6, readLongBe, so eight bytes from offset are read big-endian.
        return ((Long) dispatch(new Object[]{bytes, offset}, -1247666019, 1247666025, offset)).longValue();
    }

    public static Long readLongBe(Object[] os) {
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        int start = phase;
        seed = (start + 31) % 128;
        // Big-endian long. Only the first byte is left signed, and its sign bits move out of range
        // in the shift by 56.
        long result = (long) bytes[offset] << 56
                | (long) (bytes[offset + 1] & 0xff) << 48
                | (long) (bytes[offset + 2] & 0xff) << 40
                | (long) (bytes[offset + 3] & 0xff) << 32
                | (long) (bytes[offset + 4] & 0xff) << 24
                | (bytes[offset + 5] & 0xff) << 16
                | (bytes[offset + 6] & 0xff) << 8
                | bytes[offset + 7] & 0xff;
        int last = start + 37;
        seed = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
        return result;
    }

    public static void writeIntBigEndian(Object[] os) {
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        int value = ((Number) os[2]).intValue();
        int next = (phase + 31) % 128;
        seed = next;
        // Four bytes, big-endian: 0x01020304 becomes 01 02 03 04.
        bytes[offset] = (byte) (value >> 24);
        bytes[offset + 1] = (byte) (value >> 16);
        bytes[offset + 2] = (byte) (value >> 8);
        bytes[offset + 3] = (byte) value;
        int last = next + 99;
        phase = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    // Copies count bytes into a big-endian packed int array at byteIndex.
    public static void packBytes(Object[] os) {
        // os[0] is the source, os[1] the source offset, os[2] the packed int words, os[3] the
        // destination byte position, and os[4] the byte count.
        byte[] bytes = (byte[]) os[0];
        int offset = ((Number) os[1]).intValue();
        int[] words = (int[]) os[2];
        int byteIndex = ((Number) os[3]).intValue();
        int count = ((Number) os[4]).intValue();
        int start = phase;
        int next = (start + 45) % 128;
        seed = next;
        // A zero count leaves words unchanged.
        if (count == 0) {
            phase = (next + 39) % 128;
            return;
        }
        int word = byteIndex >> 2;
        // leading is the number of byte slots from byteIndex to the end of its word; a value of 4
        // means byteIndex is aligned.
        int leading = 4 - (byteIndex & 3);
        if (leading < 4) {
            int state = start + 111;
            seed = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            if (count < leading) {
                // The selectors add up to 24, which reads count bytes big-endian into an int. It
                // is used when the whole copy fits inside the first partial word.
                int value = ((Integer) dispatch(new Object[]{bytes, offset, count}, -2077011104, 2077011128, offset)).intValue();
                int current = words[word];
                int mask;
                if (count == 1) {
                    phase = (seed + 53) % 128;
                    mask = 255;
                } else {
                    int last = seed;
                    phase = CounterMath.INSTANCE.subtractMod(last & 0x31, ~(last | 0x31), 1, 128);
                    mask = 65535;
                }
                int cleared = current & ~(mask << ((leading - count) << 3));
                words[word] = cleared;
                // Example: byteIndex 1 (leading 3) with a single byte AB clears bits 16 to 23 and
                // puts AB there, the byte slot at index 1.
                words[word] = cleared | value << ((leading - count) << 3);
                int end = phase + 25;
                seed = end % 128;
                if (end % 2 != 0) {
                    throw null;
                }
                return;
            }
            // Keeps the bytes ahead of byteIndex, then ORs in the leading source bytes as the
            // word's low-order bytes.
            int kept = words[word] & -1 << (leading << 3);
            words[word] = kept;
            int value = ((Integer) dispatch(new Object[]{bytes, offset, leading}, -2077011104, 2077011128, offset)).intValue();
            words[word] = kept | value;
            offset += leading;
            count -= leading;
            word++;
            seed = (phase + 45) % 128;
        }
        while (count > 0) {
            int state = seed + 19;
            phase = state % 128;
            if (state % 2 == 0 ? count >= 2 : count >= 4) {
                int nextWord = word + 1;
                // The selectors add up to 25, so four source bytes become one big-endian word.
                words[word] = ((Integer) dispatch(new Object[]{bytes, offset}, -1734886235, 1734886260, offset)).intValue();
                offset += 4;
                count -= 4;
                int current = phase;
                seed = CounterMath.INSTANCE.subtractMod((current | 0x7b) << 1, (current ^ 0x7b) - 1, 1, 128);
                word = nextWord;
                continue;
            }
            // Fewer than four bytes are left: the word's low-order bytes are kept, and the tail
            // goes into its high-order bytes.
            int kept = words[word] & -1 >>> (count << 3);
            words[word] = kept;
            int value = ((Integer) dispatch(new Object[]{bytes, offset, count}, -2077011104, 2077011128, offset)).intValue();
            // With 2 bytes left, AB CD, the word keeps its low 16 bits and gets 0xABCD in its top
            // 16.
            words[word] = kept | value << ((4 - count) << 3);
            phase = (seed + 7) % 128;
            return;
        }
        int last = seed;
        phase = CounterMath.INSTANCE.subtractMod(last ^ 0x3b, ~((last & 0x3b) << 1), 1, 128);
    }
}
