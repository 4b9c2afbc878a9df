package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * The SDK's one Moshi instance; models marked @JsonClass find their generated adapters
 * (ModelNameJsonAdapter beside the model) through it.
 */
class MetrixMoshi(builder: Moshi.Builder = Moshi.Builder()) {
    var moshi: Moshi = builder.add(ir.dorravo.internal.messaging.Parcel.FACTORY).build()
        private set

    /** Adds adapters to the SDK's Moshi; later adapters asked for use them. */
    fun enhance(block: (Moshi.Builder) -> Unit) {
        moshi = moshi.newBuilder().also(block).build()
    }

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
