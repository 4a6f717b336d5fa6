package js.print.printservice.model.dao;

import d.a.m;

import java.util.List;

public interface PrinterAttrDao {

    /**
     * An entity whose printerName already exists replaces the stored row.
     */
    d.a.b_2 insert(PrinterAttr printerAttr);

    /**
     * At most one row can match, since printerName is the primary key.
     */
    int deleteByName(String name);

    /**
     * Reads every row with no ordering applied.
     */
    m<List<PrinterAttr>> getAll();
}
