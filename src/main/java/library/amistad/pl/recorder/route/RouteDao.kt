/*
 * Declares route storage operations that return RxJava Single for a one-time result and Flowable
 * for ongoing updates, and insertRoute returns a Long that the repository uses as the route id.
 */
package library.amistad.pl.recorder.route

import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Single

interface RouteDao {
    fun getActiveRoute(): Single<RecordedRoute>

    fun insertRoute(route: RecordedRoute): Long

    @Update
    fun update(route: RecordedRoute)

    fun removeRoute(routeId: Long)

    fun removeRoute(route: RecordedRoute)

    fun getRoute(routeId: Long): Single<RecordedRoute>

    fun observeRoute(routeId:Long):Flowable<RecordedRoute>

    fun getRoutes(): Single<List<RecordedRoute>>

    fun observeRoutes(): Flowable<List<RecordedRoute>>
}
