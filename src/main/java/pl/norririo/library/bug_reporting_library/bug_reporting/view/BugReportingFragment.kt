/*
 * Runs an abstract bug-report form screen. It reads its options from the fragment arguments
 * through BundleReader and passes the user's actions to a ReportBugViewModel that the subclass
 * supplies. The view model answers on two streams observed with the view lifecycle. One is a state
 * that is drawn in full on each change: photo, location, field errors and the send button. The
 * other carries one-off effects, such as location results, camera permission outcomes and
 * rules-dialog requests. Subclasses also supply the category spinner and the map opening, and the
 * screen is held in portrait while its view exists.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting.view

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.dd.processbutton.iml.ActionProcessButton
import com.github.coneys.coroutineLocation.state.LocationState

import java.io.File

import org.koin.android.ext.android.getKoin

import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.android_utils_library.lockOnPortrait
import pl.norririo.library.android_utils_library.releaseOrientationLock
import pl.norririo.library.bug_reporting_library.R
import pl.norririo.library.bug_reporting_library.base.BaseFragment
import pl.norririo.library.bug_reporting_library.base.Utils
import pl.norririo.library.bug_reporting_library.bug_reporting.BundleReader
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewEffect
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewState
import pl.norririo.library.bug_reporting_library.categories.CategoriesSpinnerFragment
import pl.norririo.library.bug_reporting_library.model.FormError
import pl.norririo.library.bug_reporting_library.model.ReportingBug
import pl.norririo.library.bug_reporting_library.rules.RulesDialog
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.state.observeStateSkipNull
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onTextChanged
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Subclasses must have viewModel ready by the time onViewCreated runs, because setup reads it at
 * once.
 */
abstract class BugReportingFragment : BaseFragment() {

    /**
     * Created on first use, which happens in onViewCreated when the URL is pushed into Koin.
     */
    private val bundleReader by lazyFragment { BundleReader(arguments) }

    abstract val viewModel: ReportBugViewModel

    abstract fun createCategorySpinnerFragment(): CategoriesSpinnerFragment

    abstract fun openMapForPosition(bugPosition: LatLngAlt?)

    /**
     * Needs the inflated root view and the view model, so it can only be touched once onCreateView
     * has returned.
     */
    private val reportBugFormView by lazyFragment { ReportBugFormView(requireView().findViewById<FrameLayout>(R.id.fragment_bug_root), viewModel) }

