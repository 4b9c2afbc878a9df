/*
 * Computes a 128-bit hash in GF(2^128): bytes or pairs of longs are XORed into a two-long state,
 * and the state is then multiplied by a multiplier read from the key. Every operation goes through
 * the static transform method, which picks a case from code plus codeOffset. The default case
 * takes a byte range, 6 takes one block, 3 multiplies, 2 zeroes the state, and 1 and 4 write the
 * 16-byte result through 5. A new instance starts from a zero state because its long fields
 * default to zero, so a caller absorbs data and then asks for the result. close() zeroes the state
 * again.
 */
package com.e.c.crypto;

public final class GaloisCounterCipher implements Resource {
    /**
     * Both counters are static, so every instance and thread shares them; each call steps them
     * modulo 128, and their parity picks the branch taken.
     */
    public static int state = 0;
    public static int stateMode = 1;

    /**
     * The running 128-bit hash: blockHigh is the upper word, XORed with the first eight bytes of a
     * block, and blockLow is the lower word, XORed with the next eight.
     */
    public long blockHigh;
    public long blockLow;
    /**
     * Read twice per multiply, through dispatchBlock codes 5 and 2; the two longs act as the upper
     * and lower words of the multiplier.
     */
    public final BlockCipher2 key;

    public GaloisCounterCipher(BlockCipher2 key) {
        this.key = key;
    }

