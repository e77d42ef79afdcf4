package pl.norririo.framework.core.taskSystem

/** Progress of a running task: [done] of [all] steps. */
data class TaskState(val done: Int, val all: Int)
