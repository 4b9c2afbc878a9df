/*
 * Keeps SDK configuration as strings in a persisted map named "sdk-config" and reads them back as
 * typed values. Each typed getter reads the raw string through getStringOrNull, then parses it
 * directly or with a Moshi adapter. A missing or empty value gives the caller's default. A value
 * that fails to parse is logged as a warning and also gives the default. fetchConfig merges a
 * server response into the same map and reports the outcome to the task that called it.
 * initializeReporting schedules that fetch to repeat, using an interval that is itself read from
 * the map, so getters return defaults until a fetch has stored values.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.network.NetworkCourier
import ir.dorravo.tasks.ConfigFetchTask
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.days
import ir.dorravo.utils.common.millis

class MetrixConfig(
    private val taskScheduler: TaskScheduler,
    private val networkCourier: NetworkCourier,
    private val moshi: MetrixMoshi,
    storage: MetrixStorage,
) {
    private val storedConfig: PersistedMap<String> = storage.createStoredMap("sdk-config", String::class.java)

    /**
     * Accepts only "true" or "false" in any letter case; a value such as "1" or "yes" is logged
     * and gives the default.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getStringOrNull(key)?.let { stringValue ->
            if (stringValue.equals("true", true) || stringValue.equals("false", true)) {
                stringValue.toBoolean()
            } else {
                logInvalidValue(key, stringValue, "boolean")
                defaultValue
            }
        } ?: defaultValue
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return getStringOrNull(key)?.let { stringValue ->
            stringValue.toFloatOrNull() ?: kotlin.run {
                logInvalidValue(key, stringValue, "float")
                defaultValue
            }
        } ?: defaultValue
    }

    fun getInteger(key: String, defaultValue: Int): Int {
        return getStringOrNull(key)?.let { stringValue ->
            stringValue.toIntOrNull() ?: kotlin.run {
                logInvalidValue(key, stringValue, "integer")
                defaultValue
            }
        } ?: defaultValue
    }

    /**
     * A new List<Int> adapter is built on every call. If the stored value parses to JSON null, the
     * outer elvis returns the default without logging, while a parse exception is logged first.
     */
    fun getIntegerList(key: String, defaultValue: List<Int> = listOf()): List<Int> {
        return getStringOrNull(key)?.let { stringValue ->
            val listAdapter: JsonAdapter<List<Int>> =
                moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType))
            try {
                listAdapter.fromJson(stringValue)
            } catch (e: Exception) {
                logInvalidValue(key, stringValue, "integer list")
                null
            }
        } ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return getStringOrNull(key)?.let { stringValue ->
            stringValue.toLongOrNull() ?: kotlin.run {
                logInvalidValue(key, stringValue, "long")
                defaultValue
            }
        } ?: defaultValue
    }

    fun getString(key: String, defaultValue: String): String {
        return storedConfig[key] ?: defaultValue
    }

    // Empty values are treated as missing
    private fun getStringOrNull(key: String): String? {
        return getString(key, "").takeIf { it.isNotEmpty() }
    }

    /**
     * Stored values are plain millisecond counts, so "60000" becomes millis(60000). A non-numeric
     * value is logged under the "long" label.
     */
    fun getTime(key: String, defaultValue: Time): Time {
        return getStringOrNull(key)?.let { stringValue ->
            stringValue.toLongOrNull()?.let { millis(it) } ?: kotlin.run {
                logInvalidValue(key, stringValue, "long")
                defaultValue
            }
        } ?: defaultValue
    }

    fun getStringList(key: String, defaultValue: List<String> = listOf()): List<String> {
        return getStringOrNull(key)?.let { stringValue ->
            val listAdapter: JsonAdapter<List<String>> =
                moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))
            try {
                listAdapter.fromJson(stringValue)
            } catch (e: Exception) {
                logInvalidValue(key, stringValue, "string list")
                null
            }
        } ?: defaultValue
    }

    /**
     * The default is used in three cases: the key is missing, the adapter yields null, or the
     * adapter throws. Only the throwing case is logged.
     */
    fun <T> getObject(key: String, defaultValue: T, adapter: JsonAdapter<T>): T {
        return getStringOrNull(key)?.let { stringValue ->
            try {
                adapter.fromJson(stringValue) ?: defaultValue
            } catch (e: Exception) {
                logInvalidValue(key, stringValue, "object")
                defaultValue
            }
        } ?: defaultValue
    }

    /**
     * Looks up the adapter for valueType from moshi and delegates to the adapter-taking overload.
     */
    fun <T> getObject(key: String, valueType: Class<T>, defaultValue: T): T {
        return getObject(key, defaultValue, moshi.adapter(valueType))
    }

    fun <T> getObjectList(key: String, type: Class<T>, defaultValue: List<T> = listOf()): List<T> {
        return getStringOrNull(key)?.let { stringValue ->
            val adapter: JsonAdapter<List<T>> =
                moshi.adapter(Types.newParameterizedType(List::class.java, type))
            try {
                adapter.fromJson(stringValue)
            } catch (e: Exception) {
                logInvalidValue(key, stringValue, "object list")
                null
            }
        } ?: defaultValue
    }

    /**
     * When an element adapter is given, it is handed to moshi.enhance under the element type
     * first. This has to happen before delegating, because the three-argument overload builds its
     * list adapter from moshi.
     */
    fun <T> getObjectList(key: String, type: Class<T>, defaultValue: List<T> = listOf(), adapter: JsonAdapter<T>?): List<T> {
        if (adapter != null) {
            moshi.enhance {
                it.add(type, adapter)
            }
        }
        return getObjectList(key, type, defaultValue)
    }

    private fun logInvalidValue(key: String, value: String, type: String) {
        Mlog.warn("Config", "There was an invalid $type value in the config store", "key" to key, "value" to value)
    }

    /**
     * Runs inside a scheduled task. The success or retry call tells the scheduler how this run
     * ended.
     */
    internal fun fetchConfig(result: TaskResult) {
        networkCourier.api.getMetrixConfigContent("2.7.0", 200070099, MetrixInternals.appId)
            .callBy(
                onSuccess = { config ->
                    Mlog.debug("Config", "New SDK config was retrieved successfully.", "Config" to config)
                    storedConfig.putAll(config)
                    result.success()
                },
                onError = {
                    Mlog.error("Config", "Failure trying to get SDK config. Scheduling a retry.", it)
                    result.retry()
                })
    }

    internal fun initializeReporting() {
        // Reads configUpdateInterval from the stored config, defaulting to one day. A value stored
        // by an earlier fetch therefore sets the period of later fetches.
        taskScheduler.schedulePeriodicTask(ConfigFetchTask.Task(getTime("configUpdateInterval", days(1L))))
    }

    /**
     * Returns the same map instance that backs every getter and receives each fetch.
     */
    fun getAllConfig(): PersistedMap<String> {
        return storedConfig
    }
}
