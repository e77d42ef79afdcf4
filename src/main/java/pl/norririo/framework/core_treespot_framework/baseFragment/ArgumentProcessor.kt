/*
 * Collects hooks per argument key and calls them in registration order when process runs. Each
 * hook receives the value read from the arguments bundle and the saved state. Keys absent from the
 * arguments are skipped.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/** Hands each argument that a fragment's bundle holds to the hook connected to its key. */
class ArgumentProcessor(private val savedInstanceState: Bundle?, private val arguments: Bundle) {
    /**
     * Stored as closures, so no argument is read until process runs.
     */
    private val connections = mutableListOf<() -> Unit>()

    fun connections(block: ArgumentProcessor.() -> Unit) = block()

    fun addIntConnection(connection: Pair<String, (Int, Bundle?) -> Unit>) = connect(connection) { getInt(it) }

    fun addCategoryTypeConnection(connection: Pair<String, (CategoryType, Bundle?) -> Unit>) =
        connect(connection) { getSerializable(it) as CategoryType }

    fun addIdListConnection(connection: Pair<String, (List<Int>, Bundle?) -> Unit>) =
        connect(connection) { getIntegerArrayList(it).orEmpty() }

    fun addMultimediaConnection(connection: Pair<String, (Multimedia, Bundle?) -> Unit>) =
        connect(connection) { getParcelable<Multimedia>(it)!! }

    /**
     * Running process again calls every matching hook again.
     */
    fun process() = connections.forEach { it() }

    private fun <T> connect(connection: Pair<String, (T, Bundle?) -> Unit>, read: Bundle.(String) -> T) {
        val (key, hook) = connection
        // The containsKey check means a hook runs at most once per process call, and never for an
        // absent key.
        connections += { if (arguments.containsKey(key)) hook(arguments.read(key), savedInstanceState) }
    }
}
