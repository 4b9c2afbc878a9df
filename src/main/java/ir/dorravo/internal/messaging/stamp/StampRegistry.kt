package ir.dorravo.internal.messaging.stamp

import java.util.concurrent.CopyOnWriteArrayList

/** The stamps every parcel gets. */
class StampRegistry {
    val stamps = CopyOnWriteArrayList<ParcelStamp>()

    fun register(stamp: ParcelStamp) {
        stamps.add(stamp)
    }
}
