package pl.norririo.framework.core.taskSystem

/** The name of a task that the task service runs, e.g. TreespotTaskConstants.UPDATE_DATABASE_TASK. */
typealias ServiceTask = String
