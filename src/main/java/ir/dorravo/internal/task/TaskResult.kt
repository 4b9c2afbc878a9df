package ir.dorravo.internal.task

/** How a scheduled task ended: done, or to be run again later. */
class TaskResult {
    enum class Outcome { PENDING, SUCCESS, RETRY }

    @Volatile
    var outcome: Outcome = Outcome.PENDING
        private set

    fun success() {
        outcome = Outcome.SUCCESS
    }

    fun retry() {
        outcome = Outcome.RETRY
    }
}
