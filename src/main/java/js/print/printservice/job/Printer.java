/*
 * Owns a printer's single output stream and a one-thread scheduler. print runs
 * PreparePrintJobConsumer on the caller's thread, then moves to the scheduler, where
 * PrintJobFlowMapper and PrintJobResultMapper handle the task. sendJob writes one payload, opening
 * the stream on demand through acquireStream and the subclass's createStream. On an IOException it
 * drops the stream, so the next write reconnects. Equality by name lets PrinterManager key
 * printers by it.
 */
package js.print.printservice.job;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executors;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import js.print.printservice.model.dao.PrinterAttr;

/**
 * One configured printer: its attributes, its output stream, and its print queue. Jobs run one at a
 * time on the printer's own thread.
 */
public abstract class Printer {

	public static final Companion Companion = new Companion();
	/**
	 * Test page sent from the printer list: initialize, one line of text, feed.
	 */
	public static final String commands = "\u001b@Printer test OK\n\n\n\n";

	private final String tag = "Printer";
	private boolean debug;
	private final String name;
	private final PrinterAttr attributes;
	/**
	 * Volatile because receivers on the main thread, disconnect, and createStream on other threads
	 * all write it, and BluetoothPrinter's wait loop reads it.
	 */
	private volatile OutputStream stream;
	/**
	 * One thread per printer, so a printer's jobs go out in order while different printers send in
	 * parallel.
	 */
	private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

	public Printer(String name, PrinterAttr attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public final String getName() {
		return name;
	}

	public final PrinterAttr getAttributes() {
		return attributes;
	}

	public final OutputStream getStream() {
		return stream;
	}

	public final void setStream(OutputStream stream) {
		this.stream = stream;
	}

	public final boolean isDebug() {
		return debug;
	}

	/**
	 * Opens the printer's stream; returns null when it cannot be opened.
	 */
	public abstract OutputStream createStream();

	public abstract void onOpen();

	public abstract void onClose();

	public abstract boolean isAvailable();

	/**
	 * The open stream, opened first when there is none.
	 */
	public final synchronized OutputStream acquireStream() {
		// The lock stops two callers with no stream from both opening one, because the subclasses'
		// createStream stores its stream before the second caller reads the field.
		OutputStream current = stream;
		return current != null ? current : createStream();
	}

	/**
	 * The connection, opened when needed; may block, so it is read off the main thread.
	 */
	public final OutputStream getConnection() {
		return acquireStream();
	}

	public final boolean isConnected() {
		return stream != null;
	}

	public final void disconnect() {
		OutputStream current = stream;
		stream = null;
		if (current != null) {
			try {
				current.close();
			} catch (IOException e) {
				Log.e(tag, "close " + name + " fail, " + e);
			}
		}
	}

	public void closePrinter() {
		disconnect();
	}

	/**
	 * Queues the task: it is prepared on the caller's thread (the main thread for print jobs), then
	 * rendered and sent on this printer's thread. Completes once every payload went out.
	 */
	public final Completable print(PrintJobTask task) {
		return Flowable.just(task).doOnNext(PreparePrintJobConsumer.INSTANCE).observeOn(scheduler)
				.concatMap(new PrintJobFlowMapper(this)).map(new PrintJobResultMapper(this)).ignoreElements();
	}

	/**
	 * Printers are told apart by name, the key they are saved under.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof Printer && ((Printer) other).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	public static final Scheduler getScheduler(Printer printer) {
		return printer.scheduler;
	}

	/**
	 * Media width in dots: thousandths of an inch times dots per inch.
	 */
	public static final int getWidthInDots(Printer printer) {
		// For example, 2000 at 203 gives 2000 * 203 / 1000 = 406 dots; integer division drops any
		// fraction.
		return printer.attributes.getMediaWidth() * printer.attributes.getResolutions() / 1000;
	}

	public static final int getHeightInDots(Printer printer) {
		return printer.attributes.getMediaHeight() * printer.attributes.getResolutions() / 1000;
	}

	/**
	 * Writes raw bytes as they are, and a dithered page as one ESC/POS raster image per copy.
	 */
	static final void sendJob(Printer printer, PrintJobTask task, Object payload) {
		try {
			OutputStream out = printer.acquireStream();
			if (out == null) {
				throw new IOException("open " + printer.name + " fail");
			}
			if (payload instanceof Bitmap) {
				byte[] raster = rasterCommand((Bitmap) payload);
				// Copies repeat only the raster. Raw bytes are written once, and zero copies sends
				// nothing for a page.
				for (int copy = 0; copy < task.getCopies(); copy++) {
					out.write(raster);
				}
			} else {
				out.write((byte[]) payload);
			}
			out.flush();
		} catch (IOException e) {
			// Dropping the stream lets the next payload reconnect. The unchecked wrapper lets
			// callers that cannot throw IOException pass the error on.
			printer.disconnect();
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * GS v 0: eight pixels a byte, most significant bit first, a set bit prints a black dot.
	 */
	static final byte[] rasterCommand(Bitmap bitmap) {
		// rowBytes rounds up: a 385-pixel row needs (385 + 7) / 8 = 49 bytes, and the last byte
		// holds one pixel and seven padding bits.
		int width = bitmap.getWidth(), height = bitmap.getHeight(), rowBytes = (width + 7) / 8;
		byte[] command = new byte[8 + rowBytes * height];
		// After the command and a zero byte come the width in bytes and the height in rows, each
		// as low byte then high byte. A 49-byte by 300-row image gives 49, 0, 44, 1.
		byte[] header = {0x1D, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)};
		System.arraycopy(header, 0, command, 0, 8);
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				// Only opaque pure black prints. Grey, coloured or transparent pixels stay blank,
				// so the page must already be dithered to exact black.
				if (pixels[x] == 0xff000000) {
					// For example, x = 10 in row 2 sets 0x80 >> 2 = 0x20 in byte 8 + 2 * rowBytes
					// + 1.
					command[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return command;
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * GS | n: print density, n follows.
		 */
		public final byte[] densityCommand() {
			return new byte[]{0x1D, 0x7C};
		}

		/**
		 * ESC B n t: buzzer, 3 beeps of 100 ms.
		 */
		public final byte[] alarmCommand() {
			return new byte[]{0x1B, 0x42, 3, 2};
		}

		/**
		 * ESC p m t1 t2: pulse to cash drawer pin 2.
		 */
		public final byte[] cashbox1Command() {
			return new byte[]{0x1B, 0x70, 0, 0x19, (byte) 0xFA};
		}

		/**
		 * ESC p m t1 t2: pulse to cash drawer pin 5.
		 */
		public final byte[] cashbox2Command() {
			return new byte[]{0x1B, 0x70, 1, 0x19, (byte) 0xFA};
		}
	}
}
