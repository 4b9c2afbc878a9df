package com.valvirix.cbps;

/**
 * Thrown as a SecurityException, so callers catching that type also catch this.
 */
public class AccessDeniedException extends SecurityException {}
