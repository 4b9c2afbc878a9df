/*
 * Tokenizes a byte buffer held in a ByteSlice. It skips whitespace while counting line breaks, and
 * reads integers, quoted strings, two fixed keyword literals and a four-character null literal,
 * returning each as a ByteSlice cut from the reader. Each decoder keeps its read position in
 * offset. Every operation goes through the static dispatch method, which picks a case from the sum
 * of two keys; the cases call each other the same way, with case 1 as the shared "next significant
 * character" step. Failures throw DecodeException with the decoder's line count. Two static
 * counters, kept below 128, are rewritten along the way, and their parity picks between
 * alternative branches.
 */
package com.e.a.a.dispatch;

public final class ByteStreamDecoder {
    /**
     * Static, so one value is shared by every decoder instance; it is reduced modulo 128 each time
     * it is stored, and it is read with stateMask to choose branches by parity.
     */
    public static int stateCounter = 1;
    /**
     * Compared byte by byte through case 4 when case 8 sees a character equal to its first
     * element; its length of 4 matches the offset advance in that branch.
     */
    public static final byte[] trueBytes = {116, 114, 117, 101};
    /**
     * Used like trueBytes when the character read equals this table's first element; its length of
     * 5 matches the offset advance in that branch.
     */
    public static final byte[] falseBytes = {102, 97, 108, 115, 101};
    /**
     * Also static and shared; it is computed once at class initialisation through Resource.mixer,
     * then overwritten with values modulo 128 throughout dispatch and decodeNull.
     */
    public static int stateMask = Resource.mixer.mix(1 ^ 0x1d, ~((1 & 0x1d) << 1), 1, 128);
    /**
     * Index into the reader of the next unread byte. Every read operation starts here and moves it
     * forward past what it consumed.
     */
    public int offset = 0;
    /**
     * Starts at 1 and is incremented for each line break that case 1 skips. Every DecodeException
     * thrown here carries this value.
     */
    public int step = 1;
    /**
     * Source being decoded. Case 8 and decodeNull read its count and bytes fields directly; the
     * other cases read it only through ByteSlice.dispatch.
     */
    public final ByteSlice reader;

    public ByteStreamDecoder(ByteSlice reader) {
        this.reader = reader;
    }

