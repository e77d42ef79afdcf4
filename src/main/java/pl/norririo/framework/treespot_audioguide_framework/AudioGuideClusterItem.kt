package pl.norririo.framework.treespot_audioguide_framework

import library.admistad.pl.map_library.Clustering.ClusterItem

/**
 * An audio-guide item as a marker on the map; [itemId] is what a tap on its info window opens.
 */
interface AudioGuideClusterItem : ClusterItem {
    val itemId: Int
}
