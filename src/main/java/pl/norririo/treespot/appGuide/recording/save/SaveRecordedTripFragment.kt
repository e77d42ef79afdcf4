/*
 * Lets the user name, describe, and then keep or discard a recorded route whose id arrives as the
 * fragment's item id. hasItemId loads the route off the main thread. Once it arrives, the fragment
 * shows the save and remove buttons, hides the loading bar and wires both buttons to that one
 * route object. Saving writes the name and description into the route and updates it, while
 * removing deletes it by id. Both then stop the recording service, show a toast and finish the
 * activity.
 */
package pl.norririo.treespot.appGuide.recording.save

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar

import com.google.android.material.button.MaterialButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.route.RecordedRoute

import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R

class SaveRecordedTripFragment : ArgumentProcessorFragment() {

    override val layoutId = R.layout.fragment_save_recorded
    /**
     * Holds the load, save and delete subscriptions together so onDestroyView can cancel them all
     * at once.
     */
    private val databaseDisposable = CompositeDisposable()

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {

        // Disposed with the view, so a route that loads after the screen is gone touches no view.
        databaseDisposable.add(RouteRecorder.repository.getRoute(itemId.toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { route ->
                    val saveButton: MaterialButton = requireView().findViewById(R.id.save_route)
                    saveButton.visibility = View.VISIBLE
                    val removeButton: MaterialButton = requireView().findViewById(R.id.remove_route)
                    removeButton.visibility = View.VISIBLE

                    val loadingBar: ProgressBar =
                        requireView().findViewById(R.id.route_loading_bar)
                    loadingBar.visibility = View.GONE

                    // The end time is set only on the loaded object in memory. It reaches the
                    // database only through saveRoute's update; removal deletes by id.
                    route.endTime = System.currentTimeMillis()


                    val nameField: EditText = requireView().findViewById(R.id.name_field)
                    // The name starts out as the end date, so the field is empty only if the user
                    // clears it.
                    nameField.setText(Date(route.endTime).toDefaultString())

                    saveButton.onClick {
                        // The name is checked first, so an empty name is reported even when the
                        // route is also too short. A name of only spaces passes, because isEmpty
                        // counts them as text.
                        if (nameField.text.isEmpty()) {
                            toast(getString(R.string.title_cannot_be_empty))
                        } else if (route.points.size < 4) {
                            toast(getString(R.string.route_is_too_short))

                        } else {

                            // The description is read only for a save that passed both checks, and
                            // it may be empty.
                            val descField: EditText = requireView().findViewById(R.id.desc_field)
                            saveRoute(nameField.text.toString(), descField.text.toString(), route)
                        }
                    }

                    removeButton.onClick {
                        removeRoute(route)
                    }
                },
                { throwable ->
                    throw throwable
                }))
    }

    private fun removeRoute(
        route: RecordedRoute
    ) {
        databaseDisposable.add(RouteRecorder.repository.deleteRoute(route.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Recording is stopped before the activity finishes, the same as after a save.
                RouteRecordingService.stop(requireContext())
                toast(getString(R.string.route_removed))
                activity?.finish()
            })
    }

    private fun saveRoute(
        name: String,
        desc: String,
        route: RecordedRoute
    ) {

        route.name = name
        route.description = desc

        databaseDisposable.add(RouteRecorder.repository.updateRoute(route)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                RouteRecordingService.stop(requireContext())

                toast(getString(R.string.route_saved_successfully))
                activity?.finish()
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing drops a pending load, save or delete, so its callback never touches the view or
        // finishes the activity after the view is gone; a view made again can still add its own.
        databaseDisposable.clear()
    }
}
