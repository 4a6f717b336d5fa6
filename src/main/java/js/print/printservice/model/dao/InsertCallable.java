/*
 * Performs the deferred insert behind PrinterAttrDaoImpl.insert when subscribed, wrapping the
 * adapter's insert-or-replace in a transaction that rolls back on failure.
 */
package js.print.printservice.model.dao;

import java.util.concurrent.Callable;

class InsertCallable implements Callable<Void> {
  PrinterAttrDaoImpl dao;
  PrinterAttr entity;

  InsertCallable(PrinterAttrDaoImpl dao, PrinterAttr entity) {
    this.dao = dao;
    this.entity = entity;
  }

  @Override
  public Void call() {
    dao.database.beginTransaction();
    try {
      dao.insertionAdapter.insert(entity);
      dao.database.setTransactionSuccessful();
    } finally {
      dao.database.endTransaction();
    }

    return null;
  }
}
