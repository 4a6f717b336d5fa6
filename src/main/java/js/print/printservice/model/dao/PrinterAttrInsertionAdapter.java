/*
 * Writes a whole PrinterAttr as one row, binding its seven fields in column order.
 */
package js.print.printservice.model.dao;

import androidx.room.RoomDatabase;

class PrinterAttrInsertionAdapter extends androidx.room.EntityInsertionAdapter<PrinterAttr> {
  PrinterAttrDaoImpl dao;

  PrinterAttrInsertionAdapter(PrinterAttrDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR REPLACE means saving a printer whose name already exists overwrites that row instead of
    // failing on the primary key.
    return "INSERT OR REPLACE INTO `PrinterAttr`(`printerName`,`mediaName`,`mediaWidth`,`mediaHeight`,`resolutions`,`type`,`address`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PrinterAttr value) {
    if (value.getPrinterName() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getPrinterName());
    }
    if (value.getMediaName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getMediaName());
    }
    // Integer fields are widened to long for binding, so their values are kept exactly.
    stmt.bindLong(3, value.getMediaWidth());
    stmt.bindLong(4, value.getMediaHeight());
    stmt.bindLong(5, value.getResolutions());
    stmt.bindLong(6, value.getType());
    if (value.getAddress() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getAddress());
    }
  }
}
