/*
 * Immutable value holding an alias, a secret and an expiry time in milliseconds, exposed as public
 * final fields.
 */
package com.valvirix.cbps.impl;

public final class SessionKey {

    public final String alias;

    public final String secret;

    public final long expiryMillis;

    public SessionKey(String alias, String secret, long expiryMillis) {
        this.alias = alias;
        this.secret = secret;
        this.expiryMillis = expiryMillis;
    }

}
