/*
 * Drives the report feature of AppActivity under Robolectric on SDK 35, against a server that the
 * companion starts once per class and names through the URL system property. Every test begins
 * with activity on the report feature and with tokens holding the submission tokens known before
 * it, so an unchanged list shows nothing was stored. view and click act on whichever activity is
 * current, which is reassigned when a screen starts a new AppActivity. waitFor pumps the main
 * looper while network and location work runs on other threads. failingServerShowsErrorScreen
 * stops the shared server and restarts it on the same port.
 */
package pl.norririo.treespot.report

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dd.processbutton.iml.ActionProcessButton
import com.google.gson.JsonParser
import com.jaredrummler.materialspinner.MaterialSpinner
import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import java.net.HttpURLConnection
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import pl.norririo.framework.core.destination.putNavigationDestination
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.bug_reporting_library.initialization.BugReportingBundleAssembler
import pl.norririo.library.bug_reporting_library.repository.TokenMemory
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.items
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.intro.SingleStackIntroActivity
import pl.norririo.treespot.report.submittedReports.SubmittedReportRow
import pl.norririo.treespot.report.submittedReports.SubmittedReportViewHolder
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.AppActivity
import pl.norririo.treespot.server.ReplacementServer
import pl.norririo.treespot.server.createServer

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ReportJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built in the field initializer, so each test starts on the report feature. app is declared
     * first because open needs it.
     */
    private var activity: AppCompatActivity = open(R.id.feature_report)
    /**
     * Read after the report screen has opened, as the baseline the failure tests compare against.
     */
    private val tokens = TokenMemory.getTokens()

    @Test
    fun submissionFromAPlacesDetailReachesServerWithThePlaceAndShowsInMySubmissionsAndDetail() {
        // The place's detail needs the guide's data; the submission goes to this class's server.
        GuideTestSupport.synchronise()
        // Written in the same form as in startServer, with a trailing slash.
        System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url + "/")
        activity = open(R.id.feature_place_detail, Bundle().putItemId(ItemId(102)))
        // A click before a listener is attached would do nothing, so the test waits for one.
        waitFor { activity.findViewById<View?>(R.id.report_bug_button)?.hasOnClickListeners() == true }
        click(R.id.report_bug_button)
        fillForm(description = "A spruce across the path")
        pickPhoto()

        val logged = mutableListOf<String>()
        // Collects every message published on the OkHttpClient logger while the submission goes
        // out, so the e-mail check covers the whole send.
        httpLog.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() = Unit
            override fun close() = Unit
        })
        click(R.id.send)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.msg_deposition_submmitted_check_email) }
        // single() requires this submission to be the only token held. Its value is then used to
        // ask the server which place it stored.
        assertEquals(102, storedItemId(TokenMemory.getTokens().single().value))
        // The library's logging is off: the reporter's e-mail is in no log.
        assertEquals(emptyList<String>(), logged.filter { "walker@example.com" in it })
        // The photo sent is the smaller copy made beside the picked one.
        assertTrue(File(activity.cacheDir, "EasyImage/report_bug.jpg").exists())

        click(R.id.menu_report)
        // The menu click starts a new AppActivity. Building it from the started intent and
        // assigning it to activity points view and click at the new screen.
        activity = Robolectric.buildActivity(AppActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        click(R.id.all_submissions)
        val list = view<RecyclerView>(R.id.report_list_recycler_view)
        waitFor { list.childCount == 1 }
        assertEquals("Fallen spruce", list.getChildAt(0).findViewById<TextView>(R.id.report_name).text.toString())
        // Its row, once bound to a report with no photo (as a recycled row is), shows no picture.
        val thumbnail = list.getChildAt(0).findViewById<ImageView>(R.id.report_image)
        // The picture is loaded before the rebind, so a null afterwards comes from bind clearing
        // it and not from a picture that never loaded.
        waitFor { thumbnail.drawable != null }
        val row = list.items<SubmittedReportRow>().single()
        (list.getChildViewHolder(list.getChildAt(0)) as SubmittedReportViewHolder)
            .bind(0, SubmittedReportRow(row.report.copy(thumbUrl = null)))
        assertEquals(null, thumbnail.drawable)
        list.getChildAt(0).performClick()

        waitFor { view<View>(R.id.report_bug_detail_root).visibility == View.VISIBLE }
        assertEquals("Fallen spruce", view<TextView>(R.id.report_name).text.toString())
        assertEquals("Received", view<TextView>(R.id.history_status_value).text.toString())
        // The photo comes back from the server as the submission's thumbnail.
        waitFor { view<ImageView>(R.id.report_image).drawable != null }
    }

    @Test
    fun aReportOpenedByHomesNavigationHasTheFormAndItsItem() {
        val home = Robolectric.buildActivity(SingleStackIntroActivity::class.java).setup().get()
        // Home starts AppActivity itself, and the test builds the intent it started.
        home.appNavigation.openReportDetail(102)
        activity = Robolectric.buildActivity(AppActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle()
        // The form asks what the app's own form asks, and sends the item with it.
        assertEquals(View.VISIBLE, view<View>(R.id.email_address).visibility)
        // The activity's nav host first, then that host's current screen, which is the form.
        val form = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        // 102 is the id given to openReportDetail, carried in the form's arguments as an ItemId.
        assertEquals(102, form.requireArguments().itemId?.rawValue)
    }

    @Test
    fun emptyRequiredFieldShowsItsErrorAndSendsNothing() {
        click(R.id.add_submission_buton)
        val parents = view<MaterialSpinner>(R.id.parent_categories)
        waitFor { (parents.getItems<Any>()?.size ?: 0) > 1 }
        // The list leaves out the prompt at 0: its second row is the second category (Litter, 4).
        parents.listView.performItemClick(null, 1, 0)
        // Only the description is empty, so its error should show while the name error stays
        // hidden.
        fillForm(description = "")
        click(R.id.send)
        idle()

        val error = view<TextView>(R.id.bug_description_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.report_bug_bug_description_empty), error.text.toString())
        assertEquals(View.GONE, view<View>(R.id.bug_name_error).visibility)
        // A progress of 0 means the send button never started working.
        assertEquals(0, view<ActionProcessButton>(R.id.send).progress)
        // Matches the list read before the test, so no submission was recorded.
        assertEquals(tokens, TokenMemory.getTokens())

        // A photo picked then clears its own error, not the others.
        assertEquals(View.VISIBLE, view<View>(R.id.bug_photo_error).visibility)
        pickPhoto()
        assertEquals(View.GONE, view<View>(R.id.bug_photo_error).visibility)
        assertEquals(View.VISIBLE, error.visibility)
    }

    @Test
    fun rulesAskedByTheBundleAreAcceptedOneByOneBeforeSendingAndServerErrorsShowOnTheirFields() {
        val navHost = activity.supportFragmentManager.primaryNavigationFragment!!
        // The form opens inside the existing host's graph with a bundle that asks for a name and a
        // description.
        navHost.findNavController().navigate(R.id.feature_report_detail,
            BugReportingBundleAssembler(TreespotApplication.baseUrl).withBugName().withBugDescription(false).build())
        idle()
        view<EditText>(R.id.bug_name).setText("Broken bench")
        click(R.id.send)

        // The rules dialog sits in the form fragment's own child manager under the tag
        // RULES_DIALOG.
        val rules = navHost.childFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .findFragmentByTag("RULES_DIALOG") as DialogFragment
        fun <T : View> rule(id: Int): T = rules.requireView().findViewById(id)
        waitFor { rule<View>(R.id.confirm).isEnabled }
        rule<View>(R.id.confirm).performClick()
        // Confirming with the box unchecked must show the acceptance error and go no further.
        assertEquals(View.VISIBLE, rule<View>(R.id.accept_error).visibility)
        // Two rounds, each checking the box and confirming, one per rule, before the form sends.
        repeat(2) {
            rule<CheckBox>(R.id.confirm_checkbox).isChecked = true
            rule<View>(R.id.confirm).performClick()
            idle()
        }

        // The server refuses a submission without a description (and without a category or place).
        waitFor { view<View>(R.id.bug_description_error).visibility == View.VISIBLE }
        // This text is the server's refusal, shown on the field it names.
        assertEquals("The description is required", view<TextView>(R.id.bug_description_error).text.toString())
        assertEquals(tokens, TokenMemory.getTokens())
    }

    @Test
    fun aPointPickedOnTheMapBecomesTheSubmissionsPlaceAndTheFormKeepsItsCategory() {
        click(R.id.add_submission_buton)
        val parents = view<MaterialSpinner>(R.id.parent_categories)
        waitFor { (parents.getItems<Any>()?.size ?: 0) > 1 }
        // Trails and roads, then its second subcategory (the list leaves out the prompt).
        parents.listView.performItemClick(null, 0, 0)
        view<MaterialSpinner>(R.id.child_categories).listView.performItemClick(null, 1, 0)
        click(R.id.pick_on_map)
        // The position saved is where the camera was moved, as the lat_long assertion below
        // requires.
        view<ControlledMapView>(R.id.report_map_view).runOnMap { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(54.45, 18.52), 14f)) }
        click(R.id.save_position)
        // lat_long may not exist right after saving, so it is looked up as nullable until it
        // appears.
        waitFor { activity.findViewById<TextView?>(R.id.lat_long) != null }
        // The expected text goes through the same formatter, so only the coordinates decide the
        // match.
        assertEquals(BaseLatLngAlt(54.45, 18.52).toGeographicCoordinateFormat(), view<TextView>(R.id.lat_long).text.toString())
        assertEquals("Trails and roads", view<MaterialSpinner>(R.id.parent_categories).text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.subcategory_layout).visibility)
        assertEquals("Damaged sign or bench", view<MaterialSpinner>(R.id.child_categories).text.toString())
    }

    @Test
    fun fireAlarmDialsEmergencyNumberAndShowsPosition() {
        val locationManager = allowLocation()
        click(R.id.fire_button)
        // The dialog is the only fragment in the current screen's child manager, which lies below
        // the nav host.
        val fire = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .primaryNavigationFragment!!.childFragmentManager.fragments.single() as DialogFragment
        val position = fire.requireView().findViewById<TextView>(R.id.fire_dialog_user_position)
        waitFor {
            // The fix is sent again each round because the dialog may start listening after the
            // first one.
            simulateFix(locationManager)
            position.visibility == View.VISIBLE
        }
        assertTrue(position.text.startsWith(activity.getString(R.string.your_position)))

        fire.requireView().findViewById<View>(R.id.fire_dialog_call_button).performClick()
        val dial = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The button only opens the dialler with this number and does not place the call.
        assertEquals("tel:112", dial.dataString)
    }

    @Test
    fun failingServerShowsErrorScreen() {
        server.stop()
        try {
            click(R.id.all_submissions)
            waitFor { view<View>(R.id.report_list_error).visibility == View.VISIBLE }
            assertEquals(activity.getString(R.string.error_occurred), view<TextView>(R.id.report_list_error).text.toString())
        } finally {
            // Restarted on the same port so that the URL property stays valid for later tests and
            // stopServer has a running server to stop.
            server = createServer(dataDir, server.port).start()
        }
    }

    /** Opens AppActivity on [destination], as the app's navigation starts it. */
    private fun open(destination: Int, arguments: Bundle = Bundle()) = Robolectric.buildActivity(
        AppActivity::class.java, Intent(app, AppActivity::class.java).putExtras(arguments.putNavigationDestination(destination))
    ).setup().get()

    /** The place that the server's replacement keeps with the submission of [token]. */
    private fun storedItemId(token: String) = (URL(server.url + "/fixit/api/list").openConnection() as HttpURLConnection).run {
        // doOutput makes the request a POST whose body is the form field tokens[] holding the
        // token.
        doOutput = true
        outputStream.use { it.write("tokens[]=$token".toByteArray()) }
        // Expects a JSON object whose list holds exactly one submission and reads its item_id.
        JsonParser().parse(inputStream.reader().readText()).asJsonObject["list"].asJsonArray.single().asJsonObject["item_id"].asInt
    }

    /** Picks a photo from the gallery for the open form. */
    private fun pickPhoto() {
        // A 40 by 30 JPEG in the cache directory serves as the gallery's answer.
        val uri = Uri.fromFile(File(activity.cacheDir, "photo.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        })
        click(R.id.from_gallery)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The pending gallery request is answered with RESULT_OK and the file's uri, as a picker
        // app would answer it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { view<View>(R.id.photo_layout).visibility == View.VISIBLE }
    }

    /** Fills the open form: title, description, e-mail and my location. */
    private fun fillForm(description: String) {
        view<EditText>(R.id.bug_name).setText("Fallen spruce")
        view<EditText>(R.id.bug_description).setText(description)
        // This is the address that the logging check in the submission test searches for.
        view<EditText>(R.id.email_address).setText("walker@example.com")

        val locationManager = allowLocation()
        click(R.id.my_location)
        // Repeats the fix each round until the form has written coordinates into lat_long.
        waitFor {
            simulateFix(locationManager)
            view<TextView>(R.id.lat_long).text.isNotEmpty()
        }
    }

    private fun allowLocation(): LocationManager {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Enabling the GPS provider lets the simulated fixes reach the screen's listeners.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        return locationManager
    }

    private fun simulateFix(locationManager: LocationManager) =
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Every simulated fix reports this point.
            latitude = 54.41
            longitude = 18.55
        })

    /**
     * Gives null for a missing view despite the non-null type, so lookups that poll ask for a
     * nullable type.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        // Idles after the click so that work posted by the click runs before the next step.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the other threads (network, location) work, until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // At most 100 rounds of 50 ms, checking done after each idle.
        repeat(100) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("Timed out")
    }

    companion object {
        private val dataDir = File("../stubs/server/data")
        private lateinit var server: ReplacementServer
        /**
         * The java.util.logging logger named after OkHttpClient, where the submission test adds
         * its handler.
         */
        private val httpLog = Logger.getLogger(OkHttpClient::class.java.name)

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = createServer(dataDir).start()
            System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url + "/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            // Cleared so that the URL does not reach test classes run after this one.
            System.clearProperty(TreespotApplication.SERVER_URL_PROPERTY)
        }
    }
}
