package ir.dorravo.utils.common.rx

import ir.dorravo.utils.common.Time
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * A stream of values: each accepted value goes to every subscriber. filter, debounce and
 * emitEvery give derived streams.
 */
open class PublishRelay<T> {
    private val observers = CopyOnWriteArrayList<(T) -> Unit>()

    fun accept(value: T) {
        for (observer in observers) observer(value)
    }

    fun subscribe(observer: (T) -> Unit) {
        observers.add(observer)
    }

    /** Only the values the predicate keeps. */
    fun filter(predicate: (T) -> Boolean): PublishRelay<T> {
        val out = PublishRelay<T>()
        subscribe { if (predicate(it)) out.accept(it) }
        return out
    }

    /** The last value of each burst, once the given time has passed with no new value. */
    fun debounce(time: Time): PublishRelay<T> {
        val out = PublishRelay<T>()
        var pending: ScheduledFuture<*>? = null
        subscribe { value ->
            synchronized(out) {
                pending?.cancel(false)
                pending = timer.schedule({ out.accept(value) }, time.toMillis(), TimeUnit.MILLISECONDS)
            }
        }
        return out
    }

    /** Every count-th value. */
    fun emitEvery(count: Int): PublishRelay<T> {
        val out = PublishRelay<T>()
        val seen = AtomicInteger()
        subscribe { if (count > 0 && seen.incrementAndGet() % count == 0) out.accept(it) }
        return out
    }

    companion object {
        private val timer = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "metrix-relay").apply { isDaemon = true }
        }
    }
}

/** Runs the action for every value of the stream. */
fun <T> PublishRelay<T>.justDo(action: (T) -> Unit) {
    subscribe(action)
}
