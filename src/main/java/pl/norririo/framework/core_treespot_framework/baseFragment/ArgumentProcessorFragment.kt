/*
 * Inflates the layout a subclass names, then turns known argument keys into calls to typed hooks
 * and exposes the user's location. After the view is created, an ArgumentProcessor gets the saved
 * state and the arguments, and each key is connected to an open hook that a subclass overrides to
 * react to that value. Location calls are delegated to a LocationProvider created on first use. Rx
 * subscriptions kept in compositeDisposable are cleared on destroy.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.state.ResponseState
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

abstract class ArgumentProcessorFragment : CoroutineScopeFragment(), CoroutineScope, CustomLocationProvider {

    private var wasCreated = false

    /**
     * Holds the Rx subscriptions tied to this fragment, and onDestroy clears it.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Created on the first location call and bound to this fragment.
     */
    internal val locationProvider by lazy {
        LocationProvider(this)
    }

    /**
     * The layout resource that onCreateView inflates, supplied by each subclass.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Touching the lazy property initializes the language manager before inflation
        languageManager
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wasCreated = true
        // With null arguments, no connection is set up and no hook is reached from here.
        arguments?.let { arguments ->
            ArgumentProcessor(savedInstanceState, arguments)
                    .connections {
                        // Each pair links an argument key to the hook that takes its value along
                        // with savedInstanceState.
                        addIntConnection(
                                "item_id" to ::hasItemId
                        )
                        addIntConnection(
                                "game_id" to ::hasQuestGameId
                        )
                        addIntConnection(
                                "task_id" to ::hasTaskId
                        )
                        addIntConnection(
                                "category_id" to ::hasCategoryId
                        )
                        addCategoryTypeConnection(
                                "category_type" to ::hasCategoryType
                        )
                        // Both id_list and category_ids are read as lists of Int, and each feeds
                        // its own hook.
                        addIdListConnection(
                                "id_list" to ::hasIdList
                        )
                        addIdListConnection(
                                "category_ids" to ::hasCategoryIdList
                        )
                        addMultimediaConnection(
                                "multimedia" to ::hasMultimedia
                        )
                        process()
                    }
        }
    }

    /**
     * The default hooks do nothing, so a subclass overrides only those for the arguments it
     * expects.
     */
    protected open fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasQuestGameId(gameId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasTaskId(taskId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}

    protected open fun hasIdList(listId: List<Int>, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryIdList(listId: List<Int>, savedInstanceState: Bundle?) {}

    protected open fun hasNothing(nothing: Boolean, savedInstanceState: Bundle?) {}

    protected open fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?) {}

    protected fun forceActivityState(state: ResponseState) {
        println(activity)
    }

    /**
     * Both location methods forward to locationProvider to satisfy CustomLocationProvider.
     */
    override fun getLastUserLocation(): Observable<LocationState> = locationProvider.lastUserLocation

    override fun observeUserLocation(request: LocationRequest) = locationProvider.observeUserLocation(request)

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the held subscriptions but leaves the container usable for later
        // additions.
        compositeDisposable.clear()
    }
}
