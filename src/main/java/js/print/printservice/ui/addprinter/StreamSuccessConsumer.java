/*
 * Receives the stream opened for a test print. A null stream gets the same failure toast as
 * StreamErrorConsumer. Otherwise the fixed Printer.commands text is sent through the
 * PrinterManager to the selected printer, addressed by its name.
 */
package js.print.printservice.ui.addprinter;

import android.widget.Toast;

import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

import js.print.printservice.job.Printer;
import js.print.printservice.job.PrinterManager;
import js.print.printservice.xml.R;

final class StreamSuccessConsumer implements io.reactivex.functions.Consumer<OutputStream> {
   final TestPrintClickListener owner;

   StreamSuccessConsumer(TestPrintClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void accept(OutputStream stream) {
      if(stream == null) {
         Toast.makeText(this.owner.activity, R.string.open_fail, Toast.LENGTH_LONG).show();
      } else {
         PrinterManager printerManager = this.owner.activity.getViewModel().getPrinterManager();
         // String.getBytes with no charset encodes using the platform's default charset.
         byte[] commandBytes = Printer.commands.getBytes();
         Printer selected = this.owner.activity.getSelectedPrinter();
         if(selected == null) {
            // If no printer is selected by this point, a NullPointerException is thrown and
            // nothing is sent.
            Intrinsics.throwNpe();
         }

         printerManager.sendBytes(commandBytes, selected.getName());
      }

   }
}
