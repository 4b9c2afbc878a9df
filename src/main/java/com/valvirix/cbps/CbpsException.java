package com.valvirix.cbps;

/**
 * The only checked exception type in this package.
 */
public class CbpsException extends Exception {}
