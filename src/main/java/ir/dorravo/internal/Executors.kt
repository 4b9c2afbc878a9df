package ir.dorravo.internal

import ir.dorravo.utils.common.Time
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** The SDK's background thread for work that is not I/O. */
val cpuThread: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
    Thread(runnable, "metrix-cpu").apply { isDaemon = true }
}

/** Runs the block on the SDK's background thread. */
fun cpuExecutor(block: () -> Unit) {
    cpuThread.execute(block)
}

/** Runs the block on the SDK's background thread once the delay has passed. */
fun cpuExecutor(delay: Time, block: () -> Unit) {
    cpuThread.schedule(block, delay.toMillis(), TimeUnit.MILLISECONDS)
}