    // The operation is chosen by the sum of the first two codes; the last one only salts the call.
    public static Object transform(Object[] args, int code, int codeOffset, int salt) {
        Object result = null;
        switch (code + codeOffset) {
            case 1: {
                // Writes the hash into the given buffer, or into a new one if it is missing or too short
                GaloisCounterCipher cipher = (GaloisCounterCipher) args[0];
                byte[] out = (byte[]) args[1];
                int next = (state + 71) % 128;
                stateMode = next;
                check: {
                    if (out != null) {
                        state = (next + 0x51) % 128;
                        if (out.length >= 16) {
                            state = (next + 63) % 128;
                            break check;
                        }
                    }
                    // Reached when the buffer is null or shorter than 16 bytes. The result then
                    // lands in a new array, so a caller who passed an 8-byte buffer must use the
                    // returned array, not its own.
                    out = new byte[16];
                    int current = state;
                    stateMode = OpaqueCounter.Step.nextByComplement(current & 0x37, ~(current | 0x37), 1, 128);
                }
                // The sum 280604041 - 280604036 = 5 writes the state at offset 0 of the chosen
                // buffer.
                result = (byte[]) transform(new Object[]{cipher, out, 0}, 280604041, -280604036, 0);
                int tail = state + 0x33;
                stateMode = tail % 128;
                if (tail % 2 == 0) {
                    throw null;
                }
                return result;
            }
            case 2: {
                // Resets the hash state
                GaloisCounterCipher cipher = (GaloisCounterCipher) args[0];
                int current = stateMode;
                state = (current + 73) % 128;
                // Zeroing both words returns the hash to its starting value, the same as a new
                // instance.
                cipher.blockHigh = 0L;
                cipher.blockLow = 0L;
                state = OpaqueCounter.Step.nextBySum(current ^ 0x78, (current & 0x78) << 1, 1, 128);
                break;
            }
            case 3: {
                // Multiplies the hash state by the key in GF(2^128)
                GaloisCounterCipher cipher = (GaloisCounterCipher) args[0];
                int next = state + 115;
                stateMode = next % 128;
                long keyHigh;
                long keyLow;
                long bits;
                long resultHigh;
                if (next % 2 == 0) {
                    // Each long is fetched afresh from the key on every multiply; nothing is
                    // cached between calls.
                    keyHigh = ((Long) BlockCipher2.dispatchBlock(new Object[]{cipher.key}, 1997041792, -1997041787, (int) System.currentTimeMillis())).longValue();
                    keyLow = ((Long) BlockCipher2.dispatchBlock(new Object[]{cipher.key}, 1834158349, -1834158347, (int) System.currentTimeMillis())).longValue();
                    bits = cipher.blockHigh;
                    resultHigh = 1L;
                } else {
                    keyHigh = ((Long) BlockCipher2.dispatchBlock(new Object[]{cipher.key}, 1997041792, -1997041787, (int) System.currentTimeMillis())).longValue();
                    keyLow = ((Long) BlockCipher2.dispatchBlock(new Object[]{cipher.key}, 1834158349, -1834158347, (int) System.currentTimeMillis())).longValue();
                    bits = cipher.blockHigh;
                    resultHigh = 0L;
                }
                int current = stateMode;
                state = OpaqueCounter.Step.nextByComplement(current & 0x3d, ~(current | 0x3d), 1, 128);
                // The product is built by shift-and-add. Each bit of the state, from the top bit
                // of blockHigh down, decides whether the current multiple of the key is XORed in,
                // and after each step the key is shifted one place with reduction.
                long resultLow = 0L;
                for (int i = 0; i < 64; i++) {
                    state = (stateMode + 9) % 128;
                    // An arithmetic shift copies the sign bit into all 64 bits, so mask is all
                    // ones when the top bit is set and zero otherwise. This makes the XOR
                    // conditional without a branch.
                    long mask = bits >> 63;
                    resultHigh ^= keyHigh & mask;
                    resultLow ^= keyLow & mask;
                    // Shifting left by 63 and then arithmetically right by 63 turns the bit about
                    // to leave keyLow into an all-ones or all-zero mask.
                    long carry = keyLow << 63 >> 63;
                    // A 128-bit right shift by one: the lowest bit of keyHigh moves into the top
                    // of keyLow.
                    keyLow = keyLow >>> 1 | (keyHigh & 1L) << 63;
                    // When a set bit was shifted out, the reduction long from dispatchBlock code 0
                    // (1312671915 - 1312671915) is XORed into the upper word. This keeps the key
                    // inside the field.
                    keyHigh = keyHigh >>> 1 ^ ((Long) BlockCipher2.dispatchBlock(new Object[0], 1312671915, -1312671915, (int) System.currentTimeMillis())).longValue() & carry;
                    bits <<= 1;
                    state = (stateMode + 107) % 128;
                }

                long lowBits = cipher.blockLow;
                state = (stateMode + 21) % 128;

                // Only 63 iterations run here, i from 64 to 126. The 128th bit is handled after
                // the loop because no further key shift is needed.
                for (int i = 64; i < 127; i++) {
                    stateMode = (state + 63) % 128;
                    long mask = lowBits >> 63;
                    resultHigh ^= keyHigh & mask;
                    resultLow ^= mask & keyLow;
                    long carry = keyLow << 63 >> 63;
                    keyLow = keyLow >>> 1 | (keyHigh & 1L) << 63;
                    keyHigh = keyHigh >>> 1 ^ ((Long) BlockCipher2.dispatchBlock(new Object[0], 1312671915, -1312671915, (int) System.currentTimeMillis())).longValue() & carry;
                    lowBits <<= 1;
                    stateMode = (state + 9) % 128;
                }

                // The last bit needs no further shift of the key
                long mask = lowBits >> 63;
                // Applies the last bit of blockLow and stores the product, which replaces the
                // state.
                cipher.blockHigh = resultHigh ^ keyHigh & mask;
                cipher.blockLow = mask & keyLow ^ resultLow;
                state = (stateMode + 39) % 128;
                break;
            }
            case 4: {
                // Returns the hash in a new buffer
                Object[] finishArgs = new Object[2];
                GaloisCounterCipher cipher = (GaloisCounterCipher) args[0];
                finishArgs[0] = cipher;
                finishArgs[1] = null;
                int next = stateMode + 0x37;
                state = next % 128;
                int identityHashCode = System.identityHashCode(cipher);
                if (next % 2 != 0) {
                    byte[] ignored = (byte[]) transform(finishArgs, 158486700, -158486699, identityHashCode);
                    throw null;
                }
                result = (byte[]) transform(finishArgs, 158486700, -158486699, identityHashCode);
                int tail = state + 25;
                stateMode = tail % 128;
                if (tail % 2 == 0) {
                    int crash = 22 / 0;
                }
                return result;
            }
            case 5: {
                // Writes both halves of the hash state into the buffer at the offset
                GaloisCounterCipher cipher = (GaloisCounterCipher) args[0];
                result = (byte[]) args[1];
                int offset = ((Number) args[2]).intValue();
                int next = stateMode + 101;
                state = next % 128;
                if (next % 2 != 0) {
                    ByteCodec.dispatch(new Object[]{result, offset, cipher.blockHigh}, 840860619, -840860611, offset);
                    int shifted = offset >> 120;
                    ByteCodec.dispatch(new Object[]{result, shifted, cipher.blockLow}, 840860619, -840860611, shifted);
                    return result;
                }
                // ByteCodec code 8 (840860619 - 840860611) receives the buffer, an offset and one
                // word of the state.
                ByteCodec.dispatch(new Object[]{result, offset, cipher.blockHigh}, 840860619, -840860611, offset);
                // The lower word goes eight bytes after the upper one. For example, offset 4 puts
                // the words at 4 and 12, so the buffer needs at least offset + 16 bytes.
                int lowOffset = offset + 8;
                ByteCodec.dispatch(new Object[]{result, lowOffset, cipher.blockLow}, 840860619, -840860611, lowOffset);
                return result;
            }
            case 6: {
                // Mixes one block given as two longs into the hash state
                GaloisCounterCipher cipher = (GaloisCounterCipher) args[0];
                long high = ((Number) args[1]).longValue();
                long low = ((Number) args[2]).longValue();
                int next = state + 31;
                stateMode = next % 128;
                if (next % 2 == 0) {
                    cipher.blockHigh /= high;
                    cipher.blockLow &= low;
                    transform(new Object[]{cipher}, -974758410, 974758413, System.identityHashCode(cipher));
                } else {
                    // The XOR puts the block into the state, and the multiply that follows (sum 3)
                    // completes one hash step.
                    cipher.blockHigh = high ^ cipher.blockHigh;
                    cipher.blockLow ^= low;
                    transform(new Object[]{cipher}, -974758410, 974758413, System.identityHashCode(cipher));
                }
                int tail = state + 0x21;
                stateMode = tail % 128;
                if (tail % 2 == 0) {
                    throw null;
                }
                return null;
            }
            default: {
                // Mixes the bytes of the range into the hash state, block by block
                GaloisCounterCipher cipher = (GaloisCounterCipher) args[0];
                // The cipher itself is returned, so calls can be chained.
                result = cipher;
                byte[] data = (byte[]) args[1];
                int offset = ((Number) args[2]).intValue();
                int length = ((Number) args[3]).intValue();
                int next = state + 0x59;
                stateMode = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                int position = offset;
                // Each full 16-byte block costs two reads and one multiply. For example, length 40
                // from offset 0 handles blocks at 0 and 16, then leaves 8 bytes starting at 32 for
                // the tail.
                while (length >= 16) {
                    int step = state + 41;
                    stateMode = step % 128;
                    if (step % 2 == 0) {
                        cipher.blockHigh /= ((Long) ByteCodec.dispatch(new Object[]{data, position}, -1247666019, 1247666025, position)).longValue();
                        int lowPosition = position + 55;
                        long low = cipher.blockLow;
                        cipher.blockLow = ((Long) ByteCodec.dispatch(new Object[]{data, lowPosition}, -1247666019, 1247666025, lowPosition)).longValue() + low;
                        transform(new Object[]{result}, -974758410, 974758413, System.identityHashCode(result));
                        length += 88;
                        position = lowPosition + 97;
                    } else {
                        // ByteCodec code 6 (-1247666019 + 1247666025) reads a long from data at
                        // the position.
                        cipher.blockHigh ^= ((Long) ByteCodec.dispatch(new Object[]{data, position}, -1247666019, 1247666025, position)).longValue();
                        int lowPosition = position + 8;
                        long low = cipher.blockLow;
                        cipher.blockLow = ((Long) ByteCodec.dispatch(new Object[]{data, lowPosition}, -1247666019, 1247666025, lowPosition)).longValue() ^ low;
                        transform(new Object[]{result}, -974758410, 974758413, System.identityHashCode(result));
                        // Advancing by 16 moves past both words of the block. The loop stops once
                        // fewer than 16 bytes remain.
                        length -= 16;
                        position = lowPosition + 8;
                    }
                    stateMode = (state + 85) % 128;
                }

                // A trailing partial block
                if (length > 0) {
                    int current = state;
                    int shared = current & 0x3d;
                    stateMode = OpaqueCounter.Step.nextByComplement(current ^ 0x3d, ~(shared << 1), 1, 128);
                    // Code 27 (2144886693 - 2144886666) also receives the count of bytes left,
                    // because the tail is shorter than a full block.
                    cipher.blockHigh ^= ((Long) ByteCodec.dispatch(new Object[]{data, position, length}, 2144886693, -2144886666, position)).longValue();
                    long low = cipher.blockLow;
                    int lowPosition = position + 8;
                    // The second read gets the count left after the first eight bytes. That count
                    // is zero or negative when the tail is eight bytes or shorter: a 5-byte tail
                    // passes -3.
                    length -= 8;
                    cipher.blockLow = ((Long) ByteCodec.dispatch(new Object[]{data, lowPosition, length}, 2144886693, -2144886666, lowPosition)).longValue() ^ low;
                    // Exactly one multiply runs for the partial block, the same as for a full
                    // block.
                    transform(new Object[]{result}, -974758410, 974758413, System.identityHashCode(result));
                    stateMode = (state + 0x75) % 128;
                }
                state = (stateMode + 105) % 128;
                return result;
            }
        }
        return null;
    }

    @Override
    public final void close() {
        // Sum 2 zeroes the hash state, so a closed instance no longer holds the accumulated value.
        transform(new Object[]{this}, 27373772, -27373770, System.identityHashCode(this));
    }
}
