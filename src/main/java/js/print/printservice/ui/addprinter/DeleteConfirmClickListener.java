/*
 * Removes the printer in the confirmed row by name, through the activity's view model.
 */
package js.print.printservice.ui.addprinter;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
   final DeleteClickListener listener;

   DeleteConfirmClickListener(DeleteClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The row's item is read when Yes is pressed, so it names whatever printer the holder shows
      // at that moment.
      this.listener.holder.activity.getViewModel().removePrinter(AddPrintersActivity.PrinterViewHolder.getItem(this.listener.holder).getName());
   }
}
