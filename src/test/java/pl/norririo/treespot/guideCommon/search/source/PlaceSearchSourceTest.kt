/*
 * Searches the place source built by its factory from a Koin dependency over the synchronised
 * data; a word matches regardless of case, and an unknown word gives an empty list.
 */
package pl.norririo.treespot.guideCommon.search.source

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import pl.norririo.treespot.appGuide.GuideTestSupport

@RunWith(RobolectricTestRunner::class)
class PlaceSearchSourceTest {

    @Before
    fun setUp() = GuideTestSupport.synchronise()

    @Test
    fun searchFindsPlacesByAWordOfTheirNameIgnoringCase() = runBlocking {
        val source = PlaceSearchSource.Factory(KoinContextHandler.get().get()).create()

        assertEquals(listOf("Forest pond in Oliwa"), source.search("POND").map { it.queryKey })
        assertEquals(emptyList<String>(), source.search("glacier").map { it.queryKey })
    }
}
