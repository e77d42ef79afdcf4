/*
 * Room database that holds recorded routes, converting point columns through PointConverter.
 */
package library.amistad.pl.recorder

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import library.amistad.pl.recorder.point.PointConverter
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.route.RouteDao

/**
 * A schema change needs a higher version and a migration, since the builder sets no fallback.
 */
@Database(entities = [RecordedRoute::class], version = 7, exportSchema = false)
@TypeConverters(PointConverter::class)
abstract class RecorderDatabase : RoomDatabase() {

    abstract fun getRouteDao(): RouteDao
}
