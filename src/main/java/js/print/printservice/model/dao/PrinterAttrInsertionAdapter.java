package js.print.printservice.model.dao;

import androidx.room.t;

class PrinterAttrInsertionAdapter extends androidx.room.c_2<PrinterAttr> {
  PrinterAttrDaoImpl dao;

  PrinterAttrInsertionAdapter(PrinterAttrDaoImpl dao, t database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // INSERT OR REPLACE overwrites the whole row for an existing printerName, so inserting again
    // updates a printer's settings.
    return "INSERT OR REPLACE INTO `PrinterAttr`(`printerName`,`mediaName`,`mediaWidth`,`mediaHeight`,`resolutions`,`type`,`address`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public void a(b.m.a.f_2 stmt, PrinterAttr value) {
    if (value.getPrinterName() == null) {
      stmt.a(1);
    } else {
      stmt.a(1, value.getPrinterName());
    }
    if (value.getMediaName() == null) {
      stmt.a(2);
    } else {
      stmt.a(2, value.getMediaName());
    }
    stmt.a(3, value.getMediaWidth());
    stmt.a(4, value.getMediaHeight());
    stmt.a(5, value.getResolutions());
    stmt.a(6, value.getType());
    if (value.getAddress() == null) {
      stmt.a(7);
    } else {
      stmt.a(7, value.getAddress());
    }
  }
}
