/*
 * Declares how a trip's detail-screen data is fetched, so the Koin module can bind an
 * implementation to this type.
 */
package pl.norririo.treespot.guideCommon.trip.repository

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

interface TripDetailRepository {
    /** [placesSql] gives the trip's places (an ItemSqlBuilder.withSimple query). */
    suspend fun getTripDetail(
        id: ItemId,
        placesSql: RawSql,
        placesRequestInterferer: (PrimitivesModifier) -> Unit
    ): TripDetail
}
