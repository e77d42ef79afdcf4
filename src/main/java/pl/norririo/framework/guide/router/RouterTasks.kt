/*
 * Two synchronisation tasks. One builds the router through RouterInitializationService, and the
 * other gives each trip a colour from the palette in RouterStylist. Both do their work
 * synchronously in doExecute, blocking on the suspending calls, and report completion as step one
 * of one. Neither one calls errorReceiver, so a failure leaves doExecute as a thrown exception.
 */
package pl.norririo.framework.guide.router

import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

/** Builds the app's router from the trips' traces in the database. */
class CreateNavigationRouterTask : BackgroundTask(
    name = TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK,
    waitUntilTaskServiceIsRunning = false,
    startTaskServiceForTask = false,
    showNotificationSnackBar = false,
    showCancelButton = false
) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // runBlocking returns only once the router has been handed to the ControlledRouter, so
        // success is never reported before it is in place.
        runBlocking { RouterInitializationService.start() }
        receiver(TaskState(1, 1))
    }
}

/** Gives each trip's segments a colour of its own, from the palette, so trips tell apart on the map. */
class LoadRouterParamColorsTask : BackgroundTask(
    name = TreespotTaskConstants.LOAD_ROUTER_PARAM_COLORS,
    waitUntilTaskServiceIsRunning = false,
    startTaskServiceForTask = false,
    showNotificationSnackBar = false,
    showCancelButton = false
) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val palette = Core.appContext.resources.getIntArray(R.array.router_param_colors)
        val trips = runBlocking { KoinJavaComponent.get(TripRepository::class.java).getTrips(emptyList()) }
        // Colours wrap around the palette: with four colours, the fifth trip (index 4) takes
        // palette[0]. An empty palette makes index % 0 throw.
        RouterStylist.paramColors = trips.mapIndexed { index, trip -> trip.id.rawValue to palette[index % palette.size] }.toMap()
        receiver(TaskState(1, 1))
    }
}
