/*
 * Gives subclassed fragments a shared CompositeDisposable and clears it in onDestroy, ending
 * subscriptions added to it.
 */
package pl.norririo.library.bug_reporting_library.base

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

open class BaseFragment : Fragment() {
    protected val disposables: CompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
