/*
 * Implements a block codec as plain byte copying, with one static dispatch routine serving every
 * public method. The sum of the two gate values picks the operation: 0 checksum, 1 copyInto, 2
 * blockLength, 3 mixLong, 4 transform, 5 fillFrom and 6 offsetFor. transform calls dispatch a
 * second time and lands in the same fill branch as fillFrom, which copies a chunk of source into
 * the block and pads a short tail. copyInto copies a block back into a result array at an offset,
 * clipped to the space left there. Several methods return fixed or pass-through values, and the
 * static counters shared by all instances steer some branches by their parity.
 */
package com.e.c.crypto;

import java.util.Arrays;

/** Block codec that copies data between buffers, padding short blocks. */
public final class CipherStream3 extends BaseBlockCodec {
    /**
     * Static and shared; its parity picks the copy layout in the short-block branch of case 5.
     */
    public static int state;
    /**
     * Static and shared; most branches derive state from it or it from state, with each result
     * reduced modulo 128.
     */
    public static int mode = 1;

    public CipherStream3() {}

    /**
     * Shared body of the public methods. The operation is picked by the sum of
     * the two gate values; the static counters are only scrambled along the way.
     */
    public static Number dispatch(Object[] thismessage, int gateopen, int gateclosed, int key) {
        int notGateclosed = ~gateclosed;
        int notKey = ~key;
        Number number = 0;
        // The bitwise terms reduce to gateopen + gateclosed and the key cancels out; transform's
        // 825665772 and -825665768 give 4.
        switch ((~(~gateopen | key) | ~(gateclosed | notKey)) * 406
                + (~(notGateclosed | notKey | gateopen) * -406 + ((~(notGateclosed | key) | ~(notKey | gateopen | gateclosed)) * -406 + (gateclosed * 407 + gateopen * -405)))) {
            case 1:
                {
                    CipherStream3 stream = (CipherStream3) thismessage[0];
                    byte[] source = (byte[]) thismessage[1];
                    byte[] target = (byte[]) thismessage[2];
                    int offset = ((Number) thismessage[3]).intValue();
                    int current = state;
                    int shifted = (current ^ 0x2f | current & 0x2f) << 1;
                    int negated = -(~current & 0x2f | current & ~0x2f);
                    mode = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
                    int length = target.length;
                    int negOffset = -offset;
                    int masked = length & negOffset;
                    int merged = -(-(length ^ negOffset | masked));
                    // space left in the target after the offset
                    int remaining = (masked & merged) + (merged | masked);
                    // The masked terms add up to target.length - offset, so a 16-byte target with
                    // offset 10 leaves 6; a target with no room left returns 0 and copies nothing.
                    if (remaining <= 0) {
                        break;
                    }
                    // Copies no more than the source holds and never past the target's end; with 6
                    // bytes left and an 8-byte source, 6 are copied and 6 is returned.
                    int min = Math.min(remaining, source.length);
                    System.arraycopy(source, 0, target, offset, min);
                    int next = state;
                    int flipped = next & ~0x4f | ~next & 0x4f;
                    int carry = -(-((next & 0x4f) << 1));
                    mode = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
                    number = min;
                    break;
                }
            case 2:
                {
                    // blockLength unboxes the requested size but does not use it, so the result
                    // stays the initial 0.
                    CipherStream3 stream = (CipherStream3) thismessage[0];
                    ((Number) thismessage[1]).intValue();
                    int current = mode;
                    int masked = current & 0x21;
                    int sum = ((current | 0x21) & ~masked) + (masked << 1);
                    state = sum % 128;
                    if (sum % 2 != 0) {
                        throw null;
                    }
                    break;
                }
            case 3:
                {
                    CipherStream3 stream = (CipherStream3) thismessage[0];
                    long value = ((Number) thismessage[1]).longValue();
                    ((Number) thismessage[2]).intValue();
                    int current = mode;
                    int next = (((current ^ 0xf | current & 0xf) << 1) - (~current & 0xf | current & ~0xf)) % 128;
                    state = next;
                    mode = MathUtil.Modular.subtractMod(next
                            ^ 0x55, ~((next & 0x55) << 1), 1, 128);
                    // mixLong returns data unchanged and ignores the seed; the value is boxed as a
                    // Long, which the caller's cast requires.
                    number = value;
                    break;
                }
            case 4:
                {
                    CipherStream3 stream = (CipherStream3) thismessage[0];
                    byte[] source = (byte[]) thismessage[1];
                    int offset = ((Number) thismessage[2]).intValue();
                    int length = ((Number) thismessage[3]).intValue();
                    byte[] block = (byte[]) thismessage[4];
                    int current = mode;
                    int masked = current & 0x6d;
                    int flipped = (current | 0x6d) & ~masked;
                    int carry = -(-(masked << 1));
                    int sum = (flipped ^ carry) + ((flipped & carry) << 1);
                    state = sum % 128;
                    if (sum % 2 != 0) {
                        Integer ignored = (Integer) dispatch(new Object[]{stream,
                                source, offset, length, block}, -1983159867, 1983159872, offset);
                        throw null;
                    }
                    // transform reaches the fill branch by calling dispatch again with gate values
                    // that sum to 5, the same pair fillFrom uses, and it returns that branch's
                    // byte count.
                    int copied = ((Integer) dispatch(new Object[]{stream,
                            source, offset, length, block}, -1983159867, 1983159872, offset)).intValue();
                    int next = mode;
                    int shifted = (next ^ 0x4f | next & 0x4f) << 1;
                    int negated = -(~next & 0x4f | next & ~0x4f);
                    int total = (shifted & negated) + (negated | shifted);
                    state = total % 128;
                    if (total % 2 != 0) {
                        int trap = 67 / 0;
                    }
                    number = copied;
                    break;
                }
            case 5:
                {
                    CipherStream3 stream = (CipherStream3) thismessage[0];
                    byte[] source = (byte[]) thismessage[1];
                    int offset = ((Number) thismessage[2]).intValue();
                    int length = ((Number) thismessage[3]).intValue();
                    byte[] block = (byte[]) thismessage[4];
                    // A zero or negative length leaves the block untouched and returns 0.
                    if (length <= 0) {
                        int current = mode;
                        int masked = current & 0x43;
                        int merged = current | 0x43;
                        state = ((masked ^ merged) + ((merged & masked) << 1)) % 128;
                        break;
                    }
                    if (length < block.length) {
                        // A short chunk fills only the front of the block, and the layout depends
                        // on the parity of state + 21; with state at 0 the sum is 21, so the else
                        // path copies length bytes to index 0 and zeroes the rest.
                        int current = state + 21;
                        mode = current % 128;
                        // copy the data and pad the rest of the block
                        if (current % 2 == 0) {
                            System.arraycopy(source, offset, block, 1, length);
                            Arrays.fill(block, length, block.length, (byte) 1);
                        } else {
                            System.arraycopy(source, offset, block, 0, length);
                            Arrays.fill(block, length, block.length, (byte) 0);
                        }
                        int next = state + 41;
                        mode = next % 128;
                        if (next % 2 == 0) {
                            int trap = 12 / 0;
                        }
                        // Returns length rather than block.length, so a 5-byte tail in a 16-byte
                        // block reports 5 and the caller can tell how much of the block is real
                        // data.
                        number = length;
                        break;
                    }
                    // When length is at least the block size, exactly block.length bytes are
                    // copied from offset, so source must hold offset + block.length bytes or
                    // arraycopy throws; any extra length is left for later calls.
                    System.arraycopy(source, offset, block, 0, block.length);
                    int blockLength = block.length;
                    int current = state;
                    int masked = current & 0x27;
                    int shifted = (current ^ 0x27 | masked) << 1;
                    int negated = -((current | 0x27) & ~masked);
                    mode = ((shifted & negated) + (negated | shifted)) % 128;
                    number = blockLength;
                    break;
                }
            case 6:
                {
                    // offsetFor ignores the index and always returns 0.
                    CipherStream3 stream = (CipherStream3) thismessage[0];
                    ((Number) thismessage[1]).intValue();
                    int current = mode;
                    state = (-2 - ~((current ^ 0x4a) + ((current & 0x4a) << 1))) % 128;
                    break;
                }
            default:
                {
                    CipherStream3 stream = (CipherStream3) thismessage[0];
                    byte[] data = (byte[]) thismessage[1];
                    int current = mode;
                    int next = MathUtil.Modular.addMod(current
                            ^ 0x22, (current & 0x22) << 1, 1, 128);
                    state = next;
                    // The checksum is just the array length, so a null array fails here.
                    int length = data.length;
                    int masked = next & 0x27;
                    int merged = -(-(next ^ 0x27 | masked));
                    mode = (((masked | merged) << 1) - (merged ^ masked)) % 128;
                    number = length;
                    break;
                }
        }
        return number;
    }

