/*
 * Shows the regulations layout as a dialog. Accept runs the optional onConfirmClicked callback and
 * then dismisses. Cancel calls finishAffinity on the host activity, which closes it and the
 * activities below it that share its affinity, so declining leaves the app's screens.
 */
package pl.norririo.treespot.appGuide.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton

import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R

class RegulationsDialog : DialogFragment() {

    /**
     * Set by the host before showing; when null, accept only dismisses. It is a plain field, so
     * after the dialog is recreated it is null until set again.
     */
    var onConfirmClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_regulations, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The buttons are wired here, after the view exists, so requireView cannot throw.
        requireView().findViewById<MaterialButton>(R.id.accept).onClick {
            onConfirmClicked?.invoke()
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.cancel).onClick {
            activity?.finishAffinity()
        }
    }

}
