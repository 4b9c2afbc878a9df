/*
 * Failure callback for a parcel send: logs a warning with the parcel's message count and the
 * error's message, then asks the task result to retry.
 */
package ir.dorravo.messaging.parcel

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskResult

class ParcelSendFailureHandler(
    private val sender: ParcelSender,
    private val parcel: StampedParcel,
    private val result: TaskResult,
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        val messageCount = parcel.messages.size
        Mlog.warn(
            "Messaging",
            "Parcel sending failed, scheduling a retry",
            e,
            "Event Count" to messageCount,
            "Cause" to e.localizedMessage
        )
        // Reports a retry, not a failure, to the task result.
        result.retry()
    }
}
