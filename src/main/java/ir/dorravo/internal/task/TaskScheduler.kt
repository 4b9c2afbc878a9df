package ir.dorravo.internal.task

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** A task the scheduler can run: its name tells which runner does it. */
interface TaskOptions {
    val taskName: String
}

/** A task that runs again after each interval. */
interface PeriodicTaskOptions : TaskOptions {
    val repeatIntervalMillis: Long
}

/**
 * Runs the SDK's tasks in the background with the runner registered for their name; a task whose
 * runner asks for a retry is run again.
 */
class TaskScheduler {
    private val runners = ConcurrentHashMap<String, (TaskResult) -> Unit>()
    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "metrix-tasks").apply { isDaemon = true }
    }
    val scheduledTasks = CopyOnWriteArrayList<TaskOptions>()

    fun register(taskName: String, runner: (TaskResult) -> Unit) {
        runners[taskName] = runner
    }

    fun scheduleTask(task: TaskOptions) {
        scheduledTasks.add(task)
        executor.execute { run(task, 3) }
    }

    fun schedulePeriodicTask(task: PeriodicTaskOptions) {
        scheduledTasks.add(task)
        executor.scheduleWithFixedDelay({ run(task, 0) }, task.repeatIntervalMillis, task.repeatIntervalMillis,
            java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    private fun run(task: TaskOptions, retriesLeft: Int) {
        val runner = runners[task.taskName] ?: return
        val result = TaskResult()
        runner(result)
        if (result.outcome == TaskResult.Outcome.RETRY && retriesLeft > 0) {
            executor.schedule({ run(task, retriesLeft - 1) }, 30, java.util.concurrent.TimeUnit.SECONDS)
        }
    }
}
