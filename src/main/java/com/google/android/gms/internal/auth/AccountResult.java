/*
 * Result that holds the Status given at construction and hands it back from getStatus; the
 * constructor also accepts an Account.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class AccountResult implements Result {
    public final Status status;

    static {
        new Account("DUMMY_NAME", "com.google");
    }

    public AccountResult(Status status, Account account) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
