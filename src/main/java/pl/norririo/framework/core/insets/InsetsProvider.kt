package pl.norririo.framework.core.insets

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

/**
 * An activity that tells its fragments the system window insets.
 */
interface InsetsProvider {
    val insetsLiveData: LiveData<Insets>
}

/**
 * The insets of this fragment's activity, which must be an InsetsProvider.
 */
fun Fragment.getActivityInsets(): LiveData<Insets> = (requireActivity() as InsetsProvider).insetsLiveData

@JvmName("getFragmentActivityInsets")
fun getActivityInsets(fragment: Fragment) = fragment.getActivityInsets()
