/*
 * Fetches recorded routes from the recorder's repository on an IO thread and keeps only finished
 * ones. Each route becomes a RecordedTrip, and the list is published through tripsLiveData.
 * postValue is used because the results arrive off the main thread. The subscription is held until
 * onCleared.
 */
package pl.norririo.treespot.appGuide.recording.recordedTrips

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.time.milliseconds
import library.amistad.pl.recorder.RouteRecorder
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

class RecordedTripsViewModel : BaseCoroutineViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val mutableTripsLiveData = MutableLiveData<List<RecordedTrip>>()

    val tripsLiveData: LiveData<List<RecordedTrip>> = mutableTripsLiveData

    fun load() {
        compositeDisposable.add(
            RouteRecorder.repository.getRoutes()
                .map { it.filter { route -> route.endTime != 0L } }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { list ->
                        mutableTripsLiveData.postValue(
                            list.map {
                                // Duration is endTime minus startTime in milliseconds, so a start
                                // of 1000 and an end of 61000 give 60 seconds. The position is the
                                // first point's latitude and longitude, without altitude.
                                RecordedTrip(
                                    id = it.id.toInt(),
                                    name = it.name,
                                    duration = (it.endTime - it.startTime).milliseconds,
                                    position = BaseLatLngAlt(
                                        it.points.first().latitude,
                                        it.points.first().longitude
                                    )
                                )
                            }
                        )
                    },
                    {
                        // On failure an empty list is posted, so observers show the empty state.
                        mutableTripsLiveData.postValue(emptyList())
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
