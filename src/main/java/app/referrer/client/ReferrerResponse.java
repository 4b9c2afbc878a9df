/*
 * Result of a request: an integer result code plus a Bundle of extras.
 */
package app.referrer.client;

import android.os.Bundle;

public interface ReferrerResponse {
    int getResultCode();

    Bundle getExtras();
}
