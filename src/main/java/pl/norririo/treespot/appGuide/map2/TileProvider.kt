/*
 * Holds the custom tile name and a single overlay setup that is built on first use. The options
 * wrap the one provider, so every tile shares it.
 */
package pl.norririo.treespot.appGuide.map2

import com.google.android.gms.maps.model.TileOverlayOptions

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.mapHelpers.CustomTileProvider

object TileProvider {

    var CUSTOM_TILE = "Nadleśnictwo Gdańsk"
        private set

    val provider: CustomTileProvider by lazy {
        CustomTileProvider(TreespotApplication.application.applicationContext, "tiles")
    }

    val tileOptions: TileOverlayOptions by lazy {
        TileOverlayOptions().tileProvider(provider)
    }
}
