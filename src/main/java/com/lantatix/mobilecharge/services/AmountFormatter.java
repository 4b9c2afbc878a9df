package com.lantatix.mobilecharge.services;

import java.util.Locale;

/**
 * An amount as the charge server's request paths take it: its plain digits, whatever the
 * device's locale.
 */
public class AmountFormatter {

    public static String format(int amount) {
        return String.format(Locale.US, "%d", amount);
    }
}
