/*
 * Turns a click on a DialogNetError button into dismissing the dialog and running a callback. Type
 * 0 runs the confirm callback, and type 1 or any other value runs the cancel callback. Exceptions
 * from either step are caught and reported through ErrorReporter, with a different string resource
 * for each path.
 */
package welmevel;

import android.view.View;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialog.net.DialogNetError;

import reporting.ErrorReporter;

public final class NetErrorClickListener implements View.OnClickListener {

    public final DialogNetError action;
    public final int type;

    public NetErrorClickListener(DialogNetError dialogNetError, int type) {
        this.type = type;
        this.action = dialogNetError;
    }

    @Override
    public final void onClick(View v) {
        DialogNetError self = this.action;
        switch (this.type) {
            case 0:
                try {
                    // Dismissing comes first, so the callback always runs with the dialog already
                    // closed.
                    self.dismiss();
                    self.getConfirmMethod().invoke();
                } catch (Exception e) {
                    ErrorReporter.report(G.context, R.string.Exception_582, "getString(...)", e);
                    break;
                }
                break;
            default:
            case 1:
                try {
                    self.dismiss();
                    self.getCancelMethod().invoke();
                } catch (Exception e2) {
                    ErrorReporter.report(G.context, R.string.Exception_583, "getString(...)", e2);
                    break;
                }
                break;
        }
    }
}
