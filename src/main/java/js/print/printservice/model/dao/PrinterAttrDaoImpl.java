/*
 * Implements the DAO over a RoomDatabase, with each operation backed by a helper object built once
 * in the constructor. insert and getAll return Rx types that do their work only when subscribed,
 * while deleteByName runs on the calling thread.
 */
package js.print.printservice.model.dao;

import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import io.reactivex.Observable;

import java.util.List;

@SuppressWarnings("unchecked")
public final class PrinterAttrDaoImpl implements PrinterAttrDao {
  /**
   * These fields are package-private so that InsertCallable and QueryAllCallable can reach the
   * database and the insertion adapter.
   */
  final RoomDatabase database;
  final androidx.room.EntityInsertionAdapter<PrinterAttr> insertionAdapter;
  private final androidx.room.EntityDeletionOrUpdateAdapter deletionAdapter;
  private final SharedSQLiteStatement deleteByNameStatement;
  private final SharedSQLiteStatement deleteAllStatement;

  public PrinterAttrDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new PrinterAttrInsertionAdapter(this, database);
    this.deletionAdapter = new PrinterAttrDeletionAdapter(this, database);
    this.deleteByNameStatement = new DeleteByNameStatement(this, database);
    this.deleteAllStatement = new DeleteAllStatement(this, database);
  }

  @Override
  public io.reactivex.Completable insert(final PrinterAttr entity) {
    return io.reactivex.Completable.fromCallable(new InsertCallable(this,entity));
  }

  @Override
  public int deleteByName(final String name) {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteByNameStatement.acquire();
    this.database.beginTransaction();
    try {
      if (name == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, name);
      }
      // Returns the number of rows removed: 0 when no printer has that name, and at most 1 because
      // the name is the primary key.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      // The statement is released after the transaction ends, even on failure, so it can be handed
      // out again.
      deleteByNameStatement.release(_stmt);
    }
  }

  @Override
  public Observable<List<PrinterAttr>> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PrinterAttr", 0);

    // RxRoom runs the callable on subscribe and again whenever PrinterAttr is invalidated,
    // emitting a fresh list each time.
    return RxRoom.createObservable(database, new String[]{"PrinterAttr"}, new QueryAllCallable(this,_statement));
  }
}
