package com.valvirix.cbps;

/**
 * Unchecked, as a subclass of SecurityException.
 */
public class NotEnrolledException extends SecurityException {}
