package js.print.printservice.model.dao;

import androidx.room.C;
import androidx.room.t;

class DeleteByNameStatement extends C {
  PrinterAttrDaoImpl dao;

  DeleteByNameStatement(PrinterAttrDaoImpl dao, t database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // Same SQL as the deletion adapter, but bound from a plain name string.
    return "DELETE FROM PrinterAttr WHERE printerName = ?";
  }
}
