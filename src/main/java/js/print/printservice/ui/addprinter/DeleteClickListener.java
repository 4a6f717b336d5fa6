package js.print.printservice.ui.addprinter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.l;

import js.print.printservice.xml.R;

final class DeleteClickListener implements View.OnClickListener {
   final AddPrintersActivity.PrinterViewHolder holder;

   DeleteClickListener(AddPrintersActivity.PrinterViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      l.a_2 builder = new l.a_2(this.holder.activity);
      builder.a(R.string.delete_confirm_prompt);
      // Only the yes button removes the printer, so a deletion always needs confirmation.
      builder.b(R.string.yes, new DeleteConfirmClickListener(this));
      // A null listener means no simply dismisses the dialog.
      builder.a(R.string.no, (DialogInterface.OnClickListener)null);
      builder.a().show();
   }
}
