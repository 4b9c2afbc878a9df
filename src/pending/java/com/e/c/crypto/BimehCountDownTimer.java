/*
 * Builds and caches cipher instances for key specs through the static obtain entry, whose
 * operation is picked by the sum of its two key arguments. Callers can start from a key index (sum
 * 3), from the parts of a parameter set (any sum outside 1 to 4), or from a cipher that may be a
 * KeyReference (sum 2 or 4). A KeyReference is resolved into parameters, and parameter-based
 * requests end in the sum-1 cached lookup. That lookup checks the owner's cache, then the handlers
 * map of processed key material, resolving the spec's own cipher reference when needed, and
 * finally creates, wraps and caches a new cipher. All instances share the static sequenceA and
 * sequenceB counters, and close releases the owner's buffer.
 */
package com.e.c.crypto;

import java.util.AbstractMap;
import java.util.HashMap;

public abstract class BimehCountDownTimer implements CipherStream {
    public final CipherPrimitives cipher;
    /**
     * Maps a key spec to its material after the spec's referenced cipher has encrypted it and the
     * buffer has processed it. Entries are added only in the cached lookup, and only when both the
     * reference and the raw material exist.
     */
    public final HashMap<CipherPrimitives.KeySpec, byte[]> handlers;
    /**
     * Holds the buffer-processed cipher for each parameter set. Entries are added only after a new
     * cipher is created, never on the early-return path that has no material.
     */
    public final HashMap<ParamsHolder, CipherStream> cache;
    public final CloseableBuffer buffer;
    /**
     * Static, so every instance and every call steps the same pair. The branches update each
     * counter modulo 128.
     */
    public static int sequenceA = 0;
    public static int sequenceB = 1;

    public BimehCountDownTimer(CipherPrimitives cipher) {
        this.cipher = cipher;
        handlers = new HashMap();
        cache = new HashMap();
        buffer = new CloseableBuffer();
    }

