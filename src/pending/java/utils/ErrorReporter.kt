package utils

import tasks.TaskRunnable

import java.util.concurrent.Executors

/**
 * Reporting never throws to the caller; any failure while reporting is swallowed.
 */
object ErrorReporter {
    @JvmStatic
    fun report(msg: String, e: Exception) {
        try {
            val extraData: String? = null
            val message = "extraData = \n $extraData"

            // A new single-thread pool is made for every report and is not shut down here.
            Executors
                .newFixedThreadPool(1)
                .execute(TaskRunnable(16, e))
        } catch (e1: Exception) {
            // failures while reporting are ignored
        }
    }
}
