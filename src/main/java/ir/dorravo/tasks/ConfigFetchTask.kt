package ir.dorravo.tasks

import ir.dorravo.internal.task.PeriodicTaskOptions
import ir.dorravo.utils.common.Time

/** Fetches the SDK's config from the server, again after each interval. */
object ConfigFetchTask {
    const val NAME = "config-fetch"

    class Task(interval: Time) : PeriodicTaskOptions {
        override val taskName: String = NAME
        override val repeatIntervalMillis: Long = interval.toMillis()
    }
}
