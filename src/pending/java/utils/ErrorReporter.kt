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

            // A new single-thread pool is made for every report and is shut down once its task has run.
            val executor = Executors
                .newFixedThreadPool(1)
            executor.execute(TaskRunnable(16, e))
            executor.shutdown()
        } catch (e1: Exception) {
            // failures while reporting are ignored
        }
    }
}
