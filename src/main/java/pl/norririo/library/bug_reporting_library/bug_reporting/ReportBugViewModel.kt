/*
 * Runs a bug report form: each UI callback becomes a BugReportingViewResult, and the result is
 * pushed into one of two LiveData streams. Both streams are folded by the same reducer into a
 * single BugReportingViewState in stateData. One-off actions go out as events on effectData, such
 * as location fixes, camera permission answers, the rules dialog and acceptance. Submission starts
 * in onValidationSucceed, which either asks for the rules dialog or sets Loading and calls
 * sendBugReport. sendBugReport sends the form, and onResponseArrived either stores the returned
 * token or turns the server errors into form errors.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.github.coneys.coroutineLocation.provider.waitForLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import java.io.File
import kotlinx.coroutines.launch
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewEffect
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewResult
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewState
import pl.norririo.library.bug_reporting_library.logger.BugReportingLogger
import pl.norririo.library.bug_reporting_library.model.Category
import pl.norririo.library.bug_reporting_library.model.FormError
import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.bug_reporting_library.model.ReportingBug
import pl.norririo.library.bug_reporting_library.model.SubmitResponse
import pl.norririo.library.bug_reporting_library.network.BugApiNetwork
import pl.norririo.library.bug_reporting_library.repository.TokenMemory
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.error.OngoingRequest
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.state.BoxedValue
import pl.norririo.library.mvvm.architecture.liveData.state.getCurrentValue
import pl.norririo.library.mvvm.architecture.liveData.state.stateScanMap
import pl.norririo.library.mvvm.architecture.liveData.state.stateSilentScanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.photo_utils_library.Photo

/**
 * Coroutines started with launch run in the scope supplied by BaseCoroutineViewModel, and
 * networking is the only place a report leaves the device.
 */
