/*
 * Restarts Bluetooth scanning for BluetoothChooseFragment. Any discovery in progress on the
 * default adapter is cancelled first, then the fragment's scan is started again.
 */
package js.print.printservice.ui.printerconfig;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

final class StopDiscoveryClickListener implements View.OnClickListener {
   final BluetoothChooseFragment owner;

   StopDiscoveryClickListener(BluetoothChooseFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      // The running discovery is cancelled before the new scan starts, so the restart does not
      // overlap it.
      BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
      BluetoothChooseFragment.startScanForFragment(this.owner);
   }
}
