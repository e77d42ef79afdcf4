/*
 * Declares a suspending search taking query text and per-kind result counts.
 */
package pl.norririo.treespot.appGuide.search

import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

interface SearchRepository {
    suspend fun query(
        query: String,
        locationCount: Int,
        placeCount: Int,
        tripCount: Int
    ): List<SearchResult>
}
