/*
 * Dismisses a DialogObmemexNfcFail and then runs one of its callbacks when a button is clicked,
 * picked by the type stored at construction. Failures from dismissing or from the callback are
 * caught and sent to ErrorReporter. Each path uses its own string resource, so the click handler
 * itself never throws.
 */
package brimevik;

import android.view.View;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialog.obmemex.DialogObmemexNfcFail;

import reporting.ErrorReporter;

/**
 * Click handler for a DialogObmemexNfcFail button; type 0 confirms, and any other type value falls
 * through to the cancel path.
 */
public final class ActivationTask implements View.OnClickListener {

    public final DialogObmemexNfcFail action;
    public final int type;

    public ActivationTask(DialogObmemexNfcFail dialogObmemexNfcFail, int type) {
        this.type = type;
        this.action = dialogObmemexNfcFail;
    }

    @Override
    public final void onClick(View v) {
        DialogObmemexNfcFail self = this.action;
        switch (this.type) {
            case 0:
                try {
                    self.dismiss();
                    // Runs only after dismiss returns; if dismiss throws, the callback is skipped
                    // and the error is reported instead.
                    self.getConfirmMethod().invoke();
                } catch (Exception e) {
                    ErrorReporter.report(G.context, R.string.Exception_45, "getString(...)", e);
                    break;
                }
                break;
            default:
            case 1:
                try {
                    self.dismiss();
                    self.getCancelMethod().invoke();
                } catch (Exception e2) {
                    ErrorReporter.report(G.context, R.string.Exception_46, "getString(...)", e2);
                    break;
                }
                break;
        }
    }
}
