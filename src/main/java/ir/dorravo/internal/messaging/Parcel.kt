package ir.dorravo.internal.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.internal.messaging.message.Message
import java.lang.reflect.Type

/**
 * The messages sent to the server in one request, with what identifies the app, the user and the
 * device. toJson writes the fields into an object its caller has begun.
 */
open class Parcel(
    val parcelId: String,
    val appId: String,
    val userId: String?,
    val deviceId: String?,
    val sdkVersion: String,
    val sendTime: Long,
    val sessionId: String?,
) {
    var messages: List<Message> = emptyList()

    open fun toJson(moshi: Moshi, writer: JsonWriter) {
        writer.name("id").value(parcelId)
        writer.name("appId").value(appId)
        writer.name("userId").value(userId)
        writer.name("deviceId").value(deviceId)
        writer.name("sdkVersion").value(sdkVersion)
        writer.name("sendTime").value(sendTime)
        writer.name("sessionId").value(sessionId)
        writer.name("messages")
        writer.beginArray()
        for (message in messages) {
            writer.beginObject()
            writer.name("id").value(message.id)
            writer.name("type").value(message.type)
            writer.endObject()
        }
        writer.endArray()
    }

    /** Writes a parcel (or a stamped one) as one JSON object; parcels are only sent, never read. */
    class Adapter(private val moshi: Moshi) : JsonAdapter<Parcel>() {
        override fun toJson(writer: JsonWriter, value: Parcel?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            value.toJson(moshi, writer)
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): Parcel? =
            throw UnsupportedOperationException("Parcels are only written")
    }

    companion object {
        @JvmField
        val FACTORY = JsonAdapter.Factory { type: Type, _, moshi ->
            if (Parcel::class.java.isAssignableFrom(Types.getRawType(type))) Adapter(moshi) else null
        }
    }
}
