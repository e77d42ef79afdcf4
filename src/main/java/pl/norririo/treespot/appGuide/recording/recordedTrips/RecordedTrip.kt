/*
 * A recorded-trip row model carrying id, name, duration and position. Two instances count as the
 * same entity only when both are RecordedTrip with equal ids.
 */
package pl.norririo.treespot.appGuide.recording.recordedTrips

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Positionable

import kotlin.time.Duration

class RecordedTrip(val id: Int, override val name: String, val duration: Duration, override val position: LatLngAlt): IdentifiableEntity, Named, Positionable {
    override fun equalsById(other: IdentifiableEntity): Boolean {
        // Any other IdentifiableEntity type makes the safe cast yield null, so the result is
        // false.
        return (other as? RecordedTrip)?.id == id
    }
}
