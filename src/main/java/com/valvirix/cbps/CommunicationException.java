package com.valvirix.cbps;

/**
 * Unchecked, so it can pass through methods without a throws clause.
 */
public class CommunicationException extends RuntimeException {}
