package js.print.printservice.ui.printerconfig;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles device-found and adapter-state broadcasts. Any other action, including a null intent,
 * hides the loading indicator.
 */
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
         action = null;
      }

      if(Intrinsics.areEqual("android.bluetooth.device.action.FOUND", (Object)action)) {
         BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
         // Read before the add, so it equals the new device's index.
         int size = this.owner.getDeviceAdapter().getDevices().size();
         List<BluetoothDevice> devices = this.owner.getDeviceAdapter().getDevices();
         // A device found twice is appended twice; no duplicates are filtered.
         Intrinsics.checkExpressionValueIsNotNull(device, "device");
         devices.add(device);
         this.owner.getDeviceAdapter().notifyItemInserted(size);
      } else if(Intrinsics.areEqual("android.bluetooth.adapter.action.STATE_CHANGED", (Object)action)) {
         // 12 is BluetoothAdapter.STATE_ON
         if(intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10) == 12) {
            BluetoothChooseFragment.startScanForFragment(this.owner);
         }
      } else {
         // 4 is View.INVISIBLE
         this.owner.getLoadingIndicator().setVisibility(4);
      }

   }
}
