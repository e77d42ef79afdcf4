/*
 * Stand-in for CoroutinePermissions' entry point, which no registry here serves: the one
 * SuspendPermissions of the application, under each name that callers use.
 */
package com.github.coneys.coroutinePermission

import android.app.ActivityThread
import android.content.Context
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions

object CoroutinePermissions {
    private var permissions: SuspendPermissions? = null

    /** Made again for a new application (Robolectric makes one for each test). */
    @JvmStatic
    fun getInstance() = permissions?.takeIf { it.context === applicationContext }
        ?: SuspendPermissions(applicationContext).also { permissions = it }

    @get:JvmName("instance")
    val instance
        get() = getInstance()

    @get:JvmName("Instance")
    val Instance
        get() = getInstance()
}

/** The running application: these libraries are called with no context. */
internal val applicationContext: Context get() = ActivityThread.currentApplication()
