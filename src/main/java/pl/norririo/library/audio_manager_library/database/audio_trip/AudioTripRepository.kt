/*
 * Writes and reads an audio trip and its places in the guide's database. updateAudioTrip replaces
 * all of a trip's places at once. getPlaces reads them back ordered by number and keyed by the row
 * id the database gave each one; AudioguideManager uses that order to pick the place the user has
 * reached.
 */
package pl.norririo.library.audio_manager_library.database.audio_trip

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace

/**
 * Blocking: runs on the calling thread.
 */
class AudioTripRepository(private val database: AudioGuideDatabase) {

    /** Stores the trip with these places in place of the ones it had, in one transaction. */
    fun updateAudioTrip(tripId: Int, tripName: String, places: List<AudioguidePlace>) = with(database.writableDatabase) {
        // Any exception before setTransactionSuccessful rolls everything back, so the trip keeps
        // its old name and places.
        beginTransaction()
        try {
            val trip = ContentValues().apply { put("id", tripId); put("name", tripName) }
            // REPLACE makes a repeated tripId overwrite the name instead of failing.
            insertWithOnConflict("audio_trip", null, trip, SQLiteDatabase.CONFLICT_REPLACE)
            // Old places go first; the new rows get fresh autoincrement ids, so ids from an
            // earlier getPlaces no longer match after an update.
            delete("audio_place", "trip_id = ?", arrayOf(tripId.toString()))
            places.forEach { place ->
                insertOrThrow("audio_place", null, ContentValues().apply {
                    put("trip_id", tripId)
                    put("item_id", place.itemId)
                    put("number", place.audioPlaceNumber)
                    put("name", place.name)
                    // The enum name is stored and read back with AudioType.valueOf, so renaming a
                    // constant breaks rows already stored.
                    put("type", place.type.name)
                    put("uri", place.uri)
                    put("latitude", place.placeLatitude)
                    put("longitude", place.placeLongitude)
                    put("description", place.description)
                    put("radius", place.placeLocationRadius)
                    put("beacon_id", place.beaconId)
                })
            }
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    /** The trip's places by their stored id, in the order of their numbers. */
    fun getPlaces(tripId: Int): Map<Int, AudioguidePlace> =
        database.readableDatabase.rawQuery(
            "SELECT * FROM audio_place WHERE trip_id = ? ORDER BY number", arrayOf(tripId.toString())
        ).use { cursor ->
            fun column(name: String) = cursor.getColumnIndexOrThrow(name)
            // LinkedHashMap keeps the ORDER BY number order for callers that take the first place
            // that matches.
            val places = LinkedHashMap<Int, AudioguidePlace>()
            while (cursor.moveToNext()) {
                places[cursor.getInt(column("id"))] = AudioguidePlace(
                    type = AudioType.valueOf(cursor.getString(column("type"))),
                    uri = cursor.getString(column("uri")),
                    name = cursor.getString(column("name")),
                    itemId = cursor.getInt(column("item_id")),
                    audioPlaceNumber = cursor.getInt(column("number")),
                    placeLatitude = cursor.getDouble(column("latitude")),
                    placeLongitude = cursor.getDouble(column("longitude")),
                    description = cursor.getString(column("description")),
                    placeLocationRadius = cursor.getFloat(column("radius")),
                    beaconId = cursor.getString(column("beacon_id"))
                )
            }
            places
        }
}
