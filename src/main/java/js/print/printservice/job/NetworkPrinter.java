/*
 * Sends print data over a TCP socket to the host and port that the constructor parses from the
 * saved address. Printer.acquireStream calls createStream only while no stream is held, and each
 * call opens a new socket.
 */
package js.print.printservice.job;

import android.util.Log;

import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import js.print.printservice.model.dao.PrinterAttr;

public final class NetworkPrinter extends Printer {

	private final String tag = "NETPrinter";
	private String host = "";
	/**
	 * Port used when the address has none.
	 */
	private int port = 9100;

	public NetworkPrinter(String name, PrinterAttr attr) {
		super(name, attr);
		Intrinsics.checkParameterIsNotNull(name, "name");
		Intrinsics.checkParameterIsNotNull(attr, "attr");

		// address is "host" or "host:port"
		List items = kotlin.text.StringsKt.split(attr.getAddress(), new char[]{':'}, false, 0);
		// "printer:9101" gives host "printer" and port 9101; later pieces are ignored, and a
		// non-numeric port throws here.
		if (items.size() > 1) {
			this.host = (String) items.get(0);
			this.port = Integer.parseInt((String) items.get(1));
		} else {
			this.host = (String) items.get(0);
		}

	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void onOpen() {
	}

	@Override
	public OutputStream createStream() {
		if (this.isDebug()) {
			Log.e(this.tag, "openPrinter:" + this.host + ",," + this.port);
		}

		try {
			// A failed connect is only logged, so the returned stream is whatever was set before.
			Socket socket = new Socket(this.host, this.port);
			this.setStream(socket.getOutputStream());
		} catch (Exception e) {
			Log.e(this.tag, "open printer fail, " + e);
		}

		return this.getStream();
	}

	@Override
	public void onClose() {

	}
}
