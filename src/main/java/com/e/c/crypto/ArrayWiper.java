/*
 * Clears or closes the value passed as the single element of params, and a selector computed from
 * A, B and C picks how. int, char, byte and long arrays are overwritten in place, and a Resource
 * is closed. A byte[][] is handled by calling wipe again for each inner array. The static cursorA
 * and cursorB are shared by every call, and each update is reduced modulo 128. Some branches throw
 * depending on the parity of a cursor value. Any Throwable, checked or not, leaves wipe unchanged
 * through rethrow.
 */
package com.e.c.crypto;

import java.io.Closeable;
import java.util.Arrays;

public final class ArrayWiper {
   /**
    * Counters shared by all callers on all threads; they start at 0 and 1, and every write adds a
    * positive amount then takes modulo 128, so they stay in 0..127.
    */
   public static int cursorA = 0, cursorB = 1;

    public static void wipe(Object[] params, int A, int B, int C) {
        try {
            // The selector depends only on the bitwise mix of A, B and C, not on the runtime type
            // of params[0]; the caller must pass constants that match the element's type, or the
            // cast in the chosen case throws ClassCastException, which is rethrown.
            switch ((A | C) * 104
                    +
                    (~(B | (~C | A)) * -104
                            + (
                            (~(~A | ~B) | ~(~B | C)) * 104
                                    + (B * -103 + A * -103)
                    ))
            ) {
                case 5: {
                    int[] buf = (int[]) params[0];
                    int next = cursorB + 121;
                    cursorA = next % 128;
                    if (next % 2 != 0) {
                        // throw null raises a NullPointerException, which the catch below passes
                        // on through rethrow.
                        throw null;
                    }
                    // A null array is skipped rather than failing; the cursor update inside only
                    // runs when the array was actually filled.
                    if (buf != null) {
                        Arrays.fill(buf, 0);
                        cursorB = (cursorA + 123) % 128;
                    }
                    int after = cursorB + 59;
                    cursorA = after % 128;
                    if (after % 2 != 0) {
                        throw null;
                    }
                    return;
                }
                case 2: {
                    char[] buf1 = (char[]) params[0];
                    int current = cursorB;
                    int next = current + 63;
                    cursorA = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    // Both fill branches clear the array the same way; only the cursor arithmetic
                    // before them differs.
                    if (buf1 != null) {
                        current += 101;
                        cursorA = current % 128;
                        if (current % 2 != 0) {
                            Arrays.fill(buf1, '\0');
                        } else {
                            Arrays.fill(buf1, '\0');
                        }
                        cursorB = (cursorA + 49) % 128;
                    }
                    int after = cursorA + 49;
                    cursorB = after % 128;
                    if (after % 2 == 0) {
                        throw null;
                    }
                    return;
                }
                case 3: {
                    // The element is cast to Resource and used as a Closeable, so an IOException
                    // from close leaves wipe as a checked exception through rethrow.
                    Closeable arg = (Resource) params[0];
                    int next = (cursorA + 123) % 128;
                    cursorB = next;
                    if (arg == null) {
                        cursorA = (next + 53) % 128;
                    } else {
                        arg.close();
                        cursorA = (cursorB + 7) % 128;
                    }
                    return;
                }
                case 1: {
                    byte[] buf2 = (byte[]) params[0];
                    int next = cursorA + 31;
                    cursorB = next % 128;
                    skip: {
                        if (next % 2 == 0) {
                            // Integer division by zero throws ArithmeticException, so on an even
                            // count this path leaves before the array is touched.
                            int unreachable = 13 / 0;
                            if (buf2 == null) {
                                break skip;
                            }
                        } else if (buf2 == null) {
                            break skip;
                        }
                        Arrays.fill(buf2, (byte) 0);
                        cursorA = (cursorB + 11) % 128;
                    }
                    int after = cursorB + 1;
                    cursorA = after % 128;
                    if (after % 2 != 0) {
                        int unreachable = 30 / 0;
                    }
                    return;
                }
                case 4: {
                    byte[][] arrays = (byte[][]) params[0];
                    int current = cursorA;
                    int next = current + 63;
                    cursorB = next % 128;
                    // When arrays is null, the labelled block falls through to the early return; a
                    // non-null array breaks out of it to reach the loop.
                    present: {
                        if (next % 2 == 0) {
                            int unreachable = 26 / 0;
                            if (arrays != null) {
                                break present;
                            }
                        } else if (arrays != null) {
                            break present;
                        }
                        current += 90;
                        int after = current - 1;
                        cursorB = after % 128;
                        if (after % 2 == 0) {
                            throw null;
                        }
                        return;
                    }
                    int length = arrays.length;
                    cursorB = (current + 65) % 128;
                    int index = 0;
                    // wipe every inner byte array
                    while (index < length) {
                        cursorA = (cursorB + 67) % 128;
                        // Each inner array is wrapped as the single element of a new params array;
                        // A and B are the same for every element, and C comes from the clock.
                        wipe(new Object[] {arrays[index]}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                        index++;
                        cursorA = (cursorB + 103) % 128;
                    }
                    int after = cursorB + 103;
                    cursorA = after % 128;
                    if (after % 2 != 0) {
                        throw null;
                    }
                    return;
                }
                default: {
                    long[] values = (long[]) params[0];
                    int next = cursorB + 77;
                    int counter = next % 128;
                    cursorA = counter;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    // A null long array is skipped; otherwise the parity of counter decides which
                    // fill below runs.
                    if (values != null) {
                        counter += 56;
                        int after = counter - 1;
                        cursorB = after % 128;
                        if (after % 2 == 0) {
                            Arrays.fill(values, 1L);
                        } else {
                            Arrays.fill(values, 0L);
                        }
                    }
                    int last = cursorA + 115;
                    cursorB = last % 128;
                    if (last % 2 == 0) {
                        throw null;
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            throw (T) e;
    }
}
