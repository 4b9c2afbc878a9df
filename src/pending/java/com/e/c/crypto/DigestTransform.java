/*
 * Adapts a Hasher, held in delegate, to the Codec2 interface by sending every public method
 * through the static dispatch method with two keys and an identity hash. dispatch adds the first
 * two keys to pick a branch. The byte transforms go to delegate. seal accepts only null key
 * material and returns the same instance. close hands engine to Dispatcher.release. The static
 * cycle and phase counters are shared by all instances and rewritten on every call, so concurrent
 * calls race on them.
 */
package com.e.c.crypto;

import arith.Mixer;

public final class DigestTransform implements Codec2 {

    public static int cycle;
    public static int phase = 1;

    /**
     * Supplies the actual byte transform; both byte-transform branches of dispatch read it, so it
     * must be set before encrypt or decode, or they fail with a NullPointerException.
     */
    public Hasher delegate;
    /**
     * Passed to Dispatcher.release by close and read nowhere else here.
     */
    public Dispatcher engine;

    @Override
    public byte[] encrypt(byte[] plain) {
        // The two keys sum to 0, which matches none of 1, 2 or 3, so control reaches the final
        // branch, the one that calls delegate.decrypt.
        return (byte[]) dispatch(new Object[]{this, plain}, 505966194, -505966194, System.identityHashCode(this));
    }

    @Override
    public byte[] decode(byte[] sealed) {
        // The keys sum to 3, selecting the branch that calls delegate.encrypt.
        return (byte[]) dispatch(new Object[]{this, sealed}, 2146134329, -2146134326, System.identityHashCode(this));
    }

    @Override
    public Codec2 seal(byte[] keyMaterial) {
        // The keys sum to 2, the key-material branch.
        return (Codec2) dispatch(new Object[]{this, keyMaterial}, -687510606, 687510608, System.identityHashCode(this));
    }

    @Override
    public void close() {
        // The keys sum to 1, the release branch.
        dispatch(new Object[]{this}, -148354765, 148354766, System.identityHashCode(this));
    }

    // the operation is selected by arithmetic on the three keys; cycle and phase only feed the branch traps
    public static Object dispatch(Object[] data, int seed, int salt, int shard) {
        int notSeed = ~seed;
        int notSalt = ~salt;
        int shardMask = ~shard | notSeed;
        // The shard terms cancel out, so selector is always seed + salt; for example close passes
        // -148354765 and 148354766 and gets 1.
        int selector = (~(seed | notSalt) | ~(salt | shardMask)) * 241 + ((seed | salt) * -482
                + ((~shardMask | ~(notSeed | notSalt)) * -241 + (salt * 242 + seed * 483)));
        Object result = null;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    DigestTransform self = (DigestTransform) data[0];
                    byte[] input = (byte[]) data[1];
                    int current = phase;
                    cycle = Mixer.Lanes.mix((current | 6) << 1, current ^ 6, 1, 128);
                    byte[] output = self.delegate.decrypt(input);
                    int counter = cycle;
                    // doubled is counter + 84 and next is doubled - 1, so phase becomes (counter +
                    // 83) % 128; an even next throws a NullPointerException after the delegate has
                    // already run.
                    int doubled = ((counter | 0x54) << 1) - (counter ^ 0x54);
                    int next = ~doubled + (doubled << 1);
                    phase = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    result = output;
                } else {
                    DigestTransform self = (DigestTransform) data[0];
                    byte[] input = (byte[]) data[1];
                    int current = phase;
                    // next is current + 103; when it is odd, encrypt still runs once before the
                    // NullPointerException, so the delegate does its work but no result is
                    // returned.
                    int next = (current & 0x67) + (current | 0x67);
                    cycle = next % 128;
                    int parity = next % 2;
                    Hasher hasher = self.delegate;
                    if (parity != 0) {
                        hasher.encrypt(input);
                        throw null;
                    }
                    result = hasher.encrypt(input);
                }
            } else {
                DigestTransform self = (DigestTransform) data[0];
                byte[] keyMaterial = (byte[]) data[1];
                int current = cycle;
                int next = current + 35;
                phase = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                // Only null key material is accepted; anything else throws
                // UnsupportedOperationException, and on success the instance itself is returned as
                // the sealed codec.
                if (keyMaterial != null) {
                    throw new UnsupportedOperationException();
                }
                // Reduces to (current + 119) % 128.
                phase = (-2 - ~((current ^ 0x78) + ((current & 0x78) << 1))) % 128;
                result = self;
            }
        } else {
            Object[] releaseArgs = new Object[1];
            DigestTransform self = (DigestTransform) data[0];
            int current = cycle;
            // diff is current ^ 0x3d and carry is twice current & 0x3d, so their sum is current +
            // 61 and phase becomes (current + 61) % 128.
            int diff = current & ~0x3d | ~current & 0x3d;
            int carry = -(-((current & 0x3d) << 1));
            phase = ((diff & carry) + (carry | diff)) % 128;
            // engine is stored into releaseArgs while the arguments are being evaluated, so
            // release finds it in slot 0 and receives its identity hash as the last key.
            Dispatcher.release(releaseArgs, -600176840, 600176856,
                    System.identityHashCode(releaseArgs[0] = self.engine));
            int counter = cycle;
            int common = counter & 0x35;
            // next reduces to counter + 53; the NullPointerException for an even value comes only
            // after the engine has been released.
            int next = ((counter | 0x35) & ~common) - ~-(-(common << 1)) - 1;
            phase = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        }
        return result;
    }
}
