/*
 * A BlockCipher.CipherStream that holds an inner BlockCipher and has one static dispatch keyed on
 * code + shift. That dispatch either wraps a codec in a ByteStreamWrapper bound to this session,
 * or returns the session itself from transform. The static flag and counter are shared across all
 * sessions, and each dispatch steps one of them modulo 128.
 */
package com.e.c.crypto;

public final class CipherSession extends BlockCipher.CipherStream {

    public static int flag;
    public static int counter = 1;

    /**
     * ByteStreamWrapper later runs this cipher forward or inversely over its block and buffer.
     */
    public final BlockCipher inner;

    public CipherSession(BlockCipher cipher, BlockCipher innerCipher) {
        cipher.super();
        this.inner = innerCipher;
    }

    // Selector is code + shift: 1 returns this session (only for a null block), anything else wraps a codec.
    public static CipherComponent dispatch(Object[] args, int code, int shift, int noise) {
        int i3 = ~noise;
        CipherComponent result;
        if ((~(~code | shift) | ~(shift | i3)) * 560 + (~(noise | (~shift | code)) * -560 + (~(i3 | code) * -560 + (shift * 561 + code * -559)))
                != 1) {
            CipherSession session = (CipherSession) args[0];
            BaseBlockCodec codec = (BaseBlockCodec) args[1];
            // The wrapper keeps this session, so every byte it handles reaches the same inner
            // cipher.
            result = new ByteStreamWrapper(session, codec);
            int i4 = counter + 25;
            flag = i4 % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
        } else {
            CipherSession session = (CipherSession) args[0];
            byte[] bytes = (byte[]) args[1];
            int i4 = flag;
            int i5 = i4 ^ 0x23;
            int i6 = (i4 & 0x23 | i5) << 1;
            int i7 = -i5;
            counter = ((i6 & i7) + (i7 | i6)) % 128;
            // transform accepts only a null block; any non-null array is rejected with
            // UnsupportedOperationException before the session is returned.
            if (bytes != null) {
                throw new UnsupportedOperationException();
            }
            int i8 = (i4 ^ 0x65) + ((i4 & 0x65) << 1);
            counter = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 97 / 0;
            }
            result = session;
        }
        return result;
    }

    @Override // com.e.c.crypto.BlockCipher.CipherStream
    public final ByteSinkBase wrap(BaseBlockCodec delegate) {
        // -1236162197 + 1236162197 = 0, which takes the wrapping branch.
        return (ByteSinkBase) CipherSession.dispatch(new Object[]{this, delegate}, -1236162197, 1236162197, System.identityHashCode(this));
    }

    @Override // com.e.c.crypto.BlockCipher.CipherStream
    public final BlockCipher.CipherStream transform(byte[] block) {
        // 1099036237 + -1099036236 = 1, so transform goes to the branch that returns this session.
        return (BlockCipher.CipherStream) CipherSession.dispatch(new Object[]{this, block}, 1099036237, -1099036236, System.identityHashCode(this));
    }
}
