/*
 * Binds a key id, an operation code, an optional tag and an optional IV to a CipherPrimitives
 * owner and exposes them as a ChunkTransformer. Each public instance method packs this and its
 * argument into an Object array and calls the static invoke with two ints whose sum picks a switch
 * case. The cipher cases read the fields and pass them to the owner's transform, transformRequest,
 * encrypt, decrypt or dispatch. Two static counters, flowState and flowCheck, are shared by every
 * instance and stepped on each dispatch, and their parity selects some branches. All fields are
 * final, so wrap and seal return a new engine instead of changing this one.
 */
package com.e.c.crypto;

import flow.FlowMath;
import java.util.Arrays;

public final class CipherEngine implements ChunkTransformer {

    // Control-flow state, mixed on every dispatch
    public static int flowState = 36;
    /**
     * Paired with flowState: most cases derive one from the other plus a constant modulo 128, e.g.
     * case 11 sets flowCheck to (36 + 19) % 128 = 55 from the initial flowState.
     */
    public static int flowCheck = 89;
    /**
     * Does the actual cipher work; hashCode folds in its identity hash rather than any content
     * hash.
     */
    public final CipherPrimitives owner;
    /**
     * Key id passed unchanged to every primitive call and to the key-spec lookup in case 5.
     */
    public final int id;
    /**
     * Operation code; only 48 may carry a tag, and it is passed as the mode for the tagless
     * encrypt and decode calls.
     */
    public final int flags;
    /**
     * Non-null only when flags is 48; a tag switches encrypt and decode to the tag-taking
     * primitives and makes encryptBlocks throw.
     */
    public final byte[] tag;
    /**
     * May be null; encryptBlocks requires it to be null, and wrap and seal build copies that hold
     * a different value here.
     */
    public final byte[] iv;

    /**
     * Stores the arrays by reference without copying, so later changes the caller makes to tag or
     * iv show through this engine.
     */
    public CipherEngine(CipherPrimitives engine, int keyId, int operation, byte[] tag, byte[] iv) {
        // A tag is only accepted for operation 48
        if (operation != 48 && tag != null) {
            throw new IllegalArgumentException();
        }
        this.owner = engine;
        this.id = keyId;
        this.flags = operation;
        this.tag = tag;
        this.iv = iv;
    }

    /**
     * Sum 36812758 - 36812748 = 10 selects case 10: a new engine with the same owner, id, flags
     * and tag, using additionalData as its IV.
     */
    public final ChunkTransformer wrap(byte[] additionalData) {
        Object[] forward = {this, additionalData};
        return (ChunkTransformer) invoke(forward, 36812758, -36812748, System.identityHashCode(this));
    }

    @Override
    public final byte[] encrypt(byte[] data) {
        Object[] forward = {this, data};
        return (byte[]) invoke(forward, 2084644097, -2084644094, System.identityHashCode(this));
    }

    @Override
    public final byte[][] encryptBlocks(byte[][] blocks) {
        Object[] forward = {this, blocks};
        return (byte[][]) invoke(forward, 1122722187, -1122722180, System.identityHashCode(this));
    }

    @Override
    public final byte[][] decryptBlocks(byte[][] blocks) {
        Object[] forward = {this, blocks};
        return (byte[][]) invoke(forward, 723117674, -723117668, System.identityHashCode(this));
    }

    @Override
    public final byte[] decode(byte[] data) {
        Object[] forward = {this, data};
        return (byte[]) invoke(forward, 1821259068, -1821259064, System.identityHashCode(this));
    }

    @Override
    public final Codec2 seal(byte[] additionalData) {
        Object[] forward = {this, additionalData};
        return (Codec2) invoke(forward, 729628541, -729628540, System.identityHashCode(this));
    }

    @Override
    public final void close() {
        Object[] forward = {this};
        invoke(forward, 944790975, -944790964, System.identityHashCode(this));
    }

    @Override
    public final boolean equals(Object other) {
        Object[] forward = {this, other};
        return ((Boolean) invoke(forward, -1113192851, 1113192859, System.identityHashCode(this))).booleanValue();
    }

