/*
 * Declares a boolean test over a packet type, a feature index and a feature value.
 */
package com.valvirix.cbps.impl;

public interface Checker {

    boolean check(int pktType, int featureIndex, int featureValue);

}
