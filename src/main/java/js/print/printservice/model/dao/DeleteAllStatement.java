package js.print.printservice.model.dao;

import androidx.room.C;
import androidx.room.t;

class DeleteAllStatement extends C {
  PrinterAttrDaoImpl dao;

  DeleteAllStatement(PrinterAttrDaoImpl dao, t database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // Removes every saved printer in one statement, with no condition.
    return "DELETE FROM PrinterAttr";
  }
}
