/*
 * Provides the blank panel shown for EMPTY, the hidden state: an empty FrameLayout that ignores
 * the route.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute

/**
 * Only a Context constructor exists, so this view is built in code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
class RouteDetailEmptyView(
    context: Context
) : FrameLayout(context, null), RouteDetailView{

    /**
     * Nothing to draw for the hidden panel.
     */
    override fun render(mapRoute: MapRoute) {}
}
