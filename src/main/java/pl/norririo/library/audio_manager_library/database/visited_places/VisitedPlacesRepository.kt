/*
 * Records and reads which guide items were visited on each trip, one row per trip and item.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase

/**
 * Blocking: runs on the calling thread.
 */
class VisitedPlacesRepository(private val database: AudioGuideDatabase) {

    /**
     * Both ids are stored as given; nothing checks that the trip or item exists.
     */
    fun addVisitedPlace(tripId: Int, itemId: Int) {
        val visit = ContentValues().apply { put("trip_id", tripId); put("item_id", itemId) }
        // With the table's primary key, CONFLICT_IGNORE turns a repeated visit into a no-op, so
        // calling this twice leaves one row.
        database.writableDatabase.insertWithOnConflict("visited_place", null, visit, SQLiteDatabase.CONFLICT_IGNORE)
    }

    /** The guide items visited on the trip. */
    fun getVisitedPlaces(tripId: Int): Set<Int> =
        database.readableDatabase.rawQuery("SELECT item_id FROM visited_place WHERE trip_id = ?", arrayOf(tripId.toString()))
            .use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getInt(0) else null }.toSet() }
}
