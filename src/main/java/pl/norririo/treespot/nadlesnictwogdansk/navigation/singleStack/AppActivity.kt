/*
 * Hosts the app's single navigation stack. onCreate reads a destination id from the intent extras
 * and moves from the empty start fragment to it. It then wires the drawer and observes audio-guide
 * events for the active trip, saving each new place as visited and offering a snackbar link to its
 * details. Views and the nav controller are fetched lazily, so they must first be read after
 * setContentView. onDestroy stops the location and beacon audio services unless the activity is
 * only being recreated.
 */
package pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.getKoin
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core.insets.Insets
import pl.norririo.framework.core.insets.InsetsProvider
import pl.norririo.framework.core.insets.ViewInsetsProvider
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.service.AudioGuideLocationService
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.beacon_audio_manager_library.AudioGuideBeaconService
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.view_utils_library.getAttrColorRes
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.treespot.appGuide.place.detail.PlaceDetailFragment
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_core.drawer.DrawerNavigation
import pl.norririo.treespot.nadlesnictwogdansk.R
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.appNav.InsideActivityAppNav
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.appNav.OutsideActivityAppNav

class AppActivity: AppCompatActivity(), AppNavigationProvider, InsetsProvider, DrawerMenuView {

    /**
     * Resolved from the Koin container on first use.
     */
    private val audioGuideManager: AudioguideManager by lazy {
        getKoin().get()
    }

    /**
     * The !! throws if the layout has no nav_host_fragment.
     */
    private val navigationController: NavController by lazy {
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController()
    }

    private val viewInsetsProvider: ViewInsetsProvider by lazy {
        ViewInsetsProvider(findViewById<DrawerLayout>(R.id.app_root))
    }

    /**
     * The insets provider is itself the LiveData handed out to insets observers.
     */
    override val insetsLiveData: LiveData<Insets> by lazy { viewInsetsProvider }

    override val appNavigation: AppNavigation by lazy {
        InsideActivityAppNav(navigationController)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)

        // Throws IllegalArgumentException when the intent carries no destination.
        val destination = getDestination()
        // Navigates only while the controller still sits on the empty start fragment. For example,
        // destination -1 stays put, and a restored stack that is already past the empty fragment
        // is not pushed again.
        if(destination.checkIfShouldNavigate(R.id.emptyAppFragment)){
            // Popping up to the empty fragment inclusively removes it, so back from the
            // destination does not return to it.
            navigationController.navigate(
                destination,
                intent.extras,
                NavOptions.Builder().setPopUpTo(R.id.emptyAppFragment, true).build()
            )
        }

        val navigation = DrawerNavigation(
            appNavigation = OutsideActivityAppNav(this),
            activity = this
        )
        // Clicks are bound on the drawer layout, so its item views must already be inflated by
        // setContentView.
        navigation.initClicks(findViewById<ViewGroup>(R.id.layout_drawer))

        // Registered by every instance, a recreated one too; each event is handled once.
        observeEvent(
            liveData = audioGuideManager.ActiveTripManager(AudioGuidePreferences.activeTripId)
                .observeNewAudioPlaceEvent(),
            owner = this
        ) { audioPlace ->
            lifecycleScope.launchWhenCreated {
                // The write runs in a coroutine that starts once the lifecycle is at least
                // CREATED. The trip id is read again here rather than taken from when the observer
                // was registered.
                audioGuideManager.Database().addVisitedPlace(
                    tripId = AudioGuidePreferences.activeTripId,
                    spotId = audioPlace.itemId
                )
            }
            // Shown right away, without waiting for the visited-place write.
            createSnackBar(audioPlace)
        }
    }

    private fun createSnackBar(audioPlace: AudioPlace) {
        Snackbar.make(
            findViewById<DrawerLayout>(R.id.app_root),
            getString(R.string.audioguide_snackbar_new_place, audioPlace.name),
            Snackbar.LENGTH_LONG
        ).apply {
            // Tapping Visit opens the place detail with the startAudio slug in its bundle.
            setAction(R.string.visit) {
                appNavigation.openPlaceDetail(
                    itemId = audioPlace.itemId,
                    bundle = Bundle().putSlug(PlaceDetailFragment.startAudio)
                )
            }
            setActionTextColor(loadColor(getAttrColorRes(R.attr.colorOnPrimary)))
            view.setBackgroundColor(loadColor(getAttrColorRes(R.attr.colorPrimary)))
            // Slightly translucent so content under the snackbar stays faintly visible.
            view.alpha = 0.9f
            show()
        }
    }

    /**
     * Turns a missing extras bundle or a missing destination into one clear exception instead of a
     * later null failure.
     */
    private fun getDestination(): Int {
        return intent?.extras?.getNavigationDestination() ?:
        throw IllegalArgumentException(
            "This activity have to be started with navigation destination"
        )
    }

    /**
     * Returns true only for a real id while the current destination is emptyAppFragment. For
     * example, 7 on the empty fragment is true, and 7 anywhere else is false.
     */
    private fun Int?.checkIfShouldNavigate(
        emptyAppFragment: Int
    ): Boolean {
        return this != null &&
                this != -1 &&
                navigationController.currentDestination?.id == emptyAppFragment
    }

    /**
     * Opens the drawer from the start edge with animation.
     */
    override fun openMenu() {
        findViewById<DrawerLayout>(R.id.app_root).openDrawer(Gravity.START, true)
    }

    override fun closeMenu() {
        findViewById<DrawerLayout>(R.id.app_root).closeDrawer(Gravity.START, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both audio services stop when this activity is destroyed for good, not when it is made
        // again after a configuration change.
        if (isChangingConfigurations) return
        AudioGuideLocationService.stopService(this)
        AudioGuideBeaconService.stopService(this)
    }
}
