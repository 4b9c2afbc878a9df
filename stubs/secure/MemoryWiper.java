// Stand-in for the wallet SDK's memory wiper (secure.MemoryWiper), bundled outside the code and not served: zeroes the
// byte array args[0].
package secure;

import java.util.Arrays;

public final class MemoryWiper {
    private MemoryWiper() {
    }

    public static void wipe(Object[] args, int k1, int k2, int k3) {
        if (args[0] instanceof byte[]) {
            Arrays.fill((byte[]) args[0], (byte) 0);
        }
    }
}
