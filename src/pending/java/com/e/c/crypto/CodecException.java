/*
 * Unchecked exception holding an integer code; toString formats that code through IntFormatter's
 * dispatcher.
 */
package com.e.c.crypto;

public final class CodecException extends RuntimeException {

    public final int code;

    public CodecException(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        Object[] args = new Object[2];
        Object[] holder = {this};
        System.identityHashCode(this);
        int value = ((CodecException) holder[0]).code;
        args[0] = value;
        args[1] = 4;
        // Sends the code and 4 under keys summing to 2, with the code as seed.
        return (String) IntFormatter.dispatch(args, 353324827, -353324825, value);
    }
}
