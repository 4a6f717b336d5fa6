/*
 * Holds the reusable statement that removes every PrinterAttr row, handed out through acquire and
 * release.
 */
package js.print.printservice.model.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

class DeleteAllStatement extends SharedSQLiteStatement {
  PrinterAttrDaoImpl dao;

  DeleteAllStatement(PrinterAttrDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM PrinterAttr";
  }
}
