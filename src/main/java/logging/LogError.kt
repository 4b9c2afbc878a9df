package logging

/** As ErrorLogger.log, for Kotlin callers: a caught exception written to the log under its message's string resource. */
fun logError(owner: Any?, messageId: Int, fallback: String?, e: Throwable?) {
    ErrorLogger.log(owner, messageId, fallback, e)
}

/** logError without a fallback text: the message's string resource, else its id. */
fun logError(owner: Any?, messageId: Int, e: Throwable?) {
    ErrorLogger.log(owner, messageId, null, e)
}

/** A caught exception written to the log with its message. */
fun logException(message: String?, e: Throwable?) {
    ErrorLogger.log(message, e)
}
