/*
 * Mutable charge-history entry; status holds "0" until it is assigned.
 */
package com.lantatix.mobilemancard.datatypes;

public class ChargeRecord {
    public String dateTime;
    public String title;
    public String amount;
    public String id;
    public String status = "0";

}
