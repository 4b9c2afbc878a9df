// Stand-in for the wallet SDK's ASN.1 INTEGER (asn1.Asn1Integer), bundled outside the code and not served.
package asn1;

public class Asn1Integer extends Asn1Object {
    public final long value;

    public Asn1Integer(long value) {
        super(0x02, new byte[0]);
        this.value = value;
    }

    @Override
    public Object jer() {
        return value;
    }
}
