package ir.dorravo.messaging.parcel.store

/** A change to the message store. */
sealed class StoreEvent {
    class MessageRemoved(val messageId: String) : StoreEvent()
}
