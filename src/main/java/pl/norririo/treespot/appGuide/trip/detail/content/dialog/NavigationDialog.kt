/*
 * Dialog with two navigation choices. A click on either row passes the matching NavigationResponse
 * to onNavigationSelected, if the host set it, and then dismisses. Clicks are wired in
 * onViewStateRestored, after onCreateView has inflated the layout.
 */
package pl.norririo.treespot.appGuide.trip.detail.content.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R

internal class NavigationDialog : DialogFragment() {
	/**
	 * A plain field, so after the dialog is recreated it is null until set again, and clicks then
	 * only dismiss.
	 */
	var onNavigationSelected: ((NavigationResponse) -> Unit)? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
		inflater.inflate(R.layout.dialog_navigation, container, false)

	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)

		// The navigate_on_trip row maps to GOOGLE_MAPS.
		view!!.findViewById<LinearLayout>(R.id.navigate_on_trip).onClick {
			onNavigationSelected?.invoke(NavigationResponse.GOOGLE_MAPS)
			dismiss()
		}
		// The navigate_to_nearest_point row maps to TO_TRIP_BY_ROUTER.
		view!!.findViewById<LinearLayout>(R.id.navigate_to_nearest_point).onClick {
			onNavigationSelected?.invoke(NavigationResponse.TO_TRIP_BY_ROUTER)
			dismiss()
		}
	}
}
