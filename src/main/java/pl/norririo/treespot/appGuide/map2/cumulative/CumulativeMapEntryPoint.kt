/*
 * Opens CumulativeMapFeatureActivity with one kind of start data in its extras: a map policy, a
 * navigation destination, a route provider or a final navigation point. Each method builds its own
 * Intent and starts it at once from the given context.
 */
package pl.norririo.treespot.appGuide.map2.cumulative

import android.content.Context
import android.content.Intent
import android.os.Bundle

import pl.norririo.framework.core.destination.putNavigationDestination
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.extensions.putLatLngAlt
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.putCumulativeMapPolicy

class CumulativeMapEntryPoint(val context: Context) {

    /**
     * The policy is written into the caller's bundle, so any extras already in it go along. By
     * default a new empty bundle is used.
     */
    fun startWithPolicy(cumulativeMapPolicy: CumulativeMapPolicy, bundle: Bundle = Bundle()) {
        putCumulativeMapPolicy(bundle, cumulativeMapPolicy)
        context.startActivity(
            Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(bundle)
        )
    }

    /**
     * putNavigationDestination returns the bundle, so the call can be passed straight to
     * putExtras.
     */
    fun startWithDestination(destination: Int) {
        context.startActivity(
            Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(
                Bundle().putNavigationDestination(destination)
            )
        )
    }

    fun startWithMapRouteProvider(mapRouteProvider: MapRouteProvider) {
        context.startActivity(
            Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(
                Bundle().apply {
                    // MapRouteProvider extends Parcelable, so it can be stored as a parcel. The
                    // reading side must use the same "map_route_provider" key.
                    putParcelable(
                        "map_route_provider",
                        mapRouteProvider
                    )
                }
            )
        )
    }

    /**
     * The point is stored through putLatLngAlt, so it must be read back with the matching helper.
     */
    fun startWithEndNavigationPoint(latLngAlt: LatLngAlt) {
        context.startActivity(
            Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(
                Bundle().apply { putLatLngAlt(latLngAlt) }
            )
        )
    }

}
