/*
 * Creates the audio guide's three tables when the file is first opened at schema version 1: trips,
 * their places, and visited places.
 */
package pl.norririo.library.audio_manager_library.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The audio guide's own database: the audio trips with their places, and the places the user has
 * visited on each trip.
 */
class AudioGuideDatabase(context: Context) : SQLiteOpenHelper(context, "audioguide.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE audio_trip (id INTEGER PRIMARY KEY, name TEXT NOT NULL)")
        // Place ids autoincrement; AudioTripRepository.getPlaces keys its map by them and
        // AudioguideManager passes them on as AudioPlace.id.
        db.execSQL(
            "CREATE TABLE audio_place (id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id INTEGER NOT NULL, " +
                    "item_id INTEGER NOT NULL, number INTEGER NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL, " +
                    "uri TEXT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, description TEXT NOT NULL, " +
                    "radius REAL NOT NULL, beacon_id TEXT)"
        )
        // The composite key allows one row per trip and item, which VisitedPlacesRepository relies
        // on when it inserts with CONFLICT_IGNORE.
        db.execSQL("CREATE TABLE visited_place (trip_id INTEGER NOT NULL, item_id INTEGER NOT NULL, PRIMARY KEY (trip_id, item_id))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
