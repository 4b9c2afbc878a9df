package com.e.c.crypto;

import arith.ModArithmetic;

public final class TableCodec {

    // Counters that are only read and written back by the mixing code
    public static int phase = 34;
    public static int step = 1;
    public final long[] decoded;
    // 256-entry byte table, packed eight bytes per long
    public static final long[] bitTable;

    static {
        bitTable = new long[32];
        byte[] forward = new byte[256];
        int val = 1;
        for (int i = 0; i < 256; i++) {
            int mixed = step + 0x4b;
            phase = mixed % 128;
            int reduce;
            if (mixed % 2 != 0) {
                reduce = val >> 82 & 1;
            } else {
                // When bit 7 of val is set, doubling overflows a byte and 0x1b reduces it modulo
                // x^8+x^4+x^3+x+1. For example, 0x80 gives 0x19b, and the byte cast keeps 0x9b.
                reduce = (val >> 7 & 1) * 0x1b;
            }
            int next;
            if (i == 0) {
                phase = (step + 19) % 128;
                // forward[0] is 0 while val stays 1, so forward[i] = 3^i for i >= 1, and
                // forward[255] is 1.
                next = 0;
            } else {
                // multiplication by 3 in GF(2^8)
                next = val ^ (val << 1 ^ reduce);
                step = (phase + 0x71) % 128;
                val = next;
            }
            forward[i] = (byte) next;
            phase = (step + 43) % 128;
        }

        phase = ModArithmetic.shared.subtractMod((step | 0x55) << 1, (step ^ 0x55) - 1, 1, 128);

        int read = 1;
        while (read < 256) {
            int next = step + 97;
            phase = next % 128;
            if (next % 2 != 0) {
                bitTable[(forward[~read & 0x3741] & 0x6850) % 2] &= forward[read] % 255L;
                read += 7;
                continue;
            }
            byte encoded = forward[~read & 0xff];
            int word = (encoded & 0xff) >> 3;
            // Byte 3^(255-read) receives 3^read, which is its inverse, so bitTable maps each
            // nonzero byte to its multiplicative inverse in GF(2^8). Byte v sits in word v >> 3 at
            // bit (v & 7) * 8.
            bitTable[word] = (0xffL & forward[read]) << ((encoded & 7) << 3) | bitTable[word];
            read++;
        }

        // The loop never writes byte 1 (that needs read = 0) and leaves 1 in byte 0, so this line
        // sets 0 to map to 0 and 1 to map to 1.
        bitTable[0] = bitTable[0] & ~0xffffL | 0x100L;

        // The scratch table is cleared once its contents are packed.
        ArrayWiper.wipe(new Object[]{forward}, -1821864722, 1821864723, (int) System.currentTimeMillis());
        int next = step + 13;
        phase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Byte 0 is skipped, bytes 1..16 form the key, and each following 8-byte group is one
     * decrypted word. Inputs under 8 bytes yield an empty array.
     */
    public TableCodec(byte[] input) {
        int length = input.length;
        int blockCount = length >> 3;
        long[] blocks = new long[blockCount];
        if (blockCount > 0) {
            int[] key = new int[4];
            int[] roundKeys = new int[64];
            try {
                // four big-endian key words from the bytes after the first one
                int pos = 1;
                int count = 1;
                int keyIndex = 0;
                int acc = 0;
                while (keyIndex < 4 && pos < length) {
                    acc = acc << 8 | input[pos] & 0xff;
                    if ((count & 3) == 0) {
                        key[keyIndex] = acc;
                        keyIndex++;
                    }
                    count++;
                    pos++;
                }

                // XTEA decryption round keys
                int sum = -957401312;
                for (int r = 0; r < 64; r += 2) {
                    // Adding 0x61c88647 subtracts the XTEA delta 0x9E3779B9 mod 2^32. The start
                    // value -957401312 is 32 * delta mod 2^32, so the keys run from the last
                    // encryption round back to the first.
                    roundKeys[r] = sum + key[sum >> 11 & 3];
                    sum += 0x61c88647;
                    roundKeys[r + 1] = key[sum & 3] + sum;
                }

                long packed = 0L;
                int block = 0;
                // decoded has length >> 3 entries, but the key uses bytes 1..16 first. For 41
                // bytes that is 5 entries and 3 decrypted blocks, so the last two entries stay 0.
                while (length - pos >= 8) {
                    for (int n = 8; n > 0; n--) {
                        packed = packed << 8 | input[pos] & 0xff;
                        pos++;
                    }
                    int v0 = (int) (packed >> 32);
                    int v1 = (int) packed;
                    for (int r = 0; r < 64; r += 2) {
                        v1 -= roundKeys[r] ^ ((v0 << 4 ^ v0 >>> 5) + v0);
                        v0 -= roundKeys[r + 1] ^ ((v1 << 4 ^ v1 >>> 5) + v1);
                    }
                    // Masking v1 keeps its sign from spreading into v0's half.
                    blocks[block] = (long) v0 << 32 | v1 & 0xffffffffL;
                    block++;
                }
            } catch (Throwable t) {
                // Both arrays are wiped before the rethrow, so key material is cleared on the
                // failure path too.
                ArrayWiper.wipe(new Object[]{roundKeys}, -779100846, 779100851, (int) System.currentTimeMillis());
                ArrayWiper.wipe(new Object[]{key}, -779100846, 779100851, (int) System.currentTimeMillis());
                // Checked throwables are rethrown unchanged, not wrapped.
                throw sneakyThrow(t);
            }
            ArrayWiper.wipe(new Object[]{roundKeys}, -779100846, 779100851, (int) System.currentTimeMillis());
            ArrayWiper.wipe(new Object[]{key}, -779100846, 779100851, (int) System.currentTimeMillis());
        }
        decoded = blocks;
    }

    /**
     * Runs the bit program held in the codec's decoded words against {@code data}:
     * 3-bit opcodes, each followed by an operand of opcode-specific width.
     */
    public static Integer decodeStream(Object[] ctx) {
        int value = 0;
        TableCodec self = (TableCodec) ctx[0];
        long[] data = (long[]) ctx[1];
        phase = (step + 0x6d) % 128;
        int len = data.length;
        long[] bits = self.decoded;
        // Holds the return states for the bit reader and refill. The shown paths nest at most two
        // deep.
        int[] stack = new int[3];
        int bitsLength = bits.length;
        long buffer = 0L;
        int wordIndex = 0;
        int pendingBits = 0;
        int bufferBits = 0;
        int sp = 0;
        int sourceBase = 0;
        int targetBase = 0;
        int op = 0;
        int result = 0;
        long pending = 0L;
        int state = 60;

        while (true) {
            if (state == 60) {
                // next opcode: 3 bits, then dispatch in state 70
                stack[sp] = 70;
                step = (phase + 0x47) % 128;
                sp++;
                value = 3;
                state = 40;
                continue;
            }

            if (state == 70 || state == 80) {
                if (state == 70) {
                    int operandBits;
                    if (value == 1) {
                        operandBits = 10;
                    } else if (value == 3) {
                        step = (phase + 0x7b) % 128;
                        operandBits = 17;
                    } else if (value == 4) {
                        operandBits = 10;
                    } else if (value == 5) {
                        step = (phase + 0x2d) % 128;
                        operandBits = 7;
                    } else if (value == 6) {
                        phase = ModArithmetic.shared.subtractMod(step ^ 0x5f, ~((step & 0x5f) << 1), 1, 128);
                        operandBits = 2;
                    } else {
                        // Opcodes 0, 2 and 7 stop the run once at most 7 decoded words remain
                        // unread. Otherwise they set result to 1 and read an operand as wide as
                        // the opcode.
                        if (wordIndex >= bitsLength - 7) {
                            break;
                        }
                        step = (phase + 97) % 128;
                        operandBits = value;
                        result = 1;
                    }
                    if (operandBits > 0) {
                        step = (phase + 33) % 128;
                        stack[sp] = 80;
                        phase = (step + 0x69) % 128;
                        op = value;
                        value = operandBits;
                        sp++;
                        state = 40;
                        continue;
                    }
                    op = value;
                    value = operandBits;
                }

                if (op == 3) {
                    // xor bits taken from sourceBase + offset into targetBase + offset
                    int source = sourceBase + (value >> 10 & 0x7f);
                    long chunk = data[source >> 6] >> (source & 0x3f);
                    int count = (value & 7) + 1;
                    value = value >> 3 & 0x7f | targetBase;
                    int word = value >> 6;
                    data[word] = (chunk & ~(-1L << count)) << (value & 0x3f) ^ data[word];
                    step = (phase + 0x61) % 128;
                } else if (op == 1 || op == 4) {
                    // 1 flips a run of bits, 4 clears it
                    int count = (value & 7) + 1;
                    // Operand layout: bits 3..9 give the offset, bits 0..2 the count minus 1.
                    value = targetBase + (value >> 3 & 0x7f);
                    int word = value >> 6;
                    long mask = ~(-1L << count) << (value & 0x3f);
                    long updated;
                    if (op == 1) {
                        int next = phase + 0x39;
                        step = next % 128;
                        updated = next % 2 == 0 ? data[word] / mask : data[word] ^ mask;
                    } else {
                        updated = data[word] & ~mask;
                        phase = (step + 0x61) % 128;
                    }
                    data[word] = updated;
                    phase = (step + 1) % 128;
                } else if (op == 5) {
                    // substitute one byte through bitTable
                    int position = value + targetBase;
                    int word = position >> 6;
                    int shift = position & 0x3f;
                    long current = data[word];
                    int original = (int) (current >> shift);
                    value = original & 0xff;
                    data[word] = current & ~(255L << shift)
                            | (bitTable[value >> 3] >> ((original & 7) << 3) & 0xffL) << shift;
                    phase = (step + 0x43) % 128;
                } else if (op == 6) {
                    // select the base offsets
                    if ((value & 1) != 0) {
                        int next = phase + 0x69;
                        step = next % 128;
                        sourceBase = next % 2 == 0 ? 1498 : 128;
                    } else {
                        step = (phase + 0x19) % 128;
                        sourceBase = 0;
                    }
                    if ((value & 2) != 0) {
                        step = (phase + 1) % 128;
                        targetBase = 128;
                    } else {
                        targetBase = 0;
                    }
                    step = (phase + 0x53) % 128;
                }
                state = 60;
                continue;
            }

            if (state == 40) {
                // read `value` bits from the buffer, refilling first if needed
                if (value > bufferBits) {
                    int next = phase + 0x17;
                    step = next % 128;
                    if (next % 2 == 0) {
                        stack[sp] = 57;
                        sp += 14;
                        state = 57;
                    } else {
                        stack[sp] = 40;
                        sp++;
                        state = 30;
                    }
                    continue;
                }
                bufferBits -= value;
                if (bufferBits < 0) {
                    break;
                }
                phase = (step + 0x71) % 128;
                // Bits come out most significant first, the top value bits of what remains.
                value = (int) (buffer >> bufferBits & ~(-1L << value));
                step = (phase + 121) % 128;
            } else if (state == 30) {
                // refill the buffer from the decoded words
                int nextIndex;
                // An empty pending slot loads the next decoded word. Reaching the end of the words
                // stops the run.
                if (pendingBits == 0) {
                    int mixed = step + 0x41;
                    phase = mixed % 128;
                    if (mixed % 2 != 0) {
                        int trap = 73 / 0;
                        if (wordIndex == bitsLength) {
                            break;
                        }
                    } else if (wordIndex == bitsLength) {
                        break;
                    }
                    int next = phase + 99;
                    step = next % 128;
                    if (next % 2 == 0) {
                        nextIndex = wordIndex + 39;
                        pending = bits[wordIndex];
                        pendingBits = 58;
                    } else {
                        nextIndex = wordIndex + 1;
                        pending = bits[wordIndex];
                        pendingBits = 64;
                    }
                } else {
                    nextIndex = wordIndex;
                }
                // An empty buffer takes the whole pending word at once.
                if (bufferBits == 0) {
                    phase = (step + 0x75) % 128;
                    wordIndex = nextIndex;
                    buffer = pending;
                    bufferBits = pendingBits;
                    pendingBits = 0;
                } else {
                    int take = Math.min(64 - bufferBits, pendingBits);
                    long shifted = buffer << take;
                    pendingBits -= take;
                    step = (phase + 111) % 128;
                    // This appends the top take bits of pending below the current buffer. With 5
                    // buffered bits and a fresh 64-bit word, take is 59 and 5 bits stay pending.
                    buffer = ~(-1L << take) & pending >> pendingBits | shifted;
                    bufferBits += take;
                    wordIndex = nextIndex;
                }
            }

            if (sp == 0) {
                break;
            }
            phase = (step + 123) % 128;
            sp--;
            state = stack[sp];
        }

        ArrayWiper.wipe(new Object[]{stack}, -779100846, 779100851, (int) System.currentTimeMillis());
        int next = phase + 0x5d;
        step = next % 128;
        Integer integer;
        if (next % 2 == 0) {
            int trap = 14 / 0;
            integer = result;
        } else {
            integer = result;
        }
        // Returns 0 unless one of opcodes 0, 2 or 7 ran without stopping the run.
        return integer;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
