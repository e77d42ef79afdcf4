package pl.norririo.library.searchLibrary.source

/** Makes the SearchSource that a search asks. */
interface SourceFactory {

    fun create(): SearchSource
}
