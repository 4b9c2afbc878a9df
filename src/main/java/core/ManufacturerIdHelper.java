package core;

/** Turns a message id into a notification id, and keeps ids of one manufacturer's range. */
public class ManufacturerIdHelper {
    public String separator() {
        return "-";
    }

    /** The digits in reverse order, as a list the caller may add to. */
    public java.util.List<Long> reorder(long[] digits) {
        java.util.List<Long> list = new java.util.ArrayList<>();
        for (int i = digits.length - 1; i >= 0; i--) {
            list.add(digits[i]);
        }
        return list;
    }

    /** The SHA-256 of the text in hex: the same text gives the same id. */
    public String hash(String text) throws java.security.NoSuchAlgorithmException {
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
