/*
 * ItemTouchHelper callback in which rows never move. The drag directions come from the subclass,
 * and swiping works left and right. Subclasses supply onSwiped.
 */
package pl.norririo.treespot.appGuide.recording.recordedTrips

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.treespot.appGuide.R

/**
 * A row swiped to either side is handed to onSwiped; a red background shows behind it meanwhile.
 */
abstract class SwipeToDelete(context: Context, dragDirs: Int) :
    ItemTouchHelper.SimpleCallback(dragDirs, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * One drawable is reused on every frame; only its bounds change.
     */
    private val background = ColorDrawable(ContextCompat.getColor(context, R.color.red))

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // The bounds cover the strip the swipe has uncovered. For a row spanning 0 to 1080, dX 120
        // paints 0 to 120 and dX -120 paints 960 to 1080.
        if (dX > 0) background.setBounds(row.left, row.top, row.left + dX.toInt(), row.bottom)
        else background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
        // Drawn before super, so the row is drawn over it.
        background.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
