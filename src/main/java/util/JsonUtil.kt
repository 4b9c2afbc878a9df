package util

import android.view.View
import com.google.gson.Gson

/** The bimeh receipt's helpers: reading JSON, showing and hiding views. */
object JsonUtil {
    fun <T> fromJson(type: Class<T>, json: String): T = Gson().fromJson(json, type)

    fun <T> parseJson(type: Class<T>, json: String): T = fromJson(type, json)

    fun setVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun setGone(view: View) {
        view.visibility = View.GONE
    }
}
