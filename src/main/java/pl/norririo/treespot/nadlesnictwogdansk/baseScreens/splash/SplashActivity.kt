/*
 * Runs start-up work behind the splash layout, then opens the intro screen. The tile load and the
 * background service start run on every launch. The component initialisation, the map archive
 * unzip and the first-run flag run only while that flag is unset.
 */
package pl.norririo.treespot.nadlesnictwogdansk.baseScreens.splash

import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core_treespot_framework.router.gpx.AssetsHelper
import pl.norririo.framework.core_treespot_framework.splash.AbstractSplashActivity
import pl.norririo.treespot.appGuide.map2.TileProvider
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.nadlesnictwogdansk.App
import pl.norririo.treespot.nadlesnictwogdansk.R
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.intro.SingleStackIntroActivity
import pl.norririo.treespot.nadlesnictwogdansk.service.BackgroundTaskService
import kotlin.time.seconds

class SplashActivity: AbstractSplashActivity() {

    override val layoutId: Int = R.layout.activity_splash

    /**
     * Waits two seconds, then starts the intro activity in a cleared task so back cannot return to
     * the splash; the zero transition removes the switch animation.
     */
    override fun onFinished(extras: Bundle?) {
        delayFor(2.seconds)
        Intent(this, SingleStackIntroActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(this)
            overridePendingTransition(0, 0)
        }
    }

    override suspend fun initStartTasks(extras: Bundle?) {
        TileProvider.provider.loadTilesFromAssets()

        //Background init if first time run
        if(!ApplicationPreferences().wasFirstTimeRun) {
            App.components.forEach { it.initStartTasks() }
            AssetsHelper.unzipAssets(this, "osm.zip", "osm")
            // Set only after both steps before it return, so if either throws, both run again on
            // the next launch.
            ApplicationPreferences().wasFirstTimeRun = true
        }

        BackgroundTaskService.start(this, extras)
    }
}
