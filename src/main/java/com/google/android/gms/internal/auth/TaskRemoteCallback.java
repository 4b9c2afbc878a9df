/*
 * RemoteCallbackBase subclass holding the TaskCompletionSource passed to its constructor in the
 * public task field.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskRemoteCallback extends RemoteCallbackBase {
    public final TaskCompletionSource task;

    public TaskRemoteCallback(TaskCompletionSource taskCompletionSource) {
        this.task = taskCompletionSource;
    }
}
