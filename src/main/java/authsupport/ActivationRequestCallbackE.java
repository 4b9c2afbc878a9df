/*
 * A zbag subclass that adds only a public final field holding the TaskCompletionSource given to
 * its constructor.
 */
package authsupport;

import com.google.android.gms.internal.auth_api.zbag;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivationRequestCallbackE extends zbag {
    public final TaskCompletionSource completionSource;
    
    public ActivationRequestCallbackE(final TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }
}
