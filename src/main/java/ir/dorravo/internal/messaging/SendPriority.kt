package ir.dorravo.internal.messaging

/** How soon a message must go out; a later constant is more urgent. */
enum class SendPriority { WHENEVER, IMMEDIATE }
