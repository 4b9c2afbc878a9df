package arith;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class Arith {
    private Arith() {
    }

    public static int combine(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int combineInverse(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int fold(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mix(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixOffset(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static final class Mod {
        private Mod() {
        }

        public static int combine(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }

    public static final class Ops {
        private Ops() {
        }

        public static int differenceMod(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int subtractMod(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int sumMod(int a, int b, int c, int m) {
            return (a + b + c) % m;
        }
    }
}
