/*
 * Computes a 64-byte digest of a byte range by compressing 128-byte blocks into eight 64-bit
 * chaining words, using 80 round constants and an 80-word message schedule. Every public method
 * goes through the static dispatch, which picks its branch from the sum of two integer keys: 1
 * hashes, 2 hands the schedule to ArrayWiper, and any other sum returns 128. The static fields
 * phase and baseSequence are shared by all instances and are rewritten along each path. The static
 * initializer passes the constant table to ConstantDecoder before any dispatch can read it.
 */
package com.e.c.crypto;

import counter.CounterMath;

import java.io.Serializable;

public final class Digest64 implements CipherSpec {
    // phase and baseSequence are sequencing counters advanced along every path
    public static int phase = 0x01;

    // entries 0x00..0x4f are the round constants, entries 0x50..0x57 seed the state
    public static final long ROUND_CONSTANTS[] = {4744305290069196896L,
            983157717787496640L, 7713392691353978853L, -5350229175867286382L, 3466363340438690078L,
            -5040366240990176713L, -3123910851835861311L, -7759712118861026457L, -977230160520287839L,
            6447015543624476499L, 6960314448291247889L, 6938466908201884821L, 2101993307092814344L,
            -4498258507767329161L, 6955654196034420232L, 8435812250778984970L, 6803821570887444082L,
            373721985286506171L, 2823962265998661207L, 2966745309152964878L, 7177212293235744126L, -187286937181045859L,
            4620023517649134215L, 299860431350808402L, 4198037391695223298L, -8552876418103848480L,
            5683937158187325128L, -7942409206844066517L, -155608194223818332L, 5510829633091801144L,
            1609950617022729553L, -1473282233444635607L, 6859592250656587980L, -4649119445680070888L,
            567722072773644435L, -8140336764559095657L, -5815861017862776679L, -7915207988020595774L,
            7582556904372182334L, -1917478942875049467L, 505358580974156715L, -9016504252064766093L,
            1539469834367324281L, 7496313852535694052L, -6882207865172751676L, -8179117203210320019L,
            3219041920421329649L, -4657722862584609739L, -2088306267997363057L, -2162540478700718639L,
            -578667649810687047L, -1234780199204979611L, -5921125951263635520L, 1304259787578152682L,
            7800963143311565447L, -8420383523526371809L, -4619593880164399111L, 2648643461047875733L,
            5123133999042746411L, 5405803048688432240L, -3739278291503701579L, -2537833673656192921L,
            -1807257607858122917L, -2837812056262705502L, -3398354240781844417L, 379836513493724010L,
            -5859634270275729955L, -1250665757737973488L, -2230158514208424380L, 4852146166914090188L,
            8631758526903601837L, -2263289745729487726L, -2306394474857967739L, -419390215216899494L,
            1790654496158501198L, 1276521891650698469L, -1908572542983089553L, 1683348914488837782L,
            -5861635628484527078L, -995633539275356844L, -3095058520055034337L, -6638812997601180269L,
            874890716885588346L, -6011330021879995055L, 8204518189734843156L, 502034134409724124L, 8235739694488222848L,
            -6971014377985878305L, -8724836750786108389L, 2738588768593842957L};

    /**
     * Set to 86 during class initialization, then rewritten by the hash and close branches.
     */
    public static int baseSequence;

    /**
     * Per-instance schedule: entries 0 to 15 hold the current block's words, and entries 16 to 79
     * are expanded from them.
     */
    public final long[] schedule = new long[80];

    static {
        // Runs once, during class initialization, so the table reaches ConstantDecoder before any
        // dispatch branch reads ROUND_CONSTANTS; the keys sum to 3.
        ConstantDecoder.dispatch(new Object[]{ROUND_CONSTANTS},
                -1995799193, 1995799196, (int) System.currentTimeMillis());
        // With phase at 1, next is 0x56, so baseSequence starts at 86. Because 86 is even, the
        // branch below is not entered.
        int next = phase + 0x55;
        baseSequence = next % 128;
        if (next % 2 != 0) {
            int trap = 26 / 0;
        }
    }

