package ir.dorravo.internal.messaging.message

import ir.dorravo.internal.messaging.SendPriority

/** A message as it is kept until sent, with how soon it must go. */
class StoredMessage(val message: Message, val sendPriority: SendPriority)
