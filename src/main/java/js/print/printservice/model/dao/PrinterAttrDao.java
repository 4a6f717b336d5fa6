/*
 * Declares printer-attribute storage: deferred insert, immediate delete by name, and an observable
 * list of all rows.
 */
package js.print.printservice.model.dao;

import io.reactivex.Observable;

import java.util.List;

public interface PrinterAttrDao {

    io.reactivex.Completable insert(PrinterAttr printerAttr);

    int deleteByName(String name);

    Observable<List<PrinterAttr>> getAll();
}
