package counter;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class CounterMath {
    public static final CounterMath INSTANCE = new CounterMath();

    public static final CounterMath ops = new CounterMath();

    private CounterMath() {
    }

    public static int accumulate(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int addMod(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static int advance(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int blend(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int carrySum(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static int carrySumNegated(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static int combine(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int combineNegated(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int complementDiffMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int diffMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int difference(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int differenceMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int foldCounter(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int nextCounter(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int shiftedDifference(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int shiftedDifferenceNegated(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int step(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int subMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int subtractMod(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    public static int sum(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static int sumCounter(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static int sumMod(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static final class Mixer {
        private Mixer() {
        }

        public static int mix(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int mixReverse(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }

    public static final class Ops {
        private Ops() {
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
    }

    public static final class Step2 {
        private Step2() {
        }

        public static int advance(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }

    public static final class Steps {
        private Steps() {
        }

        public static int advance(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }

        public static int combine(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }

    public static final class Tick {
        private Tick() {
        }

        public static int step(int a, int b, int c, int m) {
            return (a - b - c) % m;
        }
    }
}
