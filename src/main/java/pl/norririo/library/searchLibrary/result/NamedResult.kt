package pl.norririo.library.searchLibrary.result

/** A result that a query finds by the words of its [queryKey]. */
interface NamedResult {

    val queryKey: String

    /**
     * The lowercase words of queryKey, split at spaces, that a query is matched against.
     */
    fun getWordsTable(): List<String> = queryKey.lowercase().split(' ').filter { it.isNotEmpty() }
}
