package com.valvirix.cbps;

import arith.ModMath;

import com.e.c.crypto.PacketBuffer;
import com.valvirix.codec.BufferNode;

/**
 * Classifies a raw card response into one of the codes 0 to 3.
 */
public class EmvUtils {
    public static int counter;
    public static int parity = 1;

    /**
     * Returns 0 for a missing, too short or unrecognised response, otherwise
     * 1, 2 or 3 depending on the tags and flag bits found in it.
     */
    public static int classifyResponse(byte[] response) {
        // The counter and parity arithmetic in this method only selects between equivalent
        // branches or throws; it never changes the returned code on the normal path.
        int seed = parity;
        int either = seed ^ 0x29;
        int state = ModMath.combine((seed & 0x29 | either) << 1, ~-either, 1, 128);
        counter = state;
        int zero = 0;
        // A null response skips straight to the fallback and returns 0.
        if (response != null) {
            int both = state & 0x2b;
            int next = (~both & (state | 0x2b)) + (both << 1);
            parity = next % 128;
            // The minimum length is 5 or 4 depending on parity; shorter input returns 0.
            if (next % 2 == 0 ? response.length >= 5 : response.length >= 4) {
                byte first = response[0];
                // Only responses whose first byte is 119, -123, or 64 (or -65 on the other parity)
                // are parsed further; any other leading byte returns 0.
                if (first != 119) {
                    int masked = state & 0x59;
                    int doubled = (state ^ 0x59 | masked) << 1;
                    int negated = -(~masked & (state | 0x59));
                    parity = ((doubled & negated) + (doubled | negated)) % 128;
                    if (first != -123) {
                        state += 23;
                        int reduced = state % 128;
                        parity = reduced;
                        if (state % 2 == 0 ? first != 64 : first != -65) {
                            int sum = (reduced ^ 0x2d) + ((reduced & 0x2d) << 1);
                            counter = sum % 128;
                            if (sum % 2 != 0) {
                                throw null;
                            }
                            return 0;
                        }
                    }
                }
                Object[] args = new Object[2];
                PacketBuffer.ArrayBuffer buffer = new PacketBuffer.ArrayBuffer(response);
                args[0] = buffer;
                args[1] = 197;
                // Tag checks are tried in the order 197, 40743, 57195; the first one that reports
                // 1 decides the result.
                if (((Integer) BufferNode.dispatch(args,
                        -890890325, 890890328, 197)).intValue() == 1) {
                    int step = counter + 37;
                    parity = step % 128;
                    int low;
                    int current;
                    int overlap;
                    if (step % 2 == 0) {
                        // Both branches read the same flags value and differ only in the masks
                        // applied to it.
                        int flags = ((Integer) PacketBuffer.dispatch(new Object[]{buffer},
                                487004211, -487004204, System.identityHashCode(buffer))).intValue();
                        low = flags & 0x4930;
                        // Any set bit under the mask returns 1.
                        if ((flags & 0x30) != 0) {
                            current = parity;
                            overlap = current & 0x33;
                            counter = ModMath.combine(overlap,
                                    ~(current ^ 0x33 | overlap), 1, 128);
                            return 1;
                        }
                    } else {
                        int flags = ((Integer) PacketBuffer.dispatch(new Object[]{buffer},
                                487004211, -487004204, System.identityHashCode(buffer))).intValue();
                        low = flags & 0xc7;
                        if ((flags & 0xc0) != 0) {
                            current = parity;
                            overlap = current & 0x33;
                            counter = ModMath.combine(overlap,
                                    ~(current ^ 0x33 | overlap), 1, 128);
                            return 1;
                        }
                    }
                    // With no such bit set, a masked value of exactly 4 gives 3; anything else
                    // gives 2.
                    if ((low == 4 ? 1 : zero) != 1) {
                        int last = parity;
                        counter = (-2 - ~((last & 0x76) + (last | 0x76))) % 128;
                        return 2;
                    }
                    parity = (counter + 113) % 128;
                    return 3;
                }
                if (((Integer) BufferNode.dispatch(new Object[]{buffer,
                        Integer.valueOf(40743)}, -890890325, 890890328, 40743)).intValue() == 1) {
                    int step = counter;
                    int low = step & 1;
                    int high = -(-(step ^ 1 | low));
                    int sum = ((low | high) << 1) - (high ^ low);
                    parity = sum % 128;
                    // Any set bit under the parity-selected mask returns 1.
                    if (sum % 2 == 0
                            ? (((Integer) PacketBuffer.dispatch(new Object[]{buffer},
                            487004211, -487004204, System.identityHashCode(buffer))).intValue() & 0x3995) != 0
                            : (((Integer) PacketBuffer.dispatch(new Object[]{buffer},
                            487004211, -487004204, System.identityHashCode(buffer))).intValue() & 0xc0) != 0) {
                        int last = parity;
                        int masked = last & 0x63;
                        int doubled = (last ^ 0x63 | masked) << 1;
                        int negated = -((last | 0x63) & ~masked);
                        counter = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                        return 1;
                    }
                    // The buffer is rewound because the flags read above advanced it, and the next
                    // lookup must start from the beginning.
                    buffer.position = 0;
                    int result = ((Integer) BufferNode.dispatch(new Object[]{buffer,
                            119}, -890890325, 890890328, 119)).intValue();
                    if (result > 0) {
                        int last = parity;
                        int masked = last & 0x79;
                        int merged = last ^ 0x79 | masked;
                        counter = ((masked & merged) + (merged | masked)) % 128;
                        int size = buffer.length();
                        int bit = result & 2;
                        int doubled = (result ^ 2 | bit) << 1;
                        int negated = -((result | 2) & ~bit);
                        // The right-hand side equals result + 2. For example, a result of 5 needs
                        // a buffer longer than 7 to yield 3.
                        if (size > ((doubled | negated) << 1) - (negated ^ doubled)) {
                            int tail = counter;
                            int union = tail | 0x35;
                            int shifted = union << 1;
                            int adjust = -(~(tail & 0x35) & union);
                            int total = (shifted ^ adjust) + ((adjust & shifted) << 1);
                            parity = total % 128;
                            if (total % 2 == 0) {
                                throw null;
                            }
                            return 3;
                        }
                    }
                    // A non-positive result, or a buffer too short for it, yields 2.
                    int last = parity;
                    int masked = last & 5;
                    counter = ModMath.combine((last ^ 5 | masked) << 1,
                            ~-((last | 5) & ~masked), 1, 128);
                    return 2;
                }
                if (((Integer) BufferNode.dispatch(new Object[]{buffer,
                        Integer.valueOf(57195)}, -890890325, 890890328, 57195)).intValue() == 1) {
                    int step = counter;
                    int low = step & 0xf;
                    int sum = ((step ^ 0xf | low) << 1) - ((step | 0xf) & ~low);
                    parity = sum % 128;
                    int flags;
                    parseFlags: {
                        topBitOnly: {
                            if (sum % 2 == 0) {
                                flags = ((Integer) PacketBuffer.dispatch(new Object[]{buffer},
                                        487004211, -487004204, System.identityHashCode(buffer))).intValue();
                                int bits = flags & 0x39c9;
                                // No bits set under the mask means the low three bits are examined
                                // after the labelled block.
                                if (bits == 0) {
                                    break parseFlags;
                                }
                                // Exactly bit 0x80 alone returns 1; any other non-zero combination
                                // returns 0.
                                if (bits == 128) {
                                    break topBitOnly;
                                }
                            } else {
                                flags = ((Integer) PacketBuffer.dispatch(new Object[]{buffer},
                                        487004211, -487004204, System.identityHashCode(buffer))).intValue();
                                int bits = flags & 0xc0;
                                if (bits == 0) {
                                    break parseFlags;
                                }
                                if (bits == 128) {
                                    break topBitOnly;
                                }
                            }
                            int last = counter;
                            int masked = last & 0x17;
                            int doubled = (last ^ 0x17 | masked) << 1;
                            int negated = -((last | 0x17) & ~masked);
                            int total = (doubled & negated) + (negated | doubled);
                            parity = total % 128;
                            if (total % 2 == 0) {
                                // Integer division by zero throws an ArithmeticException when the
                                // total is even, so the 0 is returned only on odd totals.
                                int trap = 14 / 0;
                            }
                            return 0;
                        }
                        int last = counter;
                        int total = ((last | 0x16) << 1) - (last ^ 0x16) - 1;
                        parity = total % 128;
                        if (total % 2 == 0) {
                            int trap = 60 / 0;
                        }
                        return 1;
                    }
                    int kind = flags & 7;
                    // A low-three-bit value of 1 or 2 gives 3; every other value gives 2.
                    if (kind != 1 && kind != 2) {
                        System.currentTimeMillis();
                        System.currentTimeMillis();
                        return 2;
                    }
                    int last = parity;
                    int masked = last & 0x2d;
                    int merged = -(-(last ^ 0x2d | masked));
                    counter = (((masked | merged) << 1) - (merged ^ masked)) % 128;
                    return 3;
                }
                // Reached when none of the three tags matched, so the response is unrecognised and
                // yields 0.
                int last = parity;
                int flipped = last & ~0x51 | ~last & 0x51;
                int carry = (last & 0x51) << 1;
                int total = (flipped & carry) + (carry | flipped);
                counter = total % 128;
                if (total % 2 != 0) {
                    throw null;
                }
                return 0;
            }
        }
        // Fallback for a null or too-short response, which is always classified as 0.
        int fallback = (state ^ 0x30) + ((state & 0x30) << 1);
        parity = (~fallback + (fallback << 1)) % 128;
        return 0;
    }
}
