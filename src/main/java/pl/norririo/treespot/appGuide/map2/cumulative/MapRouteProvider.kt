/*
 * Loads a map route on demand and can travel inside Intent extras.
 */
package pl.norririo.treespot.appGuide.map2.cumulative

import android.os.Parcelable

import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute

interface MapRouteProvider : Parcelable {

    suspend fun load(): MapRoute

}
