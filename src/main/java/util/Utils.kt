package util

import android.view.View
import com.google.gson.Gson

/** The bimeh transaction screens' helpers: reading JSON, showing and hiding views. */
object Utils {
    fun <T> parse(type: Class<T>, json: String): T = Gson().fromJson(json, type)

    fun <T> fromJson(type: Class<T>, json: String): T = parse(type, json)

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun <T> convert(type: Class<T>, json: String): T = parse(type, json)
}
