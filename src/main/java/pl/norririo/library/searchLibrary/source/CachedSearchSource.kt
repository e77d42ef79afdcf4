package pl.norririo.library.searchLibrary.source

import pl.norririo.library.searchLibrary.result.SearchResult

/**
 * Loads its entities and maps them to results on the first search only; every search then
 * filters those cached results.
 */
abstract class CachedSearchSource<T> : SearchSource {

    private var results: List<SearchResult>? = null

    protected abstract suspend fun loadEntities(): MutableList<T>

    protected abstract suspend fun mapToSearchResult(entity: T): SearchResult

    /**
     * A result matches when each word of the query, ignoring case, begins a word of its words
     * table.
     */
    override suspend fun search(query: String): List<SearchResult> {
        val cached = results ?: loadEntities().map { mapToSearchResult(it) }.also { results = it }
        val words = query.lowercase().split(' ').filter { it.isNotEmpty() }
        return cached.filter { result ->
            words.all { word -> result.getWordsTable().any { it.startsWith(word) } }
        }
    }
}
