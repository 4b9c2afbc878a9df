package context;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class AndroidKeyStoreLoader {
    private AndroidKeyStoreLoader() {
    }

    public static int combineBits(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int foldCounter(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int mixBits(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int stepCounter(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }
}
