/*
 * Concrete Room database that wires AppDatabaseCallback into the SQLite open helper, tracks writes
 * to PrinterAttr for observable queries, and lazily builds one shared DAO. AppDatabaseCallback
 * calls the package-private accessors here during the open sequence, so the stored handle and the
 * invalidation tracker are set up from inside that sequence.
 */
package js.print.printservice.model;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import js.print.printservice.model.dao.PrinterAttrDao;
import js.print.printservice.model.dao.PrinterAttrDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile PrinterAttrDao _printerAttrDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Version 1 and the first hash must agree with the schema that AppDatabaseCallback creates,
    // because the open helper uses them to choose between create, migrate or plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new AppDatabaseCallback(this, 1), "fc1ed23197b87a73d110b83a86978da7", "2a473805b8909dd4da8c50a24a71243b");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _config = _builder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_config);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only PrinterAttr is tracked, with no shadow tables or views, and writes to it trigger
    // getAll's re-query.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PrinterAttr");
  }

  @Override
  public void clearAllTables() {
    beginTransaction();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // delete back.
      getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `PrinterAttr`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  // AppDatabaseCallback reaches RoomDatabase's protected members through these.
  List<RoomDatabase.Callback> callbacks() {
    return mCallbacks;
  }

  void setDatabase(SupportSQLiteDatabase db) {
    mDatabase = db;
  }

  void initInvalidationTracker(SupportSQLiteDatabase db) {
    internalInitInvalidationTracker(db);
  }

  @Override
  public PrinterAttrDao printerAttrDao() {
    // This is double-checked locking on the volatile field: once the DAO exists, the fast path
    // skips the lock, and the second check stops two threads from each building one.
    if (_printerAttrDao != null) {
      return _printerAttrDao;
    } else {
      synchronized(this) {
        if(_printerAttrDao == null) {
          _printerAttrDao = new PrinterAttrDaoImpl(this);
        }
        return _printerAttrDao;
      }
    }
  }
}
