package decode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The scanner screens' dialogs: a QR code that could not be read (from a picture, or from the
 * camera with a retry), and the text that was read.
 */
public class DialogHelper {
    public interface RetryListener {
        void onRetry();
    }

    public void showFailure(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("کیوآر از تصویر خوانده نشد.")
                .setPositiveButton("تایید", null)
                .show();
    }

    public void showMessage(Activity activity, String text, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton("تایید", listener)
                .show();
    }

    public void showRetryDialog(Activity activity, final RetryListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("کیوآر خوانده نشد، دوباره تلاش کنید.")
                .setCancelable(false)
                .setPositiveButton("تلاش دوباره", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onRetry();
                    }
                })
                .show();
    }
}
