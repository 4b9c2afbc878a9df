/*
 * A BlockCipher.CipherStream that carries its outer cipher, a key array and a second counter
 * cipher. Its static dispatch, chosen by code + shift, either wraps a codec in a Resource that
 * uses the key and the counter cipher, or forwards transform to the parent BlockCipher's own
 * dispatch. The identity hash passed by each caller only fills the noise argument.
 */
package com.e.c.crypto;

public final class KeyedCipher
        extends BlockCipher.CipherStream {

    public final BlockCipher parent;
    /**
     * Resource passes its iv and buffer to this cipher on every byte step.
     */
    public final BlockCipher counter;
    /**
     * Kept as given; Resource copies it into a 16-byte iv, so a null key is accepted.
     */
    public final byte[] key;

    public KeyedCipher(BlockCipher cipher, byte[] keyBytes, BlockCipher counterCipher) {
        cipher.super();
        this.parent = cipher;
        this.key = keyBytes;
        this.counter = counterCipher;
    }

    @Override
    public final ByteSinkBase wrap(BaseBlockCodec decryption) {
        // The codes sum to 0, which builds a Resource around this cipher and the codec.
        return (ByteSinkBase) KeyedCipher.dispatch(new Object[]{this, decryption}, -1766196753, 1766196753, System.identityHashCode(this));
    }


    @Override
    public final BlockCipher.CipherStream transform(byte[] localKey) {
        // The codes sum to 1, which delegates to the parent cipher.
        return (BlockCipher.CipherStream) KeyedCipher.dispatch(new Object[]{this, localKey}, -1302998976, 1302998977, System.identityHashCode(this));
    }

    // Selector is code + shift: 1 derives a stream from the parent cipher, anything else wraps a codec.
    public static CipherComponent dispatch(Object[] args, int code, int shift, int noise) {
        int i3 = ~noise;
        CipherComponent result;
        if ((~(code | noise) | ~(shift | i3)) * 950
                + ((~(i3 | code) | ~(shift | noise)) * -950 + ((~(~shift | i3) | ~(~code | noise)) * 1900 + (shift * -949 + code * -949))) != 1) {
            KeyedCipher keyed = (KeyedCipher) args[0];
            BaseBlockCodec codec = (BaseBlockCodec) args[1];
            result = new Resource(keyed, codec);
        } else {
            Object[] cipherArgs = new Object[2];
            KeyedCipher keyed = (KeyedCipher) args[0];
            byte[] bytes = (byte[]) args[1];
            // The parent is both the first argument and the source of the identity hash given to
            // BlockCipher.dispatch.
            BlockCipher parentCipher = (BlockCipher) (cipherArgs[0] = keyed.parent);
            cipherArgs[1] = bytes;
            result = (BlockCipher.CipherStream) BlockCipher.dispatch(cipherArgs, 940891445, -940891443, System.identityHashCode(parentCipher));
        }
        return result;
    }
}
