package pl.norririo.library.searchLibrary.source

import pl.norririo.library.searchLibrary.result.SearchResult

/** Answers a search: a query in, the results that match it out. */
interface SearchSource {

    suspend fun search(query: String): List<SearchResult>
}
