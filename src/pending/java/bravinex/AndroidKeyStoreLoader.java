/*
 * A zzu subclass receiving a Status and a PendingIntent. It completes the held task through a
 * TaskUtil helper, passing the status, a new zzt wrapping the PendingIntent, and the completion
 * source. The int given to the constructor only picks the switch branch.
 */
package bravinex;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzt;
import com.google.android.gms.internal.fido.zzu;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AndroidKeyStoreLoader extends zzu {
    /**
     * Despite the name, it holds the constructor's int argument; the switch has a case 0 and a
     * default for every other value.
     */
    public final int RESULT_OK;
    public final TaskCompletionSource completionSource;
    
    public AndroidKeyStoreLoader(int n, final TaskCompletionSource completionSource) {
        super();
        this.RESULT_OK = n;
        this.completionSource = completionSource;
    }
    
    @Override
    public final void ________________________________________________________________________________________________________(final Status status, final PendingIntent pendingIntent) {
        switch (this.RESULT_OK) {
            default: {
                // A fresh zzt is built on each call around the PendingIntent as received.
                TaskUtil._____________________________________________________________________________________________________(status, new zzt(pendingIntent), this.completionSource);
                return;
            }
            case 0: {
                TaskUtil._____________________________________________________________________________________________________(status, new zzt(pendingIntent), this.completionSource);
                return;
            }
        }
    }
}
