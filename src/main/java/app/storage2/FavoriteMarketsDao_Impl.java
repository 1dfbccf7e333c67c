/*
 * Implements ItemStore with Room over the favoriteMarkets table, whose one column currencyPair
 * holds a MarketCode's value. add, remove and clear each run a single write inside its own
 * transaction, committed only when the write returns normally. getAll hands back a Single that
 * runs the SELECT when subscribed and maps every row to a MarketCode. The insert, delete and
 * delete-all statements are built once in the constructor and reused.
 */
package app.storage2;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.news.model.MarketCode;

import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

public final class FavoriteMarketsDao_Impl implements ItemStore {
    private final RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<MarketCode> insertionAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter<MarketCode> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public FavoriteMarketsDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<MarketCode>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that hits a uniqueness conflict replace the existing
                // row instead of throwing.
                return "INSERT OR REPLACE INTO `favoriteMarkets` (`currencyPair`) VALUES (?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
                                      MarketCode data) {
                // A null code is bound as SQL NULL, so bindString is never handed null.
                if (data.getMarketCode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, data.getMarketCode());
                }
            }
        };
        this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<MarketCode>(database) {
            @Override
            public String createQuery() {
                // NULL never equals anything in SQL, so removing a MarketCode whose code is null
                // matches no row and deletes nothing.
                return "DELETE FROM `favoriteMarkets` WHERE `currencyPair` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
                                      MarketCode data) {
                if (data.getMarketCode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, data.getMarketCode());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM favoriteMarkets";
                return query;
            }
        };
    }

    private MarketCode mapCursor(Cursor cursor) {
        final int _cursorIndexOfMarketCode = cursor.getColumnIndex("currencyPair");

        final String currencyPair;
        // getColumnIndex gives -1 when the result lacks the column; the code then becomes null
        // instead of the read throwing.
        if (_cursorIndexOfMarketCode == -1) {
            currencyPair = null;
        } else {
            currencyPair = cursor.getString(_cursorIndexOfMarketCode);
        }

        final MarketCode _result;
        _result = new MarketCode(currencyPair);
        return _result;
    }

    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // An exception above skips this line, and endTransaction then rolls the delete back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void add(final MarketCode data) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(data);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void remove(final MarketCode data) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle binds the code through the bind method above; removing a code that is not
            // stored changes nothing and does not fail.
            deletionAdapter.handle(data);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Single<List<MarketCode>> getAll() {
        final String _sql = "SELECT * FROM favoriteMarkets";
        // No bind arguments; the query is released only in finalize, so it stays usable for every
        // later subscription.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<MarketCode>>() {
                       @Override
                       public List<MarketCode> call() throws Exception {
                 // Runs on each subscription, not when getAll is called, so each subscriber reads
                 // the table as it is at that moment.
                 final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                 try {
                     // Presized to the row count; an empty table yields an empty list.
                     final List<MarketCode> _result = new ArrayList<MarketCode>(_cursor.getCount());
                     while (_cursor.moveToNext()) {
                         final MarketCode _item;
                         _item = mapCursor(_cursor);
                         _result.add(_item);
                     }
                     return _result;
                 } finally {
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
