/*
 * Callback whose argument is ignored: it records the parcel's messages as sent through the sender,
 * then marks the task result successful.
 */
package ir.dorravo.messaging.parcel

import ir.dorravo.internal.task.TaskResult

class ParcelSendOnEventTask(
    private val sender: ParcelSender,
    private val parcel: StampedParcel,
    private val result: TaskResult,
) : Function1<Any, kotlin.Unit> {
    override fun invoke(p: Any) {
        sender.onParcelSent(parcel.messages)
        result.success()
    }
}
