/*
 * Reads the styled segments, builds a Router from them and hands it to the app's ControlledRouter,
 * which then runs the work queued for it.
 */
package pl.norririo.framework.guide.router

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.coretreespotbridge.router.RouterSegment
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository

/** Builds the app's router from the trips' traces in the guide database. */
object RouterInitializationService {

    suspend fun start() {
        val segments = KoinJavaComponent.get(StyledSegmentsRepository::class.java).getSegments(emptyList())
        // Each RouterSegment takes the styled segment's id, its segment id as an Int, and its
        // points.
        TreespotApplication.controlledRouter.start(
            Router(segments.map { RouterSegment(it.id, it.segment.segment.segmentId.toInt(), it.points) })
        )
    }

    fun defaultStart() {
        // Fire and forget on the IO dispatcher: the caller does not wait for the router, and no
        // failure is returned to it.
        GlobalScope.launch(DispatcherProvider.IO) { start() }
    }
}
