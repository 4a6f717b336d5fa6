/*
 * Produces the output stream for a test print by finding the stored printer whose name matches the
 * activity's selected printer and acquiring that printer's stream.
 */
package js.print.printservice.ui.addprinter;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

import js.print.printservice.job.Printer;

final class OpenStreamCallable implements Callable<OutputStream> {
   final TestPrintClickListener owner;

   OpenStreamCallable(TestPrintClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final OutputStream call() {
      Iterator<Printer> iterator = this.owner.activity.getViewModel().getPrinters().iterator();
      OutputStream stream;
      Printer found;

      // Find the stored printer whose name matches the selected one.
      while(true) {
         boolean hasNext = iterator.hasNext();
         // The stream is reset on each pass, so an empty list or a list with no match yields null.
         stream = null;
         if(!hasNext) {
            found = null;
            break;
         }

         found = iterator.next();
         String name = found.getName();
         Printer selected = this.owner.activity.getSelectedPrinter();
         // The selection is re-read on each pass. A null selection throws NullPointerException,
         // but only if at least one printer is stored, since an empty list never reaches this
         // check.
         if(selected == null) {
            Intrinsics.throwNpe();
         }

         if(Intrinsics.areEqual((Object)name, (Object)selected.getName())) {
            break;
         }
      }

      // Example: with printers A and B stored and B selected, B's stream is returned. With C
      // selected, null is returned.
      if(found != null) {
         stream = found.acquireStream();
      }

      return stream;
   }
}
