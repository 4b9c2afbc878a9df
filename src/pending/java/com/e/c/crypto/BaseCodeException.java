/*
 * Abstract base that passes a reason code up and holds a linked node and bytes.
 */
package com.e.c.crypto;

public abstract class BaseCodeException extends CipherBase2 {

    public CodecNode next;
    public byte[] data;

    public BaseCodeException(int reasonCode) {
        super(reasonCode);
    }
}
