package util

import android.view.View
import com.google.gson.Gson

/** Shows and hides the bimeh main screen's views, and reads its stored cards. */
object ViewStyler {
    fun apply(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun <T> fromJson(type: Class<T>, json: String): T = Gson().fromJson(json, type)
}
