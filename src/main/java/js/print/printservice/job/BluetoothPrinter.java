/*
 * Opens an RFCOMM output stream to the Bluetooth device whose address is held in the printer's
 * attributes. createStream tries the bonded devices first. If none matches, it registers
 * DiscoveryReceiver, starts discovery and blocks the calling thread while the receiver may set the
 * stream or raise the countdown. DisconnectReceiver is registered in onOpen and removed in
 * onClose; it drops the stream when the link or the adapter goes down, so the next print connects
 * again.
 */
package js.print.printservice.job;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import js.print.printservice.App;
import js.print.printservice.model.dao.PrinterAttr;

/**
 * Bluetooth printer, connected over an RFCOMM socket.
 */

public final class BluetoothPrinter extends Printer {

	/**
	 * Standard Serial Port Profile UUID, used to open the RFCOMM socket.
	 */
	public static final Companion Companion = new Companion(null);
	private static final UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Shared with DiscoveryReceiver through getTag, so its log lines carry the same tag.
	 */
	private final String tag = "BTPrinter";
	/**
	 * Extra seconds the discovery wait keeps running; setCountdown can lengthen a wait already in
	 * progress.
	 */
	private int countdown = 10;

	/**
	 * Built once per printer, so the instance a scan registers is the same one that createStream
	 * and closePrinter unregister.
	 */
	private final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);

	private final DisconnectReceiver disconnectReceiver = new DisconnectReceiver(this);

	public BluetoothPrinter(String name, PrinterAttr attr) {
		super(name, attr);
		Intrinsics.checkParameterIsNotNull(name, "name");
		Intrinsics.checkParameterIsNotNull(attr, "attr");
	}

	public static final String getTag(BluetoothPrinter printer) {
		return printer.tag;
	}

	public static final UUID getServiceUuid() {
		return serviceUuid;
	}

	/**
	 * DiscoveryReceiver calls this on the main thread while createStream sleeps. It passes 20
	 * after starting a bond, to lengthen the wait, and 0 after a connect attempt, to end it.
	 */
	public final void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	@Override
	public OutputStream createStream() {
		try {
			// Only type 0 is handled; other types log and return null, as does a disabled adapter.
			if (this.getAttributes().getType() == 0) {
				// On hardware without Bluetooth the adapter is null, so the check below throws and
				// the error leaves createStream through rethrow.
				BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();
				Intrinsics.checkExpressionValueIsNotNull((Object) btadapter, "btadapter");
				if (btadapter.isEnabled()) {
					Iterator devices = btadapter.getBondedDevices().iterator();

					while (devices.hasNext()) {
						BluetoothDevice device = (BluetoothDevice) devices.next();
						Intrinsics.checkExpressionValueIsNotNull((Object) device, "it");
						// Bonded devices are matched by address; a connect failure shows a toast
						// and returns null without falling back to discovery.
						if (Intrinsics.areEqual(device.getAddress(), this.getAttributes().getAddress())) {
							BluetoothSocket socket = null;
							try {
								socket = device
										.createRfcommSocketToServiceRecord(serviceUuid);
								socket.connect();

								Intrinsics.checkExpressionValueIsNotNull((Object) socket, "socket");
								// Storing the stream on the printer lets later jobs reuse it
								// through acquireStream until disconnect clears it.
								this
										.setStream(socket
												.getOutputStream());
								if (this.isDebug()) {
									Log.i(tag, "find printer in bonded devices");
								}

								return this.getStream();
							} catch (Exception exception) {
								if (socket != null) {
									try {
										socket.close();
									} catch (IOException e) {
									}
								}
								Toast
										.makeText(App.Companion.getContext(), (CharSequence) "Open Printer fail!",
												Toast.LENGTH_LONG)
										.show();

								this.setStream(null);
								return this.getStream();
							}
						}
					}
					if (this.isDebug()) {
						Log.i(tag, "find printer through scan");
					}

					// Registered before discovery starts so no FOUND broadcast is missed.
					IntentFilter filter = new IntentFilter(
							"android.bluetooth.device.action.FOUND");
					filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
					// Broadcasts reach the receiver on the main thread while this thread sleeps
					// below, so the stream and the countdown are set from there.
					App.Companion.getContext().registerReceiver(discoveryReceiver, filter);

					// Reset so the initial 10 does not stretch this wait; only setCountdown calls
					// made during discovery extend it.
					countdown = 0;
					btadapter.startDiscovery();
					// Waits up to 10 one-second ticks for a stream, then continues while countdown
					// is above 0; setCountdown(5) at second 8 ends it at second 13. Blocks the
					// caller.
					int count = 10;

					// wait for discovery, at least while the countdown is running
					while ((count > 0 && this.getStream() == null) || countdown > 0) {
						// Each pass sleeps a whole second, so a stream set by the receiver is seen
						// up to a second late.
						Thread.sleep(1000);
						if (count > 0) {
							--count;
						}
						if (countdown > 0) {
							--countdown;
						}
					}

					// Once the wait ends, discovery is stopped and the receiver removed. The
					// result is whatever stream the receiver set, or null.
					btadapter.cancelDiscovery();
					App.Companion.getContext().unregisterReceiver(discoveryReceiver);
					return this.getStream();
				}
			} else {
				Log.e(this.tag, "" + this.getName() + " is not BT type");
			}

			return null;
		} catch (Throwable thrown) {
			// InterruptedException from the sleep and any other error propagate unwrapped.
			throw rethrow(thrown);
		}
	}

	@Override
	public void closePrinter() {
		super.closePrinter();

		// Throws when no scan registered the receiver; the error is ignored.
		try {
			App.Companion.getContext().unregisterReceiver(discoveryReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onOpen() {
		// Every device's ACL disconnect and every adapter state change arrive here;
		// DisconnectReceiver keeps only this printer's address and the off state.
		IntentFilter filter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		// An onClose without an earlier onOpen makes unregisterReceiver throw, which onClose
		// ignores.
		App.Companion.getContext().registerReceiver(disconnectReceiver, filter);
	}

	@Override
	public void onClose() {
		try {
			App.Companion.getContext().unregisterReceiver(disconnectReceiver);
		} catch (Exception exception) {
		}

	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	// throws checked exceptions such as InterruptedException without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original Throwable is thrown unchanged. The RuntimeException
		// return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	public static final class Companion {
		private Companion() {
		}

		public final UUID getServiceUuid() {
			return BluetoothPrinter.getServiceUuid();
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
