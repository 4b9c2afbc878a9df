/*
 * Decides when parcels get sent and does the bookkeeping after delivery: at pre-initialization it
 * restores persisted messages into the MessageStore, and priority events on one relay feed three
 * triggers. Every trigger ends in scheduleSendWhenReferrerReady, which waits for referrer data and
 * the sdkEnabled flag before scheduling ParcelPosterTask. onParcelSent, called by the parcel task
 * callbacks with the delivered messages, updates the same store's sent IDs, pending IDs, removal
 * events and per-type counts that the restore path fills.
 */
package ir.dorravo.messaging.parcel

import com.squareup.moshi.JsonDataException
import ir.dorravo.Authentication
import ir.dorravo.UserIdProvider
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.Message
import ir.dorravo.internal.messaging.message.MessageRestoreException
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.messaging.message.StoredMessage
import ir.dorravo.internal.messaging.stamp.StampRegistry
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.messaging.parcel.store.StoreEvent
import ir.dorravo.network.NetworkCourier
import ir.dorravo.tasks.ParcelPosterTask
import ir.dorravo.utils.common.rx.PublishRelay
import ir.dorravo.utils.common.rx.justDo
import ir.dorravo.utils.common.seconds
import java.io.IOException

/**
 * There are 3 different trigger conditions for 2 different send priorities. Immediate messages trigger a send
 * right away, whenever messages trigger a send once either no new whenever message arrived for a while
 * (5 seconds by default) or a number of them (10 by default) has been collected.
 */
