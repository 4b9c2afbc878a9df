package existhandlers

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.dialog.CustomProgressDialog
import com.lantatix.mobilemancard.ui.bimeh.exist.ExistActivity
import org.json.JSONObject

/**
 * The bimeh start screen's activation request (kind 1 for a user already authenticated, 0 otherwise): shows the
 * progress dialog, asks the bank's server, and hands the answer to callbacks.activation, which opens the login or the
 * intro screen.
 */
class ExistTask(val activity: ExistActivity, val kind: Int) : Runnable {
    override fun run() {
        activity.runOnUiThread {
            activity.progressDialog = CustomProgressDialog.createIndeterminate(activity)
            activity.progressDialog.show()
        }
        var ok = false
        var message = ""
        try {
            val answer = JSONObject(G.getEcuHelper().post("/bimeh/activation",
                JSONObject().put("userId", G.getPrefs().userId).put("authenticated", kind == 1)))
            ok = !answer.optBoolean("hasError", true)
            message = answer.optString("message")
        } catch (e: Exception) {
            message = e.toString()
        }
        activity.runOnUiThread { callbacks.activation(activity)(ok, message) }
    }
}
