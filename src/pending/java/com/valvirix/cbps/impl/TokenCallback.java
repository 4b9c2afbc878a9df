package com.valvirix.cbps.impl;

import com.valvirix.cbps.impl.repo.TokenDescriptor;

/**
 * Callback interface for resolved tokens.
 */
public interface TokenCallback {
	/**
	 * The value may be null when there is no payload or when the token was only drained.
	 */
	void onTokenResolved(TokenDescriptor descriptor, String value);
}
