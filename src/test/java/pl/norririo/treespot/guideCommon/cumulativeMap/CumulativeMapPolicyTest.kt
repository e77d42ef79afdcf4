/*
 * Unit-tests the cumulative map policy in two parts. The first writes a policy into a Bundle and
 * reads it back after a Parcel round trip. The second checks which camera update
 * DefaultCumulativeMapAnimator gives for each animate policy. The class runs on a plain
 * Application, so none of the app's start-up runs.
 */
package pl.norririo.treespot.guideCommon.cumulativeMap

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.coretreespotbridge.router.RouterSegment
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class CumulativeMapPolicyTest {

    @Test
    fun aPolicyTravelsInTheExtrasWhole() {
        val bundle = Bundle()
        putCumulativeMapPolicy(bundle, CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(20, 14.0, false), CumulativeMapLoadPolicy.Events(ItemModifier.Id(ItemId(301)))
        ))
        // Writing to a Parcel and rewinding to position 0 forces the bundle's values to be
        // marshalled, so the read checks real serialisation rather than the same objects.
        val parcel = Parcel.obtain().apply { writeBundle(bundle); setDataPosition(0) }

        // The test's class loader is passed so the policy classes can be unmarshalled from the
        // bundle.
        val policy = parcel.readBundle(javaClass.classLoader)!!.getCumulativeMapPolicy()!!
        assertEquals(14.0, (policy.animatePolicy as CumulativeMapAnimatePolicy.ToPlaces).minZoom, 0.0)
        assertEquals(listOf(ItemModifier.Id(ItemId(301))), (policy.loadPolicies.single() as CumulativeMapLoadPolicy.Events).modifiers)
        // A bundle without a policy gives null.
        assertNull(Bundle().getCumulativeMapPolicy())
    }

    @Test
    fun theCameraGoesToWhatThePolicyNamesOnceItIsLoaded() {
        val a = BaseLatLngAlt(54.41, 18.53)
        val b = BaseLatLngAlt(54.44, 18.55)
        val segment = RouterSegment(1, 201, listOf(RoutePoint(a.latitude, a.longitude, 0.0), RoutePoint(b.latitude, b.longitude, 0.0)))
        val toTrips = DefaultCumulativeMapAnimator(CumulativeMapAnimatePolicy.ToTrips(30, true))
        val toPlaces = DefaultCumulativeMapAnimator(CumulativeMapAnimatePolicy.ToPlaces(20, 15.0, false))

        // ToTrips turns loaded segments into a ToPoints update over the segment's points, in their
        // order.
        assertEquals(listOf(a, b), (toTrips.onSegmentsLoaded(listOf(segment)) as CameraPositionUpdate.ToPoints).points.map { BaseLatLngAlt(it.latitude, it.longitude) })
        // ToPlaces turns loaded items into ToPoints carrying the policy's own 20, 15.0 and false.
        assertEquals(CameraPositionUpdate.ToPoints(listOf(a), 20, 15.0, false), toPlaces.onItemsLoaded(listOf(a)))
        // Each animator returns null for the other kind of data, and ToTrips also returns null for
        // an empty segment list.
        assertNull(toTrips.onItemsLoaded(listOf(a)))
        assertNull(toPlaces.onSegmentsLoaded(listOf(segment)))
        assertNull(toTrips.onSegmentsLoaded(emptyList()))
    }
}
