package pl.norririo.framework.core.extensions

import android.os.Bundle

/**
 * The key under which a bundle lists the service tasks it asks for.
 */
const val SERVICE_TASKS_KEY = "service_tasks"

private const val VERSION_KEY = "version"

/**
 * Adds the task to those the bundle already asks for.
 */
fun Bundle.putServiceTask(task: String) = putStringArrayList(
    SERVICE_TASKS_KEY, ArrayList(getStringArrayList(SERVICE_TASKS_KEY).orEmpty() + task)
)

fun Bundle.taskExists(taskConstant: String) =
    getStringArrayList(SERVICE_TASKS_KEY)?.contains(taskConstant) == true

/**
 * The application version that a screen shows, when the bundle has one.
 */
var Bundle.version: String?
    get() = getString(VERSION_KEY)
    set(value) = putString(VERSION_KEY, value)
