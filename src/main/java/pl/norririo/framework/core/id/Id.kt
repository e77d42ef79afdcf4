/*
 * Something identified by a raw integer value.
 */
package pl.norririo.framework.core.id

interface Id {
    val rawValue: Int
}
