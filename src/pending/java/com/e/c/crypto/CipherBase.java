package com.e.c.crypto;

import arith.Arithmetic;

public abstract class CipherBase extends CipherPrimitives.Resource {
    public static int index;
    public static int step = 1;
    public int rounds;
    public int blockSize;
    public byte[] inputBuffer;
    public byte[] outputBuffer;
    public byte[] tagBuffer;
    public KeyContext state;

    public CipherBase(
            final KeyContext context,
            final byte[] configuration
    ) {
        super(0);
        this.state = context;
        this.outputBuffer = configuration;
    }

    public CipherBase(final int rounds, final int blockSize,
                      final byte[] inputBuffer, final byte[] outputBuffer) {
        super(0);
        this.rounds = rounds;
        this.blockSize = blockSize;
        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;
    }

    public CipherBase(final int rounds, final byte[] tagBuffer,
                      final byte[] inputBuffer, final byte[] outputBuffer) {
        super(0);
        this.rounds = rounds;
        // This constructor always fixes blockSize at 48.
        this.blockSize = 48;
        this.tagBuffer = tagBuffer;
        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;
    }

    @Override
    public final void process(final CipherParams params) {
        // Control-flow counters; an odd value ends in a thrown NullPointerException.
        int counter = step;
        int mask = counter & 0x21;
        // Both operands reduce to addition: mixed equals counter | 0x21, so with step 1 mask is 1,
        // mixed is 33 and next is 34, which is even and does not throw.
        int mixed = -(-(counter ^ 0x21 | mask));
        int next = (mask ^ mixed) + ((mask & mixed) << 1);
        index = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        // Take the buffer from the parameters when none was supplied.
        if (this.outputBuffer == CipherPrimitives.UNSET) {
            counter += 77;
            index = counter % 128;
            // counter is step plus 77, so with step 1 this is 78 and the buffer is assigned below
            // without throwing.
            if (counter % 2 != 0) {
                this.outputBuffer = params.payload;
                throw null;
            }
            this.outputBuffer = params.payload;
        }
        KeyContext context = this.state;
        KeyContext keyContext;
        // Only this branch reads rounds, blockSize, tagBuffer and inputBuffer, so an instance
        // built with a KeyContext never uses those fields.
        if (context == null) {
            int current = index;
            int low = current & 0x77;
            step = Arithmetic.Modular.wrapDifference(low, ~(current ^ 0x77 | low), 1, 128);
            Object[] arguments = new Object[5];
            arguments[0] = (KeyMaterial) CipherParams.dispatch(new Object[]{params},
                    1662069630, -1662069622, System.identityHashCode(params));
            int rounds = this.rounds;
            arguments[1] = rounds;
            arguments[2] = this.blockSize;
            arguments[3] = this.tagBuffer;
            arguments[4] = this.inputBuffer;
            keyContext = KeyMaterial.createContext(arguments, -1099208144, 1099208147, rounds);
            int s = step;
            // The two terms sum to s + 99, since (s & m) + (s | m) equals s + m.
            index = ((s & 0x63) + (s | 0x63)) % 128;
        } else {
            keyContext = KeyMaterial.createContext(new Object[]{
                    (KeyMaterial) CipherParams.dispatch(new Object[]{params},
                            1662069630, -1662069622, System.identityHashCode(params)),
                    context
            }, 2024121809, -2024121807, (int) System.currentTimeMillis());
            int s = step;
            // The two arguments sum to s + 52.
            index = Arithmetic.Modular.wrapSum(s ^ 0x34, (s & 0x34) << 1, 1, 128);
        }
        // deriveKey receives outputBuffer, which after the check above is params.payload whenever
        // it was UNSET.
        this.result = this.deriveKey(keyContext, this.outputBuffer);
        // -2 - ~x equals x - 1, so this stores (index + 43) % 128.
        step = (-2 - ~(index + 44)) % 128;
    }

    public abstract byte[] deriveKey(final KeyContext context,
                                     final byte[] tagBuffer);

}
