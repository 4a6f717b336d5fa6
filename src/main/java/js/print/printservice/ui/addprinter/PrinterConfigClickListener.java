/*
 * Opens PrinterConfigActivity for the printer shown in the tapped row.
 */
package js.print.printservice.ui.addprinter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import js.print.printservice.ui.printerconfig.PrinterConfigActivity;

final class PrinterConfigClickListener implements View.OnClickListener {
   final AddPrintersActivity.PrinterViewHolder holder;

   PrinterConfigClickListener(AddPrintersActivity.PrinterViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      Activity activity = this.holder.activity;
      // The printer's name goes into the EXTRA_PRINTER_ID extra, so the configuration screen
      // identifies the printer by name. The row's item is read at click time.
      activity.startActivity((new Intent(activity, PrinterConfigActivity.class)).putExtra("js.print.printservice.EXTRA_PRINTER_ID", AddPrintersActivity.PrinterViewHolder.getItem(this.holder).getName()));
   }
}