    @Override
    public final int blockLength(int defaultSize)
    {
        Object[] thismessage = {this, defaultSize};
        // defaultSize also fills the key slot, which cannot change the selected branch, so the
        // gate sum of 2 always routes here.
        return ((Integer) (dispatch(thismessage, -1803324154, 1803324156, defaultSize))).intValue();
    }

    @Override
    public final int offsetFor(int index)
    {
        Object[] thismessage = {this, index};
        return ((Integer) dispatch(thismessage, 1084064170, -1084064164, index)).intValue();
    }

    @Override
    public final int transform(int offset, int length, byte[] source, byte[] block)
    {
        Object[] thismessage = {this, source, offset, length, block};
        return ((Integer) dispatch(thismessage, 825665772, -825665768, offset)).intValue();
    }

    @Override
    public final void copyInto(int destOffset, byte[] block, byte[] result)
    {
        Object[] thismessage = {this, block, result, destOffset};
        // A gate sum of 1 selects the copy-back branch; the count of copied bytes it returns is
        // discarded.
        Integer ignored = (Integer) dispatch(thismessage, 555042574, -555042573, destOffset);
    }

    @Override
    public final int checksum(byte[] data)
    {
        Object[] thismessage = {this, data};
        return ((Integer) dispatch(thismessage, 1034453988, -1034453988, System.identityHashCode(this))).intValue();
    }

    @Override
    public final void fillFrom(int offset, int length, byte[] source, byte[] block)
    {
        Object[] thismessage = {this, source, offset, length, block};
        // Uses the same gate pair as the inner call in transform, so both fill the block the same
        // way; only transform returns the count.
        Integer ignored = (Integer) dispatch(thismessage, -1983159867, 1983159872, offset);
    }

    @Override
    public final long mixLong(int seed, long data)
    {
        Object[] thismessage = {this, data, seed};
        // A gate sum of 3 selects the pass-through branch, and the Long it boxes casts back
        // without loss.
        return ((Long) dispatch(thismessage, 140764762, -140764759, seed)).longValue();
    }

    /**
     * The argument is not stored, so this builds the same codec as the no-argument constructor.
     */
    public CipherStream3(int value) {}
}
