/*
 * Part of the CoroutinePermissions stand-in: an invisible activity that asks Android for the
 * permissions in its intent and hands the answer to the waiting SuspendPermissions.
 */
package com.github.coneys.coroutinePermission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import kotlinx.coroutines.CompletableDeferred

class PermissionRequestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(PERMISSIONS) ?: emptyArray(), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        answer(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed without an answer: nothing was granted.
        if (isFinishing) answer(false)
    }

    internal companion object {
        const val PERMISSIONS = "permissions"

        @Volatile
        var waiting: CompletableDeferred<Boolean>? = null

        fun answer(granted: Boolean) {
            waiting?.complete(granted)
            waiting = null
        }
    }
}
