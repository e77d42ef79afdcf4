/*
 * Keeps router work in a queue until start supplies a router. After that, each queued action and
 * each later one is posted to the main looper with the router in place at the time it was posted.
 */
package pl.norririo.framework.guide.router

import android.os.Handler
import android.os.Looper
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.treespot.coretreespotbridge.router.Router

class ControlledRouterImpl : ControlledRouter {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val waiting = mutableListOf<(Router) -> Unit>()

    @Volatile
    private var router: Router? = null

    override val isAlive get() = router != null

    /**
     * The shared lock means a post that races start is either drained by start or sees the router;
     * it is never queued after the drain and so left unrun.
     */
    override fun post(action: (Router) -> Unit) = synchronized(this) {
        router?.let { mainHandler.post { action(it) } } ?: waiting.add(action)
        Unit
    }

    override fun start(router: Router) = synchronized(this) {
        this.router = router
        waiting.forEach { action -> mainHandler.post { action(router) } }
        waiting.clear()
    }
}
