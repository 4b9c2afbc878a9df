/*
 * Stream that pairs a wrapped cipher, also used as the base, with a key and a second cipher, both
 * of which Counter reads. Its create method either builds a Counter over the slice or forwards a
 * byte array to BlockCipherBase.invoke with the wrapped cipher, depending on the selector pair.
 */
package com.e.c.crypto;

public final class Slice
    extends BaseStream
{
    public final BlockCipherBase wrapped;
    /**
     * Becomes the starting seed of each Counter built from this slice.
     */
    public final long key;
    public final BlockCipherBase second;

    public Slice(BlockCipherBase wrapped, long key, BlockCipherBase second) {
        super(wrapped);
        this.wrapped = wrapped;
        this.key = key;
        this.second = second;
    }

    // Builds a counter over this slice, or hands sealing on to the wrapped cipher.
    public static Resource create(Object[] args, int selectorA, int selectorB, int hash) {
        int notA = ~selectorA;
        int masked = ~(~hash | notA);
        Resource result;
        // A combined selector of 1 forwards the data; any other value builds a new Counter whose
        // seed starts at key.
        if ((~(selectorA | selectorB | hash) | masked) * 338
                + (~(notA | selectorB) * 338 + ((~(~selectorB | selectorA) | masked | ~(selectorA | hash)) * -338 + (selectorB * 339 + selectorA * -337))) != 1) {
            Slice self = (Slice) args[0];
            result = new Counter(self);
        } else {
            Object[] forwarded = new Object[2];
            Slice self = (Slice) args[0];
            byte[] data = (byte[]) args[1];
            BlockCipherBase target = self.wrapped;
            forwarded[0] = target;
            forwarded[1] = data;
            result = BlockCipherBase.invoke(forwarded, -492067068, 492067075, System.identityHashCode(target));
        }
        return result;
    }

    @Override
    public final BlockCipherBase getDelegate() {
        return (BlockCipherBase) create(new Object[]{this}, 937912884, -937912884, System.identityHashCode(this));
    }

    @Override
    public final CipherStream seal(byte[] data) {
        return (CipherStream) create(new Object[]{this, data}, -934627121, 934627122, System.identityHashCode(this));
    }
}
