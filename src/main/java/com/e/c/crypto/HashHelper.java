/*
 * Computes a 32-bit MurmurHash3 with seed 0, either over a byte range or over the UTF-16 chars of
 * a CharSequence, and picks which one from the sum of two integer keys. Both paths work the same
 * way: they mix each four-unit block into h, fold any trailing units into h, xor in the length,
 * and then apply the finalization mix. Every branch also rewrites the static fields stateCounter
 * and stateSlot, which are shared by all calls.
 */
package com.e.c.crypto;

import counter.CounterMath;

public final class HashHelper {
    /**
     * Starts at 1 and is reassigned from stateSlot-based sums taken % 128 throughout hash.
     */
    public static int stateCounter = 1;
    public static int stateSlot;

    // MurmurHash3 (x86, 32-bit, seed 0). key1 + key2 selects the input:
    // 1 = {byte[] data, Number offset, Number count}, 2 = {CharSequence},
    // anything else forwards a CharSequence to kind 2.
    public static Integer hash(Object[] args, int key1, int key2, int key3) {
        // For example, the forwarding call below passes -1502486484 and 1502486486, so its
        // selector is 2 and it takes the CharSequence branch.
        int selector = key1 + key2;
        Integer result;
        if (selector != 1) {
            if (selector != 2) {
                // Any selector other than 1 or 2 casts args[0] to CharSequence and recurses with
                // keys summing to 2, so passing a byte array here throws ClassCastException.
                Object[] forward = {(CharSequence) args[0]};
                stateSlot = (stateCounter + 53) % 128;
                int value = hash(forward, -1502486484, 1502486486, (int) System.currentTimeMillis()).intValue();
                int step = stateCounter + 85;
                stateSlot = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                result = value;
            } else {
                CharSequence sequence = (CharSequence) args[0];
                int step = stateSlot + 117;
                stateCounter = step % 128;
                int length;
                int blockEnd;
                int index;
                if (step % 2 == 0) {
                    length = sequence.length();
                    blockEnd = length & 0x36;
                    index = 1;
                } else {
                    length = sequence.length();
                    // Masking off the low two bits rounds down to a multiple of 4; for length 10,
                    // blockEnd is 8, so chars 0 to 7 form two blocks and chars 8 and 9 form the
                    // tail.
                    blockEnd = length & ~3;
                    index = 0;
                }
                stateCounter = (stateSlot + 77) % 128;
                int h = 0;
                // body: four chars per block, little-endian
                while (index < blockEnd) {
                    stateSlot = (stateCounter + 63) % 128;
                    // Each char is shifted by only 8 bits per position, so chars above 0xFF spill
                    // into the bits of their neighbours.
                    int k = (sequence.charAt(index + 3) << 24 | sequence.charAt(index + 2) << 16
                            | sequence.charAt(index + 1) << 8 | sequence.charAt(index)) * -862048943;
                    k = Integer.rotateLeft(k, 15) * 461845907;
                    h ^= k;
                    h = Integer.rotateLeft(h, 13) * 5 + 0xe6546b64;
                    index += 4;
                    stateSlot = (stateCounter + 85) % 128;
                }
                // The tail holds length & 3 chars, and a remainder of 0 skips tail mixing
                // entirely. For length 10 the remainder is 2, so k becomes charAt(9) << 8 |
                // charAt(8).
                int remainder = length & 3;
                tail: {
                    int k;
                    if (remainder != 1) {
                        int high;
                        if (remainder != 2) {
                            if (remainder != 3) {
                                stateCounter = (stateSlot + 67) % 128;
                                break tail;
                            }
                            high = sequence.charAt(blockEnd + 2) << 16;
                            int counter = stateCounter;
                            stateSlot = CounterMath.ops.subtractMod(counter & 0x25, ~(counter | 0x25), 1, 128);
                        } else {
                            high = 0;
                        }
                        k = high | sequence.charAt(blockEnd + 1) << 8;
                        stateCounter = (stateSlot + 21) % 128;
                    } else {
                        k = 0;
                    }
                    k = (sequence.charAt(blockEnd) | k) * -862048943;
                    k = Integer.rotateLeft(k, 15) * 461845907;
                    h ^= k;
                    stateSlot = (stateCounter + 107) % 128;
                }
                // finalization mix
                h ^= length;
                // The length xored in just above is the char count, not a byte count. These shifts
                // and multipliers are the fmix32 avalanche step.
                h = (h ^ h >>> 16) * -2048144789;
                h = (h ^ h >>> 13) * -1028477387;
                h ^= h >>> 16;
                int finalStep = stateCounter + 67;
                stateSlot = finalStep % 128;
                if (finalStep % 2 != 0) {
                    throw null;
                }
                result = h;
            }
        } else {
            byte[] data = (byte[]) args[0];
            // The offset and count may be any Number and are truncated by intValue.
            int offset = ((Number) args[1]).intValue();
            int count = ((Number) args[2]).intValue();
            int step = (stateSlot + 37) % 128;
            stateCounter = step;
            // For offset 2 and count 7, end is 6, so the loop reads one block at 2 to 5, and the
            // three bytes from 6 to 8 go to the tail read.
            int end = offset + (count & ~3);
            stateSlot = (step + 67) % 128;
            int h = 0;
            // body: one little-endian int per block
            while (offset < end) {
                int counter = stateSlot;
                int flipped = counter ^ 0x2b;
                stateCounter = CounterMath.ops.subtractMod((counter & 0x2b | flipped) << 1, ~-flipped, 1, 128);
                int k = ((Integer) BlockReader.read(new Object[]{data,
                        offset}, 203383482, -203383451, offset)).intValue() * -862048943;
                k = Integer.rotateLeft(k, 15) * 461845907;
                h ^= k;
                h = Integer.rotateLeft(h, 13) * 5 + 0xe6546b64;
                offset += 4;
                stateCounter = (stateSlot + 25) % 128;
            }
            // The tail read and mix always run, even when count & 3 is 0. A zero result leaves h
            // unchanged, because 0 stays 0 through the multiply and the rotate.
            int k = ((Integer) BlockReader.read(new Object[]{data,
                    end, count & 3}, 723886896, -723886894, end)).intValue() * -862048943;
            k = Integer.rotateLeft(k, 15) * 461845907;
            h ^= k;
            // finalization mix
            h ^= count;
            // The value xored in just above is the requested count, not the offset reached by the
            // loop.
            h = (h ^ h >>> 16) * -2048144789;
            h = (h ^ h >>> 13) * -1028477387;
            stateCounter = (stateSlot + 97) % 128;
            result = h ^ h >>> 16;
        }
        // Each branch assigns result from an int, so the boxed Integer returned is never null.
        return result;
    }
}
