/*
 * Lets a no-argument function build the activity's inner PrinterAdapter, which needs an enclosing
 * AddPrintersActivity instance; super(0) gives the function an arity of zero.
 */
package js.print.printservice.ui.addprinter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each invoke creates a new PrinterAdapter bound to the given activity.
 */
final class PrinterAdapterInitializer extends Lambda<AddPrintersActivity.PrinterAdapter> implements Function0<AddPrintersActivity.PrinterAdapter> {
   final AddPrintersActivity activity;

   PrinterAdapterInitializer(AddPrintersActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public final AddPrintersActivity.PrinterAdapter invoke() {
      return this.activity.new PrinterAdapter();
   }
}
