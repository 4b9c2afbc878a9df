package ir.dorravo.internal.messaging.stamp

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Data added to every parcel under its name (device, referrer, ...). */
abstract class ParcelStamp(val name: String) {
    abstract fun toJson(moshi: Moshi, writer: JsonWriter)
}

/** A stamp of fixed named values. */
class MapStamp(name: String, private val values: Map<String, Any?>) : ParcelStamp(name) {
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        writer.beginObject()
        for ((key, value) in values) {
            writer.name(key)
            moshi.adapter(Any::class.java).toJson(writer, value)
        }
        writer.endObject()
    }
}
