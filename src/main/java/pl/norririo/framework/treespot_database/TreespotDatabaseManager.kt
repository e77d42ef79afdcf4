/*
 * One SQLiteOpenHelper, set up by initialize, serves every read and write of guide.db. query turns
 * a RawSql into a list of converted rows, and the Cursor helpers at the end read columns by name.
 * initialize must run first: until then, the lateinit helper makes database and query throw. It
 * also gives DatabaseInterferer.Memory the context behind the preferences that hold memory. The
 * time of the last update lives in those preferences, apart from the database.
 */
package pl.norririo.framework.treespot_database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * The guide database: items (places, trips, events, articles) with their categories, linked
 * items, multimedia and trip traces, filled from the server by the update task.
 */
object TreespotDatabaseManager {

    private lateinit var helper: SQLiteOpenHelper

    fun initialize(context: Context) {
        // The application context is used, so neither the helper nor the interferer holds on to an
        // activity.
        DatabaseInterferer.Memory.context = context.applicationContext
        helper = object : SQLiteOpenHelper(context.applicationContext, "guide.db", null, 1) {
            // Runs only when guide.db does not exist yet, and creates the tables in list order.
            override fun onCreate(db: SQLiteDatabase) = SCHEMA.forEach { db.execSQL(it) }

            // With the version fixed at 1 this never runs, so changes to SCHEMA reach only newly
            // created databases.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /**
     * SQLiteOpenHelper keeps the database it opens, so the first access creates or opens the file
     * and later accesses get the same connection.
     */
    val database: SQLiteDatabase get() = helper.writableDatabase

    /** Kept in the app's preferences, so it outlives the process. */
    val memory: DatabaseUpdateTime = object : DatabaseUpdateTime {
        private val preferences
            get() = DatabaseInterferer.Memory.getContext().getSharedPreferences("DATABASE_UPDATE", Context.MODE_PRIVATE)

        // Reads 0 until a first update time has been stored.
        override var lastUpdate: Long
            get() = preferences.getLong("LAST_UPDATE", 0)
            set(value) = preferences.edit().putLong("LAST_UPDATE", value).apply()
    }

    /**
     * Reads the whole result at once: each row is moved to and converted in turn, then the cursor
     * closes. convert must therefore not keep the cursor, and an empty result gives an empty list.
     */
    fun <T> query(sql: RawSql, convert: (Cursor) -> T): List<T> =
        database.rawQuery(sql.sql, sql.arguments).use { cursor ->
            List(cursor.count) { cursor.moveToPosition(it); convert(cursor) }
        }

    /**
     * No foreign keys or indexes are declared, so removing an item leaves its rows in the other
     * tables.
     */
    private val SCHEMA = listOf(
        "CREATE TABLE item (id INTEGER PRIMARY KEY, type TEXT NOT NULL, name TEXT NOT NULL, " +
                "description TEXT NOT NULL, slug TEXT NOT NULL, address TEXT NOT NULL, postal_code TEXT NOT NULL, " +
                "city TEXT NOT NULL, latitude REAL, longitude REAL, altitude REAL NOT NULL, email TEXT NOT NULL, " +
                "phone TEXT NOT NULL, www TEXT NOT NULL, weight INTEGER NOT NULL, start_date INTEGER, end_date INTEGER, " +
                "distance REAL NOT NULL, duration INTEGER NOT NULL)",
        "CREATE TABLE category (id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL, type TEXT NOT NULL, " +
                "name TEXT NOT NULL, icon_id INTEGER NOT NULL)",
        "CREATE TABLE item_category (item_id INTEGER NOT NULL, category_id INTEGER NOT NULL)",
        // Values of an item's parameters, such as the id of the beacon that stands at a place.
        "CREATE TABLE item_param (item_id INTEGER NOT NULL, param_id INTEGER NOT NULL, value TEXT NOT NULL)",
        // Places of a trip or an event, in order, with their distance from the trip's start.
        "CREATE TABLE item_link (item_id INTEGER NOT NULL, linked_id INTEGER NOT NULL, position INTEGER NOT NULL, " +
                "distance REAL NOT NULL)",
        "CREATE TABLE multimedia (id INTEGER PRIMARY KEY, item_id INTEGER NOT NULL, type TEXT NOT NULL, " +
                "title TEXT NOT NULL, role TEXT NOT NULL)",
        "CREATE TABLE trace_point (trip_id INTEGER NOT NULL, segment INTEGER NOT NULL, position INTEGER NOT NULL, " +
                "latitude REAL NOT NULL, longitude REAL NOT NULL, altitude REAL NOT NULL)"
    )
}

/**
 * Each of these helpers throws IllegalArgumentException when the column is not in the result.
 */
fun Cursor.int(column: String) = getInt(getColumnIndexOrThrow(column))
fun Cursor.long(column: String) = getLong(getColumnIndexOrThrow(column))
/**
 * A NULL latitude or longitude, which the item table allows, reads as 0.0.
 */
fun Cursor.double(column: String) = getDouble(getColumnIndexOrThrow(column))
/**
 * A NULL text value reads as an empty string, so callers cannot tell NULL from empty.
 */
fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""
fun Cursor.isNull(column: String) = isNull(getColumnIndexOrThrow(column))