    /**
     * Dispatches on keyA + keyB and never reads hash. Traced example: a key-index request with sum
     * 3 looks up the spec, then calls itself with sum 0 to wrap the parts in a ParamsHolder. That
     * call in turn runs the sum-1 cached lookup.
     */
    public static CipherInstance obtain(Object[] args, int keyA, int keyB, int hash) {
        // the operation is selected by the sum of the two keys
        int op = keyA + keyB;
        CipherInstance result;
        if (op != 1) {
            if (op != 2) {
                if (op != 3) {
                    if (op != 4) {
                        // build the parameters from their parts and look them up
                        Object[] lookupArgs = new Object[2];
                        BimehCountDownTimer owner = (BimehCountDownTimer) args[0];
                        lookupArgs[0] = owner;
                        CipherPrimitives.KeySpec keySpec = (CipherPrimitives.KeySpec) args[1];
                        int version = ((Number) args[2]).intValue();
                        byte[] iv = (byte[]) args[3];
                        byte[] counter = (byte[]) args[4];
                        lookupArgs[1] = new ParamsHolder(keySpec, version, iv, counter);
                        result = obtain(lookupArgs, 374561554, -374561553, System.identityHashCode(owner));
                        sequenceA = (sequenceB + 35) % 128;
                    } else {
                        // resolve a key reference into a concrete cipher
                        BimehCountDownTimer owner = (BimehCountDownTimer) args[0];
                        // A cipher that is not a KeyReference is returned unchanged.
                        result = (CipherInstance) args[1];
                        int seq = sequenceA;
                        sequenceB = (seq + 3) % 128;
                        if (result instanceof KeyReference) {
                            int next = seq + 85;
                            sequenceB = next % 128;
                            if (next % 2 == 0) {
                                Object[] keyArgs = new Object[2];
                                int keyIndex = ((KeyReference) result).keyIndex;
                                keyArgs[0] = (ActivationCodeCoroutine) owner;
                                keyArgs[1] = keyIndex;
                                ActivationCodeCoroutine.lookupKeySpec(keyArgs, -288688748, 288688749, keyIndex);
                                throw null;
                            }
                            Object[] keyArgs = new Object[2];
                            KeyReference reference = (KeyReference) result;
                            int keyIndex = reference.keyIndex;
                            keyArgs[0] = (ActivationCodeCoroutine) owner;
                            keyArgs[1] = keyIndex;
                            // Keys summing to 1 take lookupKeySpec's else branch. A null spec
                            // leads to parameters built from the reference alone.
                            CipherPrimitives.KeySpec keySpec = ActivationCodeCoroutine.lookupKeySpec(keyArgs, -288688748, 288688749, keyIndex);
                            ParamsHolder params;
                            if (keySpec != null) {
                                // With a spec, the reference and the spec together build the
                                // parameters. The two dispatch key pairs sum to 2 and to 5
                                // respectively.
                                params = (ParamsHolder) KeyReference.dispatch(new Object[]{reference, keySpec},
                                        -1724380563, 1724380565, System.identityHashCode(reference));
                                sequenceB = (sequenceA + 33) % 128;
                            } else {
                                params = (ParamsHolder) KeyReference.dispatch(new Object[]{reference},
                                        1303748437, -1303748432, System.identityHashCode(reference));
                                sequenceB = (sequenceA + 97) % 128;
                            }
                            // The resolved parameters go through the cached lookup, so a later
                            // request with matching parameters can be served from the cache.
                            result = obtain(new Object[]{owner, params}, 374561554, -374561553, System.identityHashCode(owner));
                            int after = sequenceB + 81;
                            sequenceA = after % 128;
                            if (after % 2 != 0) {
                                int crash = 5 / 0;
                            }
                        } else {
                            int next = seq + 67;
                            sequenceB = next % 128;
                            if (next % 2 == 0) {
                                throw null;
                            }
                        }
                    }
                } else {
                    // look up a key spec by index, then build the parameters
                    BimehCountDownTimer owner = (BimehCountDownTimer) args[0];
                    int keyIndex = ((Number) args[1]).intValue();
                    int version = ((Number) args[2]).intValue();
                    byte[] iv = (byte[]) args[3];
                    byte[] counter = (byte[]) args[4];
                    int next = sequenceA + 119;
                    sequenceB = next % 128;
                    Object[] buildArgs = new Object[5];
                    Object[] keyArgs = new Object[2];
                    keyArgs[0] = (ActivationCodeCoroutine) owner;
                    keyArgs[1] = keyIndex;
                    buildArgs[0] = owner;
                    // Keys summing to 0 take lookupKeySpec's first branch. The spec, version, iv
                    // and counter then go to the sum-0 default branch, which builds the
                    // ParamsHolder.
                    buildArgs[1] = ActivationCodeCoroutine.lookupKeySpec(keyArgs, 1682951632, -1682951632, keyIndex);
                    buildArgs[2] = version;
                    buildArgs[3] = iv;
                    buildArgs[4] = counter;
                    result = obtain(buildArgs, -932453090, 932453090, version);
                    if (next % 2 == 0) {
                        int crash = 93 / 0;
                    }
                }
            } else {
                // forward to the reference resolution
                Object[] resolveArgs = new Object[2];
                BimehCountDownTimer owner = (BimehCountDownTimer) args[0];
                resolveArgs[0] = owner;
                resolveArgs[1] = (CipherInstance) args[1];
                int next = sequenceB + 51;
                sequenceA = next % 128;
                int identityHashCode = System.identityHashCode(owner);
                if (next % 2 != 0) {
                    obtain(resolveArgs, -1562321161, 1562321165, identityHashCode);
                    throw null;
                }
                // Keys summing to 4 send the owner and the cipher to the KeyReference resolution.
                result = obtain(resolveArgs, -1562321161, 1562321165, identityHashCode);
            }
        } else {
            // cached lookup of the cipher for the given parameters
            result = CipherPrimitives.defaultInstance;
            BimehCountDownTimer owner = (BimehCountDownTimer) args[0];
            ParamsHolder params = (ParamsHolder) args[1];
            sequenceA = (sequenceB + 73) % 128;
            // A hit returns the stored stream directly and skips all key work below.
            CipherInstance cached = (CipherInstance) owner.cache.get(params);
            lookup:
            {
                if (cached == null) {
                    sequenceB = (sequenceA + 125) % 128;
                    CipherPrimitives.KeySpec keySpec = params.keySpec;
                    byte[] material = keySpec.material;
                    AbstractMap<CipherPrimitives.KeySpec, byte[]> handlerMap = owner.handlers;
                    // Processed material stored for this spec, if any, replaces the raw material
                    // further down.
                    byte[] handled = handlerMap.get(keySpec);
                    CloseableBuffer buffer = owner.buffer;
                    CipherInstance referenced;
                    if (handled == null) {
                        sequenceB = (sequenceA + 101) % 128;
                        // Resolves the spec's own cipher reference through the sum-4 branch. It
                        // comes back unchanged when it is not a KeyReference.
                        referenced = obtain(new Object[]{owner, keySpec.cipherRef},
                                -1562321161, 1562321165, System.identityHashCode(owner));
                        if (referenced != null) {
                            int seq = sequenceB;
                            int stepped = NumberUtils.Modular.modDifference(seq ^ 0x13, ~((seq & 0x13) << 1), 1, 128);
                            sequenceA = stepped;
                            if (material != null) {
                                sequenceB = (stepped + 51) % 128;
                                // Encrypts the raw material with the referenced cipher and stores
                                // the buffer's output. Later lookups for the same spec then find
                                // it in handlers.
                                Object[] transformArgs = {buffer, referenced.encrypt(material)};
                                handled = (byte[]) CloseableBuffer.dispatch(transformArgs,
                                        1074955465, -1074955463, System.identityHashCode(buffer));
                                handlerMap.put(keySpec, handled);
                                sequenceA = (sequenceB + 13) % 128;
                            }
                        }
                    } else {
                        // When processed material already exists, the spec's reference is not
                        // resolved again.
                        referenced = null;
                    }
                    // These three fields, together with the material, decide between the early
                    // return and creating a new cipher.
                    byte[] iv = params.iv;
                    int version = params.version;
                    byte[] counter = params.counter;
                    if (handled == null) {
                        int seq = sequenceA;
                        int next = seq + 73;
                        sequenceB = next % 128;
                        if (next % 2 == 0) {
                            throw null;
                        }
                        // With no material at all, only a version of 0 or below with no iv is
                        // accepted. The result is then the referenced cipher, or the default
                        // instance when none was resolved, and nothing is cached.
                        if (material == null) {
                            if (version <= 0) {
                                sequenceB = (seq + 69) % 128;
                                if (iv == null) {
                                    if (referenced == null) {
                                        int stepped = seq + 123;
                                        int wrapped = stepped % 128;
                                        sequenceB = wrapped;
                                        if (stepped % 2 == 0) {
                                            throw null;
                                        }
                                        sequenceA = (wrapped + 7) % 128;
                                    } else {
                                        seq += 3;
                                        sequenceB = seq % 128;
                                        result = referenced;
                                    }
                                    if (counter != null) {
                                        int wrapStep = sequenceA + 53;
                                        sequenceB = wrapStep % 128;
                                        if (wrapStep % 2 == 0) {
                                            result = result.wrap(counter);
                                            int crash = 31 / 0;
                                        } else {
                                            result = result.wrap(counter);
                                        }
                                        int current = sequenceA;
                                        sequenceB = NumberUtils.Modular.modSum(current ^ 0x4c, (current & 0x4c) << 1, 1, 128);
                                    }
                                    break lookup;
                                }
                            }
                            // Material is missing, but a positive version or an iv was requested,
                            // so no cipher can be built.
                            throw new UnsupportedOperationException();
                        }
                    }
                    // Processed material takes precedence; raw material is used only when no
                    // processed form exists.
                    if (handled != null) {
                        sequenceB = (sequenceA + 123) % 128;
                        material = handled;
                    } else {
                        sequenceB = (sequenceA + 97) % 128;
                    }
                    Object[] createArgs = new Object[4];
                    createArgs[0] = owner.cipher;
                    createArgs[1] = material;
                    createArgs[2] = version;
                    createArgs[3] = iv;
                    // Creates the cipher from the owner's primitives with the chosen material,
                    // version and iv. Keys 1597344492 and -1597344486 sum to 6.
                    result = (CipherInstance) CipherPrimitives.newCipher(createArgs, 1597344492, -1597344486, version);
                    // When given, the counter wraps the new cipher before it is cached.
                    if (counter != null) {
                        int wrapStep = sequenceA + 91;
                        sequenceB = wrapStep % 128;
                        if (wrapStep % 2 == 0) {
                            result = result.wrap(counter);
                            int crash = 53 / 0;
                        } else {
                            result = result.wrap(counter);
                        }
                        sequenceB = (sequenceA + 63) % 128;
                    }
                    AbstractMap<ParamsHolder, CipherStream> cacheMap = owner.cache;
                    // The cache stores what the buffer returns for the cipher, while this call
                    // returns the unprocessed result. Later hits therefore return the buffer's
                    // form.
                    cacheMap.put(params, (CipherStream) CloseableBuffer.dispatch(new Object[]{buffer, result},
                            -327507863, 327507864, System.identityHashCode(buffer)));
                    sequenceA = (sequenceB + 81) % 128;
                } else {
                    result = cached;
                }
            }
            int finalStep = sequenceB + 95;
            sequenceA = finalStep % 128;
            if (finalStep % 2 != 0) {
                throw null;
            }
        }
        return result;
    }

    @Override
    public final void close() {
        sequenceA = (sequenceB + 61) % 128;
        // Closes the buffer that processed key material and cached ciphers passed through. Both
        // maps keep their entries.
        buffer.close();
        sequenceA = (sequenceB + 31) % 128;
        return;
    }
}
