/*
 * Mirrors the saved printer table as a name-keyed map of Printer objects. The constructor
 * subscribes to the DAO's row list, and each emission runs update on the main thread: unchanged
 * printers are kept, changed ones rebuilt, missing ones closed, and listeners told afterwards.
 * savePrinter and removePrinter only write the table on an io thread, so the map follows on the
 * next emission. queuePrintJob records each Android print job's task in tasks so that
 * cancelPrintJob can reach it.
 */
package js.print.printservice.job;

import android.printservice.PrintJob;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import js.print.printservice.model.dao.PrinterAttr;
import js.print.printservice.model.dao.PrinterAttrDao;

/**
 * Keeps one Printer per saved PrinterAttr row, following the table, and tells listeners of every
 * printer added, updated or removed, on the main thread.
 */
public final class PrinterManager {
	private final String tag = "PrinterManager";
	private final PrinterAttrDao printerAttrDao;
	private final Map<String, Printer> printers = new LinkedHashMap<>();
	/**
	 * Copy-on-write lets a listener add or remove listeners while update is iterating.
	 */
	private final List<PrinterListener> listeners = new CopyOnWriteArrayList<>();
	private final List<PrintJobTask> tasks = new ArrayList<>();

	public PrinterManager(PrinterAttrDao printerAttrDao) {
		this.printerAttrDao = printerAttrDao;
		// An error ends the subscription after it is logged, so later table changes are no longer
		// followed.
		printerAttrDao.getAll().observeOn(AndroidSchedulers.mainThread()).subscribe(this::update,
				e -> Log.e(tag, "reading printers fail, " + e));
	}

	private static Printer createPrinter(PrinterAttr attr) {
		// Any type other than 1 or 2, 0 included, gives a Bluetooth printer.
		switch (attr.getType()) {
			case 1:
				return new NetworkPrinter(attr.getPrinterName(), attr);
			case 2:
				return new UsbDevicePrinter(attr.getPrinterName(), attr);
			default:
				return new BluetoothPrinter(attr.getPrinterName(), attr);
		}
	}

	private void update(List<PrinterAttr> attrs) {
		Map<String, Printer> old;
		List<Printer> added = new ArrayList<>(), updated = new ArrayList<>();
		synchronized (this) {
			// Printers still left in old after the loop are those whose rows are gone.
			old = new LinkedHashMap<>(printers);
			printers.clear();
			for (PrinterAttr attr : attrs) {
				Printer known = old.remove(attr.getPrinterName());
				// PrinterAttr equals by name only, so a change shows in its text.
				if (known != null && known.getAttributes().toString().equals(attr.toString())) {
					printers.put(attr.getPrinterName(), known);
					continue;
				}
				Printer printer = createPrinter(attr);
				printers.put(attr.getPrinterName(), printer);
				if (known == null) {
					added.add(printer);
				} else {
					known.closePrinter();
					updated.add(printer);
				}
			}
		}
		// Closing and notifying run outside the lock, so slow closes and listener calls do not
		// hold up getPrinter on other threads.
		for (Printer printer : old.values()) {
			printer.closePrinter();
		}
		for (PrinterListener listener : listeners) {
			for (Printer printer : added) listener.onPrinterAdded(printer);
			for (Printer printer : updated) listener.onPrinterUpdated(printer);
			for (Printer printer : old.values()) listener.onPrinterRemoved(printer);
		}
	}

	public synchronized List<Printer> listPrinters() {
		return new ArrayList<>(printers.values());
	}

	public synchronized Printer getPrinter(String name) {
		return printers.get(name);
	}

	/**
	 * Inserts or replaces the row; listeners hear of it when the table is read again.
	 */
	public void savePrinter(PrinterAttr attr) {
		printerAttrDao.insert(attr).subscribeOn(Schedulers.io())
				.subscribe(() -> { }, e -> Log.e(tag, "save " + attr + " fail, " + e));
	}

	public void removePrinter(String name) {
		// fromAction defers deleteByName until subscribe, so it runs on the io thread rather than
		// on the caller's.
		Completable.fromAction(() -> printerAttrDao.deleteByName(name)).subscribeOn(Schedulers.io())
				.subscribe(() -> { }, e -> Log.e(tag, "remove " + name + " fail, " + e));
	}

	/**
	 * Returns false when the job's printer is not known; otherwise the job is queued on it and
	 * completed, or failed, once sent.
	 */
	public boolean queuePrintJob(PrintJob printJob) {
		// The Android printer id's local id must equal the printer's name, because that is the key
		// of the map.
		Printer printer = getPrinter(printJob.getInfo().getPrinterId().getLocalId());
		if (printer == null) {
			return false;
		}
		PrintJobTask task = new PrintJobTask(printJob);
		tasks.add(task);
		// Results come back on the main thread. There the job is finished or failed, unless
		// cancelPrintJob has already marked the task finished, and doFinally then removes the task
		// by identity.
		printer.print(task).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> tasks.removeIf(it -> it == task))
				.subscribe(() -> {
					if (!task.isFinished()) task.finishPrintJob();
				}, e -> {
					if (!task.isFinished()) task.failPrintJob(e.getMessage());
				});
		return true;
	}

	/**
	 * Stops the job's task after the page being rendered and cancels the job.
	 */
	public void cancelPrintJob(PrintJob printJob) {
		for (Iterator<PrintJobTask> it = tasks.iterator(); it.hasNext(); ) {
			PrintJobTask task = it.next();
			if (printJob.equals(task.getPrintJob())) {
				it.remove();
				task.setFinished(true);
				task.cancelPrintJob();
			}
		}
	}

	/**
	 * Queues raw bytes to the named printer.
	 */
	public void sendBytes(byte[] bytes, String name) {
		Printer printer = getPrinter(name);
		if (printer != null) {
			// Raw sends get a task with no PrintJob and are kept out of tasks, so they cannot be
			// cancelled; a failure is only logged.
			printer.print(new PrintJobTask(bytes)).subscribe(() -> { }, e -> Log.e(tag, "send to " + name + " fail, " + e));
		}
	}

	public void addListener(PrinterListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PrinterListener listener) {
		listeners.remove(listener);
	}

	public interface PrinterListener {
		void onPrinterAdded(Printer printer);

		void onPrinterUpdated(Printer printer);

		void onPrinterRemoved(Printer printer);
	}
}
