/*
 * Unchecked exception with an optional cause; readFile and writeFile wrap every failure in it.
 */
package com.valvirix.cbps.impl.repo;

public class IoException extends RuntimeException {

    public IoException() {
    }

    public IoException(Throwable cause) {
        super(cause);
    }

}
