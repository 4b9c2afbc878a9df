package com.valvirix.cbps;

/**
 * Unchecked, as a subclass of RuntimeException.
 */
public class InvalidResponseException extends RuntimeException {}
