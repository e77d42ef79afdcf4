package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import org.koin.core.Koin
import org.koin.core.scope.Scope

/** The root scope, as Koin 2.0 named it. */
internal val Koin.rootScope: Scope
    get() = _scopeRegistry.rootScope
