/*
 * Holds a list of integer resource ids as one value; as a data class, two instances are equal when
 * their lists hold the same ids in the same order.
 */
package pl.norririo.treespot.appGuide.navigation

data class SoundResCollection(
    val resourcesList: List<Int>
)
