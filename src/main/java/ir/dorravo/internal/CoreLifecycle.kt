package ir.dorravo.internal

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's start-up stages. Work waiting for a stage runs when the stage is reached, or at once
 * when it already was.
 */
class CoreLifecycle {
    private class Gate {
        @Volatile
        var open = false
        val waiting = CopyOnWriteArrayList<() -> Unit>()

        fun await(block: () -> Unit) {
            synchronized(this) {
                if (!open) {
                    waiting.add(block)
                    return
                }
            }
            block()
        }

        fun openNow() {
            val toRun: List<() -> Unit>
            synchronized(this) {
                open = true
                toRun = ArrayList(waiting)
                waiting.clear()
            }
            toRun.forEach { it() }
        }
    }

    private val preInit = Gate()
    private val referrerData = Gate()

    fun waitForPreInit(block: () -> Unit) = preInit.await(block)

    fun waitForReferrerData(block: () -> Unit) = referrerData.await(block)

    fun preInitComplete() = preInit.openNow()

    fun referrerDataRetrieved() = referrerData.openNow()
}
