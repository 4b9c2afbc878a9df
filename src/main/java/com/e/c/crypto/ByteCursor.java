/*
 * Reads and writes tag-length-value records in a byte array, with every operation reached through
 * dispatch, which picks a case from the sum of two integer keys. A ByteCursor pairs the array with
 * a position that each read or write moves forward. Writers skip storing when the array is null
 * but still move the position, so a run over a null buffer measures the encoded size. A record is
 * a tag byte, a length (one byte for small values, otherwise a prefix byte 0x80|width followed by
 * width bytes) and the content. Readers check the expected tag and reject bad lengths through
 * fail(). Two static counters change on most calls and several branches test their parity, so
 * every cursor and thread shares them.
 */
package com.e.c.crypto;

import arith.ModularMath;

import java.io.Serializable;

public class ByteCursor {
    /**
     * Target for writes and source for reads; writers accept null here and then only advance
     * position, while readers read its length directly.
     */
    public final byte[] buffer;
    /**
     * Index of the next byte to read or write; it starts at 0 and only grows.
     */
    public int position;

    // Opaque counters that steer the flattened control flow.
    public static int stateMarker = 1;
    /**
     * Like stateMarker, this is static and is reduced mod 128 after each update, so all ByteCursor
     * instances read and overwrite the same pair.
     */
    public static int stateIndex = 0;

    /**
     * The array is stored, not copied, so later writes land in the caller's array.
     */
    public ByteCursor(byte[] initialBuffer) {
        buffer = initialBuffer;
    }

    /**
     * Returns how many bytes a length field for params[0] takes: the width of the value's bytes
     * plus one.
     */
    public static Integer lengthSize(Object[] params) {
        int size = 0;
        long value = ((Number) params[0]).longValue();
        int marker = stateIndex;
        int next = marker + 0x39;
        stateMarker = next % 128;
        // Which small-value test runs depends on counter parity; in the odd form the test passes
        // only when the value fits in seven bits.
        if (next % 2 == 0 ? value / 127L == value : (value & 0x7fL) == value) {
            int step = marker + 0x33;
            stateMarker = step % 128;
            if (step % 2 == 0) {
                size = 1;
            }
        } else {
            // Keys sum to 6, so case 6 computes the value's byte width; 200 fails the small test
            // in both forms and, if case 6 takes its 32-bit branch, gets width 1.
            size = ((Integer) dispatch(new Object[]{value}, -1180279920, 1180279926,
                    (int) System.currentTimeMillis())).intValue();
            stateMarker = (stateIndex + 0x5d) % 128;
        }
        // The extra byte counts the first length byte, so 200 gives 1 + 1 = 2.
        int total = size + 1;
        int check = stateIndex + 0x71;
        stateMarker = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        return total;
    }

    /**
     * Copies params[3] bytes from the source array into the cursor's buffer at position. The start
     * index in the source is 0 or 1 depending on counter parity.
     */
    public static void writeBytes(Object[] params) {
        ByteCursor cursor = (ByteCursor) params[0];
        byte[] sourceBytes = (byte[]) params[1];
        ((Number) params[2]).intValue();
        int numberOfBytes = ((Number) params[3]).intValue();
        int next = (stateIndex + 0x5d) % 128;
        stateMarker = next;
        byte[] destinationBuffer = cursor.buffer;
        // A null buffer means a measuring pass: nothing is copied but position still moves below.
        if (destinationBuffer != null) {
            next += 119;
            stateIndex = next % 128;
            int startIndex = 0;
            if (next % 2 != 0) {
                startIndex = 1;
            }
            // With position 4 and 3 bytes, the bytes land at indices 4 to 6 and position becomes
            // 7.
            System.arraycopy(sourceBytes, startIndex, destinationBuffer, cursor.position, numberOfBytes);
            stateIndex = (stateMarker + 0x71) % 128;
        }
        // Done outside the null check so measuring and writing passes end at the same position.
        cursor.position += numberOfBytes;
        int check = stateMarker + 0x59;
        stateIndex = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
    }

