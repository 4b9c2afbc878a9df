/*
 * Routes a click on a DialogAlert button to the dialog's confirm or cancel callback, chosen by the
 * type fixed at construction. Both paths dismiss the dialog first and then invoke the callback.
 * Any exception from either step is reported through ErrorReporter under a string resource
 * specific to that path, so it does not propagate from the click.
 */
package alertdialog;

import android.view.View;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialog.DialogAlert;

import reporting.ErrorReporter;

public final class AndroidKeyStoreLoader implements View.OnClickListener {

    public final DialogAlert action;
    public final int type;

    public AndroidKeyStoreLoader(DialogAlert dialogAlert, int type) {
        this.type = type;
        this.action = dialogAlert;
    }

    @Override
    public final void onClick(View v) {
        DialogAlert self = this.action;
        // Type 0 confirms. Type 1 and every other value take the cancel path, because the default
        // label sits directly before case 1.
        switch (this.type) {
            case 0:
                try {
                    self.dismiss();
                    self.getConfirmMethod().invoke();
                } catch (Exception e) {
                    ErrorReporter.report(G.context, R.string.Exception_16, "getString(...)", e);
                    break;
                }
                break;
            default:
            case 1:
                try {
                    self.dismiss();
                    self.getCancelMethod().invoke();
                } catch (Exception e2) {
                    ErrorReporter.report(G.context, R.string.Exception_17, "getString(...)", e2);
                    break;
                }
                break;
        }
    }
}
