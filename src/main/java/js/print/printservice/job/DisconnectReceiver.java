/*
 * Registered by BluetoothPrinter.onOpen. On an ACL disconnect it closes the printer's stream only
 * when the device address matches, and on an adapter state change only when the new state is off.
 */
package js.print.printservice.job;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Drops the printer's stream when its device disconnects or Bluetooth is turned off, so that the
 * next use connects again.
 */
final class DisconnectReceiver extends BroadcastReceiver {
	final BluetoothPrinter printer;

	DisconnectReceiver(BluetoothPrinter printer) {
		this.printer = printer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null && printer.getAttributes().getAddress().equals(device.getAddress())) {
				printer.disconnect();
			}
		} else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) == BluetoothAdapter.STATE_OFF) {
			printer.disconnect();
		}
	}
}
