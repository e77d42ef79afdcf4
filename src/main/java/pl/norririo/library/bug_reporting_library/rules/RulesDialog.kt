/*
 * Dialog that walks the user through the reporting rules before a bug is accepted. The bug arrives
 * as JSON in the arguments. Rules are fetched through the parent form's view model and flattened
 * into a list of pages, agreements first and content last. Each page is shown as a child
 * RuleFragment, and the checkbox must be ticked before Next moves on. After the last page the bug
 * is handed to onValidationSucceed. currentRule survives recreation, so a rebuilt dialog resumes
 * on the same page.
 */
package pl.norririo.library.bug_reporting_library.rules

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.dialog_rules.*
import kotlinx.serialization.json.Json
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.bug_reporting_library.R
import pl.norririo.library.bug_reporting_library.bug_reporting.view.BugReportingFragment
import pl.norririo.library.bug_reporting_library.model.ReportingBug
import pl.norririo.library.bug_reporting_library.model.Rules

internal class RulesDialog : DialogFragment() {

    companion object {
        private const val requestArg = "requestArg"
        const val currentRuleArg = "currentRuleArg"

        /**
         * The bug is encoded with its serializer so it can live in the arguments Bundle and be
         * decoded again after the fragment is recreated.
         */
        fun newInstance(request: ReportingBug): RulesDialog {

            val dialog = RulesDialog()

            val args = Bundle()
            args.putString(requestArg, Json.encodeToString(ReportingBug.serializer(), request))
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * Decoded on first access; the !! throws if the dialog was not created through newInstance.
     */
    private val request: ReportingBug by lazyFragment {
        Json.decodeFromString(ReportingBug.serializer(), arguments?.getString(requestArg)!!)
    }

    /**
     * Index into the list from prepareRuleList of the page on screen. It is read back in onCreate
     * and written in onSaveInstanceState.
     */
    var currentRule = 0
    private val disposables = CompositeDisposable()

    /**
     * Lazy because the parent is only reachable once the dialog is attached; the cast throws if
     * the parent is not a BugReportingFragment.
     */
    private val viewModel by lazy {
        // The form that shows this dialog holds the view model, so both share it.
        (requireParentFragment() as BugReportingFragment).viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
        savedInstanceState?.let {
            currentRule = it.getInt(currentRuleArg)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_rules, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadRules(request)
        // Retry runs the whole fetch again but leaves currentRule unchanged, so it continues from
        // the same page.
        requireView().findViewById<Button>(R.id.reload).setOnClickListener {
            loadRules(request)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Dialog covers 90% of the screen width and 80% of its height
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // For example, a 1080x1920 display gives a 972x1536 window.
            val widthP = (size.x * 0.9f).toInt()
            val heightP = (size.y * 0.8f).toInt()
            dialog.window?.setLayout(widthP, heightP)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(currentRuleArg, currentRule)
    }

    /**
     * Shows progress and hides reload while the fetch runs. An error, or a status without "OK",
     * switches to the error layout; otherwise the current page is shown and confirm becomes Next.
     */
    private fun loadRules(bug: ReportingBug) {
        progress.visibility = View.VISIBLE
        reload.visibility = View.GONE
        disposables.add(
                viewModel.networking.loadRules()
                        .subscribeBy(
                                onError = { prepareErrorLayout() },
                                onNext = {
                                    if (it.status.contains("OK")) {
                                        prepareSuccessLayout()
                                        val rules = prepareRuleList(it)

                                        // With an empty list no page is shown, and Next accepts at
                                        // once when ticked, because currentRule 0 is not below -1.
                                        if (rules.isNotEmpty()) {
                                            // This index must be below rules.size here.
                                            loadRule(rules[currentRule])
                                        }
                                        requireView().findViewById<Button>(R.id.confirm).text = getString(R.string.report_bug_next)
                                        // This replaces any earlier listener, such as the close
                                        // action set by prepareErrorLayout.
                                        requireView().findViewById<Button>(R.id.confirm).setOnClickListener {
                                            if (confirm_checkbox != null && confirm_checkbox.isChecked) {
                                                accept_error.visibility = View.GONE
                                                // With 3 pages, ticks on indexes 0 and 1 advance the
                                                // page, while index 2 fails 2 < 2 and accepts.
                                                if (currentRule < rules.size - 1) {
                                                    loadRule(rules[++currentRule])
                                                } else {
                                                    onRulesAccepted(bug)
                                                }
                                            } else {
                                                accept_error.visibility = View.VISIBLE
                                            }
                                        }
                                    } else {
                                        prepareErrorLayout()
                                    }
                                })
        )
    }

    /**
     * Reached only after the last page was ticked; the bug goes back to the shared view model
     * before the dialog closes.
     */
    fun onRulesAccepted(bug: ReportingBug) {
        viewModel.onValidationSucceed(bug, false)
        dismiss()
    }

    /**
     * Null fields are skipped, so the list holds zero or more agreements followed by at most one
     * content page.
     */
    fun prepareRuleList(rules: Rules): List<String> {
        val result = mutableListOf<String>()

        rules.agreements?.let{ result.addAll(it) }
        rules.content?.let{ result.add(it) }
        return result
    }

    fun loadRule(rule: String) {

        val fragment = RuleFragment.init(rule)

        // replace keeps at most one RuleFragment in the container.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.rule_fragment_container, fragment)
                .commit()

        // Unticking makes each page need its own confirmation.
        if(confirm_checkbox != null)
            confirm_checkbox.isChecked = false
    }

    fun prepareSuccessLayout() {
        reload.visibility = View.GONE
        progress.visibility = View.GONE
        confirm.isEnabled = true
        error_text.visibility = View.GONE
    }

    /**
     * Confirm stays enabled but now only closes the dialog; reload offers a retry.
     */
    fun prepareErrorLayout() {
        reload.visibility = View.VISIBLE
        confirm.isEnabled = true
        progress.visibility = View.GONE

        confirm.text = getString(R.string.report_bug_close)

        error_text.visibility = View.VISIBLE

        confirm.setOnClickListener { dismiss() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the pending fetches, so their callbacks stop after the fragment is
        // destroyed.
        disposables.clear()
    }

}
