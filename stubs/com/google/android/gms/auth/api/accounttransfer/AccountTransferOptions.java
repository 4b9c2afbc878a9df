/*
 * Stand-in for Google Play services auth's account-transfer API options
 * (com.google.android.gms.auth.api.accounttransfer.AccountTransferOptions), which play-services-auth-base (18.0.4, in
 * the build) holds under no such name. Plain: no options of its own.
 */
package com.google.android.gms.auth.api.accounttransfer;

import com.google.android.gms.common.api.Api;

public class AccountTransferOptions implements Api.ApiOptions.Optional {
}
