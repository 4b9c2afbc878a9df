/*
 * Implements AES block encryption and decryption in place on 16-byte arrays, together with the
 * tables they need. The static initializer builds the ShiftRows orders, the S-box (by calling
 * run's S-box routine for every byte value), its inverse and the round constants, so all tables
 * exist before any other member is used. Key bytes are first expanded with expandKey, or with
 * run's routine 2. The resulting round-key buffer is then passed with a block to run's encrypt or
 * decrypt routine. Those routines call run again for row reordering and column mixing, and call
 * BlockOps.apply with the round key at the current offset. The static counters stateA and stateB
 * are read and rewritten on every call and are shared by all callers.
 */
package com.e.c.crypto;

import arith.Mixer;

import java.io.Serializable;
import java.util.Arrays;

/**
 * AES lookup tables (S-box, inverse S-box, round constants and the ShiftRows byte orders),
 * key expansion and the block operations reached through {@link #run}.
 *
 * <p>{@link #stateA} and {@link #stateB} are shared counters that every routine advances;
 * some branches depend on their parity.
 */
public final class CipherTables {
    /**
     * Forward substitution table indexed by the unsigned byte value (b & 0xff), filled from run's
     * routine 6 during class initialization.
     */
    public static final byte[] sBox;
    /**
     * Inverse of sBox, filled in the same pass, so invSBox[sBox[x] & 0xff] == x for each x in
     * 0..255.
     */
    public static final byte[] invSBox;
    /**
     * Fifteen round constants starting 1, 2, 4; expandKey reads entry word / nk - 1, so that index
     * must stay below 15 for the key size used.
     */
    public static final byte[] rcon;
    /** ShiftRows byte order: entry {@code i} is {@code 5 * i mod 16}. */
    public static final byte[] rowNibbles;
    /** InvShiftRows byte order: entry {@code i} is {@code 13 * i mod 16}. */
    public static final byte[] colNibbles;
    /**
     * These initializers come before the static block, so the table-building code below already
     * sees 64 and 1.
     */
    public static int stateA = 64, stateB = 1;

    static {
        rowNibbles = new byte[16];
        colNibbles = new byte[16];
        // rowSeed steps by 5 and colSeed by -3, both taken modulo 16.
        int step = 0, rowSeed = 0, colSeed = 0;
        while (step < 16) {
            int seed = stateB;
            stateA = (seed + 101) % 128;
            // Masking with 0xF keeps the two's-complement residue, so colSeed going negative still
            // yields 0, 13, 10, 7, 4, ..., while rowSeed yields 0, 5, 10, 15, 4, 9, ...
            rowNibbles[step] = (byte) (rowSeed & 0xF);
            colNibbles[step] = (byte) (colSeed & 0xF);
            step++;
            rowSeed += 5;
            colSeed -= 3;
            stateA = Mixer.stepper.mix((seed | 0x13) << 1, (seed ^ 0x13) - 1, 1, 128);
        }

        // Local arrays are filled first and published to the final fields only at the end of the
        // block.
        byte[] forward = new byte[256];
        byte[] inverse = new byte[256];
        byte[] constants = new byte[15];
        stateB = (stateA + 115) % 128;

        int cursor = 0;
        while (cursor < 256) {
            int probe = stateA + 71;
            stateB = probe % 128;
            if (probe % 2 == 0) {
                // Selector and offset sum to 6, the S-box routine; that routine must not read sBox
                // or invSBox, which are still unassigned at this point.
                byte value = (byte) ((Integer) run(new Object[]{cursor}, -808362026, 808362032, cursor)).intValue();
                forward[cursor] = value;
                inverse[value & 0x43DA] = (byte) cursor;
                cursor += 109;
            } else {
                byte value = (byte) ((Integer) run(new Object[]{cursor}, -808362026, 808362032, cursor)).intValue();
                forward[cursor] = value;
                // Storing cursor at the slot of its substituted value builds the inverse
                // permutation in the same pass; e.g. if cursor 0 maps to 0x63, invSBox[0x63]
                // becomes 0.
                inverse[value & 0xFF] = (byte) cursor;
                cursor++;
            }
            stateB = (stateA + 39) % 128;
        }
        // The first two constants are set directly; the loop continues from index 2, with slotGf
        // holding 2.
        constants[0] = 1;
        constants[1] = 2;
        stateB = (stateA + 47) % 128;
        int esr = 2;
        byte slotGf = 2;
        while (esr < 15) {
            int seed = stateB;
            stateA = Mixer.stepper.mix((seed | 0x0A) << 1, seed ^ 0x0A, 1, 128);
            // Each round constant is the previous one multiplied by 2 in GF(2^8).
            slotGf = (Byte) GaloisMath.compute(new Object[]{(int) slotGf, 2}, -824225566, 824225569, slotGf);
            constants[esr] = slotGf;
            esr++;
            stateA = (stateB + 29) % 128;
        }

        // Each blank final is assigned once, after every entry is filled.
        sBox = forward;
        invSBox = inverse;
        rcon = constants;
        int check = stateB + 53;
        stateA = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
    }

