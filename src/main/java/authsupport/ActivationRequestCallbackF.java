/*
 * A zbae subclass that adds only a public final field holding the TaskCompletionSource given to
 * its constructor.
 */
package authsupport;

import com.google.android.gms.internal.auth_api.zbae;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivationRequestCallbackF extends zbae {
    public final TaskCompletionSource completionSource;
    
    public ActivationRequestCallbackF(final TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }
}
