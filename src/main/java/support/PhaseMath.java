package support;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class PhaseMath {
    private PhaseMath() {
    }

    public static int adjust(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }
}
