/*
 * Binder interface whose onResult delivers a Status together with a result Bundle.
 */
package com.google.android.gms.internal.auth;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface AuthCallback extends IInterface {
    void onResult(Status status, Bundle bundle);
}
