/*
 * Works out which path to the Play services API can be used and caches the answer in a static
 * field, so the check runs once per process and every instance sees the same result.
 */
package app.referrer.client;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.dynamite.DynamiteModule;

public final class ClientAvailability extends GoogleApi {

    /**
     * Starts as UNKNOWN; the first getAvailability call overwrites it with one of the other three
     * codes, and later calls return it unchanged.
     */
    public static int availability = ClientAvailability.UNKNOWN;

    public ClientAvailability(Context context, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, api, options, settings);
    }

    public final synchronized int getAvailability() {
        if (availability == UNKNOWN) {
            Context context = getApplicationContext();
            GoogleApiAvailabilityLight apiAvailable = GoogleApiAvailability.getInstance();
            int status = apiAvailable.isGooglePlayServicesAvailable(context, 12451000);
            // A status of 0 means Play services is present at or above the version passed in, so
            // the shared path is chosen.
            if (status == 0) {
                availability = SHARED_OK;
            } else {
                Intent intent = apiAvailable.getErrorResolutionIntent(context, status, null);
                // NOT_SHARED_OK needs both no resolution intent for the error and a nonzero local
                // version of the fallback module; an error that has a resolution intent, or a
                // fallback version of 0, gives UNAVAILABLE.
                if (intent == null && DynamiteModule.getLocalVersion(context,
                        "com.google.android.gms.auth.api.fallback") != 0) {
                    availability = NOT_SHARED_OK;
                } else {
                    availability = UNAVAILABLE;
                }
            }
        }
        return availability;
    }

    static final int UNKNOWN = 1;
    static final int SHARED_OK = 4;
    static final int NOT_SHARED_OK = 3;
    static final int UNAVAILABLE = 2;
}
