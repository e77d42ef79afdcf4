/*
 * Stand-in for Room's RxJava 2 support (room-rxjava2), which no registry here serves: the two
 * members that the committed generated DAO code calls.
 */
package androidx.room

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

object RxRoom {

    /**
     * Runs [callable] on the database's query executor at subscription and again each time one of
     * [tableNames] changes; a null result emits nothing.
     */
    @JvmStatic
    fun <T> createFlowable(database: RoomDatabase, tableNames: Array<String>, callable: Callable<T>): Flowable<T> {
        val scheduler = Schedulers.from(database.queryExecutor)
        return Flowable.create<Unit>({ emitter ->
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) {
                    emitter.onNext(Unit)
                }
            }
            database.invalidationTracker.addObserver(observer)
            emitter.setDisposable(Disposables.fromAction { database.invalidationTracker.removeObserver(observer) })
            emitter.onNext(Unit)
        }, BackpressureStrategy.LATEST)
            .subscribeOn(scheduler)
            .unsubscribeOn(scheduler)
            .observeOn(scheduler)
            .flatMapMaybe { Maybe.fromCallable(callable) }
    }
}
