/*
 * Adapts Checker by passing its delegate, its fixed index and the three check arguments to
 * CheckerRouter.route. It uses index as the last routing argument and unboxes the boolean that
 * route returns.
 */
package com.valvirix.cbps.impl;

public final class IndexedChecker implements Checker {

    public final Checker delegate;

    public final int index;

    public IndexedChecker(Checker delegate, int index) {
        this.delegate = delegate;
        this.index = index;
    }

    @Override public final boolean check(int pktType, int featureIndex, int featureValue) {
        Object[] _op = new Object[] { delegate, Integer.valueOf(index), Integer.valueOf(pktType), Integer.valueOf(featureIndex), Integer.valueOf(featureValue) };
        return (boolean) CheckerRouter.route(_op, -1026928808, 1026928812, index);
    }

}
