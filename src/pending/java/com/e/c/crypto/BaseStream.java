/*
 * Abstract CipherStream around one base cipher: encrypt and decode hand this stream and the data
 * to StreamCodec.transform with different selector pairs, and close closes the base.
 */
package com.e.c.crypto;

import java.io.IOException;

public abstract class BaseStream
    implements CipherStream
{
    /**
     * Closed by close; subclasses may also keep it in a field of their own.
     */
    public final BlockCipherBase base;

    public BaseStream(BlockCipherBase base) {
        this.base = base;
    }

    public abstract BlockCipherBase getDelegate();

    @Override
    public final byte[] encrypt(byte[] data) {
        return (byte[]) StreamCodec.transform(new Object[]{this, data}, -740791086, 740791091, (int) System.currentTimeMillis());
    }

    @Override
    public final byte[] decode(byte[] data) {
        return (byte[]) StreamCodec.transform(new Object[]{this, data}, -635783758, 635783758, (int) System.currentTimeMillis());
    }

    @Override
    public final void close() throws IOException {
        base.close();
    }
}
