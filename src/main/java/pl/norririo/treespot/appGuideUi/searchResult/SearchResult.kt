/*
 * Models the entries a search list can show as a closed set of variants, each with a display name
 * and icon. Each variant overrides equalsById to match only its own kind by one key (id, location
 * id, coordinates or tag), while data-class equality still compares every field.
 */
package pl.norririo.treespot.appGuideUi.searchResult

import pl.norririo.framework.core.id.Id
import pl.norririo.framework.core.init.Core
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appGuideUi.R

sealed class SearchResult : IdentifiableEntity {

    abstract val name: String
    abstract val icon: Photo
    /**
     * This uses data-class equality, so a Custom must match SELECT_FROM_MAP in name, icon and tag.
     * Reading it also initializes that lazy value.
     */
    val isSelectNavigationPoint: Boolean get() = this == Custom.SELECT_FROM_MAP

    data class Trip(val id: Id, override val name: String, override val icon: Photo) :
        SearchResult() {
        override fun toString(): String {
            return name
        }

        override fun equalsById(other: IdentifiableEntity): Boolean {
            // Compares the ids' raw values rather than the Id objects themselves, and a non-Trip
            // casts to null.
            return (other as? Trip)?.id?.rawValue == id.rawValue
        }
    }

    data class Poi(val id: Id, override val name: String, override val icon: Photo) :
        SearchResult() {
        override fun toString(): String {
            return name
        }

        override fun equalsById(other: IdentifiableEntity): Boolean {
            return (other as? Poi)?.id?.rawValue == id.rawValue
        }
    }

    data class Location(val location: pl.norririo.treespot.guideCommon.location.Location) : SearchResult() {
        override val name = location.name
        override val icon: Photo = Photo.Resource(R.drawable.ic_map)
        override fun toString(): String {
            return name
        }

        override fun equalsById(other: IdentifiableEntity): Boolean {
            return (other as? Location)?.location?.id == location.id
        }
    }

    data class SelectedLocation(
        val latLngAlt: LatLngAlt,
    ) : SearchResult() {
        /**
         * The name is computed once at construction from the coordinates. This variant does not
         * override toString, so it prints the data-class form.
         */
        override val name = latLngAlt.toGeographicCoordinateFormat()
        override val icon: Photo = Photo.Resource(R.drawable.ic_location_arrow)
        override fun equalsById(other: IdentifiableEntity): Boolean {
            return (other as? SelectedLocation)?.latLngAlt == latLngAlt
        }
    }

    data class Custom(
        override val name: String,
        override val icon: Photo,
        val tag: String,
    ) : SearchResult() {
        override fun toString(): String {
            return name
        }

        override fun equalsById(other: IdentifiableEntity): Boolean {
            // Only the tag decides identity, so two Custom entries with the same tag but different
            // names or icons count as the same entry.
            return (other as? Custom)?.tag == tag
        }

        companion object {
            /**
             * Lazy so that the localized string is read from Core.appContext on first access,
             * which must come after that context is available.
             */
            val USER_LOCATION by lazy {
                Custom(
                    Core.appContext.getString(R.string.location),
                    Photo.Resource(R.drawable.ic_info_location),
                    "user_location"
                )
            }

            val SELECT_FROM_MAP by lazy {
                Custom(
                    Core.appContext.getString(R.string.select_navigation_point),
                    Photo.Resource(R.drawable.ic_add),
                    "select_point"
                )
            }
        }
    }
}
