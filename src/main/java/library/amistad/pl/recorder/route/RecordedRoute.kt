/*
 * Holds one route's points and timing fields, and create() builds an unsaved route with id 0, no
 * points and startTime set to the current wall-clock milliseconds, so the caller replaces the id
 * after insertion.
 */
package library.amistad.pl.recorder.route

import library.amistad.pl.recorder.point.RoutePoint

class RecordedRoute(
    var id: Long,
    val points: MutableList<RoutePoint>,
    val startTime: Long,
    var endTime: Long = 0,
    var recordingSessionTime: Long = 0,
    var name: String = "",
    var description: String = ""
) {

    companion object {
        fun create(): RecordedRoute {
            return RecordedRoute(
                id = 0,
                points = mutableListOf(),
                startTime = System.currentTimeMillis()
            )
        }
    }

    override fun toString(): String {
        return "RecordedRoute $id with ${points.size} points started $startTime finished $endTime lasted $recordingSessionTime"
    }
}
