/*
 * Shows a bottom sheet that offers a call to the emergency number 112 and shows the user's current
 * position when one can be found. onCreateView inflates the layout, and onCreateDialog makes the
 * sheet open fully expanded. onViewCreated then starts the location lookup and wires the call and
 * cancel buttons. The lookup runs in the view lifecycle's scope and either fills in and shows the
 * position text or hides it.
 */
package pl.norririo.treespot.report.fire

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.github.coneys.coroutineLocation.provider.waitForLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.application_core.LocationRequests
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.report.R

class FireDialog : BottomSheetDialogFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLocation()
        setupClicks()
    }

    private fun setupClicks() {
        requireView().findViewById<MaterialButton>(R.id.fire_dialog_call_button).onClick {
            // The number list holds only 112, and the context and child fragment manager are
            // handed to openDialer.
            PhoneNumbers(listOf("112")).openDialer(requireContext(), childFragmentManager)
        }
        requireView().findViewById<MaterialButton>(R.id.fire_dialog_cancel_button).onClick {
            dismiss()
        }
    }

    private fun setupLocation() {
        // The coroutine is scoped to viewLifecycleOwner, so it is cancelled when the view is
        // destroyed. This keeps the requireView calls that follow the suspending wait from running
        // once the view is gone.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val locationState = waitForLocation(LocationRequests.fastLocationRequest, null, 3)
            // Only the Success state carries a location, so every other state falls to the else
            // branch and hides the position line.
            if (locationState is LocationState.Success) {
                requireView().findViewById<TextView>(R.id.fire_dialog_user_position).showView()
                // The text joins the localized label, one space, and the coordinates formatted
                // from latitude, longitude and altitude.
                requireView().findViewById<TextView>(R.id.fire_dialog_user_position).text =
                    getString(R.string.your_position) + " " + locationState.location.toLatLngAlt()
                    .toGeographicCoordinateFormat()
            } else {
                requireView().findViewById<TextView>(R.id.fire_dialog_user_position).hideView()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fire_dialog, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Open the bottom sheet fully expanded once it is shown
        dialog.setOnShowListener { _ ->
            val parentLayout =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
            // If the sheet container is missing or is not a FrameLayout, the safe cast yields null
            // and the sheet keeps its default state.
            parentLayout?.let { layout ->
                val behaviour = BottomSheetBehavior.from<View>(layout)
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }
}
