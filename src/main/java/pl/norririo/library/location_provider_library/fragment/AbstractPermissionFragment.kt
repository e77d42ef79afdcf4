package pl.norririo.library.location_provider_library.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.github.coneys.coroutinePermission.CoroutinePermissions
import io.reactivex.Observable
import kotlinx.coroutines.launch

/** A fragment that asks for the permissions its screen needs. */
abstract class AbstractPermissionFragment : Fragment() {
    val permissionManager by lazy { PermissionManager(this) }
}

class PermissionManager(private val fragment: Fragment) {
    /** Asks for the location permission; gives whether it was granted. */
    val locationPermission: Observable<Boolean>
        get() = Observable.create { emitter ->
            val job = fragment.lifecycleScope.launch {
                emitter.onNext(CoroutinePermissions.getInstance().requestLocation())
                emitter.onComplete()
            }
            emitter.setCancellable { job.cancel() }
        }
}
