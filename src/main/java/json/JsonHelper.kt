package json

import android.view.View

import utils.ViewUtils

/**
 * The wallet screens' small helpers: reading JSON text into a type, and showing (applyStyle) or
 * hiding the views of their toolbar and receipt.
 */
object JsonHelper {
    @JvmStatic
    fun <T> fromJson(type: Class<T>, json: String): T = type.cast(utils.fromJson(type, json))

    @JvmStatic
    fun hide(view: View) = ViewUtils.hide(view)

    /** A toolbar view the screen uses (its title, its back arrow) is shown. */
    @JvmStatic
    fun applyStyle(view: View) = ViewUtils.show(view)

    /** An object as JSON text (the bimeh payments stored again once signed). */
    @JvmStatic
    fun toJson(data: Any?): String = com.google.gson.Gson().toJson(data)

    /** An object as JSON text (a wallet card's row). */
    @JvmStatic
    fun serialize(data: Any?): String = toJson(data)

    /** Logs an error the wallet job catches and goes on from. */
    @JvmStatic
    fun logError(message: String, e: Throwable?) = common.reportError(message, e)
}
