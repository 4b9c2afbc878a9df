package utils

/** A caught exception written to the log with its message (as logging.ErrorLogger.log). */
object Logger {
    @JvmStatic
    fun error(message: String, e: Throwable) {
        logging.ErrorLogger.log(message, e)
    }
}
