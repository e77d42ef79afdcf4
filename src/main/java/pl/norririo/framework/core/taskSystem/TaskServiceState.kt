/*
 * The states a background task passes through; ERROR carries the failing task's name and the
 * cause.
 */
package pl.norririo.framework.core.taskSystem

sealed class TaskServiceState {
    object IDLE : TaskServiceState()
    object RUNNING : TaskServiceState()
    object FINISHED : TaskServiceState()
    class ERROR(val taskName: String, val cause: Throwable) : TaskServiceState()
}
