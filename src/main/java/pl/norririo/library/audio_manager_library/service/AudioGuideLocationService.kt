/*
 * A started service that, on its first start command, subscribes to high-accuracy location updates
 * about every three seconds and passes each successful fix to the active trip's
 * ActiveTripManager.onLocation. The trip id is read from AudioGuidePreferences on every fix, so a
 * change of active trip applies without a restart. Destroying the service cancels the scope and
 * with it the subscription.
 */
package pl.norririo.library.audio_manager_library.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.github.coneys.coroutineLocation.provider.observeLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.norririo.library.audio_manager_library.manager.AudioguideManager

/**
 * Follows the user's position while it runs; each fix goes to the active trip, where a place whose
 * radius holds it becomes the new audio place. Needs the location permission.
 */
class AudioGuideLocationService : Service() {

    private val audioguideManager: AudioguideManager by inject()
    /**
     * The scope runs on the main thread; onLocation moves its own work to IO.
     */
    private val scope = MainScope()
    private var locationJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Later start commands keep the running subscription instead of adding another.
        if (locationJob == null) {
            val request = LocationRequest.create()
                .setInterval(3000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            locationJob = scope.observeLocation(request, null) { state ->
                if (state is LocationState.Success) scope.launch {
                    audioguideManager.ActiveTripManager(AudioGuidePreferences.activeTripId)
                        .onLocation(state.location.latitude, state.location.longitude)
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and it is not read here.
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        fun startService(context: Context, mode: AudioguideMode) {
            context.startService(Intent(context, AudioGuideLocationService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, AudioGuideLocationService::class.java))
        }
    }
}
