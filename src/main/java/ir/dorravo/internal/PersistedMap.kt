package ir.dorravo.internal

import android.content.SharedPreferences

/** A map of strings (or values read from strings) that is kept across runs. */
class PersistedMap<T>(private val preferences: SharedPreferences, private val valueType: Class<T>) {
    @Suppress("UNCHECKED_CAST")
    operator fun get(key: String): T? {
        val text = preferences.getString(key, null) ?: return null
        return when (valueType) {
            String::class.java -> text as T
            java.lang.Long::class.java -> text.toLongOrNull() as T?
            java.lang.Integer::class.java -> text.toIntOrNull() as T?
            java.lang.Boolean::class.java -> text.toBoolean() as T
            else -> text as T
        }
    }

    operator fun set(key: String, value: T) {
        preferences.edit().putString(key, value.toString()).apply()
    }

    fun putAll(values: Map<String, T>) {
        val editor = preferences.edit()
        for ((key, value) in values) editor.putString(key, value.toString())
        editor.apply()
    }

    fun keys(): Set<String> = preferences.all.keys
}
