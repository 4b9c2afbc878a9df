/*
 * Implements ChunkTransformer by handing the cipher work to cachedInstance with counter, and
 * frames each ciphertext as a 16-byte prefix followed by the transformed bytes. When
 * cachedInstance has a byte source, encrypt and encryptBlocks draw a new prefix for each message,
 * and decode and decryptBlocks split it back off. Without a source, each of these four methods
 * delegates to cachedInstance with a null prefix and adds no framing. The batch methods build one
 * job per chunk, run them all through runAll, and only then read each job's result. Each public
 * method also updates at least one of two static counters shared by all instances.
 */
package com.valvirix.cbps.impl;

import com.e.c.crypto.ArrayWiper;
import com.e.c.crypto.ByteCodec;
import com.e.c.crypto.ByteStreamSource;
import com.e.c.crypto.ChunkTransformer;
import com.e.c.crypto.Codec2;
import com.e.c.crypto.CipherPrimitives;
import com.e.c.crypto.CloseableBuffer;

import java.util.Arrays;

public final class BimehCountDownTimer implements ChunkTransformer {

    /**
     * Static, so shared by every instance; each method advances them with arithmetic reduced
     * modulo 128. For example, encrypt sets tapeAccessCount to (bootstrapSlot + 87) % 128, which
     * is 88 for the initial slot of 1.
     */
    public static int bootstrapSlot = 1,
            tapeAccessCount;

    /**
     * Supplies the source, the transforms, the transformer factory and the job runner; it is
     * dereferenced without a null check, so it must be set before any method is called.
     */
    public CipherPrimitives cachedInstance;
    /**
     * Passed unchanged as the first argument to every transform call and job.
     */
    public int counter;

    // Output layout: a fresh 16-byte prefix from the source, followed by the transformed data.
    @Override
    public final byte[] encrypt(final byte[] plaintext) {
        final int slot = bootstrapSlot;
        // (slot & 0x57) + (slot | 0x57) equals slot + 0x57, because the AND and the OR together
        // count each bit of both operands once.
        tapeAccessCount = ((slot & 0x57) + (slot | 0x57)) % 128;
        final CipherPrimitives bim = this.cachedInstance;
        final ByteStreamSource jp = bim.getSource();

        // With no source, no prefix is drawn and the result of transform is returned as is,
        // unframed.
        if (jp == null) {
            final int prev = tapeAccessCount;
            // Reduces to prev + 87: the first term is twice prev | 0x57, the subtracted term is
            // (prev ^ 0x57) - 1, and 2(a | b) - (a ^ b) = a + b.
            final int next = ((prev ^ 0x57 | prev & 0x57) << 1) - ~-(~prev & 0x57 | prev & ~0x57) - 1;
            bootstrapSlot = next % 128;
            final byte[] out = bim.transform(this.counter, null, null, plaintext);
            if (next % 2 == 0) {
                final int trap = 64 / 0;
            }
            return out;
        }

        // The same prefix is the third argument to transform and is also prepended to its result.
        final byte[] tomb = (byte[]) ByteStreamSource.dispatch(new Object[] { jp, 16 }, 882920478, -882920478, 16);
        final byte[] encrypted = bim.transform(this.counter, null, tomb, plaintext);
        final byte[] output;
        try {
            output = (byte[]) ByteCodec.dispatch(new Object[] { new byte[][] { tomb, encrypted } }, 1931268409,
                    -1931268394, (int) System.currentTimeMillis());
        } finally {
            // Runs whether or not the join succeeds, so both intermediate arrays reach the wiper
            // even if ByteCodec throws.
            ArrayWiper.wipe(new Object[] { encrypted }, -1821864722, 1821864723,
                    (int) System.currentTimeMillis());
            ArrayWiper.wipe(new Object[] { tomb }, -1821864722, 1821864723, (int) System.currentTimeMillis());
        }
        final int slotNow = bootstrapSlot;
        final int low = slotNow & 0x67;
        // Equals slotNow + 103, since low - ~x - 1 is low + x and (s & k) + (s | k) is s + k.
        final int next = low - ~(slotNow ^ 0x67 | low) - 1;
        tapeAccessCount = next % 128;
        if (next % 2 != 0) {
            final int trap = 25 / 0;
        }
        return output;
    }

