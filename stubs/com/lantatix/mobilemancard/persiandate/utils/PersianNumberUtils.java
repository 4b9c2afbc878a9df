// Stand-in for the digit helper of the Persian material date-time picker library that the app bundles under
// com.lantatix.mobilemancard.persiandate (not in the source; the registry doesn't serve it): writes the digits 0-9 of
// a text as Persian digits.
package com.lantatix.mobilemancard.persiandate.utils;

public class PersianNumberUtils {

    public static String getPersianNumbers(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            out.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return out.toString();
    }
}
