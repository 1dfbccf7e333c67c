/*
 * Room database implementation for two tables at schema version 4: favoriteMarkets, keyed by a
 * text currencyPair, and readNews, keyed by a text id with an integer timestamp. createOpenHelper
 * wires a delegate that creates, drops, validates and opens these tables through the SQLite helper
 * factory from the configuration. The invalidation tracker watches the same two table names. The
 * DAO getters build their implementations lazily, once per database instance. clearAllTables
 * empties both tables and must be called off the main thread.
 */
package net.ixmedor.bitcoin.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.storage2.EventStore;
import app.storage2.FavoriteMarketsDao_Impl;
import app.storage2.ItemStore;
import app.storage2.NewsDao_Impl;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unsynchronized first read in getBalanceDao sees a fully built DAO, even
   * when another thread created it.
   */
  private volatile ItemStore oblaVikDao;

  private volatile EventStore readNewsDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables, so both maps stay empty and only the two table names
    // passed after them are tracked.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTablesMap = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, "favoriteMarkets","readNews");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given here is compared with the version stored in the file to choose between
    // creating, opening and migrating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favoriteMarkets` (`currencyPair` TEXT NOT NULL, PRIMARY KEY(`currencyPair`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `readNews` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash that is passed to the helper as its first hash, so the two
        // strings must always change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26a2d8831a8dd3709822ad3c6cdb81df')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favoriteMarkets`");
        _db.execSQL("DROP TABLE IF EXISTS `readNews`");
        // The callback list may be null, in which case no one is told about the destructive
        // migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // a callback can already query and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of favoriteMarkets: currencyPair is TEXT, NOT NULL and the first
        // primary-key column, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsFavoriteMarkets = new HashMap<String, TableInfo.Column>(1);
        _columnsFavoriteMarkets.put("currencyPair", new TableInfo.Column("currencyPair", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteMarkets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteMarkets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteMarkets = new TableInfo("favoriteMarkets", _columnsFavoriteMarkets, _foreignKeysFavoriteMarkets, _indicesFavoriteMarkets);
        final TableInfo _existingFavoriteMarkets = TableInfo.read(_db, "favoriteMarkets");
        // The first mismatch returns a failure with expected and found text, so readNews is never
        // checked when favoriteMarkets is already wrong.
        if (! _infoFavoriteMarkets.equals(_existingFavoriteMarkets)) {
          return new RoomOpenHelper.ValidationResult(false, "favoriteMarkets(net.ixmedor.bitcoin.data.database.entity.OblaVikEntity).\n"
                  + " Expected:\n" + _infoFavoriteMarkets + "\n"
                  + " Found:\n" + _existingFavoriteMarkets);
        }
        final HashMap<String, TableInfo.Column> _columnsReadNews = new HashMap<String, TableInfo.Column>(2);
        _columnsReadNews.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // A primary-key position of 0 places timestamp outside the key, so readNews is keyed by id
        // alone.
        _columnsReadNews.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadNews = new TableInfo("readNews", _columnsReadNews, _foreignKeysReadNews, _indicesReadNews);
        final TableInfo _existingReadNews = TableInfo.read(_db, "readNews");
        if (! _infoReadNews.equals(_existingReadNews)) {
          return new RoomOpenHelper.ValidationResult(false, "readNews(net.ixmedor.bitcoin.data.database.entity.ReadNewsEntity).\n"
                  + " Expected:\n" + _infoReadNews + "\n"
                  + " Found:\n" + _existingReadNews);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "26a2d8831a8dd3709822ad3c6cdb81df", "a831bb4fbbc110047911b68cd7dcc0fe");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper opens the file named in the configuration and routes its create, open and migrate
    // events through the RoomOpenHelper above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties both tables in one transaction, then checkpoints the log and compacts the file.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either fails, neither table ends up emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favoriteMarkets`");
      _db.execSQL("DELETE FROM `readNews`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, and the WAL checkpoint that follows writes the resulting
      // state back to the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open after this one ends.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ItemStore getBalanceDao() {
    // Double-checked locking: once the field is set the lock is skipped, and the second null check
    // under the lock stops two threads from each building a DAO.
    if (oblaVikDao != null) {
      return oblaVikDao;
    } else {
      synchronized(this) {
        if(oblaVikDao == null) {
          oblaVikDao = new FavoriteMarketsDao_Impl(this);
        }
        return oblaVikDao;
      }
    }
  }

  @Override
  public EventStore getMarketDao() {
    // Same lazy pattern as getBalanceDao, creating at most one NewsDao_Impl per database instance.
    if (readNewsDao != null) {
      return readNewsDao;
    } else {
      synchronized(this) {
        if(readNewsDao == null) {
          readNewsDao = new NewsDao_Impl(this);
        }
        return readNewsDao;
      }
    }
  }
}
