package app.storage2;

import android.database.Cursor;

import androidx.room.h_2;

import io.reactivex.v_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.news.model.MarketCode;

import o0.e_2;
import o0.f_2;

/**
 * Database access object for the favoriteMarkets table, keyed by the currencyPair column.
 */
public final class FavoriteMarketsDao_Impl implements ItemStore {
    private final h_2 db;

    private final o0.b_2<MarketCode> insertionAdapter;

    private final o0.a_2<MarketCode> deletionAdapter;

    private final f_2 deleteAllStatement;

    public FavoriteMarketsDao_Impl(h_2 database) {
        this.db = database;
        this.insertionAdapter = new o0.b_2<MarketCode>(database) {
            @Override
            public String d() {
                // Replace keeps a second add of the same pair from failing and leaves one row per
                // key.
                return "INSERT OR REPLACE INTO `favoriteMarkets` (`currencyPair`) VALUES (?)";
            }

            @Override
            public void g(s0.f_2 statement,
                                      MarketCode data) {
                // A null code is bound as SQL NULL, so the row is stored and not rejected.
                if (data.getMarketCode() == null) {
                    statement.U(1);
                } else {
                    statement.q(1, data.getMarketCode());
                }
            }
        };
        this.deletionAdapter = new o0.a_2<MarketCode>(database) {
            @Override
            public String d() {
                // A null code binds NULL, and "= NULL" matches no row, so nothing is deleted.
                return "DELETE FROM `favoriteMarkets` WHERE `currencyPair` = ?";
            }

            @Override
            public void g(s0.f_2 statement,
                                      MarketCode data) {
                if (data.getMarketCode() == null) {
                    statement.U(1);
                } else {
                    statement.q(1, data.getMarketCode());
                }
            }
        };
        this.deleteAllStatement = new f_2(database) {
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
        final s0.f_2 _stmt = deleteAllStatement.a();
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
    public v_2<List<MarketCode>> getAll() {
        final String _sql = "SELECT * FROM favoriteMarkets";
        final o0.d_2 _statement = o0.d_2.d(_sql, 0);
        return e_2.a(new Callable<List<MarketCode>>() {
                       @Override
                       public List<MarketCode> call() throws Exception {
                 final Cursor _cursor = q0.c_2.b(db, _statement, false, null);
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
