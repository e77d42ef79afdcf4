/*
 * Stand-in for CoroutinePermissions' entry point, which no registry here serves: the one
 * SuspendPermissions of the application, under each name that callers use.
 */
package com.github.coneys.coroutinePermission

import android.app.ActivityThread
import android.content.Context
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions

object CoroutinePermissions {
    private val permissions by lazy { SuspendPermissions(applicationContext) }

    @JvmStatic
    fun getInstance() = permissions

    @get:JvmName("instance")
    val instance
        get() = permissions

    @get:JvmName("Instance")
    val Instance
        get() = permissions
}

/** The running application: these libraries are called with no context. */
internal val applicationContext: Context get() = ActivityThread.currentApplication()
