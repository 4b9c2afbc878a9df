/*
 * Computes a long by writing header bytes and integer fields into a PacketBuffer and passing the
 * buffer's data, with a default BlockCodec, to an AesBlockCipher built from the caller's key.
 * Three selector arguments pick one of three packet layouts. Once a layout has a cipher, it makes
 * a single-argument cipher call and then releases the buffer, on success and on failure alike, and
 * it attaches cleanup failures as suppressed exceptions. Like IntCodec, it keeps public phase and
 * cursor counters that calls advance, and any throwable that leaves decodeLong is rethrown
 * unchecked through rethrow.
 */
package com.valvirix.blob;

import com.e.c.crypto.AesBlockCipher;
import com.e.c.crypto.BaseBlockCodec;
import com.e.c.crypto.BlockCodec;
import com.e.c.crypto.PacketBuffer;

import counter.CounterMath;

public class Reflector {
    /**
     * Shared, unsynchronized counters written modulo 128; some success paths throw when they
     * compute an even value from them.
     */
    public static int phase;

    public static int cursor;
    /**
     * True, because seed 2 is even; skipChecks copies it, so each layout jumps past its counter
     * update and its buffer position check.
     */
    private static final boolean assertionsOff;

    static {
        phase = 1;
        int seed = 1 - -2 - 1;
        int nextCursor = seed % 128;
        cursor = nextCursor;
        boolean even = seed % 2 == 0;
        // ((a|b)<<1) - (a^b) equals a + b, so phase becomes 2 + 0x5f = 97.
        int nextPhase = (((nextCursor | 0x5f) << 1) - (nextCursor ^ 0x5f)) % 128;
        phase = nextPhase;
        assertionsOff = even;
        int low = nextPhase & 0x2d;
        // This has the same sum shape: 97 + 0x2d = 142, so cursor is 14, and because 142 is even
        // the throw is not reached.
        int sum = ((nextPhase ^ 0x2d | low) << 1) - (~low & (nextPhase | 0x2d));
        cursor = sum
                % 128;
        if (sum % 2 != 0) {
            throw null;
        }
    }

