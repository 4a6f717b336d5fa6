package js.print.printservice.ui.printerconfig;

import android.view.View;

final class SelectPrinterClickListener implements View.OnClickListener {
   final BluetoothChooseFragment.DeviceViewHolder holder;

   SelectPrinterClickListener(BluetoothChooseFragment.DeviceViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      // With no listener the chosen device is dropped, but the fragment is still dismissed.
      BluetoothChooseFragment.OnDeviceSelectedListener listener = this.holder.fragment.getListener();
      if(listener != null) {
         listener.onDeviceSelected(this.holder.getDevice());
      }

      this.holder.fragment.dismiss();
   }
}
