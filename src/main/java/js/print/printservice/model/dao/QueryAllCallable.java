/*
 * Reads every PrinterAttr row into a list for the observable from PrinterAttrDaoImpl.getAll. Each
 * call runs the same query again, looks up the seven column indexes by name, and builds one record
 * per row. RxRoom invokes the callable on subscribe and after each change to the table, so the
 * query object is kept for the life of this callable.
 */
package js.print.printservice.model.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class QueryAllCallable implements Callable<List<PrinterAttr>> {
  PrinterAttrDaoImpl dao;
  RoomSQLiteQuery statement;

  QueryAllCallable(PrinterAttrDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public List<PrinterAttr> call() {
    Cursor _cursor = androidx.room.util.DBUtil.query(dao.database, statement, false);
    try {
      // Looking up the index by name throws if a column is missing, so a schema mismatch fails
      // here instead of reading the wrong column.
      int _cursorIndexOfPrinterName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "printerName");
      int _cursorIndexOfMediaName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      int _cursorIndexOfMediaWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaWidth");
      int _cursorIndexOfMediaHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaHeight");
      int _cursorIndexOfResolutions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resolutions");
      int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      int _cursorIndexOfAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      // The list is presized to the row count; with no rows the loop never runs and an empty list
      // is returned.
      List<PrinterAttr> _result = new ArrayList<PrinterAttr>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrinterAttr _item;
        final String _tmpPrinterName;
        _tmpPrinterName = _cursor.getString(_cursorIndexOfPrinterName);
        final String _tmpMediaName;
        _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
        final int _tmpMediaWidth;
        _tmpMediaWidth = _cursor.getInt(_cursorIndexOfMediaWidth);
        final int _tmpMediaHeight;
        _tmpMediaHeight = _cursor.getInt(_cursorIndexOfMediaHeight);
        final int _tmpResolutions;
        _tmpResolutions = _cursor.getInt(_cursorIndexOfResolutions);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item = new PrinterAttr(_tmpPrinterName,_tmpMediaName,_tmpMediaWidth,_tmpMediaHeight,_tmpResolutions,_tmpType,_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor in finally releases it even when building a record throws.
      _cursor.close();
    }
  }

  @Override
  protected void finalize() {
    statement.release();
  }
}
