package pl.norririo.framework.core.taskSystem

/**
 * A piece of work that the task service runs off the main thread. The flags tell the service how
 * to run it and what to show meanwhile.
 */
abstract class BackgroundTask(
    val name: String,
    val waitUntilTaskServiceIsRunning: Boolean,
    val startTaskServiceForTask: Boolean,
    val showNotificationSnackBar: Boolean,
    val showCancelButton: Boolean
) {
    var state: TaskServiceState = TaskServiceState.IDLE
        private set

    /** The last progress that the task reported. */
    var progress: TaskState? = null
        private set

    /**
     * Does the work, blocking; reports progress to [receiver] and a failure it handles itself to
     * [errorReceiver]. A failure it throws counts the same.
     */
    @Throws(InterruptedException::class)
    abstract fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit)

    /** Runs the task on the calling thread and gives the state it ends in: FINISHED or ERROR. */
    fun execute(): TaskServiceState {
        state = TaskServiceState.RUNNING
        var error: TaskServiceState.ERROR? = null
        try {
            doExecute({ progress = it }, { error = it })
        } catch (e: Exception) {
            error = TaskServiceState.ERROR(name, e)
        }
        state = error ?: TaskServiceState.FINISHED
        return state
    }
}