    /**
     * Writes one complete record: tag byte, length field, then the first length bytes of
     * params[2].
     */
    public static void writeRecord(Object[] params) {
        final ByteCursor cursor = (ByteCursor) params[0];
        ((Number) params[1]).intValue();
        final byte[] value = (byte[]) params[2];
        final int length = ((Number) params[3]).intValue();
        int next = stateIndex + 23;
        stateMarker = next % 128;
        // the tag byte depends on the counter parity
        if (next % 2 == 0) {
            // Keys sum to 13, which forwards to case 19 and writes the single tag byte.
            dispatch(new Object[]{cursor, 3}, 872296946, -872296933, 3);
        } else {
            dispatch(new Object[]{cursor, 2}, 872296946, -872296933, 2);
        }
        // Keys sum to 18, the length writer, so the length field follows the tag.
        dispatch(new Object[]{cursor, length}, -1412464505, 1412464523, length);
        // Keys sum to 2 (writeBytes), copying length bytes of value from its start.
        dispatch(new Object[]{cursor, value, 0, length}, -85307893, 85307895, 0);
        int check = stateMarker + 0x19;
        stateIndex = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
    }

    /**
     * Central router: each public method and each case calls back in here with keys whose sum
     * picks the case. The salt argument is never read. Returns the case's result, or null for
     * write cases.
     */
    public static Serializable dispatch(Object[] params, int keyA, int keyB, int salt) {
        Serializable result = null;
        // the selector is the sum of the two keys
        switch (keyA + keyB) {
            // Copies a whole array into the buffer by handing its full length to case 2.
            case 1: {
                ByteCursor cursor = (ByteCursor) params[0];
                byte[] bytes = (byte[]) params[1];
                stateIndex = (stateMarker + 0x47) % 128;
                dispatch(new Object[]{cursor, bytes, 0, bytes.length}, -85307893, 85307895, 0);
                break;
            }
            case 2:
                writeBytes(params);
                break;
            case 3:
                result = byteWidth(params);
                break;
            case 4:
                writeRecord(params);
                break;
            // Reads one unsigned byte and fails if position has reached the buffer end, so a
            // truncated input surfaces as CorruptDataException.
            case 5: {
                ByteCursor cursor = (ByteCursor) params[0];
                int marker = stateIndex;
                int next = marker + 0x33;
                stateMarker = next % 128;
                if (next % 2 == 0) {
                    int pos = cursor.position;
                    int length = cursor.buffer.length;
                    int trap = 94 / 0;
                    if (pos >= length) {
                        cursor.fail();
                        throw null;
                    }
                } else if (cursor.position >= cursor.buffer.length) {
                    cursor.fail();
                    throw null;
                }
                byte[] data = cursor.buffer;
                int pos = cursor.position;
                cursor.position = pos + 1;
                // Masking turns the signed byte into 0 to 255, e.g. a stored -1 reads as 255.
                int value = data[pos] & 0xff;
                stateMarker = (marker + 0x35) % 128;
                result = value;
                break;
            }
            // Byte width of a long. When the upper 32 bits are clear it is the width of the low
            // int from byteWidth (keys sum to 3). Otherwise it is the width of the high int plus
            // the four low bytes.
            case 6: {
                long value = ((Number) params[0]).longValue();
                int next = stateIndex + 9;
                stateMarker = next % 128;
                if (next % 2 == 0 ? -4294967296L + value == 0L : (value & ~0xffffffffL) == 0L) {
                    int low = (int) value;
                    int width = ((Integer) dispatch(new Object[]{low}, 1542559137, -1542559134, low)).intValue();
                    int check = stateMarker + 0x5b;
                    stateIndex = check % 128;
                    if (check % 2 != 0) {
                        throw null;
                    }
                    result = width;
                    break;
                }
                // Unsigned shift keeps the high half positive-free of sign fill, e.g.
                // 0x1_0000_0000 gives high 1.
                int high = (int) (value >>> 32);
                int width = ((Integer) dispatch(new Object[]{high}, 1542559137, -1542559134, high)).intValue();
                int check = stateMarker + 0x35;
                stateIndex = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                // For 0x1_0000_0000 the high int has width 1, so the result is 1 + 4 = 5.
                result = width + 4;
                break;
            }
            case 7:
                result = lengthSize(params);
                break;
            // Reads a record header: the tag byte via case 15 must equal params[1], then the
            // length via case 20 is returned.
            case 8: {
                ByteCursor cursor = (ByteCursor) params[0];
                int expectedTag = ((Number) params[1]).intValue();
                stateMarker = (stateIndex + 0x75) % 128;
                // Case 15 returns -1 at the buffer end, which never equals a tag in 0 to 255, so
                // an empty input fails here.
                if (((Integer) dispatch(new Object[]{cursor}, 1378852910, -1378852895,
                        System.identityHashCode(cursor))).intValue() != expectedTag) {
                    cursor.fail();
                    throw null;
                }
                stateIndex = (stateMarker + 0x4d) % 128;
                int length = ((Integer) dispatch(new Object[]{cursor}, 1713274100, -1713274080,
                        System.identityHashCode(cursor))).intValue();
                stateMarker = (stateIndex + 0x63) % 128;
                result = length;
                break;
            }
            // Writes an entire array as one record by calling writeRecord (keys sum to 4) with its
            // full length.
            case 9: {
                ByteCursor cursor = (ByteCursor) params[0];
                byte[] bytes = (byte[]) params[1];
                int marker = stateIndex;
                stateMarker = ModularMath.INSTANCE.subtractMod((marker | 0x5f) << 1, (marker ^ 0x5f) - 1, 1, 128);
                dispatch(new Object[]{cursor, 2, bytes, bytes.length}, -1351298207, 1351298211, 2);
                int check = stateMarker + 0xd;
                stateIndex = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                break;
            }
            // Writes an int as a record body: its byte width as the length, then the value in that
            // many bytes via case 12.
            case 10: {
                ByteCursor cursor = (ByteCursor) params[0];
                int value = ((Number) params[1]).intValue();
                int next = stateMarker + 117;
                stateIndex = next % 128;
                // For 300 byteWidth gives 2, so the length field is one byte and two value bytes
                // follow.
                int width = ((Integer) dispatch(new Object[]{value}, 1542559137, -1542559134, value)).intValue();
                dispatch(new Object[]{cursor, width}, -1412464505, 1412464523, width);
                dispatch(new Object[]{cursor, value, width}, 2073692067, -2073692055, value);
                if (next % 2 != 0) {
                    int trap = 88 / 0;
                }
                stateIndex = (stateMarker + 0x3d) % 128;
                break;
            }
            // Reads a length via case 20, then copies that many bytes out through case 17, which
            // enforces the bounds.
            case 11: {
                ByteCursor cursor = (ByteCursor) params[0];
                int next = stateMarker + 0x69;
                stateIndex = next % 128;
                int length = ((Integer) dispatch(new Object[]{cursor}, 1713274100, -1713274080,
                        System.identityHashCode(cursor))).intValue();
                byte[] bytes = (byte[]) dispatch(new Object[]{cursor, length}, 873014260, -873014243, length);
                if (next % 2 != 0) {
                    throw null;
                }
                int check = stateIndex + 0x77;
                stateMarker = check % 128;
                if (check % 2 == 0) {
                    throw null;
                }
                result = bytes;
                break;
            }
            // Stores value in width bytes at position through ByteCodec, keyed by its own sum.
            case 12: {
                ByteCursor cursor = (ByteCursor) params[0];
                int value = ((Number) params[1]).intValue();
                int width = ((Number) params[2]).intValue();
                int next = stateIndex + 0x1b;
                stateMarker = next % 128;
                byte[] data = cursor.buffer;
                if (next % 2 == 0) {
                    throw null;
                }
                // As in writeBytes, a null buffer skips storing but the position still advances by
                // width.
                if (data != null) {
                    int pos = cursor.position;
                    ByteCodec.dispatch(new Object[]{data, pos, value, width}, -998087647, 998087657, pos);
                    int marker = stateIndex;
                    stateMarker = ModularMath.INSTANCE.subtractMod((marker | 0x33) << 1, (marker ^ 0x33) - 1, 1, 128);
                }
                cursor.position += width;
                stateIndex = (stateMarker + 0x69) % 128;
                break;
            }
            // Single-byte writer; it only forwards to case 19.
            case 13: {
                ByteCursor cursor = (ByteCursor) params[0];
                int value = ((Number) params[1]).intValue();
                stateMarker = (stateIndex + 0x21) % 128;
                dispatch(new Object[]{cursor, value}, 1691662378, -1691662359, value);
                stateIndex = (stateMarker + 0x39) % 128;
                break;
            }
            // Checks the tag like case 8, then skips the record's content through case 21. The
            // TRUE result lets skipTagged cast it to Boolean.
            case 14: {
                ByteCursor cursor = (ByteCursor) params[0];
                int expectedTag = ((Number) params[1]).intValue();
                stateIndex = (stateMarker + 17) % 128;
                if (((Integer) dispatch(new Object[]{cursor}, 1378852910, -1378852895,
                        System.identityHashCode(cursor))).intValue() != expectedTag) {
                    cursor.fail();
                    throw null;
                }
                stateIndex = (stateMarker + 0x4b) % 128;
                dispatch(new Object[]{cursor}, 903310049, -903310028, System.identityHashCode(cursor));
                stateIndex = (stateMarker + 93) % 128;
                result = Boolean.TRUE;
                break;
            }
            // Reads one unsigned byte without failing: at the end of the buffer it returns -1 and
            // leaves position unchanged.
            case 15: {
                ByteCursor cursor = (ByteCursor) params[0];
                int marker = stateMarker;
                stateIndex = (marker + 0x39) % 128;
                int pos = cursor.position;
                byte[] data = cursor.buffer;
                if (pos >= data.length) {
                    int next = marker + 0xb;
                    stateIndex = next % 128;
                    if (next % 2 != 0) {
                        int trap = 24 / 0;
                    }
                    result = -1;
                    break;
                }
                cursor.position = pos + 1;
                int value = data[pos] & 0xff;
                stateIndex = (marker + 0x41) % 128;
                result = value;
                break;
            }
            // Reads an integer of width bytes through ByteCodec at position. Widths above the
            // limit (4 or 5 by counter parity) fail, since an int holds only four bytes.
            case 16: {
                ByteCursor cursor = (ByteCursor) params[0];
                int width = ((Number) params[1]).intValue();
                int next = stateIndex + 0x27;
                int reduced = next % 128;
                stateMarker = reduced;
                if (next % 2 == 0 ? width > 5 : width > 4) {
                    stateIndex = (reduced + 0x73) % 128;
                    cursor.fail();
                    throw null;
                }
                int pos = cursor.position;
                int value = ((Integer) ByteCodec.dispatch(new Object[]{cursor.buffer, pos, width},
                        -2077011104, 2077011128, pos)).intValue();
                // Position moves by the requested width whatever the decoded value is.
                cursor.position += width;
                int marker = stateIndex;
                stateMarker = ModularMath.INSTANCE.subtractMod(marker ^ 0x7d, ~((marker & 0x7d) << 1), 1, 128);
                result = value;
                break;
            }
            // Returns a fresh copy of the next len bytes and moves past them.
            case 17: {
                ByteCursor cursor = (ByteCursor) params[0];
                int len = ((Number) params[1]).intValue();
                int marker = stateIndex;
                stateMarker = (marker + 0x51) % 128;
                byte[] data = cursor.buffer;
                int length = data.length;
                int startPos = cursor.position;
                // Comparing with the remaining count instead of startPos + len avoids int overflow
                // on a huge len. Example: length 10, position 7, len 4 gives 4 > 3 and fails.
                if (len < 0 || len > length - startPos) {
                    stateMarker = (marker + 0x17) % 128;
                    cursor.fail();
                    throw null;
                }
                byte[] copy = new byte[len];
                System.arraycopy(data, startPos, copy, 0, len);
                cursor.position += len;
                int check = stateMarker + 0x4f;
                stateIndex = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                result = copy;
                break;
            }
            // Writes a length field: short form as one byte, otherwise a prefix byte with the high
            // bit set and the width, followed by the value in width bytes.
            case 18: {
                ByteCursor cursor = (ByteCursor) params[0];
                int value = ((Number) params[1]).intValue();
                int marker = stateIndex;
                int next = marker + 0x41;
                stateMarker = next % 128;
                // In the odd-parity form, 0 to 127 pass and are written as a single byte through
                // case 19.
                if (next % 2 == 0 ? (value & 8) == value : (value & 0x7f) == value) {
                    stateMarker = (marker + 0x57) % 128;
                    dispatch(new Object[]{cursor, value}, 1691662378, -1691662359, value);
                    stateIndex = (stateMarker + 0x7b) % 128;
                    break;
                }
                // Keys sum to 3 (byteWidth), so 200 gets width 1 and 300 gets width 2.
                int width = ((Integer) dispatch(new Object[]{value}, 1542559137, -1542559134, value)).intValue();
                byte[] data = cursor.buffer;
                if (data != null) {
                    int check = stateMarker + 0x7b;
                    stateIndex = check % 128;
                    int prefix;
                    if (check % 2 != 0) {
                        prefix = width | 0x6b6c;
                    } else {
                        // 0x80 | 1 = 0x81 for 200, so the bytes written are 0x81 then 0xC8.
                        prefix = width | 0x80;
                    }
                    // Case 19 writes the prefix and advances position by one, so ByteCodec writes
                    // the value just after it.
                    dispatch(new Object[]{cursor, prefix}, 1691662378, -1691662359, prefix);
                    int pos = cursor.position;
                    ByteCodec.dispatch(new Object[]{data, pos, value, width}, -998087647, 998087657, pos);
                    int current = stateMarker;
                    stateIndex = ModularMath.INSTANCE.addMod(current ^ 0x60, (current & 0x60) << 1, -1, 128);
                } else {
                    // without a buffer only the position advances
                    cursor.position = cursor.position + 1;
                    stateMarker = (stateIndex + 0x67) % 128;
                }
                // Both branches end here, so a measuring pass also counts prefix plus width bytes.
                cursor.position += width;
                stateIndex = (stateMarker + 0x37) % 128;
                break;
            }
            // Writes the low eight bits of the value at position; the cast drops higher bits, e.g.
            // 0x1FF stores 0xFF.
            case 19: {
                ByteCursor cursor = (ByteCursor) params[0];
                int value = ((Number) params[1]).intValue();
                int next = stateMarker + 0x4b;
                int reduced = next % 128;
                stateIndex = reduced;
                byte[] data = cursor.buffer;
                if (next % 2 != 0) {
                    throw null;
                }
                if (data != null) {
                    data[cursor.position] = (byte) value;
                    stateMarker = (reduced + 7) % 128;
                }
                // Advances even with a null buffer, which is how length measurement counts single
                // bytes.
                cursor.position += 1;
                int check = reduced + 0x47;
                stateMarker = check % 128;
                if (check % 2 == 0) {
                    int trap = 8 / 0;
                }
                break;
            }
            // Reads a length field. The first byte, read via case 5 (keys sum to 5), is the length
            // itself when its high bit is clear. Otherwise its low seven bits give how many bytes
            // follow.
            case 20: {
                ByteCursor cursor = (ByteCursor) params[0];
                stateIndex = (stateMarker + 0x63) % 128;
                int length = ((Integer) dispatch(new Object[]{cursor}, -782917842, 782917847,
                        System.identityHashCode(cursor))).intValue();
                if ((length & 0x80) != 0) {
                    int width = length & 0x7f;
                    // A prefix of 0x80 carries no length bytes and is rejected.
                    if (width <= 0) {
                        cursor.fail();
                        throw null;
                    }
                    int reduced = (stateMarker + 77) % 128;
                    stateIndex = reduced;
                    // More than four length bytes cannot fit in an int, so they are rejected
                    // before decoding.
                    if (width > 4) {
                        cursor.fail();
                        throw null;
                    }
                    stateMarker = (reduced + 0x57) % 128;
                    int pos = cursor.position;
                    int end = pos + width;
                    byte[] data = cursor.buffer;
                    // Checks that all length bytes are in the buffer before ByteCodec reads them.
                    // Example: 0x82 needs two more bytes, so a buffer ending after one fails.
                    if (end > data.length) {
                        cursor.fail();
                        throw null;
                    }
                    length = ((Integer) ByteCodec.dispatch(new Object[]{data, pos, width},
                            -2077011104, 2077011128, pos)).intValue();
                    cursor.position = end;
                    stateIndex = (stateMarker + 83) % 128;
                } else {
                    int marker = stateMarker;
                    int check = marker + 0x65;
                    stateIndex = check % 128;
                    if (check % 2 != 0) {
                        throw null;
                    }
                    stateIndex = (marker + 0x17) % 128;
                }
                result = length;
                break;
            }
            // Skips a record body: reads its length and moves position past it without copying.
            case 21: {
                ByteCursor cursor = (ByteCursor) params[0];
                stateIndex = (stateMarker + 0x63) % 128;
                int length = ((Integer) dispatch(new Object[]{cursor}, 1713274100, -1713274080,
                        System.identityHashCode(cursor))).intValue();
                // A four-byte length can decode as a negative int; rejecting it keeps position
                // from moving backwards.
                if (length < 0) {
                    cursor.fail();
                    throw null;
                }
                cursor.position += length;
                stateIndex = (stateMarker + 0x1d) % 128;
                break;
            }
            // Any selector other than 1 to 21 lands here: it reads a length, then an integer of
            // that many bytes via case 16.
            default: {
                ByteCursor cursor = (ByteCursor) params[0];
                int next = stateMarker + 0x7b;
                stateIndex = next % 128;
                int length = ((Integer) dispatch(new Object[]{cursor}, 1713274100, -1713274080,
                        System.identityHashCode(cursor))).intValue();
                int value = ((Integer) dispatch(new Object[]{cursor, length}, 512398360, -512398344, length)).intValue();
                if (next % 2 != 0) {
                    throw null;
                }
                stateIndex = (stateMarker + 33) % 128;
                result = value;
                break;
            }
        }
        return result;
    }

