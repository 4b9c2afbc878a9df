/*
 * A zbak subclass that adds only a public final field holding the TaskCompletionSource given to
 * its constructor.
 */
package authsupport;

import com.google.android.gms.internal.auth_api.zbak;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivationRequestCallbackC extends zbak {
    public final TaskCompletionSource completionSource;
    
    public ActivationRequestCallbackC(final TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }
}
