package util;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class StateMixer {
    private StateMixer() {
    }

    public static int advanceState(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixCarry(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixDifference(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixOffsetDifference(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixSum(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static int nextState(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }
}
