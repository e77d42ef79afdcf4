package pl.norririo.treespot.treespotCommon.filter

import pl.norririo.treespot.treespotCommon.baseItem.Named
import java.text.Normalizer

/** Finds items whose name holds the query, ignoring case and accents. */
class NameQueryFilter(query: String) {
    private val query = simplify(query.trim())

    /** At most [count] matching items, in the list's order. */
    fun <T : Named> filterCount(list: MutableList<T>, count: Int): List<T> =
        list.filter { simplify(it.name).contains(query) }.take(count)

    private fun simplify(text: String) =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()
}
