/*
 * Stand-in for Google Play services auth's identity API options (com.google.android.gms.auth.api.identity.zbc),
 * which the registry does not serve. Plain: no options of its own.
 */
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Api;

public class zbc implements Api.ApiOptions.Optional {
}
