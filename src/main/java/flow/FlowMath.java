package flow;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class FlowMath {
    private FlowMath() {
    }

    public static int addMod(int a, int b, int c, int m) {
        return (a + b + c) % m;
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

    public static int subMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int sum(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static final class Ops {
        private Ops() {
        }

        public static int add(int a, int b, int c, int m) {
            return (a + b + c) % m;
        }

        public static int apply(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int subtract(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }
}
