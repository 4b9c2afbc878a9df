/*
 * A zby subclass that adds only a public final field holding the TaskCompletionSource given to its
 * constructor.
 */
package authsupport;

import com.google.android.gms.internal.auth_api.zby;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivationRequestCallbackA extends zby {
    public final TaskCompletionSource completionSource;
    
    public ActivationRequestCallbackA(final TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }
}