    /**
     * Expands a cipher key of {@code 4 * Nk} bytes into {@code (Nk + 7) * 16} bytes of round keys.
     *
     * @param frame {@code frame[0]} holds the key bytes; their count must be a multiple of 4
     * @return the expanded key buffer
     */
    public static Object expandKey(final Object[] frame) {
        // The caller's key array is only read; all output goes into a separate copy.
        final byte[] k = (byte[]) frame[0];
        stateB = (stateA + 79) % 128;
        int length = k.length;
        // Lengths that are not a multiple of 4 are rejected; an empty key passes this check, and
        // word % nk below then throws ArithmeticException because nk is 0.
        if ((length & 3) != 0) {
            throw new IllegalArgumentException();
        }
        // nk is the key length in 4-byte words; nk + 7 << 4 parses as (nk + 7) * 16, so 16-, 24-
        // and 32-byte keys give 176, 208 and 240 bytes (11, 13 and 15 round keys).
        final int nk = length >> 2;
        final int totalLen = nk + 7 << 4;
        // The copy keeps the key in front and zero-pads the rest, which the loop overwrites word
        // by word from the first byte after the key.
        final byte[] finalKey = Arrays.copyOf(k, totalLen);
        stateB = (stateA + 83) % 128;
        while (length < totalLen) {
            stateA = (stateB + 63) % 128;
            // word is the index of the 4-byte word being produced, and b0 to b3 start as the word
            // just before it.
            int word = length >> 2;
            byte b0 = finalKey[length - 4];
            byte b1 = finalKey[length - 3];
            byte b2 = finalKey[length - 2];
            byte b3 = finalKey[length - 1];
            // position 0 opens each nk-word block; for a 16-byte key that happens at words 4, 8,
            // ..., 40.
            int position = word % nk;
            byte[] box = sBox;
            if (position == 0) {
                stateA = (stateB + 37) % 128;
                // RotWord and SubWord, then the round constant on the first byte.
                byte first = box[b1 & 0xff];
                // For nk = 4, word 4 reads rcon[0] = 1 and word 40 reads rcon[9].
                byte constant = rcon[word / nk - 1];
                b1 = box[b2 & 0xff];
                b2 = box[b3 & 0xff];
                b3 = box[b0 & 0xff];
                System.currentTimeMillis();
                System.currentTimeMillis();
                b0 = (byte) (first ^ constant);
            } else if (nk > 6) {
                int counter = (stateB + 1) % 128;
                stateA = counter;
                // Long keys also substitute the word in the middle of each key block.
                if (position == 4) {
                    int probe = counter + 51;
                    stateB = probe % 128;
                    if (probe % 2 == 0) {
                        b0 = box[b0 & 0x581b];
                        b1 = box[b1 & 0x7b7b];
                        b2 = box[b2 & 0x116a];
                        b3 = box[b3 & 0x50d2];
                    } else {
                        b0 = box[b0 & 0xff];
                        b1 = box[b1 & 0xff];
                        b2 = box[b2 & 0xff];
                        b3 = box[b3 & 0xff];
                    }
                }
            }
            // back addresses the word nk positions earlier; each new word is the transformed
            // previous word XOR that one, e.g. word 4 of a 16-byte key is temp XOR word 0.
            int back = length - (nk << 2);
            finalKey[length] = (byte) (b0 ^ finalKey[back]);
            finalKey[length + 1] = (byte) (b1 ^ finalKey[back + 1]);
            finalKey[length + 2] = (byte) (b2 ^ finalKey[back + 2]);
            finalKey[length + 3] = (byte) (b3 ^ finalKey[back + 3]);
            length += 4;
            stateA = (stateB + 5) % 128;
        }
        int check = stateA + 33;
        stateB = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        // The returned buffer begins with the original key, which serves as round key 0.
        return finalKey;
    }

