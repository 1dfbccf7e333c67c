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

/**
 * Database access object for the favoriteMarkets table, keyed by the currencyPair column.
 */
public final class FavoriteMarketsDao_Impl implements ItemStore {
    private final RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<MarketCode> insertionAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter<MarketCode> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public FavoriteMarketsDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<MarketCode>(database) {
            @Override
            public String d() {
                // Replace keeps a second add of the same pair from failing and leaves one row per
                // key.
                return "INSERT OR REPLACE INTO `favoriteMarkets` (`currencyPair`) VALUES (?)";
            }

            @Override
            public void g(androidx.sqlite.db.SupportSQLiteStatement statement,
                                      MarketCode data) {
                // A null code is bound as SQL NULL, so the row is stored and not rejected.
                if (data.getMarketCode() == null) {
                    statement.U(1);
                } else {
                    statement.q(1, data.getMarketCode());
                }
            }
        };
        this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<MarketCode>(database) {
            @Override
            public String d() {
                // A null code binds NULL, and "= NULL" matches no row, so nothing is deleted.
                return "DELETE FROM `favoriteMarkets` WHERE `currencyPair` = ?";
            }

            @Override
            public void g(androidx.sqlite.db.SupportSQLiteStatement statement,
                                      MarketCode data) {
                if (data.getMarketCode() == null) {
                    statement.U(1);
                } else {
                    statement.q(1, data.getMarketCode());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String d() {
                final String query = "DELETE FROM favoriteMarkets";
                return query;
            }
        };
    }

    /**
     * If the column is missing from the result, the code is null and no exception is thrown.
     */
    private MarketCode mapCursor(Cursor cursor) {
        final int _cursorIndexOfMarketCode = cursor.getColumnIndex("currencyPair");

        final String currencyPair;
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
        // The check runs before the transaction, so a failure here needs no rollback.
        db.b();
        // The acquired statement is handed back in the finally block even if execution throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.a();
        db.c();
        try {
            _stmt.t();
            // Only this call marks success; without it, g() ends the transaction with a rollback.
            db.r();
        } finally {
            db.g();
            deleteAllStatement.f(_stmt);
        }
    }

    @Override
    public void add(final MarketCode data) {
        db.b();
        db.c();
        try {
            insertionAdapter.h(data);
            db.r();
        } finally {
            db.g();
        }
    }

    @Override
    public void remove(final MarketCode data) {
        db.b();
        db.c();
        try {
            deletionAdapter.h(data);
            db.r();
        } finally {
            db.g();
        }
    }

    @Override
    public Single<List<MarketCode>> getAll() {
        final String _sql = "SELECT * FROM favoriteMarkets";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.a(new Callable<List<MarketCode>>() {
                       @Override
                       public List<MarketCode> call() throws Exception {
                 final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                 try {
                     // The row count is used as the starting capacity so the list does not grow
                     // while rows are added.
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
                         _statement.A();
                     }
        });
    }
}
