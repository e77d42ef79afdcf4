package pl.norririo.framework.core_treespot_framework.baseFragment

import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.location_provider_library.fragment.AbstractPermissionFragment

abstract class CoroutineScopeFragment : AbstractPermissionFragment(), CoroutineScope {

    private val job = Job()

    /**
     * Coroutines launched from this fragment run on the main thread and all share one job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Requires the host context to be an AppCompatActivity, otherwise the cast throws.
     */
    protected val languageManager by lazy { LanguageManager(context as AppCompatActivity) }

    override fun onDestroyView() {
        super.onDestroyView()
        // Coroutines are cancelled together with the view. The job itself stays active, so a view
        // made again can launch new ones.
        job.cancelChildren()
    }
}
