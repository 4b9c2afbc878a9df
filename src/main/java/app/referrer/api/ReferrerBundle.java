/*
 * Wraps a Bundle as API options so that two option objects compare by the Bundle's contents rather
 * than by identity; equals and hashCode agree because both walk every key and its value.
 */
package app.referrer.api;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;
import java.util.Set;

public final class ReferrerBundle implements Api.ApiOptions {

    /**
     * Shared instance wrapping a new empty Bundle.
     */
    public static final ReferrerBundle EMPTY = new ReferrerBundle(new Bundle());
    public final Bundle bundle;

    public ReferrerBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ReferrerBundle)) {
            return false;
        }

        Bundle other = ((ReferrerBundle) object).bundle;
        // Two null bundles are equal; a null and a non-null one are not, through the reference
        // check below.
        if (bundle != null && other != null) {
            if (bundle.size() != other.size()) {
                return false;
            }

            Set<String> keys = bundle.keySet();
            // Equal sizes plus this key set containing all of the other's means the key sets
            // match, so comparing values over this side's keys covers both.
            if (!keys.containsAll(other.keySet())) {
                return false;
            }

            for (String key : keys) {
                if (!Objects.equal(bundle.get(key), other.get(key))) {
                    return false;
                }
            }
            return true;
        } else {
            return bundle == other;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the Bundle contents, independent of key order.
        int hash = 0;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                hash += Arrays.hashCode(new Object[]{key, bundle.get(key)});
            }
        }
        return hash;
    }
}
