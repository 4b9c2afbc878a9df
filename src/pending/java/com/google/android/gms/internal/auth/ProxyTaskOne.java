/*
 * A remote call to the auth service that carries no request. accept writes the interface token and
 * a TaskAuthCallbacks binder built around the task's completion source, then issues transaction 3.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ProxyTaskOne implements com.google.android.gms.common.api.internal.RemoteCall {
    public ProxyTaskOne(AuthApi authApi) {
    }

    @Override
    public final void accept(com.google.android.gms.common.api.AnyClient client, TaskCompletionSource taskCompletionSource) {
        com.google.android.gms.common.internal.BaseGmsClient gmsClient = (AuthServiceClient) client;
        // The first TaskAuthCallbacks argument is 1 here and 0 in ProxyRequestTask, the only
        // difference in how the two calls build their callbacks.
        TaskAuthCallbacks callbacks = new TaskAuthCallbacks(1, taskCompletionSource);
        AuthBinders.BaseProxy service = (AuthServiceProxy) gmsClient.getService();
        Parcel data = service.obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongBinder(data, callbacks);
        service.transactAndReadException(data, 3);
    }
}
