// Stand-in for the wallet SDK's card enrolment request (messages.EnrollmentRequest), bundled outside the code and not
// served: SEQUENCE { timestamp INTEGER, clientId, nationalCode, paid UTF8String, cardData OCTET STRING }.
package messages;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import asn1.Asn1Integer;
import asn1.Asn1Object;
import enrollment.EncryptedCardData;

public final class EnrollmentRequest {
    private Asn1Integer timestamp = new Asn1Integer(0);
    private String clientId = "";
    private String nationalCode = "";
    private String paid = "";
    private EncryptedCardData cardData;

    static Asn1Object utf8(String s) {
        return new Asn1Object(0x0C, String.valueOf(s).getBytes(StandardCharsets.UTF_8));
    }

    public void setTimestamp(Asn1Integer timestamp) {
        this.timestamp = timestamp;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setCardData(EncryptedCardData cardData) {
        this.cardData = cardData;
    }

    public Asn1Object build() {
        return new Asn1Object(Arrays.asList(timestamp, utf8(clientId), utf8(nationalCode), utf8(paid), cardData.value));
    }
}
