package tasks

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity
import org.json.JSONObject

/**
 * The bimeh register screen's request, by kind: 2 registers the user's phone for the food-credit service with the
 * bank's server and hands the answer (success, server message) to callbacks.registration.
 */
class TaskCallback(val kind: Int, val activity: RegisterActivity) : Runnable {
    override fun run() {
        var ok = false
        var message = ""
        try {
            val answer = JSONObject(G.getEcuHelper().post("/bimeh/register",
                JSONObject().put("mobile", G.session.phoneNumber).put("userId", G.getPrefs().userId)))
            ok = !answer.optBoolean("hasError", true)
            message = answer.optString("message")
        } catch (e: Exception) {
            message = e.toString()
        }
        callbacks.registration(activity)(ok, message)
    }
}
