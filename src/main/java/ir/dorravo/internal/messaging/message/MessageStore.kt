package ir.dorravo.internal.messaging.message

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.messaging.parcel.store.StoreEvent
import ir.dorravo.utils.common.rx.PublishRelay
import ir.dorravo.utils.common.rx.justDo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The messages waiting to be sent: kept in memory and persisted (as JSON, one key per message
 * id) so a restart does not lose them; a removed message leaves both.
 */
class MessageStore(context: Context) {
    val persistedMessages: SharedPreferences = context.getSharedPreferences("metrix-messages", Context.MODE_PRIVATE)
    val pendingMessages = CopyOnWriteArrayList<StoredMessage>()
    val pendingMessageIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val sentMessageIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val messageCountByType: MutableMap<String, Int> = ConcurrentHashMap()
    val storeEvents = PublishRelay<StoreEvent>()
    val storedMessageAdapter: JsonAdapter<StoredMessage> = StoredMessageAdapter()

    init {
        storeEvents.justDo { event ->
            if (event is StoreEvent.MessageRemoved) {
                persistedMessages.edit().remove(event.messageId).apply()
                pendingMessages.removeAll { it.message.id == event.messageId }
            }
        }
    }

    fun increaseMessageCount(type: String) {
        messageCountByType[type] = (messageCountByType[type] ?: 0) + 1
    }

    /** Keeps a new message until it is sent. */
    fun add(message: StoredMessage) {
        pendingMessages.add(message)
        pendingMessageIds.add(message.message.id)
        increaseMessageCount(message.message.type)
        persistedMessages.edit().putString(message.message.id, storedMessageAdapter.toJson(message)).apply()
    }

    private class StoredMessageAdapter : JsonAdapter<StoredMessage>() {
        override fun fromJson(reader: JsonReader): StoredMessage? {
            var id: String? = null
            var type: String? = null
            var priority = SendPriority.WHENEVER
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "id" -> id = reader.nextString()
                    "type" -> type = reader.nextString()
                    "priority" -> priority = SendPriority.valueOf(reader.nextString())
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            if (id == null || type == null) throw com.squareup.moshi.JsonDataException("A stored message needs an id and a type")
            return StoredMessage(Message(id, type), priority)
        }

        override fun toJson(writer: JsonWriter, value: StoredMessage?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            writer.name("id").value(value.message.id)
            writer.name("type").value(value.message.type)
            writer.name("priority").value(value.sendPriority.name)
            writer.endObject()
        }
    }
}
