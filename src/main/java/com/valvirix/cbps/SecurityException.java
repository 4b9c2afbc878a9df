/*
 * Unchecked exception with no fields that, inside this package, shadows
 * java.lang.SecurityException.
 */
package com.valvirix.cbps;

public class SecurityException extends RuntimeException {
}
