/*
 * Stand-in for a Google Play services auth flag-source type (the phenotype flag plumbing of
 * com.google.android.gms.internal.auth), which the registry does not serve. Plain: carries nothing.
 */
package com.google.android.gms.internal.auth;

public interface ConfigSource {
}
