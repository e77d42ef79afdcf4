/*
 * Runs a started Android service that scans for Bluetooth LE devices and passes each result's
 * device address to the audioguide manager for the active trip. onCreate registers a receiver for
 * Bluetooth state changes and starts scanning at once. The receiver starts the scan again each
 * time Bluetooth turns on. Each scan result launches a coroutine on the main scope. onDestroy
 * unregisters the receiver, stops the scan and then cancels that scope.
 */
package pl.norririo.library.beacon_audio_manager_library

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.audio_manager_library.service.AudioguideMode

/**
 * Scans for Bluetooth LE beacons while it runs (from when Bluetooth is on); a beacon whose address
 * a place of the active trip carries makes that place the new audio place.
 */
class AudioGuideBeaconService : Service() {

    private val audioguideManager: AudioguideManager by inject()
    private val scope = MainScope()

    /**
     * This is read anew on every use because the adapter's LE scanner is null while Bluetooth is
     * off, and a new one may exist once it turns on.
     */
    private val scanner
        get() = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.bluetoothLeScanner

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            scope.launch {
                // The trip id is read again for each result, so a change of active trip applies to
                // the next beacon seen.
                audioguideManager.ActiveTripManager(AudioGuidePreferences.activeTripId).onBeacon(result.device.address)
            }
        }
    }

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) startScan()
        }
    }

    /**
     * The service is only started, never bound, so no binder is returned.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        startScan()
    }

    /** No scanner while Bluetooth is off; without the scan permission nothing is scanned. */
    private fun startScan() {
        try {
            scanner?.startScan(scanCallback)
        } catch (ignored: SecurityException) {
        }
    }

    override fun onDestroy() {
        unregisterReceiver(bluetoothStateReceiver)
        try {
            scanner?.stopScan(scanCallback)
        } catch (ignored: SecurityException) {
        }
        // This runs after the scan is stopped, so any onBeacon coroutine still running from
        // earlier results is ended.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        fun startService(context: Context, mode: AudioguideMode) {
            context.startService(Intent(context, AudioGuideBeaconService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, AudioGuideBeaconService::class.java))
        }
    }
}
