/*
 * Decides whether to show the regulations prompt by posting, as a one-time event, the negation of
 * the stored confirmed flag, and records confirmation in RegulationsPreferences.
 */
package pl.norririo.treespot.appGuide.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

class HomeViewModel(
    private val regulationsPreferences: RegulationsPreferences
) : BaseCoroutineViewModel() {

    private val functionBlock = LoggingFunctionBlock()

    private val mutableShowRegulationsEventData: MutableLiveData<LifecycledObject<Boolean>> =
        MutableLiveData()
    val showRegulationsEventData: LiveData<LifecycledObject<Boolean>>
        get() = mutableShowRegulationsEventData

    fun load() {
        // The posted value is true only while the regulations are unconfirmed; for example, after
        // confirmRegulations it posts false, which the fragment ignores.
        functionBlock.executeOnce("load regulations") {
            mutableShowRegulationsEventData.postEvent(!regulationsPreferences.regulationsConfirmed)
        }
    }

    fun confirmRegulations() {
        regulationsPreferences.regulationsConfirmed = true
    }

}
