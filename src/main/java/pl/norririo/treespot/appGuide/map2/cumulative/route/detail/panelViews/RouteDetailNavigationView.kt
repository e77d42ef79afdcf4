/*
 * Shows a route's navigation state as a start button, a status icon and a status text, all read
 * from the route's optional navigationMessage. Clicks on the start button go to the hosting
 * Context, which must be a NavigationPort, and pass it the route's navigation value. With no
 * message at all, the button is shown, the icon is hidden and the text is empty.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.navigation.NavigationPort

class RouteDetailNavigationView(
    context: Context
) : ConstraintLayout(context, null), RouteDetailView {

    /**
     * The cast runs once at construction, so a host that is not a NavigationPort fails when the
     * view is created, not on click.
     */
    private val port: NavigationPort = context as NavigationPort

    init {
        layoutInflater.inflate(R.layout.route_detail_navigation_view, this, true)
    }

    override fun render(mapRoute: MapRoute) {
        val navigationMessage = mapRoute.navigationMessage

        // The start button is offered only while navigation has not been started yet
        val showStartButton =
            navigationMessage?.isStarted != true

        // The listener is bound before visibility is decided, so it captures this render's
        // mapRoute whether the button ends up shown or not.
        findViewById<MaterialButton>(R.id.route_detail_start_navigation_button)
            .onClick {
                port.startNavigation(mapRoute.navigation)
            }

        // A missing message or a null isStarted both count as not started, for example null !=
        // true is true, so the button shows.
        if (showStartButton) {
            findViewById<MaterialButton>(R.id.route_detail_start_navigation_button).showView()
        } else {
            findViewById<MaterialButton>(R.id.route_detail_start_navigation_button).hideView()
        }

        val iconResource = navigationMessage?.imageResource

        // The icon appears only when the message carries a resource id; a null message hides it.
        if (iconResource != null) {
            findViewById<ImageView>(R.id.route_detail_navigation_icon).setImageResource(iconResource)
            findViewById<ImageView>(R.id.route_detail_navigation_icon).showView()
        } else {
            findViewById<ImageView>(R.id.route_detail_navigation_icon).hideView()
        }

        // A missing message or status text sets an empty string, which clears text left from an
        // earlier render.
        findViewById<TextView>(R.id.route_detail_navigation_text)
            .text = navigationMessage?.statusText ?: ""
    }

}
