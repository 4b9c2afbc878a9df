/*
 * Plain holder for a response code, an id and raw bytes.
 */
package com.lantatix.datatypes;

public class ChargeResponse {
    public String code;
    public String id;
    public byte[] data;
}
