package arith;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class Arithmetic {
    private Arithmetic() {
    }

    public static int adjust(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int blend(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int combine(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int fold(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mix(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static final class Modular {
        private Modular() {
        }

        public static int add(int a, int b, int c, int m) {
            return (a + b + c) % m;
        }

        public static int combineMod(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int subtract(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int subtractMod(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int wrapDifference(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int wrapSum(int a, int b, int c, int m) {
            return (a + b + c) % m;
        }
    }
}
