/*
 * Pairs a Uri with a tag that every constructor fixes to the same value, and the single-argument
 * constructor delegates with both flags false. Each setter boxes its timeout or enabled flag and
 * passes it, together with this config, to a new ConfigValue.
 */
package com.google.android.gms.internal.auth;

import android.net.Uri;

public final class UriConfig {

    public final Uri uri;
    public final String tag;

    public UriConfig(Uri uri, boolean defTag, boolean prefix) {
        this.uri = uri;
        this.tag = "";
    }

    public UriConfig(Uri uri) {
        this(uri, false, false);
    }

    public final void setTimeoutMillis(long timeoutMillis) {
        Long value = Long.valueOf(timeoutMillis);
        new ConfigValue(this, value);
    }

    public final void setEnabled(boolean enabled) {
        Boolean value = Boolean.valueOf(enabled);
        new ConfigValue(this, value);
    }


}
