/*
 * Hosts the home screen in a single frame and supplies the navigation, insets and review prompt
 * that the home screen uses. The navigation is OutsideActivityAppNav, so every destination opened
 * from home starts in a separate AppActivity. onCreate installs the frame, adds HomeFragment once,
 * rebuilds it whenever the language data emits, and may show a review dialog. The provider
 * properties are lazy and resolve on first use.
 */
package pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.intro

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData

import org.koin.android.ext.android.getKoin

import pl.norririo.framework.core.insets.Insets
import pl.norririo.framework.core.insets.InsetsProvider
import pl.norririo.framework.core.insets.ViewInsetsProvider
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewDialog
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.appGuide.home.HomeFragment
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.nadlesnictwogdansk.R
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.appNav.OutsideActivityAppNav

class SingleStackIntroActivity : AppCompatActivity(), InsetsProvider, AppNavigationProvider {

    override val appNavigation: AppNavigation by lazy {
        OutsideActivityAppNav(context = this)
    }

    private val viewInsetsProvider by lazy {
        // Works only after setContentView. Before that, the content view has no child at index 0
        // and this throws. Afterwards, child 0 is the intro FrameLayout.
        ViewInsetsProvider(findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) ?: throw NullPointerException()) }

    override val insetsLiveData: LiveData<Insets> by lazy { viewInsetsProvider }

    private val reviewFactory: ReviewFactory by lazy {
        // Resolved from the Koin container on first access, which in onCreate happens after the
        // frame is set.
        getKoin().get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FrameLayout(this).also { frameLayout ->

            // A fixed id: the home fragment that a recreated activity restores finds its frame again.
            frameLayout.id = R.id.intro_frame
            setContentView(frameLayout)

            // A recreated activity gets its home fragment back from the saved state.
            if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(frameLayout.id, HomeFragment())
                .commit()

            // LiveData also delivers its current value once the activity becomes active, so a
            // stored language can replace the fragment that was just added.
            LanguageManager.data.observeSkipNull(this) {
                recreateFragment(frameLayout)
            }

            reviewFactory.create().run {
                // The dialog is shown without a tag. It appears on every onCreate where the review
                // object says to ask, including recreations.
                if (shouldAskForReview) ReviewDialog().show(supportFragmentManager, null)
            }
        }
    }

    private fun recreateFragment(root: FrameLayout) {
        // replace removes whatever fragment sits in the frame and adds a fresh HomeFragment, so
        // its views are rebuilt in the new language. The commit runs asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(root.id, HomeFragment())
            .commit()
    }
}
