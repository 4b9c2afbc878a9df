// Stand-in for the wallet SDK's ASN.1 value (asn1.Asn1Object), bundled outside the code and not served: a tagged value
// (UTF8String 0x0C, OCTET STRING 0x04) or a SEQUENCE of values, written in the JSON Encoding Rules (X.697) form:
// a string, a hex string, an array.
package asn1;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Asn1Object {
    public final int tag;
    public final byte[] content;
    public final List<Asn1Object> children;

    public Asn1Object(int tag, byte[] content) {
        this.tag = tag;
        this.content = content;
        this.children = null;
    }

    public Asn1Object(List<Asn1Object> children) {
        this.tag = 0x30;
        this.content = null;
        this.children = new ArrayList<>(children);
    }

    /** The JER value of this ASN.1 value. */
    public Object jer() {
        if (children != null) {
            JSONArray out = new JSONArray();
            for (Asn1Object child : children) {
                out.put(child.jer());
            }
            return out;
        }
        if (tag == 0x0C) {
            return new String(content, StandardCharsets.UTF_8);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : content) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