    @Override
    public final int hashCode() {
        Object[] forward = {this};
        return ((Integer) invoke(forward, 644274884, -644274875, System.identityHashCode(this))).intValue();
    }

    // The operation is selected by key + shift; hint is not used for selection
    public static Object invoke(Object[] args, int key, int shift, int hint) {
        // A case that breaks without setting result makes invoke return null; close depends on
        // this.
        Object result = null;
        // The sum is plain int arithmetic, e.g. equals passes -1113192851 + 1113192859 = 8; any
        // sum without a case, such as 0, reaches default, which expects args[1] to be a
        // CipherPrimitives.
        switch (key + shift) {
            case 1: {
                Object[] forward = new Object[2];
                // Copies engine and byte array into a fresh array and re-enters invoke with sum
                // 10, the wrap case.
                CipherEngine engine = (CipherEngine) (forward[0] = (CipherEngine) args[0]);
                forward[1] = (byte[]) args[1];
                flowCheck = (flowState + 67) % 128;
                result = (ChunkTransformer) invoke(forward, 36812758, -36812748, System.identityHashCode(engine));
                int next = flowCheck + 121;
                flowState = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                break;
            }
            case 2: {
                // Expects a KeySpec the caller has already resolved, as case 5 does, and builds
                // CipherParams from it plus this engine's flags, tag and iv.
                CipherEngine engine = (CipherEngine) args[0];
                CipherPrimitives.KeySpec keySpec = (CipherPrimitives.KeySpec) args[1];
                int next = flowCheck + 27;
                flowState = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                result = new CipherParams(keySpec, engine.flags, engine.tag, engine.iv);
                flowCheck = (flowState + 103) % 128;
                break;
            }
            case 3: {
                CipherEngine engine = (CipherEngine) args[0];
                byte[] data = (byte[]) args[1];
                int check = flowCheck;
                flowState = (check + 53) % 128;
                byte[] tag = engine.tag;
                byte[] iv = engine.iv;
                int keyId = engine.id;
                CipherPrimitives primitives = engine.owner;
                // The tag picks the primitive: null takes the Request-based path, which also steps
                // CipherPrimitives' own flowGuard and flowMark counters.
                if (tag == null) {
                    flowState = (check + 19) % 128;
                    primitives.getClass();
                    result = primitives.transformRequest(new CipherPrimitives.Request(keyId, engine.flags, iv, data));
                    int mark = CipherPrimitives.flowGuard + 97;
                    CipherPrimitives.flowMark = mark % 128;
                    if (mark % 2 == 0) {
                        throw null;
                    }
                    int next = flowState + 23;
                    flowCheck = next % 128;
                    if (next % 2 == 0) {
                        int trap = 64 / 0;
                    }
                    break;
                }
                // Tagged path, reached only by an engine built with operation 48.
                result = primitives.transform(keyId, tag, iv, data);
                flowState = (flowCheck + 75) % 128;
                break;
            }
            case 4: {
                CipherEngine engine = (CipherEngine) args[0];
                byte[] data = (byte[]) args[1];
                int check = (flowState + 5) % 128;
                flowCheck = check;
                byte[] tag = engine.tag;
                byte[] iv = engine.iv;
                int keyId = engine.id;
                CipherPrimitives primitives = engine.owner;
                // Without a tag, decrypt gets flags as the operation; with one, encrypt gets the
                // tag in that position and flags is not passed on.
                if (tag == null) {
                    check += 113;
                    flowState = check % 128;
                    int parity = check % 2;
                    int operation = engine.flags;
                    if (parity != 0) {
                        primitives.decrypt(keyId, operation, iv, data);
                        throw null;
                    }
                    result = primitives.decrypt(keyId, operation, iv, data);
                    flowState = (flowCheck + 103) % 128;
                    break;
                }
                result = primitives.encrypt(keyId, tag, iv, data);
                int current = flowCheck;
                flowState = FlowMath.subMod((current | 0xf) << 1, (current ^ 0xf) - 1, 1, 128);
                break;
            }
            case 5: {
                CipherEngine engine = (CipherEngine) args[0];
                // Resolves a KeySpec for the key id through CipherPrimitives.dispatch with sum
                // -2139277877 + 2139277885 = 8, then passes engine and spec to case 2 (-1724380563
                // + 1724380565 = 2) to build CipherParams.
                int next = flowCheck + 17;
                flowState = next % 128;
                if (next % 2 == 0) {
                    Object[] forward = new Object[2];
                    Object[] lookup = new Object[2];
                    lookup[0] = engine.owner;
                    int keyId = engine.id;
                    lookup[1] = keyId;
                    forward[0] = engine;
                    forward[1] = (CipherPrimitives.KeySpec) CipherPrimitives.dispatch(lookup, -2139277877, 2139277885, keyId);
                    result = (CipherParams) invoke(forward, -1724380563, 1724380565, System.identityHashCode(engine));
                    flowState = (flowCheck + 113) % 128;
                    break;
                }
                Object[] forward = new Object[2];
                Object[] lookup = new Object[2];
                lookup[0] = engine.owner;
                int keyId = engine.id;
                lookup[1] = keyId;
                forward[0] = engine;
                forward[1] = (CipherPrimitives.KeySpec) CipherPrimitives.dispatch(lookup, -2139277877, 2139277885, keyId);
                result = (CipherParams) invoke(forward, -1724380563, 1724380565, System.identityHashCode(engine));
                throw null;
            }
            case 6: {
                // Six-slot request layout: owner, selector, key id, operation, iv, blocks;
                // dispatch is called with sum 2 and the selector repeated as its last argument.
                Object[] request = new Object[6];
                CipherEngine engine = (CipherEngine) args[0];
                byte[][] blocks = (byte[][]) args[1];
                flowCheck = (flowState + 37) % 128;
                CipherPrimitives primitives = (CipherPrimitives) (request[0] = engine.owner);
                int operation = engine.flags;
                byte[] iv = engine.iv;
                // getClass() throws NullPointerException here if owner is null, before dispatch is
                // reached.
                primitives.getClass();
                request[1] = 2;
                request[2] = engine.id;
                request[3] = operation;
                request[4] = iv;
                request[5] = blocks;
                result = (byte[][]) CipherPrimitives.dispatch(request, -1921328899, 1921328901, 2);
                flowCheck = (flowState + 101) % 128;
                break;
            }
            case 7: {
                CipherEngine engine = (CipherEngine) args[0];
                byte[][] blocks = (byte[][]) args[1];
                int check = flowCheck;
                int next = check + 105;
                flowState = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                // Falls through to UnsupportedOperationException when a tag is present or the IV
                // is non-null; only the tag-free, IV-free engine dispatches.
                if (engine.tag == null) {
                    flowState = (check + 63) % 128;
                    byte[] iv = engine.iv;
                    if (iv == null) {
                        Object[] request = new Object[6];
                        int operation = engine.flags;
                        (request[0] = engine.owner).getClass();
                        // Selector 1 tells this request apart from case 6's selector 2 in the
                        // shared request layout.
                        request[1] = 1;
                        request[2] = engine.id;
                        request[3] = operation;
                        request[4] = iv;
                        request[5] = blocks;
                        result = (byte[][]) CipherPrimitives.dispatch(request, -1921328899, 1921328901, 1);
                        flowState = (flowCheck + 85) % 128;
                        break;
                    }
                }
                throw new UnsupportedOperationException();
            }
            case 8: {
                // Starts as FALSE, so each early break for a different id, flags or tag returns
                // false without setting result again.
                result = Boolean.FALSE;
                CipherEngine engine = (CipherEngine) args[0];
                Object other = args[1];
                int state = flowState;
                int next = state + 91;
                int check = next % 128;
                flowCheck = check;
                if (next % 2 == 0) {
                    throw null;
                }
                // Reference check first: an engine equals itself whatever its fields hold.
                if (engine == other) {
                    state += 41;
                    flowCheck = state % 128;
                    result = Boolean.TRUE;
                    break;
                }
                if (other != null) {
                    int step = check + 5;
                    flowState = step % 128;
                    if (step % 2 != 0) {
                        engine.getClass();
                        throw null;
                    }
                    // Exact class match rather than instanceof; because CipherEngine is final the
                    // two give the same answer here.
                    if (engine.getClass() == other.getClass()) {
                        CipherEngine that = (CipherEngine) other;
                        if (engine.owner != that.owner) {
                            boolean matches = true;
                            int current = flowCheck;
                            int probe = current + 79;
                            flowState = probe % 128;
                            if (probe % 2 == 0) {
                                matches = false;
                            }
                            int verify = current + 61;
                            flowState = verify % 128;
                            if (verify % 2 != 0) {
                                int trap = 89 / 0;
                                result = matches;
                                break;
                            }
                            result = matches;
                            break;
                        }
                        // Fields are compared as id, flags, tag, iv; the first mismatch ends the
                        // case with FALSE.
                        if (engine.id != that.id) {
                            flowState = (flowCheck + 9) % 128;
                            break;
                        }
                        if (engine.flags != that.flags) {
                            int current = flowState;
                            flowCheck = FlowMath.addMod(current & 0x4a, current | 0x4a, 1, 128);
                            break;
                        }
                        // Arrays.equals counts two null arrays as equal and null against non-null
                        // as different.
                        if (!Arrays.equals(engine.tag, that.tag)) {
                            flowCheck = (flowState + 19) % 128;
                            System.identityHashCode(engine);
                            System.identityHashCode(engine);
                            break;
                        }
                        boolean equal = Arrays.equals(engine.iv, that.iv);
                        flowState = (flowCheck + 99) % 128;
                        result = equal;
                        break;
                    }
                }
                // Reached for a null or different-class argument; result is still FALSE.
                int current = flowState;
                flowCheck = FlowMath.addMod(current & 0x28, current | 0x28, 1, 128);
                break;
            }
            case 9: {
                CipherEngine engine = (CipherEngine) args[0];
                flowState = (flowCheck + 23) % 128;
                // Example with owner identity hash 1, id 5, flags 48 and no tag or iv: 1*31+5 =
                // 36, 36*31+48 = 1164, 1164*31 = 36084, 36084*31 = 1118604; large values wrap
                // around in int.
                int hash = System.identityHashCode(engine.owner) * 31 + engine.id;
                hash = hash * 31 + engine.flags;
                // Arrays.hashCode(null) is 0, so a missing tag or iv adds only the multiply by 31.
                hash = hash * 31 + Arrays.hashCode(engine.tag);
                hash = hash * 31 + Arrays.hashCode(engine.iv);
                int next = flowCheck + 53;
                flowState = next % 128;
                if (next % 2 != 0) {
                    int trap = 76 / 0;
                }
                result = hash;
                break;
            }
            case 10: {
                CipherEngine engine = (CipherEngine) args[0];
                byte[] iv = (byte[]) args[1];
                CipherPrimitives primitives = engine.owner;
                byte[] tag = engine.tag;
                // Only iv differs from the source engine; the tag is carried over with flags, so
                // the constructor's tag rule still holds.
                result = new CipherEngine(primitives, engine.id, engine.flags, tag, iv);
                int next = flowState + 107;
                flowCheck = next % 128;
                if (next % 2 == 0) {
                    int trap = 42 / 0;
                }
                break;
            }
            case 11: {
                CipherEngine engine = (CipherEngine) args[0];
                flowCheck = (flowState + 19) % 128;
                break;
            }
            default: {
                CipherEngine engine = (CipherEngine) args[0];
                CipherPrimitives primitives = (CipherPrimitives) args[1];
                int keyId = engine.id;
                byte[] tag = engine.tag;
                byte[] iv = engine.iv;
                // Rebinds a copy to another CipherPrimitives owner with the same id, flags, tag
                // and iv; the source engine keeps its owner.
                CipherEngine copy = new CipherEngine(primitives, keyId, engine.flags, tag, iv);
                flowCheck = (flowState + 37) % 128;
                result = copy;
                break;
            }
        }
        return result;
    }
}
