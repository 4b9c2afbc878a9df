/*
 * A remote call that sends one ProxyRequest to the auth service. accept wraps the task's
 * completion source in TaskAuthCallbacks, writes the interface token, the callback binder and the
 * request, then issues transaction 1.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;

import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ProxyRequestTask implements com.google.android.gms.common.api.internal.RemoteCall {
    public final ProxyRequest request;

    public ProxyRequestTask(AuthApi authApi, ProxyRequest proxyRequest) {
        this.request = proxyRequest;
    }

    @Override
    public final void accept(com.google.android.gms.common.api.AnyClient client, TaskCompletionSource taskCompletionSource) {
        com.google.android.gms.common.internal.BaseGmsClient gmsClient = (AuthServiceClient) client;
        TaskAuthCallbacks callbacks = new TaskAuthCallbacks(0, taskCompletionSource);
        AuthBinders.BaseProxy service = (AuthServiceProxy) gmsClient.getService();
        // The write order (token, then binder, then request) must match the order in which the
        // service reads them.
        Parcel data = service.obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongBinder(data, callbacks);
        ParcelUtil.writeParcelable(data, this.request);
        service.transactAndReadException(data, 1);
    }
}
