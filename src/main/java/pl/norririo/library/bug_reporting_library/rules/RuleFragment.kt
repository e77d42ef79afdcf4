/*
 * Shows one rule, held as an HTML string in the fragment's arguments, inside the content view of
 * the row_rule layout; init packs the text and onViewStateRestored loads it once the view exists.
 */
package pl.norririo.library.bug_reporting_library.rules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.row_rule.view.*
import pl.norririo.library.bug_reporting_library.R

class RuleFragment: Fragment() {
    companion object {
        const val ruleArg = "ruleArg"

        /**
         * Build instances only through this, because the rule text travels in the arguments and is
         * read back under ruleArg.
         */
        fun init(rule: String): RuleFragment {
            val fragment = RuleFragment()
            val args = Bundle()
            args.putString(ruleArg, rule)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.row_rule, container, false)

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // If the argument is missing, getString yields null and that null is passed on as the
        // data; the MIME type declares UTF-8 HTML.
        requireView().content.loadData(
            arguments?.getString(ruleArg),
            "text/html; charset=utf-8",
            null
        )
    }

}
