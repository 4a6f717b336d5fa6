/*
 * Reusable delete statement for one printer name; PrinterAttrDaoImpl.deleteByName binds its single
 * placeholder before each execution.
 */
package js.print.printservice.model.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

class DeleteByNameStatement extends SharedSQLiteStatement {
  PrinterAttrDaoImpl dao;

  DeleteByNameStatement(PrinterAttrDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM PrinterAttr WHERE printerName = ?";
  }
}
