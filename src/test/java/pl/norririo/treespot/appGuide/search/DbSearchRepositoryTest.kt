/*
 * Checks the Koin-provided SearchRepository against the synchronised data, calling its suspend
 * query with runBlocking and reading each result as a SearchResult.Poi name. The two cases show
 * case-insensitive matching on part of a name, and that the place limit caps the result list.
 */
package pl.norririo.treespot.appGuide.search

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

@RunWith(RobolectricTestRunner::class)
class DbSearchRepositoryTest {

    @Before
    fun setUp() = GuideTestSupport.synchronise()

    /** As the navigation planner asks: one location, three places, one trip. */
    private fun query(text: String) = runBlocking {
        KoinContextHandler.get().get<SearchRepository>().query(text, 1, 3, 1).map { (it as SearchResult.Poi).name }
    }

    @Test
    fun searchFindsPlacesByPartOfTheirNameUpToThePlaceCount() {
        assertEquals(listOf("Forest pond in Oliwa"), query("POND"))
        // Every name containing "o" would match, but the list is cut to the place limit of three.
        assertEquals(3, query("o").size)
    }
}
