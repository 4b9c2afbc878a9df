package arith;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class ModularArithmetic {
    private ModularArithmetic() {
    }

    public static int reduce(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static final class Operations {
        private Operations() {
        }

        public static int addMod(int a, int b, int c, int m) {
            return (a + b + c) % m;
        }

        public static int subtractMod(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }
}
