/*
 * Adapts a CipherSession to the ByteSinkBase byte sink by routing write, read and close through
 * one static dispatch that picks a branch from code + shift. The two working branches hand the
 * inherited block and buffer to the session's inner BlockCipher, one forward and one inverse.
 * close takes the branch that only casts its argument.
 */
package com.e.c.crypto;

public final class ByteStreamWrapper extends ByteSinkBase {

    public final CipherSession session;

    public ByteStreamWrapper(CipherSession codec, BaseBlockCodec delegate) {
        super(delegate);
        this.session = codec;
    }

    // Selector is code + shift: 1 runs the cipher forward, 2 runs it inversely, anything else does nothing.
    public static void dispatch(Object[] args, int code, int shift, int noise) {
        int i3 = ~shift;
        int selector = (~(~code | noise) | i3) * 301
                + ((~(i3 | noise) | ~(~noise | code)) * -301 + (~(code | shift | noise) * -301 + (shift * 302 + code * -300)));
        if (selector != 1) {
            if (selector != 2) {
                // Any selector other than 1 or 2 only casts args[0], so a wrong argument type
                // still fails with ClassCastException.
                ByteStreamWrapper wrapper = (ByteStreamWrapper) args[0];
            } else {
                ByteStreamWrapper wrapper = (ByteStreamWrapper) args[0];
                ((Number) args[1]).intValue();
                // The passed value is unboxed first, but the step itself works on the inherited
                // block and buffer.
                wrapper.session.inner.processInverse(wrapper.block, wrapper.buffer);
            }
        } else {
            ByteStreamWrapper wrapper = (ByteStreamWrapper) args[0];
            ((Number) args[1]).intValue();
            wrapper.session.inner.process(wrapper.block, wrapper.buffer);
        }
    }

    @Override // com.e.c.crypto.ByteSinkBase
    public final void write(int value) {
        // 1528325027 + -1528325025 = 2, so writing a byte runs the inverse transform.
        ByteStreamWrapper.dispatch(new Object[]{this, value}, 1528325027, -1528325025, value);
    }

    @Override // com.e.c.crypto.ByteSinkBase
    public final void read(int value) {
        // -1691060022 + 1691060023 = 1, so reading runs the forward transform.
        ByteStreamWrapper.dispatch(new Object[]{this, value}, -1691060022, 1691060023, value);
    }

    @Override // com.e.c.crypto.ByteSinkBase
    public final void close() {
        // The two codes cancel to 0 and reach the cast-only branch; the identity hash fills noise,
        // which does not change the sum.
        ByteStreamWrapper.dispatch(new Object[]{this}, -986927757, 986927757, System.identityHashCode(this));
    }
}