    /**
     * Hashing reads args as {instance, data, start offset, byte count, output or null}, while the
     * other branches read only args[0]. No branch reads seed.
     */
    public static Serializable dispatch(Object[] args, int base, int delta, int seed) {
        // the operation is selected by the sum of the first two keys
        int mode = base + delta;
        Serializable value;
        if (mode == 1) {
            Digest64 digest64 = (Digest64) args[0];
            byte[] byteData = (byte[]) args[1];
            int blockIndex = ((Number) args[2]).intValue();
            int byteLen = ((Number) args[3]).intValue();
            byte[] result = (byte[]) args[4];
            int current = phase;
            int seq = CounterMath.Steps.advance(current ^ 0x59, ~((current & 0x59) << 1), 1, 128);
            baseSequence = seq;
            // Every call reloads the chaining words from entries 0x50 to 0x57, so no digest state
            // carries over between calls.
            long A = ROUND_CONSTANTS[0x50];
            long B = ROUND_CONSTANTS[0x51];
            long C = ROUND_CONSTANTS[0x52];
            long D = ROUND_CONSTANTS[0x53];
            long E = ROUND_CONSTANTS[0x54];
            long F = ROUND_CONSTANTS[0x55];
            long G = ROUND_CONSTANTS[0x56];
            long H = ROUND_CONSTANTS[0x57];
            long[] word64Array = digest64.schedule;
            // words in all 128-byte blocks, with room for the 0x80 marker and the 64-bit length
            int blockCount = ((byteLen + 9 + 0x7f) >> 7) << 4;
            // Word count at which byte byteLen falls; for byteLen 3 that is word 0.
            int markerWord = byteLen >> 3;
            // Places 0x80 in byte slot byteLen & 7, counted from the most significant byte. For
            // byteLen 3 the shift is 56 - 24 = 32, putting 0x80 in bits 32 to 39.
            long lenBit = 128L << (56 - ((byteLen & 7) << 3));
            // The last word of the last block gets the message length in bits in place of buffer
            // data.
            int paddingLimit = blockCount - 1;
            phase = (seq + 0x61) % 128;
            int currentOffset = 0;
            while (currentOffset < blockCount) {
                // These counter updates feed no digest word directly; only the parity checks and
                // the choice made at the marker word read them.
                baseSequence = (phase + 0x27) % 128;
                int i = 0;
                while (i < 16) {
                    int sequence = baseSequence;
                    int next = sequence + 1;
                    phase = next % 128;
                    // parity guard on the sequencing counter
                    if (next % 2 == 0) {
                        throw null;
                    }
                    if (currentOffset == paddingLimit) {
                        // Stores the byte count times 8, for example 24 for 3 bytes.
                        word64Array[i] = (long) (byteLen << 0x03);
                        phase = (sequence + 0x11) % 128;
                    } else {
                        // Byte offset of this word in byteData: the overall word count times 8
                        // plus the start offset. Word 2 of a call starting at 5 is read from byte
                        // 21.
                        int position = (currentOffset << 3) + blockIndex;
                        long word64 = (Long) Codec2.dispatch(new Object[]{byteData, position},
                                -962133094, 962133114, position);
                        word64Array[i] = word64;
                        // Only the word holding byte byteLen gets lenBit merged in. Which of the
                        // two assignments runs depends on the parity of baseSequence + 0x43.
                        if (currentOffset == markerWord) {
                            int marked = baseSequence + 0x43;
                            int markedSequence = marked % 128;
                            phase = markedSequence;
                            if (marked % 2 == 0) {
                                word64Array[i] = word64 / lenBit;
                            } else {
                                word64Array[i] = word64 | lenBit;
                            }
                            baseSequence = CounterMath.Steps.combine(markedSequence & 0x70,
                                    markedSequence | 0x70, 1, 128);
                        }
                    }
                    i++;
                    currentOffset++;
                    baseSequence = (phase + 0x23) % 128;
                }
                phase = (baseSequence + 0x43) % 128;
                // Each entry from 16 to 79 depends only on earlier entries, so j must run upward;
                // the long additions wrap modulo 2^64.
                for (int j = 0x10; j < 80; j++) {
                    phase = (baseSequence + 0x5f) % 128;
                    word64Array[j] =
                            word64Array[j - 16] +
                                    (Long.rotateRight(word64Array[j - 2], 19) ^
                                            Long.rotateRight(word64Array[j - 2], 61) ^
                                            (word64Array[j - 2] >>> 6)) +
                                    word64Array[j - 7] +
                                    (Long.rotateRight(word64Array[j - 15], 1) ^
                                            Long.rotateRight(word64Array[j - 15], 8) ^
                                            (word64Array[j - 15] >>> 7));
                    phase = (baseSequence + 0x61) % 128;
                }
                int scheduled = baseSequence;
                phase = CounterMath.Steps.advance((scheduled | 0x65) << 1, (scheduled ^ 0x65) - 1, 1, 128);
                // Working copies let the 80 rounds run while A to H keep the values they had
                // before this block, for the feed-forward below.
                long AA = A, BB = B, CC = C;
                long DD = D, EE = E, FF = F;
                long GG = G, HH = H;
                // Round d uses table entry d and schedule word d, so entries 0 to 79 act as round
                // constants. oldE is saved because EE is overwritten before FF takes its old
                // value.
                for (int d = 0x00; d < 80; d++) {
                    baseSequence = (phase + 69) % 128;
                    long oldE = EE;
                    long temp1 = HH + (Long.rotateRight(EE, 14) ^ Long.rotateRight(EE, 18) ^ Long.rotateRight(EE, 41))
                            + ((EE & FF) ^ (~EE & GG)) + ROUND_CONSTANTS[d] + word64Array[d];
                    long temp2 = (Long.rotateRight(AA, 28) ^ Long.rotateRight(AA, 34) ^ Long.rotateRight(AA, 39))
                            + ((AA & BB) ^ (AA & CC) ^ (BB & CC));
                    EE = DD + temp1;
                    long sum = temp1 + temp2;
                    baseSequence = (phase + 0x5b) % 128;
                    DD = CC;
                    CC = BB;
                    BB = AA;
                    AA = sum;
                    HH = GG;
                    GG = FF;
                    FF = oldE;
                }
                // Adding the round output to the pre-block values chains each block into the next;
                // the sums wrap on overflow.
                A += AA;
                B += BB;
                C += CC;
                D += DD;
                E += EE;
                F += FF;
                G += GG;
                H += HH;
                phase = (baseSequence + 0x4b) % 128;
            }
            // A caller-supplied output array is filled in place and returned; otherwise a new
            // 64-byte array is used. The writes below cover offsets 0 to 0x3f of whichever array
            // is chosen.
            if (result != null) {
                int next = baseSequence + 97;
                int nextSequence = next % 128;
                phase = nextSequence;
                if (next % 2 == 0) {
                    throw null;
                }
                baseSequence = (nextSequence + 0x51) % 128;
                value = result;
            } else {
                byte[] fresh = new byte[0x40];
                baseSequence = (phase + 0x49) % 128;
                value = fresh;
            }
            // Writes A to H at byte offsets 0, 8 and so on up to 0x38, with each call's keys
            // summing to 8, so the eight words fill 64 bytes in state order.
            Codec2.dispatch(new Object[]{value, 0x00, A}, 840860619, -840860611, 0x00);
            Codec2.dispatch(new Object[]{value, 0x08, B}, 840860619, -840860611, 0x08);
            Codec2.dispatch(new Object[]{value, 0x10, C}, 840860619, -840860611, 0x10);
            Codec2.dispatch(new Object[]{value, 0x18, D}, 840860619, -840860611, 0x18);
            Codec2.dispatch(new Object[]{value, 0x20, E}, 840860619, -840860611, 0x20);
            Codec2.dispatch(new Object[]{value, 0x28, F}, 840860619, -840860611, 0x28);
            Codec2.dispatch(new Object[]{value, 0x30, G}, 840860619, -840860611, 0x30);
            Codec2.dispatch(new Object[]{value, 0x38, H}, 840860619, -840860611, 0x38);
            phase = (baseSequence + 31) % 128;
        } else if (mode == 2) {
            Digest64 digest64 = (Digest64) args[0];
            int current = phase;
            baseSequence = (current + 0x75) % 128;
            ArrayWiper.dispatch(new Object[]{digest64.schedule},
                    1099167258, -1099167258, (int) System.currentTimeMillis());
            baseSequence = (phase + 1) % 128;
            value = null;
        } else {
            Digest64 digest64 = (Digest64) args[0];
            phase = (baseSequence + 5) % 128;
            value = 128;
        }
        return value;
    }

    /**
     * The keys sum to 0, which selects the default branch; the identity hash passed as seed is not
     * read.
     */
    @Override
    public final int blockSize() {
        return ((Integer) dispatch(new Object[]{this},
                -1790340745, 1790340745, System.identityHashCode(this))).intValue();
    }

    /**
     * The keys sum to 1, so opcode becomes the start offset and operand the byte count. It returns
     * output when one is given, else a new 64-byte array.
     */
    @Override
    public final byte[] transform(int opcode, int operand, byte[] input, byte[] output) {
        return (byte[]) dispatch(new Object[]{this, input, opcode, operand, output},
                -676291202, 676291203, opcode);
    }

    /**
     * The keys sum to 2, so the schedule goes to ArrayWiper.dispatch. A later transform still
     * works, because each block writes all 80 schedule entries before any round reads them.
     */
    @Override
    public final void close() {
        dispatch(new Object[]{this}, -2126472910, 2126472912, System.identityHashCode(this));
    }
}
