/*
 * The names by which the synchronisation's background tasks are told apart.
 * CoreTreespotServiceTaskProvider sorts UPDATE_DATABASE_TASK ahead of every other task.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask

object TreespotTaskConstants {
    const val UPDATE_DATABASE_TASK: ServiceTask = "UPDATE_DATABASE_TASK"
    const val DOWNLOAD_PICTURES_TASK: ServiceTask = "DOWNLOAD_PICTURES_TASK"
    const val DOWNLOAD_AUDIO_TASK: ServiceTask = "DOWNLOAD_AUDIO_TASK"
    const val DOWNLOAD_MAP_TASK: ServiceTask = "DOWNLOAD_MAP_TASK"
    const val LOAD_GPX_FILES: ServiceTask = "LOAD_GPX_FILES"
    const val DOWNLOAD_GPX_TASK: ServiceTask = "DOWNLOAD_GPX_TASK"
    const val CREATE_NAVIGATION_ROUTER_TASK: ServiceTask = "CREATE_NAVIGATION_ROUTER_TASK"
    /**
     * LoadRouterParamColorsTask runs under this name and fills RouterStylist.paramColors.
     */
    const val LOAD_ROUTER_PARAM_COLORS: ServiceTask = "LOAD_ROUTER_PARAM_COLORS"
}
