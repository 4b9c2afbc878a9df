/*
 * Computes a lowercase hex MD5 over the user's stored aio_* settings followed by the query and
 * data strings.
 */
package com.lantatix.mobilemancard.config;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {

    /**
     * Each byte is masked to 0..255 and left-padded to two hex digits, so byte 0x0A becomes "0a"
     * and -1 becomes "ff". The input is encoded with the platform default charset. If MD5 is
     * unavailable, the result is an empty string.
     */
    static String md5Hex(String encrypt) {
        String result = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(encrypt.getBytes());
            byte[] digest = m.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                String h = Integer.toHexString(0xFF & aDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String calculatingTheAPIDigest(String query, String data) {
        User user = User.getInstance();
        String digest = "";
        try {
            String secretKey = user.getValue("aio_apiSecret");
            String apiVersion = user.getValue("aio_apiVersion");
            String format = user.getValue("aio_format");
            String clientID = user.getValue("aio_clientID");
            // The concatenation order is fixed: secret, version, format, client id, query, data.
            // Reordering changes the digest, and any exception yields an empty string.
            digest = md5Hex(secretKey + apiVersion + format + clientID + query + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }
}
