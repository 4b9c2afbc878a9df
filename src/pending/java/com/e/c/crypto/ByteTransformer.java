/*
 * Encrypts a ByteCodec2 by building a SecretKey from it and driving that key through three
 * SecretKey.dispatch calls in a fixed order: one with two zero longs, one that returns the result
 * bytes, and a final cleanup call. The cleanup call runs on both the success and the failure path,
 * in the manner of try-with-resources. The static counter and flag are stepped modulo 128 around
 * these calls and are shared by every instance.
 */
package com.e.c.crypto;

import arith.ModMath;

public final class ByteTransformer implements ByteTransform {

    public static int counter;
    public static int flag = 1;

    @Override // com.e.c.crypto.ByteTransform
    public final byte[] encrypt(ByteCodec2 text) {
        Object[] args = {this, text};
        System.identityHashCode(this);
        ByteTransformer self = (ByteTransformer) args[0];
        ByteCodec2 source = (ByteCodec2) args[1];
        int i = counter;
        // (i ^ 0x55) + ((i & 0x55) << 1) equals i + 0x55, so counter 0 gives flag 85.
        flag = ((i ^ 0x55) + ((i & 0x55) << 1)) % 128;
        self.getClass();
        SecretKey k2 = new SecretKey(source);
        int i1 = flag;
        int i2 = i1 & 0x63;
        int i3 = (i1 | 0x63) & ~i2;
        int i4 = -(-(i2 << 1));
        counter = ((i3 & i4) + (i3 | i4)) % 128;
        long start = 0;
        byte[] result;
        try {
            SecretKey.dispatch(new Object[]{k2, 0L, start}, -550192234, 550192240, System.identityHashCode(k2));
            result = (byte[]) SecretKey.dispatch(new Object[]{k2}, 1120235527, -1120235523, System.identityHashCode(k2));
        } catch (Throwable e) {
            try {
                // Rethrowing inside try/finally keeps the original failure as the one that
                // propagates, and a failing cleanup call is attached to it as suppressed instead
                // of replacing it.
                throw e;
            } finally {
                closing: {
                    try {
                        SecretKey.dispatch(new Object[]{k2}, 27373772, -27373770, System.identityHashCode(k2));
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                        break closing;
                    }
                    flag = (-2 - ~(counter + 62)) % 128;
                }
            }
        }
        // Reached only on success, because the failure path ends by rethrowing; if this cleanup
        // call throws, the computed result is never returned.
        SecretKey.dispatch(new Object[]{k2}, 27373772, -27373770, System.identityHashCode(k2));
        int i5 = counter;
        int i6 = (-2 - ~(((i5 | 0x5a) << 1) - (i5 ^ 0x5a))) % 128;
        flag = i6;
        counter = ModMath.Ops.combine((i6 | 0x4e) << 1, i6 ^ 0x4e, 1, 128);
        return result;
    }
}
