package arith;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class StateMath {
    private StateMath() {
    }

    public static int combine(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static final class Ops {
        private Ops() {
        }

        public static int blend(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int fold(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int merge(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }
}
