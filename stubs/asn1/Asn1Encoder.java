// Stand-in for the wallet SDK's ASN.1 encoder (asn1.Asn1Encoder), bundled outside the code and not served: encode
// writes the value args[0] in the JSON Encoding Rules (X.697), as UTF-8 bytes; the three numbers are the SDK's call
// keys, unused here.
package asn1;

import java.nio.charset.StandardCharsets;

public final class Asn1Encoder {
    private Asn1Encoder() {
    }

    public static Object encode(Object[] args, int k1, int k2, int k3) {
        return String.valueOf(((Asn1Object) args[0]).jer()).getBytes(StandardCharsets.UTF_8);
    }
}
