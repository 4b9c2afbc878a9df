/*
 * Provides a cursor over a CharSequence: position indexes into text, and the reading operations
 * move it forward. A single static entry point picks the operation by the sum of salt and seed. In
 * every operation, arguments[0] is the scanner to work on. The static counters phase and state are
 * shared by every scanner.
 */
package com.e.a.a.dispatch;

public final class SequenceScanner {

    public static int phase;
    public static int state = 1;
    public int position;
    public final CharSequence text;

    public SequenceScanner(final CharSequence text) {
        this.text = text;
    }

    // salt + seed selects the operation: 1 finds the next of two characters, 2 reads a number
    // of the given width, 3 reads the next character, anything else consumes an expected character.
    public static Object dispatch(Object[] arguments, int salt, int seed, int flags) {
        switch (salt + seed) {
            case 1: {
                SequenceScanner instance = (SequenceScanner) arguments[0];
                int first = ((Number) arguments[1]).intValue();
                int second = ((Number) arguments[2]).intValue();
                state = (phase + 21) % 128;
                // Searches from the current position without moving it, and returns the index of
                // the first character equal to either code, or -1 if neither occurs before the
                // end.
                int start = instance.position;
                CharSequence sequence = instance.text;
                int length = sequence.length();
                state = (phase + 29) % 128;
                while (start < length) {
                    int step = phase + 69;
                    state = step % 128;
                    if (step % 2 == 0) {
                        sequence.charAt(start);
                        throw null;
                    }
                    char current = sequence.charAt(start);
                    if (current != first && current != second) {
                        start++;
                        phase = (state + 33) % 128;
                        continue;
                    }
                    state = (phase + 115) % 128;
                    return start;
                }
                phase = (state + 51) % 128;
                return -1;
            }
            case 2: {
                Object[] parseArguments = new Object[2];
                SequenceScanner instance = (SequenceScanner) arguments[0];
                int count = ((Number) arguments[1]).intValue();
                phase = (state + 49) % 128;
                CharSequence sequence = instance.text;
                int start = instance.position;
                // Takes exactly count characters starting at position. If position + count goes
                // past the end of text, subSequence throws IndexOutOfBoundsException.
                parseArguments[0] = sequence.subSequence(start, start + count);
                parseArguments[1] = -1L;
                // The salt and seed sum to 15. The Long that comes back is narrowed to int.
                int value = (int) ((Long) NumberParser.dispatch(parseArguments,
                        -1481739606, 1481739621, (int) System.currentTimeMillis())).longValue();
                // Moves past the characters just read, whatever was parsed. For example, reading 4
                // characters from position 0 leaves position at 4.
                instance.position += count;
                phase = (state + 81) % 128;
                return value;
            }
            case 3: {
                SequenceScanner instance = (SequenceScanner) arguments[0];
                int step = state + 51;
                phase = step % 128;
                int start = instance.position;
                int length = instance.text.length();
                if (step % 2 != 0) {
                    int failure = 43 / 0;
                }
                // At the end of the text, it returns -1 instead of a character, so callers can
                // detect end of input.
                if (start < length) {
                    int next = state + 21;
                    phase = next % 128;
                    CharSequence sequence = instance.text;
                    int index;
                    if (next % 2 != 0) {
                        index = instance.position;
                        instance.position = index;
                    } else {
                        index = instance.position;
                        // Moves past the character that is returned below.
                        instance.position = index + 1;
                    }
                    char current = sequence.charAt(index);
                    phase = (state + 117) % 128;
                    return (int) current;
                }
                state = (phase + 61) % 128;
                return -1;
            }
            default: {
                SequenceScanner instance = (SequenceScanner) arguments[0];
                int expected = ((Number) arguments[1]).intValue();
                phase = (state + 71) % 128;
                int start = instance.position;
                CharSequence sequence = instance.text;
                // This bound check keeps charAt from going past the end of the text. An exhausted
                // scanner therefore reports FALSE instead of throwing.
                if (start < sequence.length()) {
                    state = (phase + 55) % 128;
                    if (sequence.charAt(instance.position) == expected) {
                        // The expected character is consumed only on a match. On a mismatch,
                        // position stays where it was, so the caller can try a different character
                        // at the same place.
                        instance.position = instance.position + 1;
                        int matchedStep = state + 107;
                        phase = matchedStep % 128;
                        if (matchedStep % 2 != 0) {
                            throw null;
                        }
                        return Boolean.TRUE;
                    }
                }
                int step = state + 123;
                phase = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                return Boolean.FALSE;
            }
        }
    }
}
