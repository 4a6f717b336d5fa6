package js.print.printservice.model.dao;

import androidx.room.B;
import androidx.room.C;
import androidx.room.t;
import androidx.room.w;

import d.a.m;

import java.util.List;

@SuppressWarnings("unchecked")
public final class PrinterAttrDaoImpl implements PrinterAttrDao {
  /**
   * Package-private so that InsertCallable and QueryAllCallable can reach the database and the
   * insertion adapter.
   */
  final t database;
  final androidx.room.c_2<PrinterAttr> insertionAdapter;
  private final androidx.room.b_2 deletionAdapter;
  private final C deleteByNameStatement;
  private final C deleteAllStatement;

  public PrinterAttrDaoImpl(t database) {
    this.database = database;
    this.insertionAdapter = new PrinterAttrInsertionAdapter(this, database);
    this.deletionAdapter = new PrinterAttrDeletionAdapter(this, database);
    this.deleteByNameStatement = new DeleteByNameStatement(this, database);
    this.deleteAllStatement = new DeleteAllStatement(this, database);
  }

  @Override
  public d.a.b_2 insert(final PrinterAttr entity) {
    return d.a.b_2.a(new InsertCallable(this,entity));
  }

  @Override
  public int deleteByName(final String name) {
    // Runs on the caller's thread. The statement is acquired before the transaction starts and
    // handed back in the finally block, even when the delete throws.
    final b.m.a.f_2 _stmt = deleteByNameStatement.a();
    this.database.b();
    try {
      // A null name matches no row, since printerName is NOT NULL.
      if (name == null) {
        _stmt.a(1);
      } else {
        _stmt.a(1, name);
      }
      final int _result = _stmt.a();
      this.database.k();
      return _result;
    } finally {
      this.database.d();
      deleteByNameStatement.a(_stmt);
    }
  }

  @Override
  public m<List<PrinterAttr>> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final w _statement = w.a("SELECT * FROM PrinterAttr", 0);

    return B.a(database, new String[]{"PrinterAttr"}, new QueryAllCallable(this,_statement));
  }
}
