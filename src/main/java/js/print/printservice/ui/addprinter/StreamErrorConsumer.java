/*
 * Handles a failed stream open by showing the open-failure message as a long toast. The throwable
 * is neither shown nor logged.
 */
package js.print.printservice.ui.addprinter;

import android.widget.Toast;

import js.print.printservice.xml.R;

final class StreamErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
   final TestPrintClickListener owner;

   StreamErrorConsumer(TestPrintClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void accept(Throwable throwable) {
      Toast.makeText(this.owner.activity, R.string.open_fail, Toast.LENGTH_LONG).show();
   }
}
