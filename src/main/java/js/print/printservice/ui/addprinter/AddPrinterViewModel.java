/*
 * Holds the PrinterManager for the add-printer screen and forwards listing and removal of printers
 * to it. The manager is also exposed directly, so the test-print code can send bytes through it.
 */
package js.print.printservice.ui.addprinter;

import androidx.lifecycle.ViewModel;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

import js.print.printservice.job.Printer;
import js.print.printservice.job.PrinterManager;

public final class AddPrinterViewModel extends ViewModel {
   private final PrinterManager printerManager;

   public AddPrinterViewModel(PrinterManager mPrinterManager) {
      super();
      // A null manager fails here, with an exception naming the parameter, instead of failing
      // later on first use.
      Intrinsics.checkParameterIsNotNull(mPrinterManager, "mPrinterManager");
      this.printerManager = mPrinterManager;
   }

   public final PrinterManager getPrinterManager() {
      return this.printerManager;
   }

   public final Collection<Printer> getPrinters() {
      return this.printerManager.listPrinters();
   }

   /**
    * Printers are removed by name, the same value the list items expose through getName.
    */
   public final void removePrinter(String name) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      this.printerManager.removePrinter(name);
   }
}
