/*
 * Pairs a BimehCountDownTimer with a ConcreteResourceHandler. It reuses the handler's cipher
 * primitives and turns a key index into a key spec by forwarding the request to the handler's
 * dispatch.
 */
package com.e.c.crypto;

public final class ActivationCodeCoroutine extends BimehCountDownTimer {

    public final ConcreteResourceHandler delegate;

    public ActivationCodeCoroutine(ConcreteResourceHandler delegate) {
        super(delegate.cipher);
        this.delegate = delegate;
    }

    /**
     * Expects args[0] to be an ActivationCodeCoroutine and args[1] a Number. Both branches pass
     * the coroutine's delegate and the index on unchanged and differ only in the key pair handed
     * to dispatch. For example, keys -288688748 and 288688749 sum to 1, so that call takes the
     * else branch.
     */
    public static CipherPrimitives.KeySpec lookupKeySpec(Object[] args, int keyA, int keyB, int hash) {
        CipherPrimitives.KeySpec keySpec;
        // the operation is selected by the sum of the two keys
        if (keyA + keyB != 1) {
            Object[] resolveArgs = new Object[2];
            ActivationCodeCoroutine coroutine = (ActivationCodeCoroutine) args[0];
            int keyIndex = ((Number) args[1]).intValue();
            resolveArgs[0] = coroutine.delegate;
            resolveArgs[1] = keyIndex;
            keySpec = (CipherPrimitives.KeySpec) ConcreteResourceHandler.dispatch(resolveArgs,
                    -2129110477, 2129110481, keyIndex);
        } else {
            Object[] resolveArgs = new Object[2];
            ActivationCodeCoroutine coroutine = (ActivationCodeCoroutine) args[0];
            int keyIndex = ((Number) args[1]).intValue();
            resolveArgs[0] = coroutine.delegate;
            resolveArgs[1] = keyIndex;
            keySpec = (CipherPrimitives.KeySpec) ConcreteResourceHandler.dispatch(resolveArgs,
                    -2134775576, 2134775576, keyIndex);
        }
        return keySpec;
    }

}
