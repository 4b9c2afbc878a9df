/*
 * Same pattern on RemoteCallbackBaseLegacy: keeps the constructor's TaskCompletionSource in the
 * public final task field.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskRemoteCallbackLegacy extends RemoteCallbackBaseLegacy {
    public final TaskCompletionSource task;

    public TaskRemoteCallbackLegacy(TaskCompletionSource taskCompletionSource) {
        this.task = taskCompletionSource;
    }
}
