/*
 * Wraps a RouteDao and delegates all its members to it, then adds Rx helpers that run writes on
 * the io scheduler.
 */
package library.amistad.pl.recorder.route

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RouteRepository(routeDao: RouteDao) : RouteDao by routeDao {

    /**
     * Inserts a fresh route and emits it carrying the id the DAO returned, so subscribers receive
     * an already saved route.
     */
    internal fun createAndSaveRoute() = Single.create<RecordedRoute> { emitter ->
        val route = RecordedRoute.create()
        route.id = insertRoute(route)
        emitter.onSuccess(route)
    }

    fun observeRoute(route: RecordedRoute): Flowable<RecordedRoute> {
        return observeRoute(route.id)
            .subscribeOn(Schedulers.io())
    }

    fun getActiveOrCreate(): Single<RecordedRoute> {
        // Any error from getActiveRoute makes this create, save and emit a new route instead.
        return getActiveRoute()
            .onErrorResumeNext(createAndSaveRoute())
    }

    fun updateRoute(route: RecordedRoute): Completable {
        // The print happens when updateRoute is called, while the update itself runs only once the
        // returned Completable is subscribed.
        println("UPDATING ROUTE $route")
        return Completable.fromAction {
            update(route)
        }.subscribeOn(Schedulers.io())
    }

    fun deleteRoute(route: RecordedRoute): Completable {
        return Completable.fromAction {
            removeRoute(route)
        }.subscribeOn(Schedulers.io())
    }

    fun deleteRoute(id: Long): Completable {
        return Completable.fromAction {
            removeRoute(id)
        }.subscribeOn(Schedulers.io())
    }

}