    // Entry point for all operations; the operation is chosen by the sum of the first two keys.
    public static Comparable dispatch(Object[] args, int keyA, int keyB, int salt) {
        // Worked selectors from the calls in this file: -1716581027 + 1716581028 = 1, -602296817 +
        // 602296821 = 4, 2028328470 + -2028328465 = 5, -841661306 + 841661312 = 6, and -1215101775
        // + 1215101775 = 0, which matches no case and so runs default.
        switch (keyA + keyB) {
            case 1: {
                // Returns the next character above a space and moves past it, or -1 at the end; counts line breaks.
                ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
                // The parity of this sum decides which of the two paths below runs; the second
                // path does the actual scan.
                int parity = stateCounter + 0x3b;
                stateMask = parity % 128;
                if (parity % 2 != 0) {
                    Object[] lengthArgs = new Object[1];
                    ((Integer) ByteSlice.dispatch(lengthArgs, 944760655, -944760637,
                            System.identityHashCode(lengthArgs[0] = decoder.reader))).getClass();
                    throw null;
                }
                // ByteSlice selector 944760655 + -944760637 = 18; the returned Integer is used as
                // the exclusive upper bound of every index read in this scan.
                Object[] lengthArgs = new Object[1];
                int length = ((Integer) ByteSlice.dispatch(lengthArgs, 944760655, -944760637,
                        System.identityHashCode(lengthArgs[0] = decoder.reader))).intValue();
                int next;
                // Example: bytes " \n x" with offset 0 skip the space, count the line break (step
                // 1 becomes 2), skip the second space, then return 'x' with offset set to 4, just
                // past it.
                for (int index = decoder.offset; index < length; index = next) {
                    int loopParity = stateCounter + 0x51;
                    stateMask = loopParity % 128;
                    char c;
                    if (loopParity % 2 != 0) {
                        next = index + 0x6b;
                        // ByteSlice selector 1547059679 + -1547059673 = 6 returns the character at
                        // index as a Character.
                        c = (Character) ByteSlice.dispatch(new Object[]{decoder.reader, index},
                                1547059679, -1547059673, index);
                        if (c > '2') {
                            decoder.offset = next;
                            stateCounter = (stateMask + 51) % 128;
                            return Integer.valueOf(c);
                        }
                    } else {
                        next = index + 1;
                        c = (Character) ByteSlice.dispatch(new Object[]{decoder.reader, index},
                                1547059679, -1547059673, index);
                        // Space and every control character, including tab, CR and LF, compare at
                        // or below ' ', so they are skipped; the first higher character is
                        // consumed and returned as an int.
                        if (c > ' ') {
                            decoder.offset = next;
                            stateCounter = (stateMask + 51) % 128;
                            return Integer.valueOf(c);
                        }
                    }
                    // Only LF advances the line counter, so a lone CR does not start a new line.
                    if (c == '\n') {
                        int lineParity = stateCounter + 0x59;
                        stateMask = lineParity % 128;
                        if (lineParity % 2 != 0) {
                            decoder.step %= 0;
                        } else {
                            decoder.step++;
                        }
                        stateMask = (stateCounter + 19) % 128;
                    }
                }
                // Reaching the end leaves offset at length, so repeated calls keep returning -1.
                decoder.offset = length;
                int endParity = stateMask + 15;
                stateCounter = endParity % 128;
                if (endParity % 2 == 0) {
                    int ignored = 82 / 0;
                }
                return Integer.valueOf(-1);
            }
            case 2:
                return decodeNull(args);
            case 3: {
                // Reads an integer literal with an optional leading minus and returns its slice.
                ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
                int parity = stateCounter + 0x43;
                stateMask = parity % 128;
                // Reads the first significant character through case 1, which also skips leading
                // whitespace and moves offset past that character.
                int c = ((Integer) dispatch(new Object[]{decoder}, -1716581027, 1716581028,
                        System.identityHashCode(decoder))).intValue();
                // index is the position right after the character just read. The minus branch
                // reads the next byte from here directly, so no whitespace is allowed between the
                // sign and the digits.
                int index = decoder.offset;
                boolean negative;
                if (parity % 2 != 0 ? c == 5 : c == 45) {
                    stateMask = (stateCounter + 0x41) % 128;
                    negative = true;
                } else {
                    int current = stateMask;
                    stateCounter = Resource.mixer.mix(current ^ 0x21, ~((current & 0x21) << 1), 1, 128);
                    negative = false;
                }
                // With a sign, the first digit must follow at once: it replaces c and index moves
                // past it, so the digit check below applies to it.
                if (negative) {
                    stateCounter = (stateMask + 0x37) % 128;
                    c = ((Character) ByteSlice.dispatch(new Object[]{decoder.reader, index},
                            1547059679, -1547059673, index)).charValue();
                    index = index + 1;
                    stateCounter = (stateMask + 0x41) % 128;
                }
                // 48 to 57 is the same range as '0' to '9' in the loop below. Anything else,
                // including -1 at the end of input, falls through to the DecodeException.
                if (c >= 48) {
                    stateMask = (stateCounter + 0x73) % 128;
                    if (c <= 57) {
                        Object[] lengthArgs = new Object[1];
                        int length = ((Integer) ByteSlice.dispatch(lengthArgs, 944760655, -944760637,
                                System.identityHashCode(lengthArgs[0] = decoder.reader))).intValue();
                        stateCounter = (stateMask + 0x6f) % 128;
                        ByteSlice source;
                        // Advances index over a run of consecutive digits. It stops at the first
                        // non-digit or at length, so index ends as the exclusive end of the
                        // number.
                        while (true) {
                            source = decoder.reader;
                            if (index >= length) {
                                break;
                            }
                            int loopParity = stateMask + 0x61;
                            stateCounter = loopParity % 128;
                            char digit;
                            if (loopParity % 2 == 0) {
                                digit = (Character) ByteSlice.dispatch(new Object[]{source, index},
                                        1547059679, -1547059673, index);
                                if (digit < '\u0010') {
                                    break;
                                }
                            } else {
                                digit = (Character) ByteSlice.dispatch(new Object[]{source, index},
                                        1547059679, -1547059673, index);
                                if (digit < '0') {
                                    break;
                                }
                            }
                            if (digit > '9') {
                                break;
                            }
                            int stepParity = stateMask + 0x1d;
                            stateCounter = stepParity % 128;
                            if (stepParity % 2 == 0) {
                                index = index + 7;
                                continue;
                            }
                            index = index + 1;
                        }
                        // offset still points just past the character case 1 returned, so
                        // subtracting 1 gives the sign or first digit. Example: "  -42," gives
                        // start 2 and index 5, so the slice is "-42" and offset becomes 5.
                        int start = decoder.offset - 1;
                        // ByteSlice selector -884930494 + 884930494 = 0 cuts the half-open range
                        // start to index from source.
                        ByteSlice number = (ByteSlice) ByteSlice.dispatch(new Object[]{source, start, index},
                                -884930494, 884930494, start);
                        decoder.offset = index;
                        int endParity = stateCounter + 5;
                        stateMask = endParity % 128;
                        if (endParity % 2 != 0) {
                            int ignored = 29 / 0;
                        }
                        return number;
                    }
                }
                // Reached when the first character, or the one after a minus, is not a digit.
                throw new DecodeException(decoder.step);
            }
            case 4: {
                // Checks that the expected bytes fit into the available length and match the data at start.
                byte[] expectedBytes = (byte[]) args[0];
                byte[] data = (byte[]) args[1];
                int start = ((Number) args[2]).intValue();
                int available = ((Number) args[3]).intValue();
                int reduced = (stateCounter + 0x11) % 128;
                stateMask = reduced;
                // The expected length must fit within available, the count of bytes from start to
                // the end of the data. This keeps the loop below from reading data beyond that
                // count.
                int length = expectedBytes.length;
                if (length <= available) {
                    stateCounter = (reduced + 7) % 128;
                    int i = 0;
                    while (true) {
                        // Every byte matched, so the expected sequence is present at start.
                        if (i >= length) {
                            int doneParity = stateCounter + 0x37;
                            stateMask = doneParity % 128;
                            if (doneParity % 2 != 0) {
                                throw null;
                            }
                            return Boolean.TRUE;
                        }
                        int current = (stateMask + 0x3b) % 128;
                        stateCounter = current;
                        // Stops at the first differing byte, and the method then returns FALSE.
                        // Example: comparing four expected bytes with three available returns
                        // FALSE before any byte is compared.
                        if (expectedBytes[i] != data[start]) {
                            current += 23;
                            stateMask = current % 128;
                            break;
                        }
                        i = i + 1;
                        start = start + 1;
                        stateMask = (current + 0x21) % 128;
                    }
                } else {
                    int next = (reduced + 0x79) % 128;
                    stateCounter = next;
                    int parity = next + 0x55;
                    stateMask = parity % 128;
                    if (parity % 2 != 0) {
                        int ignored = 54 / 0;
                    }
                }
                return Boolean.FALSE;
            }
            case 5: {
                // Skips the rest of a quoted string, honouring backslash escapes.
                Object[] lengthArgs = new Object[1];
                ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
                stateMask = (stateCounter + 55) % 128;
                int length = ((Integer) ByteSlice.dispatch(lengthArgs, 944760655, -944760637,
                        System.identityHashCode(lengthArgs[0] = decoder.reader))).intValue();
                // Scanning starts at offset, which callers have already moved past the opening
                // quote.
                int index = decoder.offset;
                stateMask = (stateCounter + 97) % 128;
                while (true) {
                    // Resetting here after each escaped character makes the escape cover exactly
                    // one character. Example: in ab\"c" the backslash sets escaped, the quote
                    // after it is skipped, and the scan ends at the final quote.
                    boolean escaped = false;
                    while (true) {
                        if (index < length) {
                            int parity = stateMask + 71;
                            stateCounter = parity % 128;
                            char c;
                            int next;
                            read: {
                                if (parity % 2 == 0) {
                                    next = index + 20;
                                    c = (Character) ByteSlice.dispatch(new Object[]{decoder.reader, index},
                                            1547059679, -1547059673, index);
                                    if (!escaped) {
                                        break read;
                                    }
                                    index = next;
                                } else {
                                    next = index + 1;
                                    c = (Character) ByteSlice.dispatch(new Object[]{decoder.reader, index},
                                            1547059679, -1547059673, index);
                                    if (!escaped) {
                                        break read;
                                    }
                                    index = next;
                                }
                                // The escaped character is skipped and the escape is cleared.
                                stateMask = (stateCounter + 0xd) % 128;
                                break;
                            }
                            // A non-quote character is consumed. A backslash also sets escaped, so
                            // the following character is skipped without being checked.
                            if (c != '"') {
                                int checked = stateMask + 0x53;
                                int reduced = checked % 128;
                                stateCounter = reduced;
                                if (checked % 2 == 0 ? c == '5' : c == '\\') {
                                    stateMask = (reduced + 7) % 128;
                                    escaped = true;
                                }
                                stateMask = (reduced + 0x1f) % 128;
                                index = next;
                                continue;
                            }
                            // An unescaped quote is consumed, and offset ends just past it.
                            index = next;
                        }
                        // Also reached when index reaches length without a closing quote, in which
                        // case offset becomes length. Either way this case returns null, and
                        // callers read the new offset.
                        decoder.offset = index;
                        int current = stateMask;
                        stateCounter = Resource.mixer.mix(current & 0x75, ~(current | 0x75), 1, 128);
                        return null;
                    }
                }
            }
            case 6: {
                // Reads the next character and requires it to be one of the two given ones.
                Object[] decoderArgs = new Object[1];
                ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
                decoderArgs[0] = decoder;
                int expected = ((Number) args[1]).intValue();
                int alternative = ((Number) args[2]).intValue();
                stateMask = (stateCounter + 0x2d) % 128;
                // The character comes from case 1, so whitespace is skipped and the character is
                // consumed even when it is then rejected.
                int c = ((Integer) dispatch(decoderArgs, -1716581027, 1716581028,
                        System.identityHashCode(decoder))).intValue();
                // Only when c matches neither expected nor alternative is a DecodeException
                // thrown. The accepted value is returned so callers can tell which one matched.
                if (expected != c) {
                    stateCounter = (stateMask + 0x19) % 128;
                    if (alternative != c) {
                        throw new DecodeException(decoder.step);
                    }
                }
                int parity = stateMask + 0x47;
                stateCounter = parity % 128;
                if (parity % 2 == 0) {
                    int ignored = 86 / 0;
                }
                return Integer.valueOf(c);
            }
            case 7: {
                // Reads a quoted string that must be present.
                Object[] stringArgs = new Object[2];
                ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
                stringArgs[0] = decoder;
                stateMask = (stateCounter + 31) % 128;
                stringArgs[1] = 0;
                // Runs the default case with alternative 0. Case 1 only returns values above ' '
                // or -1, so 0 never matches in case 6, and a missing opening quote throws from
                // there.
                ByteSlice value = (ByteSlice) dispatch(stringArgs, -1215101775, 1215101775, 0);
                if (value == null) {
                    throw new DecodeException(decoder.step);
                }
                int parity = stateMask + 0x4f;
                stateCounter = parity % 128;
                if (parity % 2 == 0) {
                    throw null;
                }
                return value;
            }
            case 8: {
                // Reads a "true" or "false" literal and returns its slice.
                Object[] decoderArgs = new Object[1];
                ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
                decoderArgs[0] = decoder;
                int counter = stateCounter;
                int masked = counter & 0x41;
                stateMask = Resource.mixer.mix((counter | 0x41) & ~masked, ~(masked << 1), 1, 128);
                int c = ((Integer) dispatch(decoderArgs, -1716581027, 1716581028,
                        System.identityHashCode(decoder))).intValue();
                // Position of the character just read.
                int start = decoder.offset - 1;
                ByteSlice source = decoder.reader;
                // Bytes left from start to the end of the reader. Case 4 returns FALSE when the
                // literal is longer than this.
                int available = source.count - start;
                byte[] bytes = source.bytes;
                ByteSlice value;
                // A character equal to neither table's first element, or a failed byte match, ends
                // in the DecodeException below.
                if (c != 102) {
                    if (c == 116 && (Boolean) dispatch(new Object[]{trueBytes, bytes, start, available},
                            -602296817, 602296821, start)) {
                        int parity = stateCounter + 0x35;
                        stateMask = parity % 128;
                        if (parity % 2 != 0) {
                            int end = decoder.offset = start * 4;
                            value = (ByteSlice) ByteSlice.dispatch(new Object[]{source, start, end},
                                    -884930494, 884930494, start);
                        } else {
                            // The literal begins at start, so offset moves past its 4 bytes and
                            // the slice covers them exactly.
                            int end = decoder.offset = start + 4;
                            value = (ByteSlice) ByteSlice.dispatch(new Object[]{source, start, end},
                                    -884930494, 884930494, start);
                        }
                        int endParity = stateMask + 77;
                        stateCounter = endParity % 128;
                        if (endParity % 2 == 0) {
                            throw null;
                        }
                        return value;
                    }
                } else if ((Boolean) dispatch(new Object[]{falseBytes, bytes, start, available},
                        -602296817, 602296821, start)) {
                    int parity = stateCounter + 1;
                    stateMask = parity % 128;
                    if (parity % 2 != 0) {
                        int end = decoder.offset = start - 5;
                        value = (ByteSlice) ByteSlice.dispatch(new Object[]{source, start, end},
                                -884930494, 884930494, start);
                    } else {
                        // Same as the other literal, but with a length of 5 bytes.
                        int end = decoder.offset = start + 5;
                        value = (ByteSlice) ByteSlice.dispatch(new Object[]{source, start, end},
                                -884930494, 884930494, start);
                    }
                    stateMask = (stateCounter + 0x27) % 128;
                    return value;
                }
                throw new DecodeException(decoder.step);
            }
            default: {
                // Reads a quoted string, or returns null if the alternative character is found instead.
                ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
                int alternative = ((Number) args[1]).intValue();
                int parity = stateCounter + 0x43;
                stateMask = parity % 128;
                // Case 6 is asked for 34, the code of '"', with the caller's alternative. A
                // non-matching character throws there, so this test is false only when the
                // alternative was found.
                if (parity % 2 != 0
                        ? 116 == ((Integer) dispatch(new Object[]{decoder, Integer.valueOf(119),
                        Integer.valueOf(alternative)}, -841661306, 841661312, 119)).intValue()
                        : 34 == ((Integer) dispatch(new Object[]{decoder, Integer.valueOf(34),
                        Integer.valueOf(alternative)}, -841661306, 841661312, 34)).intValue()) {
                    int innerParity = stateMask + 0x15;
                    stateCounter = innerParity % 128;
                    Object value;
                    if (innerParity % 2 == 0) {
                        Object[] sliceArgs = new Object[3];
                        // offset is just past the opening quote, so the string contents start
                        // here.
                        int start = decoder.offset;
                        dispatch(new Object[]{decoder}, 2028328470, -2028328465, System.identityHashCode(decoder));
                        int end = decoder.offset;
                        sliceArgs[0] = decoder.reader;
                        sliceArgs[1] = start;
                        sliceArgs[2] = end;
                        value = ByteSlice.dispatch(sliceArgs, -884930494, 884930494, start);
                    } else {
                        Object[] sliceArgs = new Object[3];
                        int start = decoder.offset;
                        // Case 5 moves offset past the closing quote, or to the end of the input
                        // if there is none.
                        dispatch(new Object[]{decoder}, 2028328470, -2028328465, System.identityHashCode(decoder));
                        // The closing quote is left out of the slice.
                        int end = decoder.offset - 1;
                        sliceArgs[0] = decoder.reader;
                        sliceArgs[1] = start;
                        sliceArgs[2] = end;
                        value = ByteSlice.dispatch(sliceArgs, -884930494, 884930494, start);
                    }
                    return (ByteSlice) value;
                }
                // When the alternative character was read, it stays consumed and the method falls
                // through to return null.
                stateCounter = (stateMask + 1) % 128;
                break;
            }
        }
        // Reached only from default when no string was read, so a null result tells the caller the
        // alternative was found.
        return null;
    }

