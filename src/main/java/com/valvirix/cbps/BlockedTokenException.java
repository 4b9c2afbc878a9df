package com.valvirix.cbps;

/**
 * Unchecked, as a subclass of SecurityException.
 */
public class BlockedTokenException extends SecurityException {}
