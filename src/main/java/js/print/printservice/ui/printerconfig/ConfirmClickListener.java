package js.print.printservice.ui.printerconfig;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
   final UsbDeviceChooserFragment.DeviceViewHolder holder;

   ConfirmClickListener(UsbDeviceChooserFragment.DeviceViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      // With no callback the chosen device is dropped, but the fragment is still dismissed.
      UsbDeviceChooserFragment.OnDeviceSelectedListener callback = this.holder.fragment.getCallback();
      if(callback != null) {
         callback.onDeviceSelected(this.holder.getDevice());
      }

      this.holder.fragment.dismiss();
   }
}
