package js.print.printservice.model;

import androidx.room.h;
import androidx.room.v;

import java.util.HashMap;
import java.util.Set;

import js.print.printservice.model.dao.PrinterAttrDao;
import js.print.printservice.model.dao.PrinterAttrDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile PrinterAttrDao _printerAttrDao;

  @Override
  protected b.m.a.c_2 a(androidx.room.a_2 configuration) {
    // The first hash string must equal the identity hash the callback writes into
    // room_master_table. Change both together whenever the PrinterAttr schema changes.
    final v _openCallback = new v(configuration, new AppDatabaseCallback(this, 1), "fc1ed23197b87a73d110b83a86978da7", "2a473805b8909dd4da8c50a24a71243b");
    final b.m.a.c_2.b_2.a_2 _builder = b.m.a.c_2.b_2.a(configuration.b);
    _builder.a(configuration.c);
    _builder.a(_openCallback);
    final b.m.a.c_2.b_2 _config = _builder.a();
    final b.m.a.c_2 _db = configuration.a.a(_config);
    return _db;
  }

  @Override
  protected h c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // PrinterAttr is the only table listed, with no shadow tables or views.
    return new h(this, _shadowTablesMap, _viewTables, "PrinterAttr");
  }

  @Override
  public PrinterAttrDao printerAttrDao() {
    // Double-checked lazy creation. The field is volatile so other threads see a fully built DAO
    // and at most one is created.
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
