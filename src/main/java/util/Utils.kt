package util

import android.view.View
import json.JsonHelper
import utils.ViewUtils

/** The bimeh transaction screens' helpers: reading JSON, showing and hiding views. */
object Utils {
    fun <T> parse(type: Class<T>, json: String): T = JsonHelper.fromJson(type, json)
    fun <T> fromJson(type: Class<T>, json: String): T = parse(type, json)
    fun show(view: View) = ViewUtils.show(view)
    fun hide(view: View) = ViewUtils.hide(view)
    fun <T> convert(type: Class<T>, json: String): T = parse(type, json)
}
