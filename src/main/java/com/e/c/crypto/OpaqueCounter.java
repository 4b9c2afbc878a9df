package com.e.c.crypto;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class OpaqueCounter {
    public static final class Step {
        private Step() {
        }

        public static int nextByComplement(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int nextBySum(int a, int b, int c, int m) {
            return (a + b + c) % m;
        }
    }
}
