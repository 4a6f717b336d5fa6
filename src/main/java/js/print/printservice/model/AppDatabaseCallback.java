package js.print.printservice.model;

import androidx.room.b.c_2;
import androidx.room.t;
import androidx.room.v;

import b.m.a.b_2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema callback for version 1 of the database.
 */
class AppDatabaseCallback extends v.a_2 {
  AppDatabase_Impl database;

  AppDatabaseCallback(AppDatabase_Impl database, int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void a(b_2 _db) {
    // Builds the schema on a fresh file. Column names, types and NOT NULL flags must match the
    // expectations built in g, or the check there throws.
    _db.a("CREATE TABLE IF NOT EXISTS `PrinterAttr` (`printerName` TEXT NOT NULL, `mediaName` TEXT NOT NULL, `mediaWidth` INTEGER NOT NULL, `mediaHeight` INTEGER NOT NULL, `resolutions` INTEGER NOT NULL, `type` INTEGER NOT NULL, `address` TEXT NOT NULL, PRIMARY KEY(`printerName`))");
    _db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Row 42 stores the same hash that AppDatabase_Impl passes to its open callback, so the two
    // must stay in sync.
    _db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fc1ed23197b87a73d110b83a86978da7\")");
  }

  @Override
  public void b(b_2 _db) {
    // Removes the table together with every saved printer row.
    _db.a("DROP TABLE IF EXISTS `PrinterAttr`");
  }

  @Override
  protected void c(b_2 _db) {
    // A null database.g is skipped without error.
    if (database.g != null) {
      for (int _i = 0, _size = database.g.size(); _i < _size; _i++) {
        ((t.b_2) database.g.get(_i)).a(_db);
      }
    }
  }

  @Override
  public void d(b_2 _db) {
    database.a = _db;
    database.a(_db);
    if (database.g != null) {
      for (int _i = 0, _size = database.g.size(); _i < _size; _i++) {
        ((t.b_2) database.g.get(_i)).b(_db);
      }
    }
  }

  @Override
  public void e(b_2 _db) {
  }

  @Override
  public void f(b_2 _db) {
    androidx.room.b.b_2.a(_db);
  }

  @Override
  protected void g(b_2 _db) {
    // Expected shape of PrinterAttr: every column is NOT NULL, and only printerName has primary
    // key position 1. The others use 0.
    final HashMap<String, c_2.a_2> _columnsPrinterAttr = new HashMap<String, c_2.a_2>(7);
    _columnsPrinterAttr.put("printerName", new c_2.a_2("printerName", "TEXT", true, 1));
    _columnsPrinterAttr.put("mediaName", new c_2.a_2("mediaName", "TEXT", true, 0));
    _columnsPrinterAttr.put("mediaWidth", new c_2.a_2("mediaWidth", "INTEGER", true, 0));
    _columnsPrinterAttr.put("mediaHeight", new c_2.a_2("mediaHeight", "INTEGER", true, 0));
    _columnsPrinterAttr.put("resolutions", new c_2.a_2("resolutions", "INTEGER", true, 0));
    _columnsPrinterAttr.put("type", new c_2.a_2("type", "INTEGER", true, 0));
    _columnsPrinterAttr.put("address", new c_2.a_2("address", "TEXT", true, 0));
    final HashSet<c_2.b_2> _foreignKeysPrinterAttr = new HashSet<c_2.b_2>(0);
    final HashSet<c_2.d_2> _indicesPrinterAttr = new HashSet<c_2.d_2>(0);
    final c_2 _infoPrinterAttr = new c_2("PrinterAttr", _columnsPrinterAttr, _foreignKeysPrinterAttr, _indicesPrinterAttr);
    final c_2 _existingPrinterAttr = c_2.a(_db, "PrinterAttr");
    // Any difference from the table on disk, including an extra or missing column, throws
    // IllegalStateException listing both layouts.
    if (! _infoPrinterAttr.equals(_existingPrinterAttr)) {
      throw new IllegalStateException("Migration didn't properly handle PrinterAttr(js.print.printservice.model.data.PrinterAttr).\n"
              + " Expected:\n" + _infoPrinterAttr + "\n"
              + " Found:\n" + _existingPrinterAttr);
    }
  }
}
