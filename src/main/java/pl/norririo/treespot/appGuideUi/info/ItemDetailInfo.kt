/*
 * Turns an item's location and contact data into InfoItem rows: an icon, a title, a subtitle, an
 * enabled flag and a click action. Each click goes to one of the nullable callbacks below. Those
 * callbacks are read when the click happens, not when the rows are built, so they can be set after
 * the lists exist; an unset callback makes the click do nothing. Whether a row is enabled depends
 * on the data. Navigation needs a position, and Google Maps navigation also needs a successful
 * location fix. The map row needs an address or a position, and contact rows need valid or
 * non-empty values.
 */
package pl.norririo.treespot.appGuideUi.info

import android.content.Context
import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuideUi.R
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.treespotCommon.baseItem.Detailed
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Placementable
import pl.norririo.treespot.treespotCommon.baseItem.Positionable
import pl.norririo.treespot.treespotCommon.baseItem.Www

class ItemDetailInfo(val context: Context) {
    /**
     * The first argument is the current location from the location state, and the second is the
     * item's position.
     */
    var onNavigateGMInfoClick: ((LatLngAlt, LatLngAlt) -> Unit)? = null
    var onNavigateInfoClick: ((LatLngAlt) -> Unit)? = null
    var onMapInfoClick: (() -> Unit)? = null
    var onWwwInfoClick: ((Www) -> Unit)? = null
    var onEmailInfoClick: ((EmailAddress) -> Unit)? = null
    var onPhoneInfoClick: ((PhoneNumbers) -> Unit)? = null

    /**
     * The rows come in a fixed order: router navigation, Google Maps navigation, then map.
     */
    fun getPlacementableItems(item: Placementable, locationState: LocationState) =
        listOf(
            getNavigationInfoItem(item),
            getNavigationGMInfoItem(item, locationState),
            getMapInfoItem(item)
        )

    fun getDetailedItems(item: Detailed) = listOf(
        getEmailInfoItem(item.email),
        getPhoneInfoItem(item.numbers),
        getWwwInfoItem(item.www)
    )

    /**
     * Plain let, not ?.let, so the row is built even without a location; latLng is null unless the
     * state is Success with a location.
     */
    private fun getNavigationGMInfoItem(placementable: Positionable, locationState: LocationState) =
        (locationState as? LocationState.Success)?.location?.toLatLngAlt().let { latLng ->
            val position = placementable.position
            // The enabled flag is false whenever latLng is null, the case that the !! in the click
            // depends on.
            InfoItem(
                R.drawable.navigate_green,
                context.getString(R.string.navigate),
                context.getString(R.string.navigate_by_google_maps),
                latLng != null && placementable.hasPosition
            ) { onNavigateGMInfoClick?.invoke(latLng!!, position) }
        }

    private fun getNavigationInfoItem(placementable: Positionable) = InfoItem(
        R.drawable.navigate_green,
        context.getString(R.string.navigate),
        context.getString(R.string.navigate_by_router),
        placementable.hasPosition
    ) {
        onNavigateInfoClick?.invoke(placementable.position)
    }

    /**
     * The row is enabled by an address alone, even with no position.
     */
    private fun getMapInfoItem(placementable: Placementable) = InfoItem(
        R.drawable.map_green,
        context.getString(R.string.map),
        placementable.run {
            // An address A, postal code P and city C give "A, P C"; trim drops the trailing space
            // when the city is empty.
            if (address.isNotEmpty()) "$address, $postalCode $cityName"
            else context.getString(R.string.location_on_map)
        }.trim(),
        placementable.run { address.isNotEmpty() || hasPosition }
    ) { onMapInfoClick?.invoke() }

    private fun getEmailInfoItem(email: EmailAddress) = InfoItem(
        R.drawable.mail_selected,
        context.getString(R.string.write),
        email.value,
        email.isValid
    ) { onEmailInfoClick?.invoke(email) }

    private fun getWwwInfoItem(www: Www) = InfoItem(
        R.drawable.www_selected,
        context.getString(R.string.visit),
        www.value,
        www.isValid
    ) { onWwwInfoClick?.invoke(www) }

    /**
     * The subtitle is the pretty-printed number list, and the row is enabled when there is at
     * least one number.
     */
    private fun getPhoneInfoItem(numbers: PhoneNumbers) = InfoItem(
        R.drawable.phone_selected,
        context.getString(R.string.call),
        numbers.toPrettyString(),
        numbers.isNotEmpty()
    ) { onPhoneInfoClick?.invoke(numbers) }

}
