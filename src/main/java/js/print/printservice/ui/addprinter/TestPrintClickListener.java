/*
 * Click handler that, when the activity has a selected printer, runs OpenStreamCallable on an io
 * thread. It then delivers the result or error on the main thread to StreamSuccessConsumer or
 * StreamErrorConsumer, so the opening work stays off the main thread.
 */
package js.print.printservice.ui.addprinter;

import android.view.View;
import android.widget.Toast;

import io.reactivex.Single;

import js.print.printservice.xml.R;

final class TestPrintClickListener implements View.OnClickListener {
   final AddPrintersActivity activity;

   TestPrintClickListener(AddPrintersActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // With no selection there is nothing to open, so prompt instead of starting the task.
      if(this.activity.getSelectedPrinter() == null) {
         Toast.makeText(this.activity, R.string.select_printer, Toast.LENGTH_SHORT).show();
      } else {
         // The returned handle is kept on the activity, replacing any earlier one.
         this.activity.setDisposable(Single.fromCallable(new OpenStreamCallable(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new StreamSuccessConsumer(this), new StreamErrorConsumer(this)));
      }

   }
}
