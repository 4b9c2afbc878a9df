/*
 * Plain holder for a response code string and raw bytes.
 */
package com.lantatix.datatypes;

public class AuthenticationResponse {
    public String code;
    public byte[] data;
}
