/*
 * Inflates a panel into itself and fills its one text from a NavigationState: the distance left
 * while navigating, otherwise a fixed message for each state. The host wires the close text
 * through setOnCloseClick and calls bind with each new state.
 */
package pl.norririo.treespot.appGuide.trip.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import pl.norririo.library.navigationLibrary.state.NavigationState
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R

/** The panel of the navigation along a trip: how far the end is, or what stops it. */
class NavigationStateView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        // Attaches the layout to this view straight away, so the lookups by id in setOnCloseClick
        // and bind find their children.
        layoutInflater.inflate(R.layout.view_navigation_state, this, true)
    }

    fun setOnCloseClick(block: () -> Unit) = findViewById<TextView>(R.id.navigation_state_close).onClick { block() }

    fun bind(navigationState: NavigationState) {
        // The when is an expression with no else, so it must cover every NavigationState; a new
        // state will not compile until it gets a text here.
        findViewById<TextView>(R.id.navigation_state_text).text = when (navigationState) {
            is NavigationState.Navigating ->
                context.getString(R.string.trip_navigation_to_finish, navigationState.wholeDistanceToFinish.toStringKmMetres())
            NavigationState.Finished -> context.getString(R.string.trip_navigation_finished)
            NavigationState.OutOfRoute -> context.getString(R.string.trip_navigation_out_of_route)
            NavigationState.NoPermission -> context.getString(R.string.location_permission_denied)
            // A missing location and disabled location services share one message.
            NavigationState.NoLocation, NavigationState.LocationDisabled -> context.getString(R.string.location_disabled)
            // A navigation that has started and one that has not yet started show the same started
            // message.
            NavigationState.Started, NavigationState.NotStarted -> context.getString(R.string.trip_navigation_started)
        }
    }
}
