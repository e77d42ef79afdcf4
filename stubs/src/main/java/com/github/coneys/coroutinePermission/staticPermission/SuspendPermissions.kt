/*
 * Stand-in for CoroutinePermissions' SuspendPermissions, which no registry here serves. Each request
 * answers at once when Android already grants the permission, else asks the user through
 * PermissionRequestActivity (one request at a time) and suspends until the answer.
 */
package com.github.coneys.coroutinePermission.staticPermission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.github.coneys.coroutinePermission.PermissionRequestActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendPermissions internal constructor(internal val context: Context) {
    private val mutex = Mutex()

    /** True when fine or coarse location is granted. */
    suspend fun requestLocation() =
        request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    suspend fun requestCamera() = request(Manifest.permission.CAMERA)

    suspend fun requestExternalStorageWrite() = request(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    internal fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private suspend fun request(vararg permissions: String): Boolean = mutex.withLock {
        if (permissions.any(::isGranted)) return true
        val answer = CompletableDeferred<Boolean>()
        PermissionRequestActivity.waiting = answer
        context.startActivity(
            Intent(context, PermissionRequestActivity::class.java)
                .putExtra(PermissionRequestActivity.PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        answer.await()
    }
}
