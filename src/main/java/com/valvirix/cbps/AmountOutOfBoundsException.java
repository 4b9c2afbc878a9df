package com.valvirix.cbps;

/**
 * An IllegalArgumentException, so it is unchecked.
 */
public class AmountOutOfBoundsException extends IllegalArgumentException {}
