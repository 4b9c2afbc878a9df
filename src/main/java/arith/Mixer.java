package arith;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class Mixer {
    private Mixer() {
    }

    public static int diffMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mix(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixNegated(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixReversed(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int sumMod(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static final class Lanes {
        private Lanes() {
        }

        public static int mix(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int step(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }
}
