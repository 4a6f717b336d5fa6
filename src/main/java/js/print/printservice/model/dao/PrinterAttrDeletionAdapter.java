package js.print.printservice.model.dao;

import androidx.room.t;

class PrinterAttrDeletionAdapter extends androidx.room.b_2<PrinterAttr> {
  PrinterAttrDaoImpl dao;

  PrinterAttrDeletionAdapter(PrinterAttrDaoImpl dao, t database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // Only printerName is matched; the entity's other fields play no part.
    return "DELETE FROM `PrinterAttr` WHERE `printerName` = ?";
  }
}
