/*
 * No-argument callback that records the parcel's messages as sent through the sender, then marks
 * the task result successful.
 */
package ir.dorravo.messaging.parcel

import ir.dorravo.internal.task.TaskResult

class ParcelSendTask(
    private val sender: ParcelSender,
    private val parcel: StampedParcel,
    private val result: TaskResult,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        sender.onParcelSent(parcel.messages)
        result.success()
    }
}