class ReportBugViewModel(
    val networking: BugApiNetwork
) : BaseCoroutineViewModel() {
    /**
     * Shared permission helper used both to request the camera permission and by waitForLocation
     * to obtain location access.
     */
    private val coroutinePermissions: SuspendPermissions = CoroutinePermissions.getInstance()

    /**
     * Mediator that both result streams feed in init; the view reads it only through stateData.
     */
    private var mutableStateData: MediatorLiveData<BoxedValue<BugReportingViewState>> = MediatorLiveData()
    val stateData: LiveData<BoxedValue<BugReportingViewState>> = mutableStateData

    /**
     * Events are wrapped in LifecycledObject and posted with postEvent, which is how the view
     * receives one-off actions.
     */
    private var mutableEffectData: MutableLiveData<LifecycledObject<BugReportingViewEffect>> = MutableLiveData()
    val effectData: LiveData<LifecycledObject<BugReportingViewEffect>> = mutableEffectData

    /**
     * Selections, photo, location, loading and errors go through this stream.
     */
    private var mutableResultData: MutableLiveData<BugReportingViewResult> = MutableLiveData()
    /**
     * Typed text fields and the email switch go through this stream, which init connects with
     * stateSilentScanMap instead of stateScanMap.
     */
    private var mutableSilentResultData: MutableLiveData<BugReportingViewResult> = MutableLiveData()

    /**
     * Category lists and the selected parent index are public and mutable, and the view can set
     * them directly.
     */
    var parentCategories: MutableList<Category> = arrayListOf()
    var childCategories: MutableList<Category> = arrayListOf()
    var selectedParentIndex: Int = 0

    /**
     * Both streams start from a fresh default state and share mapResultToState, so a result has
     * the same effect on state whichever stream carries it.
     */
    init {
        mutableStateData.stateScanMap(
            BugReportingViewState(),
            mutableResultData,
            ::mapResultToState
        )

        mutableStateData.stateSilentScanMap(
            BugReportingViewState(),
            mutableSilentResultData,
            ::mapResultToState
        )
    }

    /**
     * Returns null until the mediator has produced a state or while no location is set.
     */
    val bugPosition: LatLngAlt?
        get() = stateData.getCurrentValue()?.bugLocation

    val bugPhotoFile: Photo.File?
        get() = stateData.getCurrentValue()?.bugPhotoValue

    /**
     * Folding is delegated to each result type: the new state is derived from the previous one.
     */
    private fun mapResultToState(
        lastState: BugReportingViewState,
        result: BugReportingViewResult
    ): BugReportingViewState =
        result.toViewState(lastState)

    /**
     * Takes a snapshot of the current state, falling back to a default state when none exists yet.
     * Only the photo's path is copied into the request, and sendBugReport later reopens it as a
     * File.
     */
    fun createBugRequest(): ReportingBug =
        (stateData.getCurrentValue() ?: BugReportingViewState()).let { state ->
            ReportingBug(
                selectedCategoryId = state.selectedCategoryIdValue,
                userName = state.userNameValue,
                phoneNumber = state.phoneValue,
                bugName = state.bugNameValue,
                bugDescription = state.bugDescriptionValue,
                bugPhotoPath = state.bugPhotoValue?.file?.path,
                bugLocation = state.bugLocation,
                emailAddress = state.emailAddress,
                sendingEmail = state.sendingEmailValue,
                itemId = state.itemIdValue
            )
        }

    //**
    //            OnChange events listeners
    //     **//
    fun selectedCategoryIdRemoved() {
        // Clearing a selection goes through the visible stream, like choosing one.
        mutableResultData.value = BugReportingViewResult.CategoryIdRemoved
    }

    fun selectedItemIdRemoved() {
        mutableResultData.value = BugReportingViewResult.ItemIdRemoved
    }

    fun selectedCategoryIdChanged(id: Int) {
        mutableResultData.value = BugReportingViewResult.CategoryIdChanged(id)
    }

    fun selectedItemIdChanged(id: Int) {
        mutableResultData.value = BugReportingViewResult.ItemIdChanged(id)
    }

    /**
     * All free-text inputs use the silent stream, so each keystroke still updates the stored
     * state.
     */
    fun userNameChanged(userName: String) {
        mutableSilentResultData.value = BugReportingViewResult.UserNameChanged(userName)
    }

    fun phoneValueChanged(phone: String) {
        mutableSilentResultData.value = BugReportingViewResult.PhoneChanged(phone)
    }

    fun bugNameChanged(bugName: String) {
        mutableSilentResultData.value = BugReportingViewResult.BugNameChanged(bugName)
    }

    fun bugDescriptionChanged(description: String) {
        mutableSilentResultData.value = BugReportingViewResult.BugDescriptionChanged(description)
    }

    /**
     * Only updates state; setMapLocation also calls this and then emits a location event.
     */
    fun onLocationChanged(bugLocation: LatLngAlt) {
        mutableResultData.value = BugReportingViewResult.BugLocationChanged(bugLocation)
    }

    fun onPhotoRemoved() {
        mutableResultData.value = BugReportingViewResult.PhotoRemoved
    }

    fun onEmailAddressChanged(emailAddress: String) {
        mutableSilentResultData.value = BugReportingViewResult.EmailAddressChanged(emailAddress)
    }

    fun sendingEmailChanged(shouldSendEmailToUser: Boolean) {
        mutableSilentResultData.value = BugReportingViewResult.SendingEmailChanged(shouldSendEmailToUser)
    }

    fun bugPhotoPicked(file: Photo.File) {
        mutableResultData.value = BugReportingViewResult.PhotoChanged(file)
    }

    //**
    //               Location services
    //        **//

    fun checkUserLocation() {
        // Asks for high-accuracy fixes, with updates every 2 * 1000 = 2000 ms and never faster
        // than 1000 ms.
        val locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2 * 1000)
            .setFastestInterval(1 * 1000)

        launch {
            val locationState =
                waitForLocation(
                    locationRequest,
                    coroutinePermissions,
                    3
                )
            // The LocationState is posted whatever it holds, so the view must handle both failure
            // and success states.
            mutableEffectData.postEvent(BugReportingViewEffect.UserLocationArrived(locationState))
        }
    }

    /**
     * Lets a point picked on the map act like a GPS fix: state is updated first, then the same
     * UserLocationArrived effect is emitted. Only latitude and longitude are copied into the
     * Location; altitude is left out.
     */
    fun setMapLocation(bugLocation: LatLngAlt) {
        onLocationChanged(bugLocation)
        Location("bugLocation")
            .apply {
                latitude = bugLocation.latitude
                longitude = bugLocation.longitude
            }
            .let { location ->
                mutableEffectData
                    .postEvent(BugReportingViewEffect.UserLocationArrived(LocationState.Success(location)))
            }
    }


    //**
    //               Photo services
    //        **//

    fun tryToOpenCamera() {
        // Suspends until the permission dialog is answered, then maps the boolean answer to one of
        // two effects.
        launch {
            val wasGranted = coroutinePermissions.requestCamera()

            val event = when (wasGranted) {
                true -> BugReportingViewEffect.HasCameraPermission
                false -> BugReportingViewEffect.NoCameraPermission
            }

            mutableEffectData.postEvent(event)
        }
    }

    /**
     * Calls to send happen inside the try, so a thrown exception becomes the failure value. A null
     * response leads to showGeneralError, and a response is handed to onResponseArrived. After
     * that the failure is null, and only a captured exception reaches the catch_ handler.
     */
    private fun sendBugReport(reportBug: ReportingBug) {
        launch {
            val request = reportBug.asRequestList()

            BugReportingLogger.log("Sending bug with values $request")
            val failure = try {
                networking
                    .send(request, reportBug.bugPhotoPath?.let(::File))
                    ?.run(::onResponseArrived)
                    ?: showGeneralError()
                null
            } catch (exception: Throwable) {
                exception
            }
            OngoingRequest(failure, false).catch_ { exception ->
                showGeneralError(exception)
            }
        }
    }

    /**
     * For a successful response, the token is stored in TokenMemory before FormAccepted is posted.
     * Otherwise errors is asserted non-null: if it is null while called from sendBugReport, the
     * throw lands in that try and ends up as a general error.
     */
    fun onResponseArrived(response: SubmitResponse) {
        when (response.isOk) {
            true -> {
                TokenMemory.addToken(ReportToken(response.token))
                mutableEffectData.postEvent(
                    BugReportingViewEffect.FormAccepted(
                        response.token
                    )
                )
            }
            false -> onValidationError(response.errors!!.toFormErrors())
        }
    }

    /**
     * With no failure given, a RequestFailure wrapping an empty Throwable is used, so the Error
     * result always carries a value.
     */
    private fun showGeneralError(failure: RequestFailure? = null) {
        mutableResultData.value =
            BugReportingViewResult.Error(failure ?: RequestFailure(Throwable()))
    }

    /**
     * When rules must be shown, nothing is sent yet, and the dialog effect carries the request
     * back to the view. Otherwise RequestSent is posted and state switches to Loading before the
     * network call starts.
     */
    fun onValidationSucceed(request: ReportingBug, shouldShowRules: Boolean) {
        if (shouldShowRules) {
            mutableEffectData.postEvent(BugReportingViewEffect.ShowRulesDialog(request))
        } else {
            mutableEffectData.postEvent(BugReportingViewEffect.RequestSent)
            mutableResultData.value = BugReportingViewResult.Loading
            sendBugReport(request)
        }
    }

    /**
     * Server-side errors reach the form by the same path, because onResponseArrived calls this
     * method.
     */
    fun onValidationError(errors: List<FormError>) {
        mutableResultData.value = BugReportingViewResult.FormErrors(errors)
    }
}
