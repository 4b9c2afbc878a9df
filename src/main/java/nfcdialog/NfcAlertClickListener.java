/*
 * Handles a click on a DialogNfcAlert button. Type 0 dismisses the dialog and runs the confirm
 * callback, while 1 or any other value dismisses it and runs the close callback. Either callback
 * may be null and is then skipped, so a dialog with no callback set still closes. Exceptions are
 * reported through ErrorReporter rather than thrown.
 */
package nfcdialog;

import android.view.View;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialog.nfc.DialogNfcAlert;

import reporting.ErrorReporter;

public final class NfcAlertClickListener implements View.OnClickListener {

    public final DialogNfcAlert action;
    public final int type;

    public NfcAlertClickListener(DialogNfcAlert dialogNfcAlert, int type) {
        this.type = type;
        this.action = dialogNfcAlert;
    }

    @Override
    public final void onClick(View v) {
        DialogNfcAlert self = this.action;
        switch (this.type) {
            case 0:
                try {
                    self.dismiss();
                    kotlin.jvm.functions.Function0<kotlin.Unit> actionListener = self.getConfirmMethod();
                    // A null confirm callback means the click only dismisses the dialog.
                    if (actionListener != null) {
                        actionListener.invoke();
                    }
                } catch (Exception e) {
                    ErrorReporter.report(G.context, R.string.Exception_50, "getString(...)", e);
                    break;
                }
                break;
            // The default label shares the close path, so an unrecognised type behaves like 1.
            default:
            case 1:
                try {
                    self.dismiss();
                    kotlin.jvm.functions.Function0<kotlin.Unit> actionListener2 = self.getCloseMethod();
                    if (actionListener2 != null) {
                        actionListener2.invoke();
                    }
                } catch (Exception e2) {
                    ErrorReporter.report(G.context, R.string.Exception_51, "getString(...)", e2);
                    break;
                }
                break;
        }
    }
}
