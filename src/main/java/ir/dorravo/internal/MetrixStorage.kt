package ir.dorravo.internal

import android.content.Context

/** The SDK's persisted maps, each in its own preferences file. */
class MetrixStorage(private val context: Context) {
    fun <T> createStoredMap(name: String, valueType: Class<T>): PersistedMap<T> =
        PersistedMap(context.getSharedPreferences("metrix-$name", Context.MODE_PRIVATE), valueType)
}
