package arith;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class BitOps {
    private BitOps() {
    }

    public static int adjust(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int differenceMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int offset(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int shift(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int sumMod(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }
}
