/*
 * Unchecked exception that adds nothing to the package's SecurityException, so handlers catching
 * that type also catch this one.
 */
package com.valvirix.cbps;

public class TokenNotFoundException extends SecurityException {

}
