/*
 * Supplies the hooks RoomOpenHelper calls for the one PrinterAttr table: it creates the table on a
 * fresh file, drops it, and checks after a migration that the table on disk matches the expected
 * columns. The create and open hooks forward to the database's registered RoomDatabase.Callback
 * list. onOpen also hands the opened handle to AppDatabase_Impl and starts its invalidation
 * tracking. The version given to the constructor is the schema version the open helper works with.
 */
package js.print.printservice.model;

import androidx.room.util.TableInfo;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class AppDatabaseCallback extends RoomOpenHelper.Delegate {
  AppDatabase_Impl database;

  AppDatabaseCallback(AppDatabase_Impl database, int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // Builds the schema on a fresh file. Column names, types and NOT NULL flags must match the
    // expectations built in validateMigration, or the check there throws.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `PrinterAttr` (`printerName` TEXT NOT NULL, `mediaName` TEXT NOT NULL, `mediaWidth` INTEGER NOT NULL, `mediaHeight` INTEGER NOT NULL, `resolutions` INTEGER NOT NULL, `type` INTEGER NOT NULL, `address` TEXT NOT NULL, PRIMARY KEY(`printerName`))");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // The hash written here is the same first hash that AppDatabase_Impl passes to RoomOpenHelper,
    // so the two must change together when the schema changes.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fc1ed23197b87a73d110b83a86978da7\")");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    _db.execSQL("DROP TABLE IF EXISTS `PrinterAttr`");
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase _db) {
    // A null callback list is skipped without error.
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.callbacks().get(_i)).onCreate(_db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // The handle is stored and tracking started before user callbacks run, so a callback that
    // queries or observes tables finds the database ready.
    database.setDatabase(_db);
    database.initInvalidationTracker(_db);
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.callbacks().get(_i)).onOpen(_db);
      }
    }
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase _db) {
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase _db) {
    androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  protected void validateMigration(SupportSQLiteDatabase _db) {
    final HashMap<String, TableInfo.Column> _columnsPrinterAttr = new HashMap<String, TableInfo.Column>(7);
    // The last argument is the column's primary-key position: 1 for printerName, and 0 for every
    // column outside the key.
    _columnsPrinterAttr.put("printerName", new TableInfo.Column("printerName", "TEXT", true, 1));
    _columnsPrinterAttr.put("mediaName", new TableInfo.Column("mediaName", "TEXT", true, 0));
    _columnsPrinterAttr.put("mediaWidth", new TableInfo.Column("mediaWidth", "INTEGER", true, 0));
    _columnsPrinterAttr.put("mediaHeight", new TableInfo.Column("mediaHeight", "INTEGER", true, 0));
    _columnsPrinterAttr.put("resolutions", new TableInfo.Column("resolutions", "INTEGER", true, 0));
    _columnsPrinterAttr.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
    _columnsPrinterAttr.put("address", new TableInfo.Column("address", "TEXT", true, 0));
    // With empty foreign-key and index sets, a table that carries a foreign key or an index no
    // longer compares equal.
    final HashSet<TableInfo.ForeignKey> _foreignKeysPrinterAttr = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesPrinterAttr = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoPrinterAttr = new TableInfo("PrinterAttr", _columnsPrinterAttr, _foreignKeysPrinterAttr, _indicesPrinterAttr);
    final TableInfo _existingPrinterAttr = TableInfo.read(_db, "PrinterAttr");
    // Any difference in column name, type, NOT NULL flag or key position aborts the open, and the
    // message shows both descriptions.
    if (! _infoPrinterAttr.equals(_existingPrinterAttr)) {
      throw new IllegalStateException("Migration didn't properly handle PrinterAttr(js.print.printservice.model.data.PrinterAttr).\n"
              + " Expected:\n" + _infoPrinterAttr + "\n"
              + " Found:\n" + _existingPrinterAttr);
    }
  }
}
