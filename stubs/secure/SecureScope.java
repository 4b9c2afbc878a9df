// Stand-in for the wallet SDK's secure-memory scope (secure.SecureScope), bundled outside the code and not served: the
// byte arrays tracked in a scope are zeroed when it closes. track takes (scope, value) as args; the three numbers are
// the SDK's call keys, unused here.
package secure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SecureScope implements AutoCloseable {
    private final List<byte[]> tracked = new ArrayList<>();

    public static Object track(Object[] args, int k1, int k2, int k3) {
        SecureScope scope = (SecureScope) args[0];
        if (args[1] instanceof byte[]) {
            scope.tracked.add((byte[]) args[1]);
        }
        return args[1];
    }

    @Override
    public void close() {
        for (byte[] b : tracked) {
            Arrays.fill(b, (byte) 0);
        }
        tracked.clear();
    }
}
