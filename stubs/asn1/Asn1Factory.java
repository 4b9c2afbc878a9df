// Stand-in for the wallet SDK's ASN.1 value factory (asn1.Asn1Factory), bundled outside the code and not served:
// create makes an INTEGER of a number and an OCTET STRING of bytes (args[0]); the three numbers are the SDK's call
// keys, unused here.
package asn1;

public final class Asn1Factory {
    private Asn1Factory() {
    }

    public static Object create(Object[] args, int k1, int k2, int k3) {
        Object value = args[0];
        if (value instanceof Number) {
            return new Asn1Integer(((Number) value).longValue());
        }
        return new Asn1Object(0x04, (byte[]) value);
    }
}
