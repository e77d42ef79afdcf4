/*
 * Builds a white vertical column holding one row per item, each row made by the subclass's
 * prepareView, and wraps it with the items in a Cloud. setItems must come before createCloud,
 * which reads the list at that moment.
 */
package library.admistad.pl.map_library.Cloud

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A list of items shown as a column of rows over the map; tapping a row hands its item to the
 * listener.
 */
abstract class AbsCloudView<T>(val container: FrameLayout) {

    val inflater: LayoutInflater = LayoutInflater.from(container.context)
    private var items: List<T> = emptyList()
    private var listener: OnItemSelectedListener<T>? = null

    /** Fade-in time in milliseconds. */
    abstract val duration: Long

    abstract fun prepareView(item: T): View

    fun setItems(items: List<T>) {
        this.items = items
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>) {
        this.listener = listener
    }

    fun createCloud(): Cloud<T> {
        val column = LinearLayout(container.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // The cloud is made before its rows so that each row's click handler can pass it on.
        val cloud = Cloud(items, column)
        // The listener is read at tap time, so a listener set after building still receives the
        // cloud and its item.
        items.forEach { item ->
            column.addView(prepareView(item).apply { setOnClickListener { listener?.onItemSelected(cloud, item) } })
        }
        return cloud
    }

    class Cloud<T>(val items: List<T>, val view: View)

    interface OnItemSelectedListener<T> {
        fun onItemSelected(cloud: Cloud<T>, item: T)
    }
}
