/*
 * Stream that keeps a delegate cipher beside its base. Its create method either builds a
 * DataReader over this wrapper, or returns the wrapper itself after checking that the payload is
 * null and stepping a static counter.
 */
package com.e.c.crypto;

public final class Wrapper
    extends BaseStream
{
    /**
     * Starting at 1, the first pass through the returning branch gets next 120, which is even, so
     * nothing is thrown and state becomes 105.
     */
    public static int state = 1;
    public final BlockCipherBase delegate;

    public Wrapper(BlockCipherBase base, BlockCipherBase delegate) {
        super(base);
        this.delegate = delegate;
    }

    // Sealing accepts no payload and yields this wrapper; otherwise a reader over it is built.
    public static Resource create(Object[] args, int selectorA, int selectorB, int hash) {
        int notB = ~selectorB;
        int notHash = ~hash;
        Resource result;
        if ((~(selectorA | notHash) | ~(notB | hash)) * 979 + ((selectorA | hash) * -979 + (~(notB | notHash) * 979 + (selectorB * -978 + selectorA * 980))) != 1) {
            result = (Resource) args[0];
            byte[] data = (byte[]) args[1];
            int current = state;
            int next = (current & 0x78) + (current | 0x78) - 1;
            int reduced = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            // Any non-null payload is rejected with UnsupportedOperationException; only null is
            // accepted.
            if (data != null) {
                throw new UnsupportedOperationException();
            }
            int doubled = (reduced | 0x71) << 1;
            int negated = -(~reduced & 0x71 | reduced & ~0x71);
            state = ((doubled & negated) + (doubled | negated)) % 128;
        } else {
            Wrapper self = (Wrapper) args[0];
            // A new DataReader on every call, reading through this wrapper's delegate.
            result = new DataReader(self);
        }
        return result;
    }

    @Override
    public final BlockCipherBase getDelegate() {
        return (BlockCipherBase) create(new Object[]{this}, 555430013, -555430012, System.identityHashCode(this));
    }

    @Override
    public final CipherStream seal(byte[] data) {
        return (CipherStream) create(new Object[]{this, data}, 991139939, -991139939, System.identityHashCode(this));
    }
}
