/*
 * Stand-in for the Motion library's ParallaxImageView, which no registry here serves: an image view
 * that scales its image a little past its bounds and, while registered, shifts it with the tilt
 * that the device's rotation-vector sensor reports.
 */
package com.nvanbenschoten.motion

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.PI
import kotlin.math.max

class ParallaxImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var tiltX = 0f
    private var tiltY = 0f

    init {
        scaleType = ScaleType.MATRIX
    }

    fun registerSensorManager() {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun unregisterSensorManager() {
        sensorManager.unregisterListener(this)
        tiltX = 0f
        tiltY = 0f
        placeImage()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val rotation = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        val orientation = SensorManager.getOrientation(rotation, FloatArray(3))
        // Pitch and roll of a quarter turn or more shift the image to its edge.
        tiltY = (orientation[1] / (PI / 2)).toFloat().coerceIn(-1f, 1f)
        tiltX = (orientation[2] / (PI / 2)).toFloat().coerceIn(-1f, 1f)
        placeImage()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        placeImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        placeImage()
    }

    /** Covers the view at any tilt: the image's spare width and height follow the tilt. */
    private fun placeImage() {
        val image = drawable ?: return
        if (width == 0 || height == 0 || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) return
        val scale = max(width.toFloat() / image.intrinsicWidth, height.toFloat() / image.intrinsicHeight) * 1.2f
        val spareX = image.intrinsicWidth * scale - width
        val spareY = image.intrinsicHeight * scale - height
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(-spareX / 2 * (1 + tiltX), -spareY / 2 * (1 + tiltY))
        }
    }
}
