/*
 * Declares a callback interface with no members, so implementing it adds no methods to a class.
 */
package com.valvirix.cbps.impl;

public interface BiometricAuthCallback {}
