/*
 * Plain charge record with string fields; status starts as "0".
 */
package com.lantatix.datatypes;

public class ChargeRecord {
    public String id;
    public String dateTime;
    public String amount;
    public String title;
    public String status = "0";
}
