// Stand-in for the wallet SDK's text encoder (encoding.TextEncoder), bundled outside the code and not served: the
// UTF-8 bytes of the text args[0].
package encoding;

import java.nio.charset.StandardCharsets;

public final class TextEncoder {
    private TextEncoder() {
    }

    public static Object toBytes(Object[] args, int k1, int k2, int k3) {
        return String.valueOf(args[0]).getBytes(StandardCharsets.UTF_8);
    }
}
