// Stand-in for the wallet SDK's encrypted card data (enrollment.EncryptedCardData), bundled outside the code and not
// served: the OCTET STRING of the card data encrypted under the wallet key.
package enrollment;

import asn1.Asn1Object;

public final class EncryptedCardData {
    public final Asn1Object value;

    public EncryptedCardData(Asn1Object value) {
        this.value = value;
    }
}