    // Reads a "null" literal and returns its slice.
    public static ByteSlice decodeNull(Object[] args) {
        ByteStreamDecoder decoder = (ByteStreamDecoder) args[0];
        int parity = stateCounter + 0x2b;
        stateMask = parity % 128;
        matched: {
            if (parity % 2 != 0
                    ? ((Integer) dispatch(new Object[]{decoder}, -1716581027, 1716581028,
                    System.identityHashCode(decoder))).intValue() == 15
                    : ((Integer) dispatch(new Object[]{decoder}, -1716581027, 1716581028,
                    System.identityHashCode(decoder))).intValue() == 110) {
                int position = decoder.offset;
                ByteSlice source = decoder.reader;
                if (source.count - position >= 3) {
                    int current = stateMask;
                    int counter = Resource.mixer.combine(current & 0x7a, current | 0x7a, 1, 128);
                    stateCounter = counter;
                    int second = position + 1;
                    byte[] bytes = source.bytes;
                    if (bytes[position] == 117) {
                        int checked = counter + 5;
                        int reduced = checked % 128;
                        stateMask = reduced;
                        int third;
                        if (checked % 2 != 0) {
                            third = second + 16;
                            if (bytes[second] != 27) {
                                break matched;
                            }
                        } else {
                            third = second + 1;
                            if (bytes[second] != 108) {
                                break matched;
                            }
                        }
                        int end = third + 1;
                        if (bytes[third] == 108) {
                            int sliceParity = reduced + 0x7d;
                            stateCounter = sliceParity % 128;
                            Object value;
                            if (sliceParity % 2 == 0) {
                                decoder.offset = end;
                                Object[] sliceArgs = new Object[3];
                                sliceArgs[0] = source;
                                int start = end << 5;
                                sliceArgs[1] = start;
                                sliceArgs[2] = end;
                                value = ByteSlice.dispatch(sliceArgs, -884930494, 884930494, start);
                            } else {
                                decoder.offset = end;
                                Object[] sliceArgs = new Object[3];
                                sliceArgs[0] = source;
                                int start = end - 4;
                                sliceArgs[1] = start;
                                sliceArgs[2] = end;
                                value = ByteSlice.dispatch(sliceArgs, -884930494, 884930494, start);
                            }
                            ByteSlice result = (ByteSlice) value;
                            int endParity = stateMask + 0x5f;
                            stateCounter = endParity % 128;
                            if (endParity % 2 == 0) {
                                throw null;
                            }
                            return result;
                        }
                    }
                }
            }
        }
        throw new DecodeException(decoder.step);
    }
}
