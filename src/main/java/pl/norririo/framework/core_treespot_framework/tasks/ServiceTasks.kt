package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask

/** Tasks with their numbers; a lower number runs earlier. */
interface ServiceTasks {
    fun getTasks(): List<Pair<ServiceTask, Int>>
}
