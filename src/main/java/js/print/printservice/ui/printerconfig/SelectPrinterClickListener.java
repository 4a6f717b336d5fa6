package js.print.printservice.ui.printerconfig;

import android.view.View;

final class SelectPrinterClickListener implements View.OnClickListener {
   final BluetoothChooseFragment.DeviceViewHolder holder;

   SelectPrinterClickListener(BluetoothChooseFragment.DeviceViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      // With no listener the chosen device is dropped, but fa() is still called on the fragment.
      BluetoothChooseFragment.OnDeviceSelectedListener listener = this.holder.fragment.getListener();
      if(listener != null) {
         listener.onDeviceSelected(BluetoothChooseFragment.DeviceViewHolder.getDevice(this.holder));
      }

      this.holder.fragment.dismiss();
   }
}
