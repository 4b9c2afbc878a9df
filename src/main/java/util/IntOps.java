package util;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class IntOps {
    private IntOps() {
    }

    public static int mixMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static final class Modular {
        private Modular() {
        }

        public static int apply(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }
}
