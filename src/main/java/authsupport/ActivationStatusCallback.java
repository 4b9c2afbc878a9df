/*
 * Receives a Status through IStatusCallback and completes the held task with it, in a way chosen
 * by the version given at construction. Version 0 and unlisted values hand the status to
 * TaskUtil.setResultOrApiException with a null result. Versions 1 and 2 first check for status
 * code 6.
 */
package authsupport;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivationStatusCallback extends IStatusCallback.Stub {
    /**
     * Fixed at construction; selects the onResult branch.
     */
    public final int version;
    public final TaskCompletionSource completionSource;
    
    public ActivationStatusCallback(final int version, final TaskCompletionSource completionSource) {
        super();
        this.version = version;
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(final Status status) {
        switch (this.version) {
            default: {
                // A successful status completes the task with null; any other status fails it with
                // an ApiException.
                TaskUtil.setResultOrApiException(status, null, this.completionSource);
                return;
            }
            case 0: {
                TaskUtil.setResultOrApiException(status, null, this.completionSource);
                return;
            }
            case 1: {
                // Status code 6 means a resolution is required; it is reported as an API exception.
                if (status.getStatusCode() == 6) {
                    // Example: status code 6 fails the task with the exception built from the
                    // status; code 0 instead takes the else branch.
                    this.completionSource.setException(ApiExceptionUtil.fromStatus(status));
                }
                else {
                    TaskUtil.setResultOrApiException(status, null, this.completionSource);
                }
                return;
            }
            case 2: {
                // Same handling as version 1, written with an early return.
                if (status.getStatusCode() == 6) {
                    this.completionSource.setException(ApiExceptionUtil.fromStatus(status));
                    return;
                }
                TaskUtil.setResultOrApiException(status, null, this.completionSource);
                return;
            }
        }
    }
}
