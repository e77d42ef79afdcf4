/*
 * Maps RecordedRoute objects to and from rows of the RecordedRoute table. Writes go through three
 * adapters and one shared statement built once in the constructor, and each runs synchronously
 * inside its own transaction on the shared RoomDatabase. The points list travels as a single text
 * value through PointConverter in both directions. Reads return RxJava types whose callables run
 * the query only when subscribed: the Single versions query once per subscription, while the
 * Flowable versions are tied to the recordedroute table and query again whenever Room reports a
 * change to it. Every read builds RecordedRoute objects with the same column-to-constructor
 * mapping.
 */
package library.amistad.pl.recorder.route;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import library.amistad.pl.recorder.point.PointConverter;
import library.amistad.pl.recorder.point.RoutePoint;

public final class RouteDao_Impl implements RouteDao {
    /**
     * The database every adapter, statement and query here is bound to; transactions are begun and
     * ended on it rather than on a raw connection.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecordedRoute;
    private final EntityInsertionAdapter __insertionAdapterOfRecordedRoute;
    /**
     * Backs removeRoute(long), which takes a bare id and needs no RecordedRoute object, unlike the
     * deletion adapter.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveRoute;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecordedRoute;

    public RouteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Binds all seven columns in table order, so the index in each bind call must match the
        // position in the column list of createQuery.
        this.__insertionAdapterOfRecordedRoute = new EntityInsertionAdapter<RecordedRoute>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, RecordedRoute value) {
                stmt.bindLong(1, value.getId());
                // The whole points list is stored as one TEXT value; whatever
                // PointConverter.fromPoints returns is written as is, and a null result binds SQL
                // NULL.
                String _tmp = PointConverter.fromPoints(value.getPoints());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                stmt.bindLong(3, value.getStartTime());
                stmt.bindLong(4, value.getEndTime());
                stmt.bindLong(5, value.getRecordingSessionTime());
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite assign the next
                // AUTOINCREMENT id; for example, a route with id 0 inserted into a table whose
                // largest id ever used is 5 gets id 6. A nonzero id is inserted as given, and with
                // OR ABORT a clash with an existing id aborts the statement and throws.
                return "INSERT OR ABORT INTO `RecordedRoute`(`id`,`points`,`startTime`,`endTime`,`recordingSessionTime`,`name`,`description`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfRecordedRoute = new EntityDeletionOrUpdateAdapter<RecordedRoute>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, RecordedRoute value) {
                // Only the primary key is bound; every other field of the route is ignored when
                // deleting.
                stmt.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                // A route whose id matches no row deletes nothing and raises no error.
                return "DELETE FROM `RecordedRoute` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfRecordedRoute = new EntityDeletionOrUpdateAdapter<RecordedRoute>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, RecordedRoute value) {
                // Position 1 rewrites id with its own value and position 8 binds the same id for
                // the WHERE clause, so the row is found by the route's id and that id stays
                // unchanged.
                stmt.bindLong(1, value.getId());
                String _tmp = PointConverter.fromPoints(value.getPoints());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                stmt.bindLong(3, value.getStartTime());
                stmt.bindLong(4, value.getEndTime());
                stmt.bindLong(5, value.getRecordingSessionTime());
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                stmt.bindLong(8, value.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `RecordedRoute` SET `id` = ?,`points` = ?,`startTime` = ?,`endTime` = ?,`recordingSessionTime` = ?,`name` = ?,`description` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfRemoveRoute = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM recordedroute WHERE recordedroute.id = ?";
            }
        };
    }

    @Override
    public long insertRoute(RecordedRoute route) {
        // Throws if called inside a suspending transaction; the insert then runs in its own
        // transaction, so an exception skips setTransactionSuccessful and endTransaction in
        // finally rolls the write back.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the rowid SQLite gives the new row, which for this table is its id, such as
            // the fresh id produced by nullif when the route's id was 0.
            long _result = this.__insertionAdapterOfRecordedRoute.insertAndReturnId(route);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void removeRoute(RecordedRoute route) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfRecordedRoute.handle(route);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(RecordedRoute route) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Changes nothing when no row has the route's id.
            this.__updateAdapterOfRecordedRoute.handle(route);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void removeRoute(long routeId) {
        this.__db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it is bound before the transaction
        // opens and handed back with release in finally, so the next call can reuse it even if the
        // delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfRemoveRoute.acquire();
        _stmt.bindLong(1, routeId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfRemoveRoute.release(_stmt);
        }
    }

    @Override
    public Single<List<RecordedRoute>> getRoutes() {
        // The query is only prepared here; it runs when the Single is subscribed, and each
        // subscription runs call again and reads the table afresh.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recordedroute", 0);
        return Single.fromCallable(new Callable<List<RecordedRoute>>() {
            @Override
            public List<RecordedRoute> call() throws Exception {
                // false means no cancellation signal is passed; the cursor is closed in finally
                // whether the mapping succeeds or throws.
                Cursor _cursor = DBUtil.query(RouteDao_Impl.this.__db, _statement, false);
                try {
                    // Each column's position is looked up by name once before the loop; a missing
                    // column throws instead of reading the wrong field.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                    int _cursorIndexOfRecordingSessionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingSessionTime");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    // Sized from the row count; an empty table gives an empty list, not an error.
                    List<RecordedRoute> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // PointConverter.toPoints turns the stored text back into points, the
                        // reverse of what the write adapters bind.
                        List<RoutePoint> _tmpPoints = PointConverter.toPoints(_cursor.getString(_cursorIndexOfPoints));
                        long _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        long _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                        long _tmpRecordingSessionTime = _cursor.getLong(_cursorIndexOfRecordingSessionTime);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _result.add(new RecordedRoute(_tmpId, _tmpPoints, _tmpStartTime, _tmpEndTime, _tmpRecordingSessionTime, _tmpName, _tmpDescription));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                // The pooled query is handed back only when this callable is finalized, not after
                // each call, because every later subscription runs the same query again.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<RecordedRoute>> observeRoutes() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recordedroute", 0);
        // Watches the recordedroute table; each committed change to it makes the Flowable run call
        // again and emit the whole current list.
        return RxRoom.createFlowable(this.__db, new String[]{"recordedroute"}, new Callable<List<RecordedRoute>>() {
            @Override
            public List<RecordedRoute> call() throws Exception {
                Cursor _cursor = DBUtil.query(RouteDao_Impl.this.__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                    int _cursorIndexOfRecordingSessionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingSessionTime");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    List<RecordedRoute> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        List<RoutePoint> _tmpPoints = PointConverter.toPoints(_cursor.getString(_cursorIndexOfPoints));
                        long _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        long _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                        long _tmpRecordingSessionTime = _cursor.getLong(_cursorIndexOfRecordingSessionTime);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _result.add(new RecordedRoute(_tmpId, _tmpPoints, _tmpStartTime, _tmpEndTime, _tmpRecordingSessionTime, _tmpName, _tmpDescription));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<RecordedRoute> getRoute(long routeId) {
        // The id is bound once here, so every subscription to the returned Single reads the same
        // route.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recordedroute WHERE recordedroute.id = ?", 1);
        _statement.bindLong(1, routeId);
        return Single.fromCallable(new Callable<RecordedRoute>() {
            @Override
            public RecordedRoute call() throws Exception {
                RecordedRoute _result;
                Cursor _cursor = DBUtil.query(RouteDao_Impl.this.__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                    int _cursorIndexOfRecordingSessionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingSessionTime");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    // Only the first row is read; id is the primary key, so at most one row can
                    // match.
                    if (_cursor.moveToFirst()) {
                        _result = new RecordedRoute(_cursor.getLong(_cursorIndexOfId), PointConverter.toPoints(_cursor.getString(_cursorIndexOfPoints)), _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfEndTime), _cursor.getLong(_cursorIndexOfRecordingSessionTime), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfDescription));
                    } else {
                        _result = null;
                    }
                    // A missing route is not emitted as null: the Single fails with
                    // EmptyResultSetException, whose message includes the SQL text.
                    if (_result != null) {
                        return _result;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<RecordedRoute> observeRoute(long routeId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recordedroute WHERE recordedroute.id = ?", 1);
        _statement.bindLong(1, routeId);
        // Queries again whenever recordedroute changes, so edits to this route and its removal
        // both reach the subscriber.
        return RxRoom.createFlowable(this.__db, new String[]{"recordedroute"}, new Callable<RecordedRoute>() {
            @Override
            public RecordedRoute call() throws Exception {
                RecordedRoute _result;
                Cursor _cursor = DBUtil.query(RouteDao_Impl.this.__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                    int _cursorIndexOfRecordingSessionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingSessionTime");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    if (_cursor.moveToFirst()) {
                        _result = new RecordedRoute(_cursor.getLong(_cursorIndexOfId), PointConverter.toPoints(_cursor.getString(_cursorIndexOfPoints)), _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfEndTime), _cursor.getLong(_cursorIndexOfRecordingSessionTime), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfDescription));
                    } else {
                        _result = null;
                    }
                    // When the route does not exist or has been removed, call returns null instead
                    // of throwing, unlike getRoute.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<RecordedRoute> getActiveRoute() {
        // A route counts as active while its endTime is still 0; the query has no ORDER BY or
        // LIMIT, so if several rows match, whichever row the cursor returns first is used.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recordedroute WHERE recordedroute.endTime == 0", 0);
        return Single.fromCallable(new Callable<RecordedRoute>() {
            @Override
            public RecordedRoute call() throws Exception {
                RecordedRoute _result;
                Cursor _cursor = DBUtil.query(RouteDao_Impl.this.__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                    int _cursorIndexOfRecordingSessionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingSessionTime");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    if (_cursor.moveToFirst()) {
                        _result = new RecordedRoute(_cursor.getLong(_cursorIndexOfId), PointConverter.toPoints(_cursor.getString(_cursorIndexOfPoints)), _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfEndTime), _cursor.getLong(_cursorIndexOfRecordingSessionTime), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfDescription));
                    } else {
                        _result = null;
                    }
                    if (_result != null) {
                        return _result;
                    }
                    // With no route whose endTime is 0, the Single fails with
                    // EmptyResultSetException instead of emitting a value, so that error is how
                    // callers learn that no recording is active.
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }
}
