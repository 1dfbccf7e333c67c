/*
 * Implements EventStore with Room over the readNews table, one row per entry holding an id and a
 * long timestamp. add upserts an entry, removeById deletes by a timestamp cutoff and clear empties
 * the table, each in its own transaction that commits only if the write returns normally. getAll
 * returns a Single that queries and maps the rows when subscribed. All three write statements are
 * built once in the constructor and reused.
 */
package app.storage2;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.news.model.ReadNewsEntity;

import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

public final class NewsDao_Impl implements EventStore {
    private final RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<ReadNewsEntity> insertionAdapter;

    private final SharedSQLiteStatement deleteOlderStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public NewsDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<ReadNewsEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a uniqueness conflict into a replacement of the stored row, so
                // re-adding an entry does not throw.
                return "INSERT OR REPLACE INTO `readNews` (`id`,`timestamp`) VALUES (?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
                                      ReadNewsEntity data) {
                // A null id is bound as SQL NULL; the timestamp is a primitive long and is always
                // bound as is.
                if (data.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, data.getId());
                }
                statement.bindLong(2, data.getTimestamp());
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The cutoff is strict: given 1000, a row stamped 999 is removed and one stamped
                // 1000 stays.
                final String query = "DELETE FROM readNews WHERE timestamp < ?";
                return query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM readNews";
                return query;
            }
        };
    }

    private ReadNewsEntity mapCursor(Cursor cursor) {
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfTimestamp = cursor.getColumnIndex("timestamp");

        final String id;
        // Absent columns read as defaults rather than throwing: a null id here and a timestamp of
        // 0 below.
        if (_cursorIndexOfId == -1) {
            id = null;
        } else {
            id = cursor.getString(_cursorIndexOfId);
        }

        final long timestamp;
        if (_cursorIndexOfTimestamp == -1) {
            timestamp = 0;
        } else {
            timestamp = cursor.getLong(_cursorIndexOfTimestamp);
        }

        final ReadNewsEntity _result;
        _result = new ReadNewsEntity(id, timestamp);
        return _result;
    }

    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void add(final ReadNewsEntity data) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // A throw from insert skips setTransactionSuccessful, so nothing is committed.
            insertionAdapter.insert(data);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Deletes all entries older than the given timestamp.
    @Override
    public void removeById(final long timestamp) {
        db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
        // The cutoff is bound before the transaction starts; releasing in finally lets the next
        // call rebind the shared statement, even after a failure.
        _stmt.bindLong(1, timestamp);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // A throw from the delete skips this line, so endTransaction rolls it back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteOlderStatement.release(_stmt);
        }
    }

    @Override
    public Single<List<ReadNewsEntity>> getAll() {
        final String _sql = "SELECT * FROM  readNews";
        // No bind arguments; the query is held until finalize releases it, so it remains valid for
        // every subscription.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        return  RxRoom.createSingle(new Callable<List<ReadNewsEntity>>() {
                       @Override
                       public List<ReadNewsEntity> call() throws Exception {
                 // Runs per subscription rather than when getAll is called, so each subscriber
                 // sees the current rows.
                 final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                 try {
                     // An empty table gives an empty list, not an error.
                     final List<ReadNewsEntity> _result = new ArrayList<ReadNewsEntity>(_cursor.getCount());
                     while (_cursor.moveToNext()) {
                         final ReadNewsEntity _item;
                         _item = mapCursor(_cursor);
                         _result.add(_item);
                     }
                     return _result;
                 } finally {
                     // Closing in finally frees the cursor even if mapping a row throws.
                     _cursor.close();
                 }
             }

                     @Override
                     protected void finalize() {
                         _statement.release();
                     }
        });
    }
}
