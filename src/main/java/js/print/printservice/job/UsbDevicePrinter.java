/*
 * createStream finds the attached device that matches the saved address, opens it, claims
 * interface 0 and wraps its bulk OUT endpoint in BulkOutputStream. Printer keeps that stream, so
 * later writes reuse the connection until disconnect closes it through BulkOutputStream.close. The
 * next createStream then opens the device again.
 */
package js.print.printservice.job;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

import js.print.printservice.App;
import js.print.printservice.model.dao.PrinterAttr;

/**
 * USB printer: the attached device whose "productId&vendorId" is the address, written to by bulk
 * transfer on the first bulk OUT endpoint of its first interface.
 */
public final class UsbDevicePrinter extends Printer {

	private final String tag = "USBPrinter";

	public UsbDevicePrinter(String name, PrinterAttr attr) {
		super(name, attr);
	}

	@Override
	public OutputStream createStream() {
		UsbManager manager = (UsbManager) App.Companion.getContext().getSystemService(Context.USB_SERVICE);
		for (UsbDevice device : manager.getDeviceList().values()) {
			// Product id comes first: product 17 and vendor 42 match the address "17&42".
			if ((device.getProductId() + "&" + device.getVendorId()).equals(getAttributes().getAddress())) {
				UsbInterface usbInterface = device.getInterface(0);
				for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
					UsbEndpoint endpoint = usbInterface.getEndpoint(i);
					if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
						UsbDeviceConnection connection = manager.openDevice(device);
						// If opening or claiming fails, the endpoint loop stops and the search
						// moves to the next device. With no other match, the method logs and
						// returns null.
						if (connection == null || !connection.claimInterface(usbInterface, true)) {
							break;
						}
						setStream(new BulkOutputStream(connection, endpoint));
						return getStream();
					}
				}
			}
		}
		Log.e(tag, "no USB device " + getAttributes().getAddress());
		return null;
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	private static final class BulkOutputStream extends OutputStream {
		private final UsbDeviceConnection connection;
		private final UsbEndpoint endpoint;

		BulkOutputStream(UsbDeviceConnection connection, UsbEndpoint endpoint) {
			this.connection = connection;
			this.endpoint = endpoint;
		}

		@Override
		public void write(int b) throws IOException {
			write(new byte[]{(byte) b}, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Loops because bulkTransfer can send fewer bytes than asked. For example, 100 bytes
			// sent as 64 and then 36 advance off by 64, then by 36. Each call waits at most 5000
			// ms.
			while (len > 0) {
				int sent = connection.bulkTransfer(endpoint, b, off, len, 5000);
				// A zero or negative result ends the write with an IOException, which sendJob
				// turns into a disconnect.
				if (sent <= 0) {
					throw new IOException("USB bulk transfer fail");
				}
				off += sent;
				len -= sent;
			}
		}

		@Override
		public void close() {
			connection.close();
		}
	}
}
