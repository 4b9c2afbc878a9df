package ir.dorravo.internal.messaging.message

/** One message to the SDK's server: its id and its type. */
open class Message(val id: String, val type: String)
