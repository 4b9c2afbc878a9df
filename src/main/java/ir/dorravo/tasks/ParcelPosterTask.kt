package ir.dorravo.tasks

import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.internal.task.TaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.messaging.parcel.ParcelSendFailureHandler
import ir.dorravo.messaging.parcel.ParcelSendOnEventTask
import ir.dorravo.messaging.parcel.ParcelSender
import ir.dorravo.messaging.parcel.StampedParcel
import ir.dorravo.network.NetworkCourier
import ir.dorravo.utils.common.callBy
import java.util.UUID

/** Sends the pending messages as one stamped parcel. */
object ParcelPosterTask {
    const val NAME = "parcel-poster"

    object Options : TaskOptions {
        override val taskName: String = NAME
    }

    /**
     * What the task does: the pending messages go out in one parcel with every registered stamp;
     * a sent parcel's messages leave the store, a failed send is retried.
     */
    fun runner(
        sender: ParcelSender,
        networkCourier: NetworkCourier,
        appId: String,
        deviceId: String?,
        sdkVersion: String,
    ): (TaskResult) -> Unit = { result ->
        val messages = sender.messageStore.pendingMessages.map { it.message }
        if (messages.isEmpty()) {
            result.success()
        } else {
            val parcel = Parcel(
                UUID.randomUUID().toString(), appId, sender.userIdHolder.userId, deviceId, sdkVersion,
                System.currentTimeMillis(), null
            )
            val stamped = StampedParcel(parcel, sender.stampRegistry.stamps.toList())
            stamped.messages = messages
            networkCourier.api.sendParcel(stamped).callBy(
                onSuccess = ParcelSendOnEventTask(sender, stamped, result),
                onError = ParcelSendFailureHandler(sender, stamped, result)
            )
        }
    }
}
