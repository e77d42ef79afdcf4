/*
 * Sets up a list screen that shows audio guide view states of type P and passes the user's
 * location to the view model. On view state restore, it attaches a layout manager and a
 * subclass-built adapter, sends each non-null view state to onNewAudioGuideResponse, forwards
 * changed locations on the main thread, and then starts the view model.
 */
package pl.norririo.framework.treespot_audioguide_framework.list

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideLogicViewModel
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull

abstract class AbstractAudioGuideListFragment<T : IdentifiableEntity, P>
    : ArgumentProcessorFragment() {

    abstract val viewHolderManager: ViewHolderManager<T>

    /**
     * The view with this id is cast to RecyclerView, so any other view type, or a missing view,
     * throws.
     */
    @get:IdRes abstract val listViewId: Int

    abstract fun createAdapter(): DifferentialListAdapter<T>

    /**
     * This is assigned in onViewStateRestored, and reading it earlier throws.
     */
    protected lateinit var adapter: DifferentialListAdapter<T>

    protected abstract fun onNewAudioGuideResponse(audioGuideViewState: P)

    protected abstract val audioGuideViewModel: AudioGuideLogicViewModel<P>

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        (view?.findViewById<View>(listViewId) as RecyclerView).layoutManager =
            LinearLayoutManager(context)
        adapter = createAdapter()
        (view?.findViewById<View>(listViewId) as RecyclerView).adapter = adapter
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        audioGuideViewModel.viewStateData.observeSkipNull(viewLifecycleOwner) { audioGuideViewState ->
            onNewAudioGuideResponse(audioGuideViewState)
        }
        observeUserLocation()
            .observeOn(AndroidSchedulers.mainThread())
            // skip updates that report the same location again
            .distinctUntilChanged { t1, t2 ->
                t1.isTheSameLocation(t2)
            }
            .subscribe({ locationState ->
                audioGuideViewModel.setLocationState(locationState)
            }, {})
            .addTo(compositeDisposable)
        // Called only after both observers are registered.
        audioGuideViewModel.start()
    }

}
