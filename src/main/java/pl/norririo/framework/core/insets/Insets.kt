/*
 * The system window insets, one value for each screen edge.
 */
package pl.norririo.framework.core.insets

data class Insets(
    val systemWindowInsetLeft: Int,
    val systemWindowInsetTop: Int,
    val systemWindowInsetRight: Int,
    val systemWindowInsetBottom: Int
)
