/*
 * Declares the Room database type; its only member hands out the printer-attribute DAO.
 */
package js.print.printservice.model;

import androidx.room.RoomDatabase;

import js.print.printservice.model.dao.PrinterAttrDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract PrinterAttrDao printerAttrDao();
}
