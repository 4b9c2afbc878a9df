/*
 * Implements BaseBlockCodec's three abstract operations: filling a block and marking where its
 * data ends, scanning a block backwards for that marker, and keeping only the high bytes of a
 * long. Each override packs its arguments into an Object array in the shape one branch reads and
 * passes three ints that trampoline's weighted sum turns into that branch number. The branches
 * keep rewriting the static stepCounter and stepSeed, which all instances share, and the parity of
 * values derived from them steers some paths inside a branch.
 */
package com.e.c.crypto;

import arith.Arith;

import java.util.Arrays;

/**
 * Block codec that pads with a {@code 0x80} marker byte followed by zero bytes.
 * The overrides delegate to the static {@link #trampoline} dispatcher.
 */
public final class BlockCodec extends BaseBlockCodec {
    /**
     * Static mod-128 state shared by every BlockCodec; each trampoline branch reads one of these
     * and writes the other.
     */
    public static int stepCounter;
    public static int stepSeed = 1;

    public BlockCodec() {}

    /**
     * Decodes the branch from the three selector values and runs it on {@code args}:
     * branch 1 finds the padding start, branch 2 masks a long, any other pads a block.
     */
    public static Number trampoline(Object[] args, int selector, int selectorMask, int hash) {
        int i3 = ~(~selector | selectorMask);
        int i4 = ~selectorMask;
        int i5 = ~(i4 | selector);
        // i3 is selector & ~selectorMask and i5 is selectorMask & ~selector. For checksum's pair,
        // where selectorMask is the complement of selector - 2, the two hash-dependent terms
        // always add to -4, so branch is -1592 + 1194 + 399 = 1 whatever the hash.
        int branch = (~(~hash | i4) | i3 | i5) * 398
                + ((selector | selectorMask) * -1194 + ((i3 | i5 | ~(i4 | hash)) * 398 + (selectorMask * 399 + selector * 399)));
        int i7 = 1;
        Number number;
        if (branch != 1) {
            if (branch != 2) {
                // Copy count bytes of source and pad the rest of destination.
                BlockCodec self = (BlockCodec) args[0];
                byte[] source = (byte[]) args[1];
                int offset = ((Number) args[2]).intValue();
                // offset is the read position in source and count the bytes taken; source must
                // hold offset plus the smaller of count and destination.length bytes, or arraycopy
                // throws.
                int count = ((Number) args[3]).intValue();
                byte[] destination = (byte[]) args[4];
                int i8 = stepSeed;
                int i9 = i8 & 0x77;
                int i10 = ((i8 ^ 0x77 | i9) << 1) - (~i9 & (i8 | 0x77));
                int i11 = i10 % 128;
                stepCounter = i11;
                if (i10 % 2 != 0) {
                    int i12 = 46 / 0;
                    if (count < 0) {
                        stepSeed = Arith.Mod.combine((i11 | 0x7a) << 1, i11 ^ 0x7a, 1, 128);
                        return 0;
                    }
                } else if (count < 0) {
                    stepSeed = Arith.Mod.combine((i11 | 0x7a) << 1, i11 ^ 0x7a, 1, 128);
                    return 0;
                }
                // count < destination.length guarantees destination[count] exists for the marker.
                // When count reaches the length, the else path copies a full block and writes no
                // marker at all.
                if (count < destination.length) {
                    int i12 = ((i8 | 0x33) << 1) - (~i8 & 0x33 | i8 & ~0x33);
                    stepCounter = i12 % 128;
                    if (i12 % 2 != 0) {
                        System.arraycopy(source, offset, destination, 0, count);
                        destination[count] = 49;
                        Arrays.fill(destination, count, destination.length, (byte) 1);
                    } else {
                        System.arraycopy(source, offset, destination, 0, count);
                        destination[count] = -128;
                        // The fill start simplifies to count + 1: (count ^ 1) + 2(count & 1) is
                        // count + 1, and 2(a | b) - (a ^ b) adds the two. With count 5 and an
                        // 8-byte destination, bytes 0-4 are copied, byte 5 is 0x80 and bytes 6-7
                        // are zero.
                        int i13 = count & ~1 | ~count & 1;
                        int i14 = -(-((count & 1) << 1));
                        Arrays.fill(destination, ((i13 | i14) << 1) - (i13 ^ i14), destination.length, (byte) 0);
                    }
                    int i13 = stepCounter;
                    int i14 = i13 & 0x4d;
                    stepSeed = Arith.Mod.combine(i14, ~(i13 ^ 0x4d | i14), 1, 128);
                } else {
                    System.arraycopy(source, offset, destination, 0, destination.length);
                    int i12 = stepCounter;
                    stepSeed = ((i12 ^ 0x4b) + ((i12 & 0x4b) << 1)) % 128;
                }
                int length = destination.length;
                int i12 = stepCounter;
                int i13 = i12 & 0x29;
                int i14 = i13 - ~(i12 ^ 0x29 | i13) - 1;
                stepSeed = i14 % 128;
                if (i14 % 2 == 0) {
                    throw null;
                }
                // The result is the full block size destination.length, not count.
                number = length;
            } else {
                // Keep the top byteCount bytes of value and set a marker bit below them.
                BlockCodec self = (BlockCodec) args[0];
                // byteCount is the number of high-order bytes of value kept; it arrives as
                // mixLong's iteration argument.
                long value = ((Number) args[1]).longValue();
                int byteCount = ((Number) args[2]).intValue();
                int i8 = stepSeed;
                int i9 = ~i8;
                stepCounter = Arith.Mod.combine((i8 ^ 0x29 | i8 & 0x29) << 1, ~-(0x29 & i9 | i8 & ~0x29), 1, 128);
                long result;
                if (byteCount < 0) {
                    int i10 = (i8 ^ 0x55 | i8 & 0x55) << 1;
                    int i11 = -(i8 & ~0x55 | i9 & 0x55);
                    stepCounter = ((i10 ^ i11) + ((i10 & i11) << 1)) % 128;
                    result = 0L;
                } else {
                    // Eight or more bytes means the whole long is kept, so value returns unchanged
                    // with no bit added.
                    if (byteCount >= 8) {
                        int i10 = ((i8 ^ 0x63 | i8 & 0x63) << 1) - ~-(i8 & ~0x63 | i9 & 0x63) - 1;
                        int i11 = i10 % 128;
                        stepCounter = i11;
                        if (i10 % 2 != 0) {
                            throw null;
                        }
                        stepSeed = Arith.Mod.combine(i11 & 0x5b, ~-(-(i11 | 0x5b)), 1, 128);
                        return value;
                    }
                    int i10 = -byteCount;
                    // i11 is (8 - byteCount) * 8, the number of low bits cleared: -byteCount + 8
                    // comes from the 2(a | b) - (a ^ b) sum, and << 3 applies after the
                    // subtraction because shift binds looser than minus. byteCount 3 gives 40.
                    int i11 = ((i10 | 8) << 1) - (i10 ^ 8) << 3;
                    // i11 reaches 64 only for byteCount 0; a 64-bit shift would wrap, because Java
                    // uses only the low six bits of a long shift count, so head is forced to 0.
                    // For byteCount 3, head is value & 0xFFFFFF0000000000.
                    long head = i11 >= 64 ? 0L : -1L << i11 & value;
                    // From here through i58 the chain only derives a shift count from i11 and
                    // byteCount; value is not read again until head is ORed in.
                    int i12 = -(-(i11 * 85));
                    int i13 = ~i12 & ~0x54 | i12 & 0x54;
                    int i14 = -(-((i12 & ~0x54) << 1));
                    int i15 = (i13 ^ i14) + ((i14 & i13) << 1);
                    int i16 = ~i11;
                    int i17 = (i16 | i11) & i16;
                    int i18 = ~i17;
                    int i19 = ~byteCount;
                    int i20 = (i19 | byteCount) & i19;
                    int i21 = ~i20;
                    int i22 = (i21 | i20) & i21;
                    int i23 = ~i22 & i18 | ~i18 & i22;
                    int i24 = i18 & i22;
                    int i25 = i23 & i24 | i23 ^ i24;
                    int i26 = ~(i17 ^ i19 | i17 & i19);
                    int i27 = i25 & i26 | i25 ^ i26;
                    int i28 = 0xffffffff ^ i11;
                    int i29 = i28 & i11 | i28 ^ i11;
                    int i30 = i29 & byteCount;
                    int i31 = ~((i29 | byteCount) & ~i30 | i30);
                    int i32 = i27 ^ i31;
                    int i33 = i27 & i31;
                    int i34 = -(-((i33 & i32 | i32 ^ i33) * -84));
                    int i35 = i15 & i34;
                    int i36 = (i34 | i15) & ~i35;
                    int i37 = i35 << 1;
                    int i38 = (i36 ^ i37) + ((i36 & i37) << 1);
                    int i39 = ~(byteCount & i16 | i16 ^ byteCount);
                    int i40 = ~i39;
                    int i41 = i39 & i40 | i40 ^ i39;
                    int i42 = i19 ^ i11;
                    int i43 = i19 & i11;
                    int i44 = i42 & i43 | i42 ^ i43;
                    int i45 = ~i44;
                    int i46 = (i44 | i45) & i45;
                    int i47 = i41 & i46;
                    int i48 = (i41 | i46) & ~i47;
                    int i49 = -(-((i48 & i47 | i48 ^ i47) * -84));
                    int i50 = i38 & i49;
                    int i51 = -(-(i49 | i38));
                    int i52 = ((i50 | i51) << 1) - (i51 ^ i50);
                    int i53 = i20 & i16 | i11 & i21 | i20 & i11;
                    int i54 = ~i53;
                    int i55 = (i53 | i54) & i54;
                    int i56 = ~(i11 & i16 | i16 ^ i11);
                    int i57 = (i55 & i56 | i55 ^ i56) * 84;
                    int i58 = i52 & i57;
                    // The sum is a shift count, so exactly one bit is set before head is ORed in;
                    // Java reduces that count to its low six bits.
                    result = 1L << i58 + (i52 ^ i57 | i58) | head;
                    i8 += 5;
                    stepCounter = i8 % 128;
                    if (i8 % 2 != 0) {
                        int i59 = 59 / 0;
                    }
                }
                number = result;
            }
        } else {
            // Find where the padding starts: skip trailing zeros, expect a 0x80 marker.
            BlockCodec self = (BlockCodec) args[0];
            byte[] data = (byte[]) args[1];
            int i8 = stepSeed;
            int i9 = ((i8 ^ 7) + ((i8 & 7) << 1)) % 128;
            stepCounter = i9;
            int length = data.length;
            if (data.length != 0) {
                int i10 = ~length;
                int i11 = length << 1;
                // index starts at length - 1, computed as ~length + 2 * length with the
                // xor-plus-doubled-and sum.
                int index = (i10 ^ i11) + ((i10 & i11) << 1);
                int i13 = i9 ^ 0x47;
                int i14 = (i9 & 0x47 | i13) << 1;
                int i15 = -i13;
                int i16 = i14 & i15;
                int i17 = i15 | i14;
                byte current;
                while (true) {
                    stepSeed = (i16 + i17) % 128;
                    current = data[index];
                    // The scan stops at the first nonzero byte from the end, or at index 0, so an
                    // all-zero block never reads data[-1].
                    if (current != 0 || index == 0) {
                        break;
                    }
                    int i18 = stepSeed;
                    int i19 = (i18 ^ 0x54) + ((i18 & 0x54) << 1);
                    int i20 = (~i19 + (i19 << 1)) % 128;
                    stepCounter = i20;
                    int i21 = index & ~0x55;
                    int i22 = index | 0xffffffaa;
                    int i23 = (i21 ^ i22) + ((i21 & i22) << 1);
                    // Net step is index - 1: i23 is index + ~0x55, that is index - 86, and this
                    // line adds 0x56 back and subtracts 1.
                    index = ((i23 | 0x56) << 1) - (i23 ^ 0x56) - 1;
                    int i24 = i20 & 0x7d;
                    int i25 = -(-(i20 | 0x7d));
                    i16 = i24 ^ i25;
                    i17 = (i25 & i24) << 1;
                }
                // A 0x80 byte reads as -128 in Java's signed byte. For {41, 42, 0x80, 0, 0} the
                // scan visits 4, 3, 2 and returns 2, the marker's index.
                if (current == -128) {
                    int identityHashCode = System.identityHashCode(self);
                    int i18 = ~identityHashCode;
                    int i19 = 0xe955fd11 & i18;
                    int i20 = identityHashCode & 0x16aa02ee | i19;
                    int i21 = 0xe955fd11 & identityHashCode;
                    int i22 = -(-((i20 & i21 | i20 ^ i21) * -50));
                    int i23 = (0x28579d50 ^ i22) + ((i22 & 0x28579d50) << 1);
                    int i24 = ~(0x76fe0bfe & identityHashCode | (0x76fe0bfe & i18 | 0x8901f401 & identityHashCode));
                    int i25 = 0x76740b7c ^ i18;
                    int i26 = 0x76740b7c & i18;
                    int i27 = i25 & i26 | i25 ^ i26;
                    int i28 = ~(i27 & 0xe955fd11 | i27 ^ 0xe955fd11);
                    int i29 = i24 & i28;
                    int i30 = (i24 | i28) & ~i29;
                    int i31 = (i30 & i29 | i30 ^ i29) * 50;
                    int i32 = i23 & i31;
                    int i33 = (i23 ^ i31 | i32) << 1;
                    int i34 = -((i31 | i23) & ~i32);
                    int i35 = ((i33 | i34) << 1) - (i34 ^ i33);
                    int i36 = (identityHashCode | i18) & i18;
                    int i37 = ~i36 & 0x76740b7c | 0x898bf483 & i36;
                    int i38 = i36 & 0x76740b7c;
                    int i39 = ~(i38 & i37 | i37 ^ i38);
                    int i40 = i39 ^ 0x8a0082;
                    int i41 = i39 & 0x8a0082;
                    int i42 = i41 & i40 | i40 ^ i41;
                    int i43 = ~i18 & 0xe955fd11 | 0x16aa02ee & i18;
                    int i44 = i43 & i19 | i43 ^ i19;
                    int i45 = ~i44;
                    int i46 = (i44 | i45) & i45;
                    int i47 = i42 & i46;
                    int i48 = (i42 | i46) & ~i47;
                    int i49 = (i48 & i47 | i48 ^ i47) * 50;
                    int i50 = i35 & i49;
                    int i51 = i50 - ~-(-(i49 ^ i35 | i50)) - 1;
                    int secondIdentityHashCode = System.identityHashCode(self);
                    int i52 = ~secondIdentityHashCode;
                    int i53 = 0xf19cffb5 & i52;
                    int i54 = (i52 | 0xf19cffb5) & ~i53;
                    int i55 = i54 & i53 | i54 ^ i53;
                    int i56 = ~i55;
                    int i57 = (i55 | i56) & i56;
                    int i58 = ~0x46b85 & i57 | ~i57 & 0x46b85;
                    int i59 = i57 & 0x46b85;
                    int i60 = (i59 & i58 | i58 ^ i59) * -591;
                    int i61 = 0x4f2079f4 & i60;
                    int i62 = -(-(i60 | 0x4f2079f4));
                    int i63 = (i61 ^ i62) + ((i62 & i61) << 1);
                    int i64 = secondIdentityHashCode & 0xd1046fb5;
                    int i65 = (secondIdentityHashCode | 0xd1046fb5) & ~i64;
                    int i66 = i65 & i64 | i65 ^ i64;
                    int i67 = 0xdf63047a & i66 | ~i66 & 0x209cfb85;
                    int i68 = i66 & 0x209cfb85;
                    int i69 = -(-((i68 & i67 | i67 ^ i68) * 591));
                    int i70 = i63 | i69;
                    int i71 = i70 << 1;
                    int i72 = -(~(i69 & i63) & i70);
                    if (i51 <= (i71 ^ i72) + ((i72 & i71) << 1)) {
                        throw null;
                    }
                    int i73 = stepCounter;
                    stepSeed = ((i73 ^ 0x2b) + ((i73 & 0x2b) << 1)) % 128;
                    return index;
                }
                int i18 = stepCounter;
                int i19 = i18 & 0x57;
                stepSeed = Arith.Mod.combine(i19, ~-(-(i18 ^ 0x57 | i19)), 1, 128);
                // Any other last nonzero byte, or a block of all zeros, returns data.length to say
                // no marker was found; {1, 2, 3} returns 3.
                return length;
            }
            i9 += 35;
            stepSeed = i9 % 128;
            number = i9 % 2 != 0 ? 0 : i7;
        }
        return number;
    }

    @Override
    public final int transform(final int blockIndex, final int blockSize,
                         final byte[] source, final byte[] destination) {
        // blockIndex becomes the source read offset and blockSize the number of bytes copied; the
        // result is destination.length, or 0 for a negative blockSize.
        return ((Integer) trampoline(new Object[] { this, source, blockIndex, blockSize, destination }, 1173795258, -1173795258, blockIndex)).intValue();
    }

    @Override
    public final long mixLong(final int iteration, final long value) {
        // iteration is the count of high bytes of value kept: 8 or more returns value unchanged,
        // and a negative count returns 0.
        return ((Long) trampoline(new Object[] { this, value, iteration }, -541154601, 541154603, iteration)).longValue();
    }

    @Override
    public final int checksum(final byte[] data) {
        // The result is the index of the 0x80 marker at the end of data, or data.length when there
        // is none; the identity hash only feeds the selector sum, which still yields branch 1.
        return ((Integer) trampoline(new Object[] { this, data }, 163085914, -163085913, System.identityHashCode(this))).intValue();
    }

    /**
     * Used by BaseBlockCodec.ZERO_BLOCK; the argument is never read.
     */
    public BlockCodec(int ignored) {}
}
