package pl.norririo.framework.treespot_audioguide_framework.service

/**
 * LISTENING while the user listens to a place, else NORMAL.
 */
enum class AudioGuideState {
    NORMAL, LISTENING
}
