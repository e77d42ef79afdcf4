/*
 * Bundles an optional closest command with later commands; size counts the closest one only when
 * present.
 */
package pl.norririo.library.navigationEngine.command

data class CommandsAheadOfUser(
    val closestCommand: ClosestCommand?,
    val nextPois: List<NextCommand>
) {
    val size = nextPois.size + if (closestCommand != null) 1 else 0

    companion object {
        fun empty() = CommandsAheadOfUser(null, emptyList())
    }
}
