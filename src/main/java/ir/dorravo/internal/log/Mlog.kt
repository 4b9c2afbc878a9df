package ir.dorravo.internal.log

import android.util.Log

/**
 * The SDK's log: a tag, a message, an optional error and named values that are written after
 * the message.
 */
object Mlog {
    private fun line(message: String, values: Array<out Pair<String, Any?>>): String =
        if (values.isEmpty()) message else message + " " + values.joinToString(", ", "{", "}") { "${it.first}=${it.second}" }

    @JvmStatic
    fun debug(tag: String, message: String, vararg values: Pair<String, Any?>) {
        Log.d(tag, line(message, values))
    }

    @JvmStatic
    fun info(tag: String, message: String, vararg values: Pair<String, Any?>) {
        Log.i(tag, line(message, values))
    }

    @JvmStatic
    fun warn(tag: String, message: String, vararg values: Pair<String, Any?>) {
        Log.w(tag, line(message, values))
    }

    @JvmStatic
    fun warn(tag: String, message: String, error: Throwable, vararg values: Pair<String, Any?>) {
        Log.w(tag, line(message, values), error)
    }

    @JvmStatic
    fun error(tag: String, error: Throwable, vararg values: Pair<String, Any?>) {
        Log.e(tag, line(error.message ?: error.toString(), values), error)
    }

    @JvmStatic
    fun error(tag: String, message: String, error: Throwable, vararg values: Pair<String, Any?>) {
        Log.e(tag, line(message, values), error)
    }
}
