/*
 * The databases the framework opens; NORMAL is the only one.
 */
package pl.norririo.framework.core_treespot_framework.database

enum class TreespotDatabase {
    NORMAL
}
