/*
 * A zbai subclass that adds only a public final field holding the TaskCompletionSource given to
 * its constructor.
 */
package authsupport;

import com.google.android.gms.internal.auth_api.zbai;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivationRequestCallbackB extends zbai {
    public final TaskCompletionSource completionSource;
    
    public ActivationRequestCallbackB(final TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }
}
