/*
 * Adapts Checker by packing its byte array, its delegate and the three check arguments into an
 * array for CheckerRouter.route. It passes pktType as the last routing argument and unboxes the
 * boolean that route returns.
 */
package com.valvirix.cbps.impl;

public final class ByteArrayChecker implements Checker {

    public final byte[] bytes;

    public final Checker delegate;

    public ByteArrayChecker(byte[] bytes, Checker delegate) {
        this.bytes = bytes;
        this.delegate = delegate;
    }

    @Override public final boolean check(int pktType, int featureIndex, int featureValue) {
        Object[] _op = new Object[] { bytes, delegate, Integer.valueOf(pktType), Integer.valueOf(featureIndex), Integer.valueOf(featureValue) };
        return (boolean) CheckerRouter.route(_op, -1658463721, 1658463726, pktType);
    }

}
