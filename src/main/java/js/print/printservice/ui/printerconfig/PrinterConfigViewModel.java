/*
 * Gives the printer configuration screen access to the PrinterManager: it looks printers up by
 * name, checks whether a name is already stored and saves printer attributes. Each method rejects
 * a null argument and then defers to the manager.
 */
package js.print.printservice.ui.printerconfig;

import androidx.lifecycle.ViewModel;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import js.print.printservice.job.Printer;
import js.print.printservice.job.PrinterManager;
import js.print.printservice.model.dao.PrinterAttr;

public final class PrinterConfigViewModel extends ViewModel {
   private final PrinterManager printerManager;

   public PrinterConfigViewModel(PrinterManager mPrinterManager) {
      super();
      // A null manager fails here, with an exception naming the parameter, instead of on first
      // use.
      Intrinsics.checkParameterIsNotNull(mPrinterManager, "mPrinterManager");
      this.printerManager = mPrinterManager;
   }

   public final Printer getPrinterByName(String name) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      // Unlike hasPrinter, this asks the manager directly. The result for an unknown name is
      // whatever the manager returns.
      return this.printerManager.getPrinter(name);
   }

   public final boolean hasPrinter(String name) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      // The check scans the manager's list in order and stops at the first printer with an equal
      // name. With printers A and B, hasPrinter("B") is true after two steps, while
      // hasPrinter("C") is false, as is any call on an empty list.
      Iterator<Printer> iterator = this.printerManager.listPrinters().iterator();
      while(true) {
         Printer found;
         if(iterator.hasNext()) {
            found = iterator.next();
            if(!Intrinsics.areEqual((Object)found.getName(), (Object)name)) {
               continue;
            }
         } else {
            found = null;
         }

         return found != null;
      }
   }

   public final void savePrinterAttributes(PrinterAttr attr) {
      Intrinsics.checkParameterIsNotNull(attr, "attr");
      // The attributes are passed through unchanged. Whether saving adds a printer or replaces one
      // is up to the manager.
      this.printerManager.savePrinter(attr);
   }
}
