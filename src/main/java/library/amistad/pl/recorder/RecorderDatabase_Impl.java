/*
 * Defines and opens the SQLite database that stores recorded routes, at schema version 7, through
 * Room's open helper. createOpenHelper supplies the delegate that creates, drops and validates the
 * single RecordedRoute table. Its onOpen stores the opened connection and starts the invalidation
 * tracker that watches that table. clearAllTables empties the table inside a transaction, and
 * getRouteDao lazily builds one RouteDao_Impl bound to this database and hands that same instance
 * to every caller.
 */
package library.amistad.pl.recorder;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import library.amistad.pl.recorder.route.RouteDao;
import library.amistad.pl.recorder.route.RouteDao_Impl;

public final class RecorderDatabase_Impl extends RecorderDatabase {
    /**
     * Written only under the lock in getRouteDao; volatile so a thread reading it outside the lock
     * sees a fully built DAO.
     */
    private volatile RouteDao _routeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper drives creation, opening and migration for version 7; the two hash
        // strings passed after the delegate are compared with the value kept in room_master_table
        // when the file is opened.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL, and AUTOINCREMENT on id means SQLite does not hand out
                // an id again after its row is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordedRoute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `points` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordingSessionTime` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps room_master_table at one row, so running this again
                // overwrites instead of duplicating; the value must equal the first hash given to
                // RoomOpenHelper or the schema check on open fails.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a597e9d85087c1534dfed69dbeea6305\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `RecordedRoute`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (RecorderDatabase_Impl.this.mCallbacks != null) {
                    int _size = RecorderDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RecorderDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored first so the tracker setup and the registered callbacks
                // that follow all run against the database just opened.
                RecorderDatabase_Impl.this.mDatabase = _db;
                RecorderDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (RecorderDatabase_Impl.this.mCallbacks != null) {
                    int _size = RecorderDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RecorderDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected shape of RecordedRoute: each column's type, NOT NULL flag
                // and primary-key position (1 for id, 0 for the rest), with no foreign keys or
                // indices. TableInfo.read reads the real table after a migration, and any
                // difference, such as a missing column, throws and stops the database from
                // opening.
                HashMap<String, TableInfo.Column> _columnsRecordedRoute = new HashMap<>(7);
                _columnsRecordedRoute.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsRecordedRoute.put("points", new TableInfo.Column("points", "TEXT", true, 0));
                _columnsRecordedRoute.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                _columnsRecordedRoute.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                _columnsRecordedRoute.put("recordingSessionTime", new TableInfo.Column("recordingSessionTime", "INTEGER", true, 0));
                _columnsRecordedRoute.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsRecordedRoute.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysRecordedRoute = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesRecordedRoute = new HashSet<>(0);
                TableInfo _infoRecordedRoute = new TableInfo("RecordedRoute", _columnsRecordedRoute, _foreignKeysRecordedRoute, _indicesRecordedRoute);
                TableInfo _existingRecordedRoute = TableInfo.read(_db, "RecordedRoute");
                if (!_infoRecordedRoute.equals(_existingRecordedRoute)) {
                    throw new IllegalStateException("Migration didn't properly handle RecordedRoute(library.amistad.pl.recorder.route.RecordedRoute).\n Expected:\n" + _infoRecordedRoute + "\n Found:\n" + _existingRecordedRoute);
                }
            }
        }, "a597e9d85087c1534dfed69dbeea6305", "5642899c9830399f7cae2414da0f13a9");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecordedRoute");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `RecordedRoute`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even if the delete throws; the full WAL checkpoint
            // writes logged changes into the main file, and VACUUM is skipped while an outer
            // transaction is open because SQLite refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RouteDao getRouteDao() {
        RouteDao routeDao;
        // Lock-free fast path once the DAO exists; the second null check inside the lock stops two
        // threads that both saw null from building two instances.
        if (this._routeDao != null) {
            return this._routeDao;
        }
        synchronized (this) {
            if (this._routeDao == null) {
                this._routeDao = new RouteDao_Impl(this);
            }
            routeDao = this._routeDao;
        }
        return routeDao;
    }
}
