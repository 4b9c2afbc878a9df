package com.e.a.a.dispatch;

/**
 * The shared counter context of the header codec: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class Codec {
    public static final Codec context = new Codec();

    private Codec() {
    }

    public int onAuthenticationSucceeded(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public int foldCounter(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public int wrapCounter(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public int mixCounter(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }
}
