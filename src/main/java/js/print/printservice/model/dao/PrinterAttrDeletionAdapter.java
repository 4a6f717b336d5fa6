/*
 * Deletes one PrinterAttr row by primary key, binding only the entity's printer name; the other
 * fields play no part in which row is removed.
 */
package js.print.printservice.model.dao;

import androidx.room.RoomDatabase;

class PrinterAttrDeletionAdapter extends androidx.room.EntityDeletionOrUpdateAdapter<PrinterAttr> {
  PrinterAttrDaoImpl dao;

  PrinterAttrDeletionAdapter(PrinterAttrDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `PrinterAttr` WHERE `printerName` = ?";
  }

  @Override
  protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PrinterAttr value) {
    stmt.bindString(1, value.getPrinterName());
  }
}
