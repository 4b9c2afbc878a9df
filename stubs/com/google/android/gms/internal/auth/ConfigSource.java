/*
 * Stand-in for a Google Play services auth flag-source type (the phenotype flag plumbing of
 * com.google.android.gms.internal.auth), which play-services-auth-base (18.0.4, in the build) holds only under shrunk names, not this one. Plain: carries nothing.
 */
package com.google.android.gms.internal.auth;

public interface ConfigSource {
}
