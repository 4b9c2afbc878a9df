package util

import android.view.View
import json.JsonHelper
import utils.ViewUtils

/** Shows and hides the bimeh main screen's views, and reads its stored cards. */
object ViewStyler {
    fun apply(view: View) = ViewUtils.show(view)

    fun hide(view: View) = ViewUtils.hide(view)

    fun <T> fromJson(type: Class<T>, json: String): T = JsonHelper.fromJson(type, json)
}
