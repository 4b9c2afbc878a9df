/*
 * A zbab subclass that adds only a public final field holding the TaskCompletionSource given to
 * its constructor.
 */
package authsupport;

import com.google.android.gms.internal.auth_api.zbab;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivationRequestCallbackD extends zbab {
    public final TaskCompletionSource completionSource;
    
    public ActivationRequestCallbackD(final TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }
}