class ParcelSender(
    val messageStore: MessageStore,
    val stampRegistry: StampRegistry,
    val networkCourier: NetworkCourier,
    val userIdHolder: UserIdProvider,
    val authentication: Authentication,
    val coreLifecycle: CoreLifecycle,
    val taskScheduler: TaskScheduler,
    val metrixConfig: MetrixConfig,
    moshi: MetrixMoshi,
) {
    /**
     * Carries a priority through the relay so the filters below can route it to the right trigger.
     */
    class SendPriorityEvent(val sendPriority: SendPriority)

    /**
     * In the code here, events are accepted only by the restore block in init.
     */
    private val sendRelay: PublishRelay<SendPriorityEvent> = PublishRelay()

    /**
     * Built on first access from the moshi constructor parameter.
     */
    val parcelAdapter by lazy { moshi.adapter(Parcel::class.java) }

    private object ImmediatePriorityFilter : Function1<SendPriorityEvent, Boolean> {
        override fun invoke(sendPriorityEvent: SendPriorityEvent) =
            sendPriorityEvent.sendPriority == SendPriority.IMMEDIATE
    }
    private object WheneverPriorityFilter : Function1<SendPriorityEvent, Boolean> {
        override fun invoke(sendPriorityEvent: SendPriorityEvent) =
            sendPriorityEvent.sendPriority == SendPriority.WHENEVER
    }
    /**
     * Same predicate as WheneverPriorityFilter, but feeds the count trigger, so each WHENEVER
     * event reaches both the debounce and the count chain.
     */
    private object WheneverCountFilter : Function1<SendPriorityEvent, Boolean> {
        override fun invoke(sendPriorityEvent: SendPriorityEvent) =
            sendPriorityEvent.sendPriority == SendPriority.WHENEVER
    }

    init {
        // Triggers are set up first so the relay already has its filtered subscribers when the
        // restore callback emits a recovered priority.
        setupTriggers()
        // Restore persisted messages on the pre-initialize stage and then notify about the pending messages
        coreLifecycle.waitForPreInit {
            // Stays null when there are no keys, when every key's entry failed to parse, or when
            // restoring throws before it is set; in those cases no send is triggered.
            var recoveredPriority: SendPriority? = null
            try {
                val keys = messageStore.persistedMessages.getAll().keys
                val invalidKeys = ArrayList<String>()
                val restoredMessages = ArrayList<StoredMessage>()
                if (keys.size > 0) {
                    // Starts at WHENEVER and moves to any restored message's priority that
                    // compares greater, so one higher-priority message sets the trigger for the
                    // whole restored batch.
                    var highestPriority = SendPriority.WHENEVER
                    for (key in keys) {
                        val data = messageStore.persistedMessages.getString(key, "")
                        // Missing keys read as the empty default; null or blank entries are
                        // skipped without being marked invalid, so they are not removed.
                        if (data != null && !data.isBlank()) {
                            val message: StoredMessage? = try {
                                messageStore.storedMessageAdapter.fromJson(data)
                            } catch (e: Exception) {
                                // Only IOException and JsonDataException count as a bad entry; any
                                // other exception is rethrown, ends the whole loop, and is logged
                                // by the outer catch.
                                if (e !is IOException && e !is JsonDataException) {
                                    throw e
                                }
                                Mlog.warn("EventStore", "Unable to recover persisted message", e, "Message Data" to data)
                                invalidKeys.add(key)
                                null
                            }
                            // fromJson can yield null, for example when the stored text is the
                            // JSON literal null; such an entry is skipped.
                            if (message == null) {
                                continue
                            }
                            restoredMessages.add(message)
                            // Each restored message raises its type's count; onParcelSent lowers
                            // it again once that message is sent.
                            messageStore.increaseMessageCount(message.message.type)
                            if (message.sendPriority > highestPriority) {
                                highestPriority = message.sendPriority
                            }
                        }
                    }
                    // The store is filled only after the loop finishes, so an exception during the
                    // loop leaves pendingMessages and pendingMessageIds unchanged.
                    messageStore.pendingMessages.addAll(restoredMessages)
                    messageStore.pendingMessageIds.addAll(restoredMessages.map { it.message.id })
                    Mlog.debug(
                        "EventStore",
                        "Restored ${keys.size} pending messages, will schedule with priority $highestPriority",
                        "Message Types" to restoredMessages.groupBy { it.message.type }.map { it.key to it.value.size }.toMap()
                    )
                    // Entries that could not be parsed are removed from the store
                    for (key in invalidKeys) {
                        messageStore.storeEvents.accept(StoreEvent.MessageRemoved(key))
                    }
                    // Example: with 3 keys of which 3 are invalid, nothing is scheduled; with 3
                    // keys and 1 invalid, a send is scheduled with the highest restored priority.
                    if (invalidKeys.size != keys.size) {
                        recoveredPriority = highestPriority
                    }
                }
            } catch (e: Exception) {
                Mlog.error("Event", MessageRestoreException("Restoring messages failed", e))
            }
            // If any persisted messages were restored, schedule sending with their highest priority
            if (recoveredPriority != null) {
                sendRelay.accept(SendPriorityEvent(recoveredPriority))
            }
        }
    }

    private fun setupTriggers() {
        // Immediate events schedule a send directly, without debounce or counting.
        sendRelay
            .filter(ImmediatePriorityFilter)
            .justDo { scheduleSendWhenReferrerReady() }

        // The `debounce` only notifies if `newMessageDebounceTimeToTriggerRequest` has passed without a new
        // "Whenever" message. Otherwise, it restarts the time counting.
        sendRelay
            .filter(WheneverPriorityFilter)
            .debounce(metrixConfig.getTime("newMessageDebounceTimeToTriggerRequest", seconds(5)))
            .justDo { scheduleSendWhenReferrerReady() }

        // The count trigger fires after the configured number of WHENEVER events (10 by default),
        // even while steady arrivals keep restarting the debounce.
        sendRelay
            .filter(WheneverCountFilter)
            .emitEvery(metrixConfig.getInteger("messageCountToTriggerRequest", 10))
            .justDo { scheduleSendWhenReferrerReady() }
    }

    /**
     * We will request to send messages but if the referrer has not responded yet we will hold on.
     */
    private fun scheduleSendWhenReferrerReady() {
        // Scheduling runs only after referrer data is available, so sends requested earlier are
        // held until then.
        coreLifecycle.waitForReferrerData {
            // sdkEnabled defaults to true when it is not configured; when it is false the request
            // is dropped, not postponed.
            if (metrixConfig.getBoolean("sdkEnabled", true)) {
                taskScheduler.scheduleTask(ParcelPosterTask.Options)
            }
        }
    }

    /**
     * Called after a parcel was successfully sent.
     * Removes the sent messages from the message store.
     */
    fun onParcelSent(messages: List<Message>) {
        Mlog.info(
            "Messaging",
            "Parcel successfully sent with ${messages.size} messages. Types: " +
                messages.groupBy { it.type }.map { it.key to it.value.size }.toMap()
        )
        // Pairs each message's ID with its type so the loop can update the ID sets and the
        // per-type counts together.
        val sentMessages = messages.map { it.id to it.type }
        for ((storedMessageId, storedMessageType) in sentMessages) {
            messageStore.sentMessageIds.add(storedMessageId)
            messageStore.pendingMessageIds.remove(storedMessageId)
            messageStore.storeEvents.accept(StoreEvent.MessageRemoved(storedMessageId))
            val typeCounts = messageStore.messageCountByType
            // A type with no stored count is taken as 1, so it ends at 0 instead of -1; for
            // example, a count of 3 becomes 2.
            typeCounts[storedMessageType] = (typeCounts[storedMessageType] ?: 1) - 1
        }
    }
}
