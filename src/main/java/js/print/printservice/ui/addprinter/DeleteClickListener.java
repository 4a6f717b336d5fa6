/*
 * Asks the user to confirm before the printer in a row is deleted. The removal itself happens in
 * DeleteConfirmClickListener, which reaches the row through this listener's holder.
 */
package js.print.printservice.ui.addprinter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import js.print.printservice.xml.R;

final class DeleteClickListener implements View.OnClickListener {
   final AddPrintersActivity.PrinterViewHolder holder;

   DeleteClickListener(AddPrintersActivity.PrinterViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.holder.activity);
      builder.setMessage(R.string.delete_confirm_prompt);
      builder.setPositiveButton(R.string.yes, new DeleteConfirmClickListener(this));
      // A null listener on the No button just closes the dialog and leaves the printer in place.
      builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener)null);
      builder.create().show();
   }
}
