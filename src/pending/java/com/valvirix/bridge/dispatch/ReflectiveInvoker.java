package com.valvirix.bridge.dispatch;

import com.e.c.reflect.ReflectiveDispatcher;

import native_.AndroidKeyStoreLoader;

public final class ReflectiveInvoker {

    /**
     * Repacks {@code argStack} (a byte array, an int and an argument array)
     * behind a new {@link AndroidKeyStoreLoader} and hands it to
     * {@link ReflectiveDispatcher}. Any exception yields {@code null}.
     */
    public static Object dispatch(Object[] argStack) {
        // argStack must hold a byte array, a Number and an Object array at indexes 0 to 2;
        // anything else throws ClassCastException before the try.
        byte[] tar = (byte[]) argStack[0];
        int opa = ((Number) argStack[1]).intValue();
        Object[] arg = (Object[]) argStack[2];
        Object RR = null;
        Object[] stk;
        stk = new Object[4];
        // The dispatcher receives four slots, with a fresh loader in slot 0 and the caller's three
        // values shifted one place up.
        stk[0] = new AndroidKeyStoreLoader(0);
        stk[1] = tar;
        try {
            stk[2] = opa;
            stk[3] = arg;
            // opa is passed both inside the array and as the last argument.
            RR = ReflectiveDispatcher.dispatch(stk, -1474993665, 1474993668, opa);
        } catch (Exception npe) {}
        return RR;
    }
}
