/*
 * Delivers the device heading to a callback between start and stop. The sensor implementation
 * turns each rotation-vector reading into a rotation matrix, then into the azimuth in degrees.
 * Only one listener is registered at a time.
 */
package pl.norririo.treespot.appGuide.location.locationButton

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import pl.norririo.framework.core.init.Core

/** Gives the device's heading, in degrees clockwise from north, while started. */
interface FollowRotationController {
    fun start(onHeading: (Float) -> Unit)
    fun stop()
}

/** The heading from the rotation vector sensor. */
class SensorFollowRotationController : FollowRotationController {

    /**
     * Lazy and taken from the application context, so it outlives any screen. It is first touched
     * by the first start.
     */
    private val sensorManager by lazy { Core.appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    private var listener: SensorEventListener? = null

    override fun start(onHeading: (Float) -> Unit) {
        // A second start replaces the first, so an earlier listener and its callback never stay
        // registered.
        stop()
        // Allocated once per start and reused for every reading.
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                SensorManager.getRotationMatrixFromVector(rotation, event.values)
                SensorManager.getOrientation(rotation, orientation)
                // orientation[0] is the azimuth in radians, from -π to π. For example, 1.5708
                // gives 90 (facing east), and -π/2 gives -90 (west).
                onHeading(Math.toDegrees(orientation[0].toDouble()).toFloat())
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
        }
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_UI)
    }

    override fun stop() {
        // Unregisters the listener from every sensor it was registered for. Does nothing before a
        // start.
        listener?.let(sensorManager::unregisterListener)
        listener = null
    }
}
