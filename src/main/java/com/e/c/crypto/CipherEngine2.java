/*
 * Wraps a CipherSpec behind the Codec2 interface and routes every public method through one static
 * dispatch routine. Each public method packs itself and its argument into an array and passes two
 * gate values whose sum picks the branch: 0 for seal, 1 for decode, 2 for close and 3 for wrap.
 * Sealing and decoding both hand the whole array to the spec's transform from offset 0, so any
 * difference in direction has to come from the spec. The two static counters are shared by every
 * instance and are rewritten on each call.
 */
package com.e.c.crypto;

/** Codec that runs its data through a {@link com.e.c.crypto.CipherSpec}. */
public final class CipherEngine2 implements Codec2 {
    /**
     * Static, so every engine reads the same value; every branch reads it, and only the decode
     * path writes it.
     */
    public static int state;
    /**
     * Static and shared by all engines; every branch overwrites it with a result reduced modulo
     * 128, so it stays within -127..127.
     */
    public static int encrypt = 1;
    /**
     * Must be set before seal, decode or close is called, since those branches dereference it
     * directly.
     */
    public CipherSpec spec;

    /**
     * Shared body of the public methods. The operation is picked by the sum of
     * the two gate values; the static counters are only scrambled along the way.
     */
    public static Object dispatch(Object[] thismessage, int gateopen, int gateclosed, int key) {
        try {
            int notGateopen = ~gateopen;
            // The bitwise terms cancel so that operation always equals gateopen + gateclosed,
            // whatever key holds; decode passes -1726681887 and 1726681888, which gives 1.
            int operation = (~(gateopen | gateclosed) | ~(key | notGateopen)) * 433
                    + ((~(~gateclosed | key) | notGateopen) * -433 + (~(~key | notGateopen | gateclosed) * 433 + (gateclosed * 434 + gateopen * -432)));
            Object result = null;
            if (operation != 1) {
                if (operation != 2) {
                    if (operation != 3) {
                        CipherEngine2 engine = (CipherEngine2) thismessage[0];
                        byte[] data = (byte[]) thismessage[1];
                        int current = state;
                        int flipped = current ^ 0x2b;
                        int shifted = (current & 0x2b | flipped) << 1;
                        int negated = -flipped;
                        encrypt = ((shifted ^ negated) + ((shifted & negated) << 1)) % 128;
                        // Operation 0 (seal) transforms the full array from offset 0 with no
                        // separate block buffer; a null data array fails here on data.length.
                        result = engine.spec.transform(0, data.length, data, null);
                        int next = state;
                        int masked = next & 0x39;
                        int merged = -(-(next ^ 0x39 | masked));
                        encrypt = ((masked ^ merged) + ((merged & masked) << 1)) % 128;
                    } else {
                        CipherEngine2 engine = (CipherEngine2) thismessage[0];
                        byte[] data = (byte[]) thismessage[1];
                        int current = state;
                        int masked = current & 0x1d;
                        int merged = -(-(current | 0x1d));
                        int sum = (masked & merged) + (masked | merged);
                        encrypt = sum % 128;
                        if (sum % 2 == 0) {
                            throw null;
                        }
                        // A non-null key is refused, so only wrap(null) gets past this point.
                        if (data != null) {
                            throw new UnsupportedOperationException();
                        }
                        current += 20;
                        encrypt = (-2 - ~current) % 128;
                        // wrap returns this same engine rather than a new one, so the caller keeps
                        // sharing its spec.
                        result = engine;
                    }
                } else {
                    CipherEngine2 engine = (CipherEngine2) thismessage[0];
                    int current = state;
                    int doubled = (current | 0x21) << 1;
                    int negated = -(~current & 0x21 | current & ~0x21);
                    encrypt = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
                    // Operation 2 (close) only forwards to the spec; nothing marks the engine
                    // itself as closed, so later calls still reach the same spec.
                    engine.spec.close();
                    int next = state;
                    int masked = next & 0x19;
                    int shifted = (next ^ 0x19 | masked) << 1;
                    int negatedNext = -((next | 0x19) & ~masked);
                    encrypt = ((shifted & negatedNext) + (negatedNext | shifted)) % 128;
                }
            } else {
                CipherEngine2 engine = (CipherEngine2) thismessage[0];
                byte[] data = (byte[]) thismessage[1];
                encrypt = (-2 - ~(state + 56)) % 128;
                // Decode makes the same transform call as seal.
                result = engine.spec.transform(0, data.length, data, null);
                int current = encrypt;
                int shifted = (current ^ 0x7b | current & 0x7b) << 1;
                int negated = -(~current & 0x7b | current & ~0x7b);
                // This is the only place state is written, and it is seeded from the encrypt value
                // computed just above.
                state = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
            }
            return result;
        } catch (Throwable thrown) {
            // Checked and unchecked exceptions from the spec leave dispatch as they are, without
            // being wrapped, by way of rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    public final byte[] seal(byte[] data)
    {
        Object[] thismessage = {this, data};
        // The gate values sum to 0, which selects the seal branch; the identity hash only fills
        // the key slot, and the key cannot change the branch.
        return (byte[]) dispatch(thismessage, 1802887153, -1802887153, System.identityHashCode(this));
    }

    @Override
    public final byte[] decode(byte[] data)
    {
        Object[] thismessage = {this, data};
        return (byte[]) dispatch(thismessage, -1726681887, 1726681888, System.identityHashCode(this));
    }

    @Override
    public final Codec2 wrap(byte[] key)
    {
        Object[] thismessage = {this, key};
        return (Codec2) dispatch(thismessage, -40631853, 40631856, System.identityHashCode(this));
    }

    @Override
    public final void close()
    {
        Object[] thismessage = {this};

        dispatch(thismessage, 572473382, -572473380, System.identityHashCode(this));
    }

    /** Rethrows any throwable without having to declare it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and no
        // return value is ever produced.
        throw (T) thrown;
    }
}
