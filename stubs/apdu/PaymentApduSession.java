// Stand-in for the wallet SDK's contactless payment session (apdu.PaymentApduSession), bundled outside the code and not
// served. It answers a terminal from the token chosen for payment, in the plain EMV order: SELECT of the payment
// directory and of the wallet's application, GET PROCESSING OPTIONS, READ RECORD (the token number and expiry) and
// GENERATE AC, whose cryptogram is the HMAC-SHA256 of the terminal's data under the token's next single-use key. The
// session mode is 0 while the exchange runs, 1 once a cryptogram went out, 2 when the token had no key left.
package apdu;

import com.valvirix.cbps.impl.PaymentService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class PaymentApduSession {
    static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
    static final byte[] AID = {(byte) 0xF0, 0x4F, 0x42, 0x4D, 0x45, 0x58, 0x01};

    final PaymentService client;
    final String token;
    int sessionMode;
    long timeMillis;

    public PaymentApduSession(PaymentService client, String token) {
        this.client = client;
        this.token = token;
    }

    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag & 0xFF);
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    static byte[] ok(byte[] data) {
        return concat(data, new byte[]{(byte) 0x90, 0x00});
    }

    static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    static byte[] bcd(String digits) {
        if (digits.length() % 2 != 0) {
            digits = digits + "F";
        }
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public byte[] process(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return sw(0x6700);
        }
        int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
        if (cla == 0x00 && ins == 0xA4) {
            if (Arrays.equals(data, PPSE)) {
                return ok(tlv(0x6F, concat(tlv(0x84, PPSE), tlv(0xA5, tlv(0xBF0C, tlv(0x61, tlv(0x4F, AID)))))));
            }
            if (Arrays.equals(data, AID)) {
                return ok(tlv(0x6F, concat(tlv(0x84, AID), tlv(0xA5, tlv(0x50, "OBMEMEX".getBytes())))));
            }
            return sw(0x6A82);
        }
        if (cla == 0x80 && ins == 0xA8) {
            return ok(tlv(0x77, concat(tlv(0x82, new byte[]{0x00, (byte) 0x80}), tlv(0x94, new byte[]{0x08, 0x01, 0x01, 0x00}))));
        }
        if (cla == 0x00 && ins == 0xB2) {
            JSONObject t = tokenData();
            if (t == null) {
                return sw(0x6A83);
            }
            return ok(tlv(0x70, tlv(0x57, bcd(t.optString("tokenPan") + "D" + t.optString("expiry")))));
        }
        if (cla == 0x80 && ins == 0xAE) {
            timeMillis = System.currentTimeMillis();
            JSONObject c = PaymentService.nextCryptogram(token, data);
            if (c == null) {
                sessionMode = 2;
                return sw(0x6985);
            }
            sessionMode = 1;
            int atc = c.optInt("atc");
            byte[] cryptogram = Arrays.copyOf(android.util.Base64.decode(c.optString("cryptogram"), android.util.Base64.NO_WRAP), 8);
            return ok(tlv(0x77, concat(tlv(0x9F27, new byte[]{(byte) 0x80}),
                    tlv(0x9F36, new byte[]{(byte) (atc >> 8), (byte) atc}), tlv(0x9F26, cryptogram))));
        }
        return sw(0x6D00);
    }

    JSONObject tokenData() {
        return PaymentService.token(token);
    }

    public int getSessionMode() {
        return sessionMode;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void close() {
        sessionMode = 0;
    }
}
