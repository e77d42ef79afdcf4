/*
 * Every sound navigation can play; SoundResTranslator gives each one its raw resource.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

enum class RouteSoundType {
    NO_SOUND, OUT_OF_ROUTE,
    DISTANCE_0, DISTANCE_50, DISTANCE_100, DISTANCE_200, DISTANCE_500, DISTANCE_1000,
    TURN_LEFT, TURN_RIGHT, GO_STRAIGHT, FINISH
}
