/*
 * Feeds Bluetooth broadcasts into BluetoothChooseFragment. Each found device is appended to the
 * fragment's device adapter, the adapter turning on restarts the fragment's scan, and any other
 * broadcast hides the loading indicator. Which broadcasts arrive depends on how the fragment
 * registers this receiver.
 */
package js.print.printservice.ui.printerconfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothDiscoveryReceiver extends BroadcastReceiver {
   final BluetoothChooseFragment owner;

   BluetoothDiscoveryReceiver(BluetoothChooseFragment owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action;
      if(intent != null) {
         action = intent.getAction();
      } else {
         // A null intent gives a null action, which matches neither constant and so falls through
         // to hiding the loading indicator.
         action = null;
      }

      if(Intrinsics.areEqual("android.bluetooth.device.action.FOUND", (Object)action)) {
         BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
         // The size is read before the add, so it is the new item's index. With 3 devices listed,
         // the found one lands at position 3 and notifyItemInserted(3) is called.
         int size = this.owner.getDeviceAdapter().getDevices().size();
         List<BluetoothDevice> devices = this.owner.getDeviceAdapter().getDevices();
         // A found broadcast without a device extra throws here instead of adding null to the
         // list.
         Intrinsics.checkExpressionValueIsNotNull(device, "device");
         devices.add(device);
         this.owner.getDeviceAdapter().notifyItemInserted(size);
      } else if(Intrinsics.areEqual("android.bluetooth.adapter.action.STATE_CHANGED", (Object)action)) {
         // A missing state extra defaults to STATE_OFF, so only an explicit STATE_ON restarts
         // scanning. Turning-on, turning-off and off states are ignored.
         if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON) {
            BluetoothChooseFragment.startScanForFragment(this.owner);
         }
      } else {
         this.owner.getLoadingIndicator().setVisibility(View.INVISIBLE);
      }

   }
}
