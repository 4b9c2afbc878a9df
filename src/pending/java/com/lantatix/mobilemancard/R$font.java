/*
 * Holds the int IDs of two font resources as non-final public static fields.
 */
package com.lantatix.mobilemancard;

public final class R$font {
    public static int font1bold = 2131296256;
    public static int font1regular = 2131296257;
}
