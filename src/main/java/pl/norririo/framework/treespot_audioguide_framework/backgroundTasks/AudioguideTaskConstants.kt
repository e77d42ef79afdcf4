package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.ServiceTask

object AudioguideTaskConstants {
    const val LOAD_FROM_TRIP_CATEGORY_TASK: ServiceTask = "LOAD_FROM_TRIP_CATEGORY_TASK"
    const val LOAD_WITH_BEACON_FROM_PLACES_TASK: ServiceTask = "LOAD_WITH_BEACON_FROM_PLACES_TASK"

    /** How near, in metres, the user must come to an audio place for the guide to start it. */
    const val placeLocationRadius = 30f
}
