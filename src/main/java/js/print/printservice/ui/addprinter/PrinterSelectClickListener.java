/*
 * Makes the tapped row's printer the activity's selection and marks that row's view as selected.
 */
package js.print.printservice.ui.addprinter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import js.print.printservice.job.Printer;

final class PrinterSelectClickListener implements View.OnClickListener {
   final AddPrintersActivity.PrinterViewHolder holder;

   PrinterSelectClickListener(AddPrintersActivity.PrinterViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      Printer selected = this.holder.activity.getSelectedPrinter();
      // The previous selection, if any, is reported to the adapter first so that its row can be
      // refreshed. On the first selection there is none.
      if(selected != null) {
         this.holder.activity.getPrinterAdapter().notifyPrinterChanged(selected);
      }

      this.holder.activity.setSelectedPrinter(AddPrintersActivity.PrinterViewHolder.getItem(this.holder));
      // The selection is stored before this call, so updateSelectedState sees the new printer.
      this.holder.activity.updateSelectedState();
      View itemView = this.holder.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
      // Only the clicked row's view is marked selected here.
      itemView.setSelected(true);
   }
}
