// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): its message and progress dialogs (plain AlertDialog/ProgressDialog).
package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    private static ProgressDialog progress;

    public static void showError(String message, Activity activity) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showProgress(Activity activity, boolean cancelable, String message, final ProgressCallback callback) {
        dismissProgress();
        progress = new ProgressDialog(activity);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setOnDismissListener(d -> callback.onDismiss());
        progress.setOnCancelListener(d -> callback.onCancel());
        progress.show();
    }

    public static void dismissProgress() {
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }

    public static void showDialog(Activity activity, String title, String message, boolean cancelable, Drawable icon,
                                  String positive, DialogInterface.OnClickListener onPositive,
                                  String negative, DialogInterface.OnClickListener onNegative,
                                  String neutral, DialogInterface.OnClickListener onNeutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setIcon(icon).setPositiveButton(positive, onPositive);
        if (negative != null) builder.setNegativeButton(negative, onNegative);
        if (neutral != null) builder.setNeutralButton(neutral, onNeutral);
        builder.show();
    }
}