    // Batch encryption: a prefix and a job per chunk, all jobs run together, then each
    // result is joined with its prefix.
    @Override
    public final byte[][] encryptBlocks(final byte[][] chunks) {
        // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow at the end.
        try {
            final int entry = bootstrapSlot + 27;
            tapeAccessCount = entry % 128;
            final CipherPrimitives bim = this.cachedInstance;
            if (entry % 2 != 0) {
                bim.getSource();
                throw null;
            }
            final ByteStreamSource jp = bim.getSource();
            // Fallback: the whole batch goes to a transformer created from counter with no
            // prefixes.
            if (jp == null) {
                final int prev = tapeAccessCount;
                final int low = prev & 0x1d;
                // prev + 29, by the same low - ~(a | b) - 1 identity.
                final int next = low - ~(prev ^ 0x1d | low) - 1;
                bootstrapSlot = next % 128;
                final byte[][] out = bim.createTransformer(this.counter, null).encryptBlocks(chunks);
                if (next % 2 == 0) {
                    final int trap = 8 / 0;
                }
                return out;
            }

            final int len = chunks.length;
            // Wiped if building the output fails part way.
            byte[][] results = null;
            byte[][] output;

            try {
                // trackedTombs is closed when this block exits, normally or by exception; the
                // tombs array and each job result are passed through it before use.
                try (final CloseableBuffer trackedTombs = new CloseableBuffer()) {
                    final byte[][] tombs = (byte[][]) CloseableBuffer.dispatch(
                            new Object[] { trackedTombs, new byte[len][] },
                            -265281945, 265281945, System.identityHashCode(trackedTombs));
                    final CipherPrimitives.EncryptJob[] jobs = new CipherPrimitives.EncryptJob[len];

                    // -2 - ~x is x - 1, so this is bootstrapSlot + 65.
                    tapeAccessCount = (-2 - ~(bootstrapSlot + 66)) % 128;
                    // (i ^ 1) + ((i & 1) << 1) is i + 1 for both parities: 4 gives 5 + 0, and 5
                    // gives 4 + 2.
                    for (int i = 0; i < len; i = (i ^ 1) + ((i & 1) << 1)) {
                        // Each chunk gets its own prefix, kept in tombs[i] so the join step can
                        // pair it with jobs[i].
                        final byte[] tomb = (byte[]) ByteStreamSource.dispatch(new Object[] { jp, 16 }, 882920478,
                                -882920478, 16);
                        tombs[i] = tomb;
                        jobs[i] = new CipherPrimitives.EncryptJob(this.counter, null, tomb, chunks[i]);
                        final int slot = bootstrapSlot;
                        final int low = slot & 0x63;
                        final int high = -(-(slot ^ 0x63 | low));
                        tapeAccessCount = ((low & high) + (high | low)) % 128;
                    }
                    // All jobs run in this one call, and result fields are read only after it
                    // returns, so the join loop must stay after this line.
                    bim.runAll(jobs);

                    results = new byte[len][];
                    tapeAccessCount = (bootstrapSlot + 111) % 128;
                    int i = 0;
                    while (i < len) {
                        final int prev = tapeAccessCount;
                        // sum is prev + 86 and ~sum + 2*sum is sum - 1, so next is prev + 85;
                        // tapeAccessCount is not changed inside this loop, so next is the same on
                        // every pass.
                        final int sum = (prev & 0x56) + (prev | 0x56);
                        final int next = ~sum + (sum << 1);
                        bootstrapSlot = next % 128;
                        // Passes the job result through trackedTombs, then joins it after
                        // tombs[i], giving prefix followed by ciphertext.
                        results[i] = (byte[]) ByteCodec.dispatch(
                                new Object[] { new byte[][] {
                                        tombs[i],
                                        (byte[]) CloseableBuffer.dispatch(
                                                new Object[] { trackedTombs, jobs[i].result },
                                                1074955465, -1074955463, System.identityHashCode(trackedTombs)) } },
                                1931268409, -1931268394, (int) System.currentTimeMillis());
                        if (next % 2 == 0) {
                            final int merged = i | 0x14;
                            final int step = (merged << 1) - ~-(merged & ~(i & 0x14)) - 1;
                            i = step - ~-(-(~step | step)) - 1;
                        } else {
                            // This branch nets i + 1: subtract 127, then 2(i | 0x80) - (i ^ 0x80)
                            // adds 128.
                            i -= 127;
                            i = ((i | 0x80) << 1) - (i ^ 0x80);
                        }
                    }
                    output = results;
                    // Clearing results after handing the array to output keeps the finally block
                    // from wiping the returned data.
                    results = null;
                }
            } finally {
                ArrayWiper.wipe(new Object[] { results }, 1487654343, -1487654339, (int) System.currentTimeMillis());
            }
            final int tapNow = tapeAccessCount;
            // The inner term is tapNow + 56 and -2 - ~x subtracts one, giving tapNow + 55.
            final int next = -2 - ~(((tapNow | 0x38) << 1) - (tapNow ^ 0x38));
            bootstrapSlot = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return output;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Batch decryption: each chunk is split into its 16-byte prefix and the rest, all jobs
    // run together, then the results are collected.
    @Override
    public final byte[][] decryptBlocks(final byte[][] chunks) {
        try {
            final int slot = bootstrapSlot;
            final int diff = slot ^ 0x71;
            final int doubled = (slot & 0x71 | diff) << 1;
            final int negDiff = -diff;
            // Reduces to slot + 113: doubled is 2(slot | 0x71), negDiff is -(slot ^ 0x71), and the
            // outer 2(a | b) - (a ^ b) adds them.
            final int entry = ((doubled | negDiff) << 1) - (doubled ^ negDiff);
            tapeAccessCount = entry % 128;
            final CipherPrimitives bim = this.cachedInstance;
            final ByteStreamSource jp = bim.getSource();
            if (entry % 2 != 0) {
                final int trap = 75 / 0;
            }
            // Fallback: the chunks are taken as unframed and decrypted by a transformer built from
            // counter with no prefixes.
            if (jp == null) {
                final int prev = tapeAccessCount;
                final int low = prev & 0x15;
                final int doubledOr = (prev ^ 0x15 | low) << 1;
                final int negXor = -((prev | 0x15) & ~low);
                // prev + 21, since doubledOr + negXor is 2(p | 0x15) - (p ^ 0x15).
                bootstrapSlot = ((doubledOr & negXor) + (negXor | doubledOr)) % 128;
                final byte[][] out = bim.createTransformer(this.counter, null).decryptBlocks(chunks);
                final int after = tapeAccessCount;
                final int xor = after ^ 0x17;
                // after + 23.
                bootstrapSlot = (((after & 0x17 | xor) << 1) - xor) % 128;
                return out;
            }

            final int len = chunks.length;
            final byte[][] results;

            try (final CloseableBuffer trackedTombs = new CloseableBuffer()) {
                final CipherPrimitives.DecryptJob[] jobs = new CipherPrimitives.DecryptJob[len];

                final int prev = tapeAccessCount;
                bootstrapSlot = CounterArithmetic.Ops.subtractMod((prev | 0x15) << 1,
                        ~-(0x15 & ~prev | prev & ~0x15), 1, 128);
                // The increment is in the body: flipped is i ^ 1 and carry is 2(i & 1), so their
                // sum is i + 1.
                for (int i = 0; i < len;) {
                    final byte[] chunk = chunks[i];
                    // Arrays.copyOf pads a chunk shorter than 16 bytes with zeros, but copyOfRange
                    // then throws IllegalArgumentException because 16 exceeds the length, so each
                    // chunk needs at least 16 bytes; exactly 16 gives an empty encPart.
                    final byte[] tomb = (byte[]) CloseableBuffer.dispatch(
                            new Object[] { trackedTombs, Arrays.copyOf(chunk, 16) },
                            1074955465, -1074955463, System.identityHashCode(trackedTombs));
                    final byte[] encPart = (byte[]) CloseableBuffer.dispatch(
                            new Object[] { trackedTombs, Arrays.copyOfRange(chunk, 16, chunk.length) },
                            1074955465, -1074955463, System.identityHashCode(trackedTombs));
                    jobs[i] = new CipherPrimitives.DecryptJob(this.counter, null, tomb, encPart);

                    final int flipped = i & ~1 | ~i & 1;
                    final int carry = -(-((i & 1) << 1));
                    i = (flipped & carry) + (flipped | carry);
                    final int slotNow = bootstrapSlot;
                    // slotNow + 51.
                    tapeAccessCount = (((slotNow | 0x33) << 1) - (slotNow ^ 0x33)) % 128;
                }
                bim.runAll(jobs);

                results = new byte[len][];
                final int tap = tapeAccessCount;
                final int orSeven = tap | 7;
                // tap + 7, because ~(tap & 7) & orSeven is tap ^ 7.
                bootstrapSlot = ((orSeven << 1) - (~(tap & 7) & orSeven)) % 128;
                for (int i = 0; i < len;) {
                    final int slotNow = bootstrapSlot;
                    final int low = slotNow & 0x19;
                    final int high = slotNow | 0x19;
                    // slotNow + 25.
                    final int stepped = ((low ^ high) + ((high & low) << 1)) % 128;
                    tapeAccessCount = stepped;
                    results[i] = jobs[i].result;
                    // advanced is i + 79; since 0xffffffb2 is ~0x4d, mixed is advanced | ~0x4d and
                    // the sum below is advanced + ~0x4d, i.e. advanced - 78, so i ends at i + 1.
                    final int advanced = ((i | 0x50) << 1) - (i ^ 0x50) - 1;
                    final int masked = advanced & ~0x4d;
                    final int mixed = -(-(advanced ^ 0xffffffb2 | masked));
                    i = (masked & mixed) + (mixed | masked);
                    bootstrapSlot = ((stepped ^ 0x21) + ((stepped & 0x21) << 1)) % 128;
                }
            }
            final int tapNow = tapeAccessCount;
            // tapNow + 1.
            bootstrapSlot = (((tapNow | 1) << 1) - (tapNow ^ 1)) % 128;
            return results;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reverses the framing from encrypt: with a source, the first 16 bytes are the prefix and the
     * rest goes to transformBlock; without one, the whole input goes through with a null prefix.
     */
    @Override
    public final byte[] decode(final byte[] ciphertext) {
        final int prev = tapeAccessCount;
        // prev + 69, as (p ^ k) + 2(p & k) is p + k.
        final int entry = (prev & ~0x45 | ~prev & 0x45) + ((prev & 0x45) << 1);
        bootstrapSlot = entry % 128;
        final CipherPrimitives bim = this.cachedInstance;
        if (entry % 2 == 0) {
            bim.getSource();
            throw null;
        }
        final ByteStreamSource jp = bim.getSource();
        if (jp == null) {
            final int tap = tapeAccessCount;
            final int low = tap & 5;
            final int high = tap ^ 5 | low;
            // tap + 5.
            final int next = (low ^ high) + ((high & low) << 1);
            bootstrapSlot = next % 128;
            final byte[] out = bim.transformBlock(this.counter, null, null, ciphertext);
            if (next % 2 == 0) {
                final int trap = 40 / 0;
            }
            final int slot = bootstrapSlot;
            final int lowSlot = slot & 3;
            tapeAccessCount = CounterArithmetic.Ops.subtractMod((slot ^ 3 | lowSlot) << 1,
                    ~-((slot | 3) & ~lowSlot), 1, 128);
            return out;
        }

        byte[] tomb = null;
        byte[] rest = null;
        final byte[] output;
        try {
            // For input shorter than 16 bytes, copyOfRange throws IllegalArgumentException after
            // tomb is set, so the finally block still receives tomb while rest is null.
            tomb = Arrays.copyOf(ciphertext, 16);
            rest = Arrays.copyOfRange(ciphertext, 16, ciphertext.length);
            output = bim.transformBlock(this.counter, null, tomb, rest);
        } finally {
            ArrayWiper.wipe(new Object[] { rest }, -1821864722, 1821864723,
                    (int) System.currentTimeMillis());
            ArrayWiper.wipe(new Object[] { tomb }, -1821864722, 1821864723,
                    (int) System.currentTimeMillis());
        }
        final int tapNow = tapeAccessCount;
        // tapNow + 101.
        final int next = (tapNow & 0x65) + (tapNow | 0x65);
        bootstrapSlot = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return output;
    }

    /**
     * Both branches throw UnsupportedOperationException after updating tapeAccessCount, so no
     * Codec2 is ever returned.
     */
    @Override
    public final Codec2 wrap(final byte[] nonce) {
        final int entry = bootstrapSlot + 113;
        tapeAccessCount = entry % 128;
        if (entry % 2 != 0) {
            throw new UnsupportedOperationException();
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Only updates bootstrapSlot; nothing held by cachedInstance is released here.
     */
    @Override
    public final void close() {
        final int tap = tapeAccessCount;
        final int merged = tap | 5;
        bootstrapSlot = CounterArithmetic.Ops.subtractMod(merged << 1, ~-(~(tap & 5) & merged), 1, 128);
    }

    /**
     * Rethrows any Throwable without wrapping: the unchecked cast to the erased type T lets
     * checked exceptions through, and the RuntimeException return type lets callers write throw
     * sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
