/*
 * Byte sink that pairs a KeyedCipher with a codec. On each byte step it runs the keyed cipher's
 * counter cipher over a 16-byte iv into the inherited buffer, then hands the iv, and separately
 * the buffer with the input value and block, to ByteOps. write and read both end in that same
 * step, while close passes the iv to BufferUtil. The static cursor and generation are shared by
 * every instance and advanced modulo 128, and the parity of generation picks a flag passed to
 * ByteOps.
 */
package com.e.c.crypto;

import java.util.Arrays;

public final class Resource extends ByteSinkBase {

    public static int cursor;
    public static int generation = 1;

    /**
     * Always 16 bytes, built once and reused across calls; ByteOps and BufferUtil receive this
     * same array.
     */
    public final byte[] iv;

    public final KeyedCipher cipher;

    public Resource(KeyedCipher codec, BaseBlockCodec encryption) {
        super(encryption);
        this.cipher = codec;
        byte[] keyBytes = codec.key;
        int size = 16;
        // Arrays.copyOf truncates or zero-pads to 16: a 10-byte key gives those 10 bytes followed
        // by six zeros, a 24-byte key keeps its first 16, and a null key gives 16 zeros.
        this.iv = keyBytes == null ? new byte[size] : Arrays.copyOf(keyBytes, size);
    }

    @Override // com.e.c.crypto.ByteSinkBase
    public final void write(int value) {
        // 2018491936 + -2018491934 = 2, the branch that forwards to the byte step.
        Resource.dispatch(new Object[]{this, value}, 2018491936, -2018491934, value);
    }

    @Override // com.e.c.crypto.ByteSinkBase
    public final void read(int value) {
        // The codes cancel to 0, so read goes straight to the byte step.
        Resource.dispatch(new Object[]{this, value}, -1218584648, 1218584648, value);
    }

    @Override // com.e.c.crypto.ByteSinkBase
    public final void close() {
        // 32060940 + -32060939 = 1, the branch that passes the iv to BufferUtil.
        Resource.dispatch(new Object[]{this}, 32060940, -32060939, System.identityHashCode(this));
    }

    // Selector is code + shift: 1 closes, 2 forwards to the block step, anything else runs the block step.
    public static void dispatch(Object[] args, int code, int shift, int noise) {
        int i3 = ~code;
        int i4 = ~noise;
        int i5 = ~shift;
        int i6 = code | i4;
        int selector = (~i6 | (~(shift | i3) | ~(noise | i5))) * 904
                + ((~(i6 | shift) | ~(i3 | i5 | noise)) * 904 + ((~(i3 | noise) | ~(i4 | shift)) * -1808 + (shift * -903 + code * 905)));
        if (selector != 1) {
            if (selector != 2) {
                Resource resource = (Resource) args[0];
                int value = ((Number) args[1]).intValue();
                int i8 = cursor;
                // ((i | 0x6d) << 1) - (i ^ 0x6d) equals i + 0x6d, so cursor 0 gives generation
                // 109, which is odd and selects the branch that passes 0.
                int i9 = ((i8 | 0x6d) << 1) - (i8 ^ 0x6d);
                generation = i9 % 128;
                if (i9 % 2 == 0) {
                    BlockCipher counterCipher = resource.cipher.counter;
                    Object[] ivArgs = new Object[1];
                    byte[] ivBytes = resource.iv;
                    ivArgs[0] = ivBytes;
                    byte[] buffer = resource.buffer;
                    // Runs before the iv is handed to ByteOps, so the counter cipher sees the iv
                    // as the previous call left it.
                    counterCipher.process(ivBytes, buffer);
                    ByteOps.dispatch(ivArgs, 254026770, -254026769, (int) System.currentTimeMillis());
                    // The buffer, flag 1, the input value and the inherited block go to ByteOps;
                    // the other branch differs only in passing 0 for both the flag and noise.
                    ByteOps.dispatch(new Object[]{buffer, 1, value, resource.block}, 271068254, -271068228, 1);
                } else {
                    BlockCipher counterCipher = resource.cipher.counter;
                    Object[] ivArgs = new Object[1];
                    byte[] ivBytes = resource.iv;
                    ivArgs[0] = ivBytes;
                    byte[] buffer = resource.buffer;
                    counterCipher.process(ivBytes, buffer);
                    ByteOps.dispatch(ivArgs, 254026770, -254026769, (int) System.currentTimeMillis());
                    ByteOps.dispatch(new Object[]{buffer, 0, value, resource.block}, 271068254, -271068228, 0);
                }
            } else {
                Resource resource = (Resource) args[0];
                int value = ((Number) args[1]).intValue();
                int i8 = generation;
                // The expression simplifies to generation + 0x5b, so generation 0 gives cursor 91.
                int i9 = (i8 ^ 0x5b) - ~((i8 & 0x5b) << 1) - 1;
                cursor = i9 % 128;
                if (i9 % 2 != 0) {
                    // Reuses read's codes, whose sum is 0, so write and read share one byte step.
                    dispatch(new Object[]{resource, value}, -1218584648, 1218584648, value);
                    throw null;
                }
                dispatch(new Object[]{resource, value}, -1218584648, 1218584648, value);
                int i10 = generation;
                int i11 = i10 & 0xf;
                // The masked sum equals generation + 15, reduced modulo 128.
                cursor = (((i10 | 0xf) & ~i11) + (i11 << 1)) % 128;
            }
        } else {
            Resource resource = (Resource) args[0];
            int i8 = cursor;
            int i9 = i8 & 0x1f;
            int i10 = i9 - ~(i8 ^ 0x1f | i9) - 1;
            generation = i10 % 128;
            if (i10 % 2 == 0) {
                BufferUtil.dispatch(new Object[]{resource.iv}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                int i11 = 33 / 0;
            } else {
                BufferUtil.dispatch(new Object[]{resource.iv}, -1821864722, 1821864723, (int) System.currentTimeMillis());
            }
        }
    }
}
