/*
 * Anything with a display name, as name filtering and list diffing use it.
 */
package pl.norririo.treespot.treespotCommon.baseItem

interface Named {
    val name: String
}
