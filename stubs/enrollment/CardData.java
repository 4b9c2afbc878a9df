// Stand-in for the wallet SDK's card data of an enrolment (enrollment.CardData), bundled outside the code and not
// served: SEQUENCE { pan UTF8String, expiry INTEGER, cvv2 UTF8String }.
package enrollment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import asn1.Asn1Integer;
import asn1.Asn1Object;

public final class CardData {
    private String pan = "";
    private Asn1Integer expiry = new Asn1Integer(0);
    private String cvv2 = "";

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setExpiry(Asn1Integer expiry) {
        this.expiry = expiry;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public Asn1Object toAsn1() {
        return new Asn1Object(Arrays.asList(new Asn1Object(0x0C, pan.getBytes(StandardCharsets.UTF_8)), expiry,
                new Asn1Object(0x0C, cvv2.getBytes(StandardCharsets.UTF_8))));
    }
}
