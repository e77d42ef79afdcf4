/*
 * Fills a route-detail panel with a MapRoute's photo, name, duration and length, and decides
 * whether a more button appears. The layout is inflated once in init, so each render call reuses
 * the same child views found by id. The button's visibility and click come from the route's
 * MapRouteDetailConnection. CanStartDetail shows the button and runs its lambda with the host's
 * navigation, while CannotStartDetail hides it.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRouteDetailConnection
import pl.norririo.treespot.application_core.app.AppNavigationProvider

class RouteDetailInfoView(
    context: Context
) : ConstraintLayout(context, null), RouteDetailView {

    init {
        // Passing true for attachToRoot puts the inflated children directly under this
        // ConstraintLayout, so findViewById on this view reaches them.
        layoutInflater.inflate(R.layout.route_detail_info_view, this, true)
    }

    override fun render(mapRoute: MapRoute) {
        mapRoute.photo.load(context).loadInto(findViewById(R.id.trip_category_image))

        findViewById<TextView>(R.id.trip_detail_name).text = mapRoute.name

        val durationText = mapRoute.duration.toStringMinute()
        findViewById<AppCompatTextView>(R.id.trip_duration).text = durationText

        val lengthText = mapRoute.length.toStringKmMetres()
        findViewById<AppCompatTextView>(R.id.trip_length).text = lengthText

        // The hosting Context must implement AppNavigationProvider, otherwise this cast throws
        // ClassCastException on every render.
        val provider = context as AppNavigationProvider

        val mapRouteDetailConnection = mapRoute.mapRouteDetailConnection

        when (mapRouteDetailConnection) {
            is MapRouteDetailConnection.CanStartDetail -> {
                findViewById<ImageView>(R.id.route_detail_more_button).showView()
                // The listener is bound on each render and captures this render's connection and
                // provider.
                findViewById<ImageView>(R.id.route_detail_more_button).onClick {
                    mapRouteDetailConnection.startLambda(provider.appNavigation)
                }
            }

            is MapRouteDetailConnection.CannotStartDetail -> {
                // When the route cannot open a detail screen, the button is hidden instead of
                // being given a listener.
                findViewById<ImageView>(R.id.route_detail_more_button).hideView()
            }
        }
    }
}