    /**
     * Smallest number of bytes, from 1 to 4, that holds the value read as unsigned. Any negative
     * int needs 4.
     */
    public static Integer byteWidth(Object[] params) {
        int value = ((Number) params[0]).intValue();
        int marker = stateIndex;
        stateMarker = (marker + 0x2d) % 128;
        // True when only the low 16 bits are set, e.g. 300 (0x12C).
        if ((~0xffff & value) == 0) {
            int next = marker + 121;
            int reduced = next % 128;
            stateMarker = reduced;
            if (next % 2 == 0) {
                throw null;
            }
            // 300 has a bit in 0xff00, so it gets width 2; 200 gets 1.
            if ((value & 0xff00) == 0) {
                stateMarker = (marker + 0x3f) % 128;
                return 1;
            }
            stateIndex = (reduced + 9) % 128;
            return 2;
        }
        int width;
        // Three bytes suffice when the top byte is clear, e.g. 0x12345 gives 3.
        if ((value & ~0xffffff) == 0) {
            stateMarker = (marker + 0x6b) % 128;
            width = 3;
        } else {
            stateMarker = (marker + 0x59) % 128;
            width = 4;
        }
        return width;
    }

    /**
     * Routes to case 8: checks the tag byte, then returns the decoded length.
     */
    public final int readTaggedLength(int tag) {
        return ((Integer) dispatch(new Object[]{this, tag}, -2144448860, 2144448868, tag)).intValue();
    }

    /**
     * Routes to case 16: decodes a len-byte integer, failing for widths too large for an int.
     */
    public final int readInt(int len) {
        return ((Integer) dispatch(new Object[]{this, len}, 512398360, -512398344, len)).intValue();
    }

    /**
     * Routes to case 14; the result is cast to Boolean and getClass is called, so a non-Boolean
     * result would throw.
     */
    public final void skipTagged(int tag) {
        ((Boolean) dispatch(new Object[]{this, tag}, 31678377, -31678363, tag)).getClass();
    }

    /**
     * Routes to case 17: a bounds-checked copy of the next len bytes.
     */
    public final byte[] readBytes(int len) {
        return (byte[]) dispatch(new Object[]{this, len}, 873014260, -873014243, len);
    }

    /**
     * Every read failure goes through here, turning it into CorruptDataException.
     */
    public void fail() {
        throw new CorruptDataException();
    }
}
