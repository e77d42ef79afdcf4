/*
 * Kinds of route point; RoutePoint picks one by ordinal, so their order matters.
 */
package pl.norririo.treespot.coretreespotbridge.router.point

enum class RoutePointType {
    NORMAL, START, TURN, FINISH
}
