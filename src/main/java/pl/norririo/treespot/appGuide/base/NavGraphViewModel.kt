package pl.norririo.treespot.appGuide.base

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import org.koin.core.parameter.ParametersDefinition
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

/** A view model kept as long as the navigation graph [graphId] is on the back stack, made by Koin. */
inline fun <reified VM : ViewModel> Fragment.navGraphViewModel(
    @IdRes graphId: Int,
    noinline parameters: ParametersDefinition? = null
): Lazy<VM> = createViewModelLazy(
    VM::class,
    { findNavController().getViewModelStoreOwner(graphId).viewModelStore },
    { KoinViewModelFactory(null, parameters) }
)
