/*
 * Picks each marker's bitmap from its item's class. An Event gets ic_event_marker, and every other
 * item gets ic_map_marker.
 */
package pl.norririo.treespot.appGuide.poi

import android.content.Context
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.event.Event

/** Places get the map marker, events the event marker. */
class PoiIconGenerator(context: Context) : DefaultIconGenerator<Poi>(context) {
    override fun getIcon(item: Poi) =
        BitmapDescriptorFactory.fromResource(if (item.item is Event) R.drawable.ic_event_marker else R.drawable.ic_map_marker)
}
