package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.treespot.coretreespotbridge.router.Router

/** The app's one router; work posted before it starts waits for it and runs on the main thread. */
interface ControlledRouter {
    val isAlive: Boolean

    fun post(action: (Router) -> Unit)

    /** Puts the router in place, or replaces it, and runs the waiting work. */
    fun start(router: Router)
}
