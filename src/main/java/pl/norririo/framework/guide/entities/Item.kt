/*
 * A guide item's id, name and position; its multimedia list is set separately and is empty by
 * default.
 */
package pl.norririo.framework.guide.entities

import pl.norririo.framework.core_treespot_framework.entities.Multimedia

class Item(val id: Int, val name: String, val latitude: Double, val longitude: Double) {
    var multimediaList: List<Multimedia> = emptyList()
}
