/*
 * Implements TripDetailRepository over the guide database. It reads the trip, the places from the
 * caller's SQL and the stored trace. Then, on the IO dispatcher, it loads the multimedia, picks
 * the gallery photos from it and builds the TripDetail with isInFavourites always false.
 */
package pl.norririo.treespot.guideCommon.trip.repository

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.loadItemDetails
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.multimedia.loadItemMultimedia
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

/** The trips of the guide database; no trip is kept in favourites here. */
class GuideTripDetailRepository(
    private val tripRepository: TripRepository,
    private val placeRepository: PlaceRepository,
    private val segmentsRepository: StyledSegmentsRepository
) : TripDetailRepository {

    /** Throws NoSuchElementException when there is no such trip. */
    override suspend fun getTripDetail(
        id: ItemId,
        placesSql: RawSql,
        placesRequestInterferer: (PrimitivesModifier) -> Unit
    ): TripDetail {
        // getTrip throws NoSuchElementException for an unknown id before any other query runs.
        val trip = tripRepository.getTrip(id)
        // placesSql is run exactly as given.
        val places = placeRepository.getPlaces(placesSql)
        // The trace can be empty for a trip whose GPX file has not been stored yet.
        val trace = segmentsRepository.getTrace(id)
        return withContext(DispatcherProvider.IO) {
            val multimedia = loadItemMultimedia(id.rawValue)
            // The gallery keeps only entries that have no role and are scaled images, and turns
            // each into a large photo with its description. The full list still goes to
            // multimedia.
            val photos = multimedia.filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
                .map { it.getWithDescription(ImageSize.LARGE) }
            // Only the description half of the details pair is used. The main picture comes from
            // the trip and is null when the trip's thumb id is 0 or less.
            TripDetail(trip, loadItemDetails(id)!!.first, trace, photos, places, multimedia, false, trip.mainPicture)
        }
    }
}
