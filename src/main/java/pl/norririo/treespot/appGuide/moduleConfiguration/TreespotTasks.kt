/*
 * Holds one fixed list of service tasks, each paired with an integer, and returns that same list
 * from getTasks. Five tasks come from TreespotTaskConstants and one from AudioguideTaskConstants.
 * The integers go down in the order the tasks are declared, from 100 to 50.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTasks
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioguideTaskConstants

object TreespotTasks: ServiceTasks {
    //Spot tasks
    private val tasks = listOf(
        //Other tasks
        TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK to 100,
        TreespotTaskConstants.LOAD_ROUTER_PARAM_COLORS to 90,
        TreespotTaskConstants.LOAD_GPX_FILES to 80,
        TreespotTaskConstants.DOWNLOAD_GPX_TASK to 70,
        TreespotTaskConstants.UPDATE_DATABASE_TASK to 60,

        AudioguideTaskConstants.LOAD_WITH_BEACON_FROM_PLACES_TASK to 50
    )

    /**
     * Returns the shared list itself on every call, not a new list.
     */
    override fun getTasks(): List<Pair<ServiceTask, Int>> = tasks
}