    /**
     * Runs the routine chosen by {@code selector + offset}; {@code seed} does not affect the choice.
     * <ul>
     *   <li>1: MixColumns on the state in {@code args[0]}</li>
     *   <li>2: key expansion, see {@link #expandKey}</li>
     *   <li>3: decrypts the block {@code args[1]} with the round keys {@code args[0]}</li>
     *   <li>4: reorders rows 1 to 3 of {@code args[0]} by the order table {@code args[1]}</li>
     *   <li>5: InvMixColumns on the state in {@code args[0]}</li>
     *   <li>6: the S-box value of {@code args[0]}</li>
     *   <li>otherwise: encrypts the block {@code args[1]} with the round keys {@code args[0]}</li>
     * </ul>
     */
    public static Serializable run(Object[] args, int selector, int offset, int seed) {
        // start and blockSize describe the 16-byte state slice handed to BlockOps.apply; index is
        // the write position that several cases share.
        Integer blockSize = 16;
        int index = 0;
        Integer start = 0;
        // Only the sum matters, e.g. -808362026 + 808362032 = 6 picks the S-box routine; any sum
        // outside 1 to 6 falls through to the encryption routine.
        switch (selector + offset) {
            case 1: {
                byte[] state = (byte[]) args[0];
                int counter = (stateA + 113) % 128;
                stateB = counter;
                stateA = (counter + 105) % 128;
                int read = 0;
                // Each pass mixes one column, bytes index to index + 3; read follows index, and
                // all four inputs are loaded before the column is overwritten.
                while (index < 16) {
                    stateB = (stateA + 107) % 128;
                    byte a0 = state[read];
                    byte a1 = state[read + 1];
                    byte a2 = state[read + 2];
                    byte a3 = state[read + 3];
                    byte d0 = (Byte) GaloisMath.compute(new Object[]{(int) a0}, 64902056, -64902054, a0);
                    byte d1 = (Byte) GaloisMath.compute(new Object[]{(int) a1}, 64902056, -64902054, a1);
                    byte d2 = (Byte) GaloisMath.compute(new Object[]{(int) a2}, 64902056, -64902054, a2);
                    byte d3 = (Byte) GaloisMath.compute(new Object[]{(int) a3}, 64902056, -64902054, a3);
                    // Taking d as the GF(2^8) double of each byte, a1 ^ a2 ^ a3 ^ d0 ^ d1 equals
                    // 2·a0 ^ 3·a1 ^ a2 ^ a3, since 3·a1 = 2·a1 ^ a1; the next three rows rotate
                    // the same pattern by one column.
                    state[index] = (byte) (a1 ^ a2 ^ a3 ^ d0 ^ d1);
                    state[index + 1] = (byte) (a0 ^ a2 ^ a3 ^ d1 ^ d2);
                    state[index + 2] = (byte) (a0 ^ a1 ^ a3 ^ d2 ^ d3);
                    state[index + 3] = (byte) (a0 ^ a1 ^ a2 ^ d3 ^ d0);
                    index += 4;
                    stateB = (stateA + 5) % 128;
                    read += 4;
                }
                int check = stateB + 31;
                stateA = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                break;
            }
            case 2:
                // args is passed straight through, so args[0] must hold the key bytes.
                return (Serializable) expandKey(args);
            case 3: {
                byte[] roundKeys = (byte[]) args[0];
                byte[] state = (byte[]) args[1];
                int probe = stateB + 57;
                stateA = probe % 128;
                int length = roundKeys.length;
                if (probe % 2 != 0) {
                    if ((length & 0x6f) != 0) {
                        throw new IllegalArgumentException();
                    }
                } else if ((length & 0xf) != 0) {
                    throw new IllegalArgumentException();
                }
                // The block must be exactly 16 bytes.
                if (state.length != 16) {
                    throw new IllegalArgumentException();
                }
                // Decryption walks the round keys backwards: a 176-byte buffer gives rounds = 10
                // and keyOffset 160, the last round key, and reaches offset 0 in round 10.
                int rounds = (length >> 4) - 1;
                int keyOffset = length - 16;
                // The last round key is applied before any inverse round step.
                BlockOps.apply(new Object[]{state, start, blockSize, roundKeys, keyOffset}, 2106023647, -2106023611, 0);
                stateA = (stateB + 35) % 128;
                int round = 1;
                while (round <= rounds) {
                    int turn = stateB + 29;
                    stateA = turn % 128;
                    // colNibbles holds the inverse of the ShiftRows order; run with sum 4 reorders
                    // rows 1 to 3 in place.
                    byte[] order = colNibbles;
                    if (turn % 2 != 0) {
                        run(new Object[]{state, order}, -1032774903, 1032774907, (int) System.currentTimeMillis());
                    } else {
                        run(new Object[]{state, order}, -1032774903, 1032774907, (int) System.currentTimeMillis());
                    }
                    int pos = 0;
                    while (pos < 16) {
                        int mark = stateA + 99;
                        int next = mark % 128;
                        stateB = next;
                        byte[] box = invSBox;
                        if (mark % 2 == 0) {
                            state[pos] = box[state[pos] & 0x12c];
                            pos += 79;
                        } else {
                            // InvSubBytes: each byte is replaced through invSBox, and the mask
                            // with 0xff turns negative bytes into indexes 128..255.
                            state[pos] = box[state[pos] & 0xff];
                            pos++;
                        }
                        stateA = Mixer.stepper.mix((next | 1) << 1, (next ^ 1) - 1, 1, 128);
                    }
                    // Round keys are consumed downward, 16 bytes per round.
                    keyOffset -= 16;
                    BlockOps.apply(new Object[]{state, start, blockSize, roundKeys, keyOffset}, 2106023647, -2106023611, 0);
                    // The final round skips InvMixColumns, mirroring the last encryption round,
                    // which has no MixColumns.
                    if (round == rounds) {
                        break;
                    }
                    stateB = (stateA + 89) % 128;
                    // Sum 5 is InvMixColumns, applied after the round key as the inverse cipher
                    // order requires.
                    run(new Object[]{state}, -271665784, 271665789, (int) System.currentTimeMillis());
                    round++;
                    System.currentTimeMillis();
                    System.currentTimeMillis();
                }
                int check = stateB + 15;
                stateA = check % 128;
                if (check % 2 != 0) {
                    int fault = 74 / 0;
                }
                break;
            }
            case 4: {
                byte[] state = (byte[]) args[0];
                byte[] order = (byte[]) args[1];
                int probe = stateB + 23;
                stateA = probe % 128;
                int third;
                int fourth;
                if (probe % 2 != 0) {
                    third = 90;
                    fourth = 50;
                } else {
                    third = 9;
                    fourth = 13;
                    index = 1;
                }
                // second, third and fourth track index + 4, + 8 and + 12, so each pass handles one
                // row; row 0 is never touched, and both order tables map it to itself.
                int second = 5;
                // Row r holds the bytes r, r + 4, r + 8 and r + 12 of the column-major state.
                while (index < 4) {
                    int counter = stateB;
                    stateA = (counter + 55) % 128;
                    // All four bytes are read before any write because each order table maps a row
                    // onto itself, so the writes overwrite the bytes being read; with rowNibbles,
                    // row 1 positions 1, 5, 9 and 13 receive the old bytes 5, 9, 13 and 1, a left
                    // rotation by one.
                    byte b0 = state[order[index]];
                    byte b1 = state[order[second]];
                    byte b2 = state[order[third]];
                    byte b3 = state[order[fourth]];
                    state[index] = b0;
                    state[second] = b1;
                    state[third] = b2;
                    state[fourth] = b3;
                    index++;
                    second++;
                    third++;
                    fourth++;
                    stateA = (counter + 69) % 128;
                }
                int check = stateB + 37;
                stateA = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                break;
            }
            case 5: {
                byte[] state = (byte[]) args[0];
                int counter = stateA;
                int probe = counter + 45;
                stateB = probe % 128;
                int read;
                if (probe % 2 == 0) {
                    read = 1;
                } else {
                    read = 0;
                }
                stateB = (counter + 117) % 128;
                // Each pass rewrites one column; b0 to b3 are loaded first because the outputs
                // overwrite them.
                while (index < 16) {
                    int current = stateB;
                    int common = current & 0x7b;
                    stateA = Mixer.stepper.mix(current ^ 0x7b, ~(common << 1), 1, 128);
                    byte b0 = state[read];
                    byte b1 = state[read + 1];
                    byte b2 = state[read + 2];
                    byte b3 = state[read + 3];
                    // The four GaloisMath routines (sums 6, 0, 1 and 4) are rotated one column per
                    // output row, so row j uses row 0's coefficients shifted right by j columns.
                    byte e0 = (Byte) GaloisMath.compute(new Object[]{(int) b0}, -1647854829, 1647854835, b0);
                    byte e1 = (Byte) GaloisMath.compute(new Object[]{(int) b1}, -1710956809, 1710956809, b1);
                    byte e2 = (Byte) GaloisMath.compute(new Object[]{(int) b2}, -528347374, 528347375, b2);
                    byte e3 = (Byte) GaloisMath.compute(new Object[]{(int) b3}, 920524868, -920524864, b3);
                    state[index] = (byte) (e0 ^ e1 ^ e2 ^ e3);
                    byte f0 = (Byte) GaloisMath.compute(new Object[]{(int) b0}, 920524868, -920524864, b0);
                    byte f1 = (Byte) GaloisMath.compute(new Object[]{(int) b1}, -1647854829, 1647854835, b1);
                    byte f2 = (Byte) GaloisMath.compute(new Object[]{(int) b2}, -1710956809, 1710956809, b2);
                    byte f3 = (Byte) GaloisMath.compute(new Object[]{(int) b3}, -528347374, 528347375, b3);
                    state[index + 1] = (byte) (f0 ^ f1 ^ f2 ^ f3);
                    byte g0 = (Byte) GaloisMath.compute(new Object[]{(int) b0}, -528347374, 528347375, b0);
                    byte g1 = (Byte) GaloisMath.compute(new Object[]{(int) b1}, 920524868, -920524864, b1);
                    byte g2 = (Byte) GaloisMath.compute(new Object[]{(int) b2}, -1647854829, 1647854835, b2);
                    byte g3 = (Byte) GaloisMath.compute(new Object[]{(int) b3}, -1710956809, 1710956809, b3);
                    state[index + 2] = (byte) (g0 ^ g1 ^ g2 ^ g3);
                    byte h0 = (Byte) GaloisMath.compute(new Object[]{(int) b0}, -1710956809, 1710956809, b0);
                    byte h1 = (Byte) GaloisMath.compute(new Object[]{(int) b1}, -528347374, 528347375, b1);
                    byte h2 = (Byte) GaloisMath.compute(new Object[]{(int) b2}, 920524868, -920524864, b2);
                    byte h3 = (Byte) GaloisMath.compute(new Object[]{(int) b3}, -1647854829, 1647854835, b3);
                    state[index + 3] = (byte) (h0 ^ h1 ^ h2 ^ h3);
                    index += 4;
                    stateA = (stateB + 27) % 128;
                    read += 4;
                }
                int check = stateB + 103;
                stateA = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                break;
            }
            case 6: {
                int input = ((Number) args[0]).intValue();
                stateA = (stateB + 87) % 128;
                // Multiplicative inverse in GF(2^8), followed by the affine transform.
                int inverse = ((Integer) GaloisMath.compute(new Object[]{input}, 1168274982, -1168274977, input)).intValue();
                // Only the low byte of the inverse enters the affine step, and the result is
                // masked back to one byte.
                int low = inverse & 0xff;
                int mixed = (low << 4) ^ (low >> 4);
                mixed ^= mixed >> 2;
                mixed ^= mixed >> 1;
                // If the inverse of 0 comes back as 0, mixed is 0x63 and so is the result, which
                // becomes sBox[0].
                mixed ^= 0x63;
                int result = (inverse ^ mixed) & 0xff;
                int probe = stateA + 45;
                stateB = probe % 128;
                if (probe % 2 == 0) {
                    int fault = 45 / 0;
                }
                return result;
            }
            default: {
                byte[] roundKeys = (byte[]) args[0];
                byte[] state = (byte[]) args[1];
                int counter = stateB;
                stateA = (counter + 77) % 128;
                int length = roundKeys.length;
                // The round-key buffer must be a whole number of 16-byte keys, and the block must
                // be exactly 16 bytes.
                if ((length & 0xf) != 0) {
                    throw new IllegalArgumentException();
                }
                if (state.length != 16) {
                    throw new IllegalArgumentException();
                }
                // A 176-byte buffer gives rounds = 10: ten rounds of AddRoundKey, SubBytes and
                // ShiftRows with MixColumns in the first nine, then a final round key at offset
                // 160.
                int rounds = (length >> 4) - 1;
                stateA = (counter + 97) % 128;
                int keyOffset = 0;
                int round = 1;
                while (round <= rounds) {
                    int mark = stateA + 39;
                    stateB = mark % 128;
                    int pos;
                    if (mark % 2 == 0) {
                        BlockOps.apply(new Object[]{state, start, 81, roundKeys, keyOffset}, 2106023647, -2106023611, 0);
                        keyOffset += 0x76;
                        pos = 1;
                    } else {
                        BlockOps.apply(new Object[]{state, start, blockSize, roundKeys, keyOffset}, 2106023647, -2106023611, 0);
                        keyOffset += 16;
                        pos = 0;
                    }
                    while (pos < 16) {
                        int turn = stateA + 113;
                        stateB = turn % 128;
                        byte[] box = sBox;
                        if (turn % 2 == 0) {
                            state[pos] = box[state[pos] & 0x11f0];
                            pos += 107;
                            continue;
                        }
                        // SubBytes in place; & 0xff turns the signed byte into an index from 0 to
                        // 255.
                        state[pos] = box[state[pos] & 0xff];
                        pos++;
                    }
                    // rowNibbles supplies the ShiftRows order to the row-reorder routine (sum 4).
                    run(new Object[]{state, rowNibbles}, -1032774903, 1032774907, (int) System.currentTimeMillis());
                    if (round == rounds) {
                        break;
                    }
                    stateB = (stateA + 101) % 128;
                    // Sum 1 is MixColumns; the break above skips it in the last round.
                    run(new Object[]{state}, -1631028975, 1631028976, (int) System.currentTimeMillis());
                    round++;
                    stateB = (stateA + 61) % 128;
                }
                // After the loop keyOffset equals rounds * 16, the last round key in the buffer.
                BlockOps.apply(new Object[]{state, start, blockSize, roundKeys, keyOffset}, 2106023647, -2106023611, 0);
                int check = stateA + 39;
                stateB = check % 128;
                if (check % 2 == 0) {
                    throw null;
                }
                break;
            }
        }
        // Routines 1, 3, 4 and 5 and the encryption routine work in place and return null; only
        // routines 2 and 6 return a value.
        return null;
    }

}
