package com.e.c.crypto;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class CounterMath {
    public static final CounterMath INSTANCE = new CounterMath();

    public int addMod(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public int subtractMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static final class Mixer {
        private Mixer() {
        }

        public static int mix(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int mixReverse(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }

    public static final class Step2 {
        private Step2() {
        }

        public static int advance(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }

    public static final class Steps {
        private Steps() {
        }

        public static int advance(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int combine(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }

    public static final CounterMath ops = INSTANCE;
}
