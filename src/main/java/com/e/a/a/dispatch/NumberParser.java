package com.e.a.a.dispatch;

/**
 * Parses the decimal digits a scanner has sliced out of its text. args[0] holds the digits; a text
 * that is not a decimal number throws NumberFormatException, so the scanner consumes nothing.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static Object dispatch(Object[] args, int salt, int seed, int noise) {
        return Long.parseLong(((CharSequence) args[0]).toString());
    }
}