    /**
     * An overriding layout must still contain every view id looked up in this class, because each
     * lookup is used as a non-null view.
     */
    open val layoutId: Int = R.layout.fragment_report_bug

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with releaseOrientationLock in onDestroyView, so the lock lasts exactly as long
        // as the view.
        requireActivity().lockOnPortrait()
        setupArguments()
        reportBugFormView.prepareViewVisibility(bundleReader)
        setupCategoriesVisibility(savedInstanceState)
        setupClicks()
        errorTextHandling()
        // Runs before setupViewModel, so the category from the arguments reaches the view model
        // before the first state is rendered.
        setupStartCategoryId()
        setupViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().releaseOrientationLock()
    }

    private fun setupViewModel() {
        // Both observers are tied to viewLifecycleOwner rather than to the fragment, so they
        // follow the view's lifetime and are registered again with each new view.
        viewModel.stateData.observeStateSkipNull(viewLifecycleOwner, ::renderViewState)
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveViewEffect)
    }

    /**
     * Data-carrying effects are matched by type; the parameterless ones are matched as single
     * values.
     */
    private fun resolveViewEffect(effect: BugReportingViewEffect) {
        when (effect) {
            is BugReportingViewEffect.UserLocationArrived -> newLocationState(effect.locationState)
            BugReportingViewEffect.HasCameraPermission -> openCamera()
            BugReportingViewEffect.NoCameraPermission -> noCameraPermission()
            BugReportingViewEffect.RequestSent -> onRequestSent()
            is BugReportingViewEffect.ShowRulesDialog -> showRulesDialog(effect.request)
            is BugReportingViewEffect.FormAccepted -> onFormAccepted(effect)
        }
    }

    /**
     * By default an accepted form only shows a toast; subclasses can override this to react
     * differently.
     */
    protected open fun onFormAccepted(effect: BugReportingViewEffect.FormAccepted) {
        toast(getString(R.string.report_bug_bug_sent))
    }

    private fun showRulesDialog(request: ReportingBug) {
        RulesDialog.newInstance(request).show(childFragmentManager, "RULES_DIALOG")
    }

    private fun onRequestSent() {
        requireView().findViewById<ScrollView>(R.id.scroll).fullScroll(View.FOCUS_DOWN)
    }

    private fun noCameraPermission() {
        Toast.makeText(context, R.string.report_bug_msg_require_camera, Toast.LENGTH_LONG).show()
    }

    private fun openCamera() {
        // The type value 0 comes back as the type argument of the callbacks in onActivityResult,
        // which do not read it.
        EasyImage.openCamera(this, 0)
    }

    private fun newLocationState(locationState: LocationState) {
        // Disabled location and no location show the same failure message; only a missing
        // permission has its own text.
        when (locationState) {
            is LocationState.Success -> onSuccessLocationArrived(locationState.location)
            LocationState.NoPermission -> Toast.makeText(context, R.string.report_bug_msg_require_location, Toast.LENGTH_LONG).show()
            LocationState.LocationDisabled -> Toast.makeText(context, R.string.report_bug_msg_location_failed, Toast.LENGTH_LONG).show()
            LocationState.NoLocation -> Toast.makeText(context, R.string.report_bug_msg_location_failed, Toast.LENGTH_LONG).show()
        }
    }

    private fun onSuccessLocationArrived(location: Location) {
        // Only latitude and longitude are passed on; the altitude of the Location is not used.
        viewModel.onLocationChanged(BaseLatLngAlt(location.latitude, location.longitude))
        requireView().findViewById<TextView>(R.id.location_updated).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.lat_long).setTextColor(ContextCompat.getColor(requireContext(), R.color.new_location))
        // Briefly highlight the new coordinates, then restore the default look
        requireView().findViewById<TextView>(R.id.location_updated).postDelayed({
            // Uses the nullable view, because the view may have been destroyed during the 2_000 ms
            // delay.
            view?.findViewById<TextView>(R.id.location_updated)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.lat_long)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.default_text))
        }, 2_000)
    }


    private fun setupArguments() {
        // Stores the argument URL as the Koin property "url", so components resolved from Koin
        // afterwards can read it.
        getKoin().setProperty("url", bundleReader.getUrl())
    }

    private fun setupCategoriesVisibility(savedInstanceState: Bundle?) {
        if (bundleReader.withCategory()) {
            // After recreation the fragment manager restores the child on its own, so it is added
            // only on a fresh start; the tag check prevents a second copy.
            if (savedInstanceState == null) {
                if (childFragmentManager.findFragmentByTag("CATEGORY_FRAGMENT") == null) {
                    childFragmentManager.beginTransaction()
                            .add(R.id.category_fragment, createCategorySpinnerFragment(), "CATEGORY_FRAGMENT")
                            .commit()
                }
            }
            // The category layout is shown even on restore, since view visibility comes from the
            // arguments rather than from saved state.
            requireView().findViewById<LinearLayout>(R.id.add_category_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.add_category_layout).visibility = View.GONE
        }
    }

    private fun setupClicks() {
        // Sending first validates the form; see prepareSendModel.
        requireView().findViewById<ActionProcessButton>(R.id.send).setOnClickListener { prepareSendModel() }
        requireView().findViewById<ImageButton>(R.id.remove).setOnClickListener {
            viewModel.onPhotoRemoved()
        }
        requireView().findViewById<CardView>(R.id.from_gallery).setOnClickListener {
            // The gallery opens directly, while the camera first goes through the view model,
            // which answers with HasCameraPermission or NoCameraPermission.
            EasyImage.openGallery(this, 0)
        }
        requireView().findViewById<CardView>(R.id.take_photo).setOnClickListener {
            viewModel.tryToOpenCamera()
        }
        requireView().findViewById<CardView>(R.id.pick_on_map).setOnClickListener {
            // The current position, which may be null, is handed to the subclass's map.
            openMapForPosition(viewModel.bugPosition)
        }
        requireView().findViewById<CardView>(R.id.my_location).setOnClickListener {
            viewModel.checkUserLocation()
        }
    }

    /**
     * Sets each widget from the state on every call, so the checkbox is overwritten with the
     * stored value on each render.
     */
    private fun renderViewState(state: BugReportingViewState) {
        requireView().findViewById<CheckBox>(R.id.send_email).isChecked = state.sendingEmailValue

        if (state.bugPhotoValue == null) {
            requireView().findViewById<FrameLayout>(R.id.photo_layout).visibility = View.GONE
        } else {
            // Hidden here when a photo exists, but renderFormErrors below hides all labels again
            // and shows only those in state.formErrors.
            requireView().findViewById<TextView>(R.id.bug_photo_error).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.photo_layout).visibility = View.VISIBLE
            state.bugPhotoValue
                    .load(requireContext())
                    .loadInto(requireView().findViewById<ImageView>(R.id.bug_photo))
        }

        renderLocation(state.bugLocation)
        renderFormErrors(state.formErrors)
        renderSubmitButton(state.pendingRequest, state.requestError)

    }

    /**
     * The error branch is checked first, so if requestError is set and pendingRequest is true, the
     * button shows the error state.
     */
    private fun renderSubmitButton(pendingRequest: Boolean, requestError: Throwable?) {
        // ActionProcessButton: -1 shows the error state, 1..99 the progress, 0 the normal state
        when {
            requestError != null -> {
                requireView().findViewById<ActionProcessButton>(R.id.send).setProgress(-1)
                requireView().findViewById<ActionProcessButton>(R.id.send).text = getString(R.string.report_bug_try_again)
            }
            pendingRequest -> {
                requireView().findViewById<ActionProcessButton>(R.id.send).setProgress(50)
            }
            else -> {
                requireView().findViewById<ActionProcessButton>(R.id.send).setProgress(0)
            }
        }
    }

    private fun renderLocation(bugLocation: LatLngAlt?) {
        val hasLocation = bugLocation != null
        requireView().findViewById<LinearLayout>(R.id.last_location).setVisibilityBoolean(hasLocation)
        // With no location the row is hidden and the coordinate text is cleared.
        requireView().findViewById<TextView>(R.id.lat_long).text = bugLocation?.toGeographicCoordinateFormat() ?: ""
    }

    private fun setupStartCategoryId() {
        // Only an id present in the arguments is sent; when it is null, the view model's selection
        // is left as it is.
        bundleReader.getCategoryId()?.let {
            viewModel.selectedCategoryIdChanged(it)
        }
    }

    /**
     * Holds the eight field error labels, so that renderFormErrors can hide them all before
     * showing the current ones.
     */
    private val errorsArray: Array<TextView> by lazyFragment {
        arrayOf<TextView>(requireView().findViewById(R.id.bug_category_error),
                requireView().findViewById(R.id.user_name_error),
                requireView().findViewById(R.id.phone_error),
                requireView().findViewById(R.id.bug_name_error),
                requireView().findViewById(R.id.bug_description_error),
                requireView().findViewById(R.id.bug_photo_error),
                requireView().findViewById(R.id.bug_location_error),
                requireView().findViewById(R.id.email_address_error))
    }

    /**
     * Hiding everything first makes fixed errors disappear. If the errors were [Phone, Email] and
     * are now [Phone], only the phone label stays visible.
     */
    private fun renderFormErrors(errors: List<FormError>) {
        errorsArray.forEach {
            it.hideView()
        }
        errors.forEach {
            renderError(it)
        }
    }

    /**
     * Open so subclasses can show errors differently; each field error shows its FormError.message
     * in the matching label.
     */
    protected open fun renderError(formError: FormError) {
        when (formError) {
            is FormError.CategoryId -> showError(requireView().findViewById(R.id.bug_category_error), formError)
            is FormError.UserName -> showError(requireView().findViewById(R.id.user_name_error), formError)
            is FormError.Phone -> showError(requireView().findViewById(R.id.phone_error), formError)
            is FormError.BugName -> showError(requireView().findViewById(R.id.bug_name_error), formError)
            is FormError.Description -> showError(requireView().findViewById(R.id.bug_description_error), formError)
            is FormError.Photo -> showError(requireView().findViewById(R.id.bug_photo_error), formError)
            is FormError.Position -> showError(requireView().findViewById(R.id.bug_location_error), formError)
            is FormError.Email -> showError(requireView().findViewById(R.id.email_address_error), formError)
            // Upload errors have no field in the form
            is FormError.Upload -> Unit
        }
    }

    private fun prepareSendModel() {
        // Validation runs here with the arguments and resources, and the view model only receives
        // the outcome.
        val bugRequest = viewModel.createBugRequest()
        val errors = bugRequest.validate(bundleReader, resources)
        if (errors.isEmpty()) {
            // A valid request goes to the view model together with the argument flag that says
            // whether the rules should be shown.
            viewModel.onValidationSucceed(bugRequest, bundleReader.shouldShowRules())
        } else {
            viewModel.onValidationError(errors)
        }
    }

    /**
     * These listeners only hide labels and never show them, so a label comes back only after
     * another validation. Category, photo and location errors are not cleared here.
     */
    private fun errorTextHandling() {
        requireView().findViewById<EditText>(R.id.user_name).onTextChanged {
            if (it.isNotEmpty()) requireView().findViewById<TextView>(R.id.user_name_error).visibility = View.GONE
        }
        requireView().findViewById<EditText>(R.id.phone).onTextChanged {
            if (it.isNotEmpty()) requireView().findViewById<TextView>(R.id.phone_error).visibility = View.GONE
        }
        requireView().findViewById<EditText>(R.id.bug_name).onTextChanged {
            if (it.isNotEmpty()) requireView().findViewById<TextView>(R.id.bug_name_error).visibility = View.GONE
        }
        requireView().findViewById<EditText>(R.id.bug_description).onTextChanged {
            if (it.isNotEmpty()) requireView().findViewById<TextView>(R.id.bug_description_error).visibility = View.GONE
        }
        requireView().findViewById<EditText>(R.id.email_address).onTextChanged {
            // The email error hides only when the text is non-empty and Utils.isValidEmail accepts
            // it.
            if (it.isNotEmpty() && Utils.isValidEmail(it)) requireView().findViewById<TextView>(R.id.email_address_error).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cast requires the fragment's context to be an Activity.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context as Activity,
                object : DefaultCallback() {
                    override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {

                    }

                    override fun onImagePicked(imageFile: File?, source: EasyImage.ImageSource, type: Int) {
                        // A null file is ignored; otherwise it is wrapped as Photo.File and passed
                        // to the view model.
                        imageFile?.let(Photo::File)?.also(viewModel::bugPhotoPicked)
                    }
                })
    }

    /**
     * The label is made visible before its text is set to the error's message.
     */
    private fun showError(view: TextView, formErr: FormError) {
        view.showView()
        view.text = formErr.message
    }

}
