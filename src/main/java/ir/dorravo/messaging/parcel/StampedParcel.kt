/*
 * Wraps a Parcel with a list of stamps, copying its identifying fields through the superclass
 * constructor, and adds the stamps to its JSON output.
 */
package ir.dorravo.messaging.parcel

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.messaging.stamp.ParcelStamp

class StampedParcel(
    parcel: ir.dorravo.internal.messaging.Parcel,
    val stamps: List<ParcelStamp>,
) : ir.dorravo.internal.messaging.Parcel(
    parcel.parcelId,
    parcel.appId,
    parcel.userId,
    parcel.deviceId,
    parcel.sdkVersion,
    parcel.sendTime,
    parcel.sessionId
) {
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        super.toJson(moshi, writer)
        writer.name("metaData")
        writer.beginObject()
        // Each stamp is written as a metaData member keyed by its name, with the value produced by
        // the stamp's own toJson.
        stamps.forEach {
            writer.name(it.name)
            it.toJson(moshi, writer)
        }
        writer.endObject()
    }
}
