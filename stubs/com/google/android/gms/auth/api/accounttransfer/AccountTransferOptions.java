/*
 * Stand-in for Google Play services auth's account-transfer API options
 * (com.google.android.gms.auth.api.accounttransfer.AccountTransferOptions), which the registry does not serve.
 * Plain: no options of its own.
 */
package com.google.android.gms.auth.api.accounttransfer;

import com.google.android.gms.common.api.Api;

public class AccountTransferOptions implements Api.ApiOptions.Optional {
}
