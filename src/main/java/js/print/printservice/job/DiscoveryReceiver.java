/*
 * Registered by BluetoothPrinter.createStream for the length of a scan. Broadcasts for other
 * addresses are ignored, and a stream set here after a connect is what the printer's waiting loop
 * returns.
 */
package js.print.printservice.job;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

/**
 * Connects the printer's device when discovery finds it: a bonded device at once, another one
 * after pairing, for which the printer's wait is lengthened.
 */
final class DiscoveryReceiver extends BroadcastReceiver {
	final BluetoothPrinter printer;

	DiscoveryReceiver(BluetoothPrinter printer) {
		this.printer = printer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (device == null || !printer.getAttributes().getAddress().equals(device.getAddress())) {
			return;
		}
		// A bond-state broadcast that is not yet bonded just returns; the later one that reports
		// bonded falls through to the connect.
		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) && device.createBond()) {
				printer.setCountdown(20);
			}
			return;
		}
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.getServiceUuid());
			socket.connect();
			printer.setStream(socket.getOutputStream());
		} catch (Exception e) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException closeError) {
				}
			}
			Log.e(BluetoothPrinter.getTag(printer), "connect found printer fail, " + e);
		}
		// Zero ends the extra wait whether or not the connect worked. With no stream, the loop
		// still runs out what is left of its ten ticks.
		printer.setCountdown(0);
	}
}
