/*
 * Fixed int codes held as non-static, non-final fields, so each instance carries its own editable
 * copy.
 */
package com.lantatix.mobilemancard.datatypes;

public class OperatorProductId {

    //Mobile Operator Codes
    public int HamrahAval = 95;
    public int normalIrancell = 93;
    public int amazingIrancell = 97;
    public int normalRightel = 94;
    public int amazingRightel = 96;
    public int jiring = 195;
}
