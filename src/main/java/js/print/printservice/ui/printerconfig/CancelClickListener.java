/*
 * Reloads the device list in UsbDeviceChooserFragment when clicked. The clicked view is ignored.
 */
package js.print.printservice.ui.printerconfig;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
   final UsbDeviceChooserFragment owner;

   CancelClickListener(UsbDeviceChooserFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      UsbDeviceChooserFragment.reloadDeviceList(this.owner);
   }
}
