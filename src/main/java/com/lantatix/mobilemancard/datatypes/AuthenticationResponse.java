/*
 * Mutable holder for an error flag, a code, a message and raw bytes.
 */
package com.lantatix.mobilemancard.datatypes;

public class AuthenticationResponse{
    public String hasError;
    public String code;
    public String message;
    public byte[] data;
}