    /**
     * Each layout reads its key as the last array element and its byte arrays and numbers before
     * that. A wrong element type or a short array throws ClassCastException or
     * ArrayIndexOutOfBoundsException, and that exception reaches the caller unchanged through
     * rethrow.
     */
    public static Long decodeLong(Object[] args,
            int selectorA, int selectorB, int selectorC) {
        try {
            int notA = ~selectorA;
            int notC = ~selectorC;
            int mixed = ~(notA | selectorB);
            // the three selectors choose which fields are packed before hashing
            int mode = (~(selectorA | ~selectorB) | (selectorC | mixed)) * 397
                    + (mixed * -397 + ((~(notC | selectorB) | (~(notA | notC) | mixed)) * -397 + (selectorB * -396 + selectorA * 398)));
            BlockCodec defaultBlock = BaseBlockCodec.DEFAULT_BLOCK;
            boolean skipChecks = assertionsOff;
            // Any mode other than 1 or 2 takes the five-argument layout: header, two ints,
            // trailer, key.
            if (mode != 1) {
                if (mode != 2) {
                    byte[] header = (byte[]) args[0];
                    int firstValue = ((Number) args[1]).intValue();
                    Integer shortWidth = 2;
                    int secondValue = ((Number) args[2]).intValue();
                    byte[] trailer = (byte[]) args[3];
                    byte[] key = (byte[]) args[4];
                    // Capacity 65 equals the write total that the position check below requires.
                    PacketBuffer buffer = new PacketBuffer.StreamBuffer(65);
                    Throwable failure;
                    // The labelled blocks route failures. Breaking out of cipherScope means a
                    // cipher exists and must get its cleanup call, while breaking out of
                    // bufferScope means only the buffer needs releasing. Each failure variable is
                    // assigned just before its break.
                    bufferScope: {
                        AesBlockCipher cipher;
                        Throwable cipherFailure;
                        cipherScope: {
                            verified: {
                                try {
                                    // If the constructor throws, control leaves through the outer
                                    // catch, so no cipher call is made and only the buffer is
                                    // released.
                                    cipher = new AesBlockCipher(key);
                                    try {
                                        // Writes go in order: header bytes, the two ints each with
                                        // shortWidth 2, then trailer bytes; byte-array and int
                                        // writes use different put selector sets.
                                        PacketBuffer.put(new Object[]{buffer,
                                                header}, 24971104, -24971101, System.identityHashCode(buffer));
                                        PacketBuffer.put(new Object[]{buffer,
                                                firstValue, shortWidth}, 1860807299, -1860807290, firstValue);
                                        PacketBuffer.put(new Object[]{buffer,
                                                secondValue, shortWidth}, 1860807299, -1860807290, secondValue);
                                        PacketBuffer.put(new Object[]{buffer,
                                                trailer}, 24971104, -24971101, System.identityHashCode(buffer));
                                        // With skipChecks true, this break skips the counter
                                        // update and position check and goes straight to the
                                        // cipher computation.
                                        if (skipChecks) {
                                            break verified;
                                        }
                                    } catch (Throwable thrown) {
                                        cipherFailure = thrown;
                                        break cipherScope;
                                    }
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break bufferScope;
                                }
                                int current = phase;
                                int low = current & 0x5b;
                                cursor = CounterMath.complementDiffMod(low,
                                        ~-(-(current ^ 0x5b | low)), 1, 128);
                                try {
                                    try {
                                        // With checks on, a write total other than 65 throws
                                        // AssertionError, which is routed to the cipher cleanup.
                                        if (buffer.position
                                                != 65) {
                                            throw new AssertionError();
                                        }
                                    } catch (Throwable thrown) {
                                        cipherFailure = thrown;
                                        break cipherScope;
                                    }
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break bufferScope;
                                }
                            }
                            long result;
                            try {
                                try {
                                    // The three-element call returns the boxed Long result; if it
                                    // fails, control goes to cipherScope, so the single-argument
                                    // cipher call still runs.
                                    result = ((Long) AesBlockCipher.invoke(new Object[]{cipher,
                                            buffer.data,
                                            defaultBlock},
                                            1093165021, -1093165020, System.identityHashCode(cipher))).longValue();
                                } catch (Throwable thrown) {
                                    cipherFailure = thrown;
                                    break cipherScope;
                                }
                                // On success, the single-argument cipher call runs before the
                                // buffer is released; if that call throws, the failure goes
                                // straight to bufferScope, so the call is not repeated.
                                AesBlockCipher.invoke(new Object[]{cipher},
                                        1920712610, -1920712610, System.identityHashCode(cipher));
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break bufferScope;
                            }
                            PacketBuffer.StreamBuffer.release(new Object[]{buffer},
                                    504606634, -504606632, System.identityHashCode(buffer));
                            // cursor + 35 must be odd for the result to be returned, e.g. cursor
                            // 14 from the static block gives 49; an even value throws
                            // NullPointerException after the buffer has already been released.
                            int step = cursor
                                    + 35;
                            phase = step
                                    % 128;
                            if (step % 2 == 0) {
                                throw null;
                            }
                            return result;
                        }
                        // On this failure path, the cleanup call runs and any throwable it raises
                        // is added as suppressed to the first failure. The first failure is then
                        // rethrown, so the catch below hands it on to the buffer release.
                        try {
                            try {
                                AesBlockCipher.invoke(new Object[]{cipher},
                                        1920712610, -1920712610, System.identityHashCode(cipher));
                            } catch (Throwable thrown) {
                                cipherFailure.addSuppressed(thrown);
                            }
                            throw cipherFailure;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // The buffer is released on every failure path; a release failure is
                    // suppressed under the original failure, which is then thrown to the outer
                    // catch.
                    try {
                        PacketBuffer.StreamBuffer.release(new Object[]{buffer},
                                504606634, -504606632, System.identityHashCode(buffer));
                    } catch (Throwable releaseFailure) {
                        failure.addSuppressed(releaseFailure);
                    }
                    throw failure;
                }
                // Mode 2 layout: header, a zero written as a short, firstValue as a short, and the
                // long stamp, with the key at index 3.
                byte[] header = (byte[]) args[0];
                int firstValue = ((Number) args[1]).intValue();
                Integer shortWidth = 2;
                long stamp = ((Number) args[2]).longValue();
                byte[] key = (byte[]) args[3];
                PacketBuffer buffer = new PacketBuffer.StreamBuffer(65);
                Throwable failure;
                bufferScope: {
                    AesBlockCipher cipher;
                    Throwable cipherFailure;
                    cipherScope: {
                        verified: {
                            try {
                                cipher = new AesBlockCipher(key);
                                try {
                                    PacketBuffer.put(new Object[]{buffer,
                                            header}, 24971104, -24971101, System.identityHashCode(buffer));
                                    PacketBuffer.put(new Object[]{buffer,
                                            0, shortWidth}, 1860807299, -1860807290, 0);
                                    PacketBuffer.put(new Object[]{buffer,
                                            firstValue, shortWidth}, 1860807299, -1860807290, firstValue);
                                    // stamp is passed with 7 in the slot where the int writes pass
                                    // shortWidth, through its own put selector set.
                                    PacketBuffer.put(new Object[]{buffer,
                                            stamp, 7}, -160930881, 160930893, 7);
                                    if (skipChecks) {
                                        break verified;
                                    }
                                } catch (Throwable thrown) {
                                    cipherFailure = thrown;
                                    break cipherScope;
                                }
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break bufferScope;
                            }
                            int current = cursor;
                            // This adds 0x4f to cursor; an even cursor + 79 makes the check
                            // require position 71, and an odd one requires 40.
                            int step = ((current | 0x4f) << 1) - (current ^ 0x4f);
                            phase = step
                                    % 128;
                            int parity = step % 2;
                            try {
                                try {
                                    if (parity == 0
                                            ? buffer.position
                                            != 71
                                            : buffer.position
                                            != 40) {
                                        throw new AssertionError();
                                    }
                                } catch (Throwable thrown) {
                                    cipherFailure = thrown;
                                    break cipherScope;
                                }
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break bufferScope;
                            }
                        }
                        long result;
                        try {
                            try {
                                result = ((Long) AesBlockCipher.invoke(new Object[]{cipher,
                                        buffer.data,
                                        defaultBlock},
                                        1093165021, -1093165020, System.identityHashCode(cipher))).longValue();
                            } catch (Throwable thrown) {
                                cipherFailure = thrown;
                                break cipherScope;
                            }
                            AesBlockCipher.invoke(new Object[]{cipher},
                                    1920712610, -1920712610, System.identityHashCode(cipher));
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break bufferScope;
                        }
                        PacketBuffer.StreamBuffer.release(new Object[]{buffer},
                                504606634, -504606632, System.identityHashCode(buffer));
                        // After success, cursor becomes phase + 5 modulo 128, e.g. 102 when phase
                        // is 97 from the static block; this layout has no parity throw.
                        cursor = (phase
                                + 5) % 128;
                        return result;
                    }
                    // The cleanup order here is the same as in the five-argument layout: cipher
                    // call, suppressed failure, rethrow, then buffer release.
                    try {
                        try {
                            AesBlockCipher.invoke(new Object[]{cipher},
                                    1920712610, -1920712610, System.identityHashCode(cipher));
                        } catch (Throwable thrown) {
                            cipherFailure.addSuppressed(thrown);
                        }
                        throw cipherFailure;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                try {
                    PacketBuffer.StreamBuffer.release(new Object[]{buffer},
                            504606634, -504606632, System.identityHashCode(buffer));
                } catch (Throwable releaseFailure) {
                    failure.addSuppressed(releaseFailure);
                }
                throw failure;
            }
            // Mode 1 layout: a leading 8 written through its own put selector set, then header,
            // then the two ints as shorts, into a 41-byte buffer.
            byte[] header = (byte[]) args[0];
            int firstValue = ((Number) args[1]).intValue();
            Integer shortWidth = 2;
            int secondValue = ((Number) args[2]).intValue();
            byte[] key = (byte[]) args[3];
            PacketBuffer buffer = new PacketBuffer.StreamBuffer(41);
            Throwable failure;
            bufferScope: {
                AesBlockCipher cipher;
                Throwable cipherFailure;
                cipherScope: {
                    verified: {
                        try {
                            cipher = new AesBlockCipher(key);
                            try {
                                PacketBuffer.put(new Object[]{buffer,
                                        8}, -1006039500, 1006039511, 8);
                                PacketBuffer.put(new Object[]{buffer,
                                        header}, 24971104, -24971101, System.identityHashCode(buffer));
                                PacketBuffer.put(new Object[]{buffer,
                                        firstValue, shortWidth}, 1860807299, -1860807290, firstValue);
                                PacketBuffer.put(new Object[]{buffer,
                                        secondValue, shortWidth}, 1860807299, -1860807290, secondValue);
                                if (skipChecks) {
                                    break verified;
                                }
                            } catch (Throwable thrown) {
                                cipherFailure = thrown;
                                break cipherScope;
                            }
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break bufferScope;
                        }
                        int current = cursor;
                        int flipped = current ^ 0x31;
                        int doubled = (current & 0x31 | flipped) << 1;
                        int negated = -flipped;
                        // (doubled & negated) + (doubled | negated) is their sum, cursor + 0x31;
                        // an even total makes the check require position 67, and an odd one
                        // requires 41.
                        int step = (doubled & negated) + (doubled | negated);
                        phase = step
                                % 128;
                        int parity = step % 2;
                        try {
                            try {
                                if (parity == 0
                                        ? buffer.position
                                        != 67
                                        : buffer.position
                                        != 41) {
                                    throw new AssertionError();
                                }
                            } catch (Throwable thrown) {
                                cipherFailure = thrown;
                                break cipherScope;
                            }
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break bufferScope;
                        }
                    }
                    long result;
                    try {
                        try {
                            result = ((Long) AesBlockCipher.invoke(new Object[]{cipher,
                                    buffer.data,
                                    defaultBlock},
                                    1093165021, -1093165020, System.identityHashCode(cipher))).longValue();
                        } catch (Throwable thrown) {
                            cipherFailure = thrown;
                            break cipherScope;
                        }
                        AesBlockCipher.invoke(new Object[]{cipher},
                                1920712610, -1920712610, System.identityHashCode(cipher));
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break bufferScope;
                    }
                    PacketBuffer.StreamBuffer.release(new Object[]{buffer},
                            504606634, -504606632, System.identityHashCode(buffer));
                    // On success in this layout, CounterMath writes cursor from phase and 0x1b,
                    // and no parity throw follows.
                    int current = phase;
                    int low = current & 0x1b;
                    cursor = CounterMath.complementDiffMod((current
                            | 0x1b) & ~low, ~-(-(low << 1)), 1, 128);
                    return result;
                }
                try {
                    try {
                        AesBlockCipher.invoke(new Object[]{cipher},
                                1920712610, -1920712610, System.identityHashCode(cipher));
                    } catch (Throwable thrown) {
                        cipherFailure.addSuppressed(thrown);
                    }
                    throw cipherFailure;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
            }
            try {
                PacketBuffer.StreamBuffer.release(new Object[]{buffer},
                        504606634, -504606632, System.identityHashCode(buffer));
            } catch (Throwable releaseFailure) {
                failure.addSuppressed(releaseFailure);
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics erase the cast to T, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
