/*
 * Stand-in for Google Play services auth's identity API options (com.google.android.gms.auth.api.identity.zbh),
 * which the registry does not serve. Plain: no options of its own.
 */
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Api;

public class zbh implements Api.ApiOptions.Optional {
}
