package com.e.c.crypto;

import java.util.Arrays;

/**
 * Keystream mixer that hashes an input followed by a 4-byte block counter.
 */
public final class CipherStreams
{
    public static int state;
    public static int shadow = 1;
    /**
     * Working buffer reused between calls; it is reallocated only when it is too small.
     */
    public byte[] buffer;
    public final BlockDigest blockDigest;

    public CipherStreams(BlockDigest digest) {
        this.blockDigest = digest;
    }

    // XORs digest blocks of the copied input into the output until the requested count is used up.
    public static void processBlocks(Object[] args) {
        CipherStreams self = (CipherStreams) args[0];
        byte[] input = (byte[]) args[1];
        int inputOffset = ((Number) args[2]).intValue();
        int inputLength = ((Number) args[3]).intValue();
        byte[] output = (byte[]) args[4];
        int outputOffset = ((Number) args[5]).intValue();
        int remaining = ((Number) args[6]).intValue();
        int flow = shadow;
        int flowLow = flow & 0x1d;
        state = FlowMath.Ops.subtract((flow
                ^ 0x1d | flowLow) << 1, ~-(~flowLow & (flow | 0x1d)), 1, 128);
        // Four extra bytes hold the block index after the copied input; for example, 16 input
        // bytes give a 20-byte block.
        int blockSize = inputLength + 4;
        byte[] existing = self.buffer;
        if (existing != null) {
            state = FlowMath.Ops.subtract(flow
                    ^ 0x75, ~-(-((flow & 0x75) << 1)), 1, 128);
            if (existing.length >= blockSize) {
                // A larger leftover buffer is cleared first, so stale bytes beyond the block
                // cannot enter a digest.
                Arrays.fill(existing, (byte) 0);
                int bumped = shadow + 10;
                state = (~bumped + (bumped << 1)) % 128;
            } else {
                self.buffer = new byte[blockSize];
                shadow = (state + 105) % 128;
            }
        } else {
            self.buffer = new byte[blockSize];
            shadow = (state + 105) % 128;
        }
        // The input is copied once; only the counter tail changes from block to block.
        System.arraycopy(input, inputOffset, self.buffer, 0, inputLength);
        int afterCopy = state;
        int copyAnd = afterCopy & 0x51;
        int copyOr = afterCopy | 0x51;
        shadow = ((copyAnd & copyOr) + (copyOr | copyAnd)) % 128;
        byte[] block = null;
        int blockIndex = 0;
        // A remaining count of zero or less produces no blocks and leaves the output untouched.
        while (remaining > 0) {
            int loopFlow = state;
            int loopAnd = loopFlow & 0x1d;
            int loopXor = (loopFlow | 0x1d) & ~loopAnd;
            int loopCarry = -(-(loopAnd << 1));
            int loopNext = (loopXor & loopCarry) + (loopXor | loopCarry);
            shadow = loopNext % 128;
            int parity = loopNext % 2;
            BlockDigest digest = self.blockDigest;
            // Both branches write the counter and digest the same block; they differ only in the
            // first digestBlock argument.
            if (parity == 0) {
                Object[] counterArgs = new Object[3];
                counterArgs[0] = self.buffer;
                int shiftedIndex = (blockIndex | 0x45) << 1;
                int negatedIndex = -(blockIndex ^ 0x45);
                int offsetIndex = ((shiftedIndex | negatedIndex) << 1) - (shiftedIndex ^ negatedIndex);
                int maskedIndex = offsetIndex & ~0x2f;
                int restIndex = -(-(offsetIndex ^ 0xffffffd0 | maskedIndex));
                counterArgs[1] = inputLength;
                counterArgs[2] = blockIndex;
                // Writes blockIndex at offset inputLength, making each block's digest distinct.
                BlockCounter.write(counterArgs, 1231025819, -1231025790, inputLength);
                block = digest.digestBlock(1, blockSize, self.buffer, block);
                // This arithmetic works out to blockIndex + 1, the same step as the other branch.
                blockIndex = ((maskedIndex | restIndex) << 1) - (maskedIndex ^ restIndex);
            } else {
                Object[] counterArgs = new Object[3];
                counterArgs[0] = self.buffer;
                counterArgs[1] = inputLength;
                counterArgs[2] = blockIndex;
                BlockCounter.write(counterArgs, 1231025819, -1231025790, inputLength);
                block = digest.digestBlock(0, blockSize, self.buffer, block);
                blockIndex++;
            }
            int afterBlock = state;
            shadow = ((afterBlock & 0x59) + (afterBlock | 0x59)) % 128;
            // A block can be longer than what is left; the remaining check stops partway through
            // and discards the rest of that block.
            for (int k = 0; k < block.length; k++) {
                int byteFlow = state;
                int byteXor = byteFlow ^ 0x17;
                shadow = (((byteFlow & 0x17 | byteXor) << 1) - byteXor) % 128;
                if (remaining <= 0) {
                    break;
                }
                int byteAnd = byteFlow & 0x5b;
                int byteOr = byteFlow ^ 0x5b | byteAnd;
                shadow = ((byteAnd ^ byteOr) + ((byteAnd & byteOr) << 1)) % 128;
                int advanced = ((outputOffset ^ 0x59 | outputOffset & 0x59) << 1) - ~-(outputOffset & ~0x59 | ~outputOffset & 0x59) - 1;
                int widened = advanced | 0xffffffa8;
                int widenedTwice = widened << 1;
                int trimmed = -(~(advanced & ~0x57) & widened);
                byte previous = output[outputOffset];
                // Output is XORed in place, so the caller must supply the bytes to be combined;
                // running it twice with the same input restores them.
                output[outputOffset] = (byte) (block[k] ^ previous);
                int countXor = remaining ^ 0x41;
                int countUp = ((remaining & 0x41 | countXor) << 1) - ~-countXor - 1;
                int countLow = countUp & ~0x41;
                int countHigh = countUp | 0xffffffbe;
                // These steps reduce to remaining - 1.
                remaining = ((countLow | countHigh) << 1) - (countLow ^ countHigh);
                int byteMask = byteFlow & 0x4f;
                shadow = FlowMath.Ops.subtract(byteMask,
                        ~(byteFlow ^ 0x4f | byteMask), 1, 128);
                // These steps reduce to outputOffset + 1.
                outputOffset = (widenedTwice & trimmed) + (trimmed | widenedTwice);
            }
            int afterBytes = state;
            shadow = ((afterBytes & ~0x39 | ~afterBytes & 0x39) + ((afterBytes & 0x39) << 1)) % 128;
        }
        // The buffer holds a copy of the input, so it is wiped once all blocks are done.
        ArrayWiper.wipe(new Object[]{self.buffer}, -1821864722, 1821864723, (int) System.currentTimeMillis());
        shadow = (state + 55) % 128;
    }
}
