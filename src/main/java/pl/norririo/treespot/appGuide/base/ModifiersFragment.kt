package pl.norririo.treespot.appGuide.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * A filter screen: it opens with the choices the user left on it (its snapshot) or else the list's
 * current modifiers, and keeps the user's choices as the snapshot when its view goes.
 */
abstract class ModifiersFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    abstract val snapshot: List<ItemModifier>

    abstract val defaults: List<ItemModifier>

    abstract fun loadForModifiers(modifiersToLoad: List<ItemModifier>)

    abstract fun saveSnapshot(snapshot: List<ItemModifier>)

    abstract fun gatherModifiers(): List<ItemModifier>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadForModifiers(snapshot.ifEmpty { defaults })
    }

    override fun onDestroyView() {
        saveSnapshot(gatherModifiers())
        super.onDestroyView()
    }
}
