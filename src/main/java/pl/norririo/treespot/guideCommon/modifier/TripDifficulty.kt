/*
 * Trip difficulty levels, of which UNDEFINED is the only one.
 */
package pl.norririo.treespot.guideCommon.modifier

enum class TripDifficulty {
    UNDEFINED
}
