package authsupport;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Turns a binder status result into completion of a task. The version picks the rule used:
 * versions 1 and 2 treat status code 6 differently.
 */
public final class ActivationStatusCallback extends IStatusCallback.Stub {
    public final int version;
    public final TaskCompletionSource completionSource;
    
    public ActivationStatusCallback(final int version, final TaskCompletionSource completionSource) {
        super();
        this.version = version;
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(final Status status) {
        // Version 0 and the default both pass a null result with the status, but through different
        // helpers.
        switch (this.version) {
            default: {
                com.google.android.gms.internal.auth._______________________________________________________________________________________________________2._______________________________________________________________________________________________________(status, null, this.completionSource);
                return;
            }
            case 0: {
                TaskUtil._____________________________________________________________________________________________________(status, null, this.completionSource);
                return;
            }
            case 1: {
                // Status code 6 means a resolution is required; it is reported as an API exception.
                if (status.___________________________________________________________________________________________________________________________ == 6) {
                    // fromStatus keeps the whole status, so the caller can reach its resolution
                    // from the exception.
                    this.completionSource.______________________________________________________________________________________________________(ApiExceptionUtil.fromStatus(status));
                }
                else {
                    // Every other status code takes the same path as version 0.
                    TaskUtil._____________________________________________________________________________________________________(status, null, this.completionSource);
                }
                return;
            }
            case 2: {
                // Same behaviour as version 1, written with an early return.
                if (status.___________________________________________________________________________________________________________________________ == 6) {
                    this.completionSource.______________________________________________________________________________________________________(ApiExceptionUtil.fromStatus(status));
                    return;
                }
                TaskUtil._____________________________________________________________________________________________________(status, null, this.completionSource);
                return;
            }
        }
    }
}
