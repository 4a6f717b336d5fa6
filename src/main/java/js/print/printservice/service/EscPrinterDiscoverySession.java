/*
 * Publishes the printers held by PrinterManager to the Android print framework and keeps that list
 * in step with the manager. Discovery turns each stored Printer's attributes into a PrinterInfo.
 * As a registered PrinterListener, the session adds, republishes or removes entries when the
 * manager reports a change. State tracking opens a printer and polls it every three seconds, and
 * PrinterStateConsumer turns each result into an idle or unavailable status. Each poll's
 * Disposable is kept per PrinterId so that stopping tracking or destroying the session can cancel
 * it.
 */
package js.print.printservice.service;

import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;
import android.util.Log;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import js.print.printservice.job.Printer;
import js.print.printservice.job.PrinterManager;
import js.print.printservice.model.dao.PrinterAttr;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EscPrinterDiscoverySession extends PrinterDiscoverySession implements PrinterManager.PrinterListener {
    private boolean debug;
    private final String tag = "EscPrinterDiscovery";
    private final EscPrintService service;
    private final PrinterManager printerManager;
    /**
     * One poll per tracked printer, keyed by the framework's PrinterId. Entries are removed when
     * tracking stops; onDestroy disposes them but leaves them in the map.
     */
    private final HashMap<PrinterId, Disposable> tasks;

    public EscPrinterDiscoverySession(EscPrintService mService, PrinterManager mPrinterManager) {
        super();
        this.service = mService;
        this.printerManager = mPrinterManager;
        this.tasks = new HashMap<>();
        // Registered as soon as the session exists and removed only in onDestroy, so manager
        // events arrive for the session's whole life.
        this.printerManager.addListener(this);
    }

    /**
     * Static accessors let PrinterStateConsumer, a separate class, read this session's private
     * debug flag and tag for its logging.
     */
    public static final boolean isDebug(EscPrinterDiscoverySession session) {
        return session.debug;
    }

    public static final String getTag(EscPrinterDiscoverySession session) {
        return session.tag;
    }

    @Override
    public void onStartPrinterDiscovery(List<PrinterId> priorityList) {
        if (this.debug) {
            Log.e(this.tag, "onStartPrinterDiscovery");
        }
        List printers = this.printerManager.listPrinters();
        if (this.debug) {
            Log.e(this.tag, "getprinter:" + printers.size());
        }
        List printerInfoList = new ArrayList();
        Iterator iterator = printers.iterator();


        // A printer whose PrinterInfo cannot be built (createPrinterInfo returned null) is
        // skipped, so one bad entry does not stop the others from being published.
        while (iterator.hasNext()) {
            PrinterInfo printerInfo = this.createPrinterInfo(((Printer) iterator.next()).getAttributes());
            if (printerInfo != null) {
                printerInfoList.add(printerInfo);
            }
        }
        addPrinters(printerInfoList);
    }

    @Override
    public void onStopPrinterDiscovery() {
        if (this.debug) {
            Log.e(this.tag, "onStopPrinterDiscovery");
        }
    }

    @Override
    public void onValidatePrinters(List<PrinterId> printerIds) {
        if (this.debug) {
            Log.e(this.tag, "onValidatePrinters : " + printerIds.size());
        }

        // The local id is the printer name that createPrinterInfo passed to generatePrinterId. An
        // id the manager no longer knows is removed from the session; a known one is re-added with
        // capabilities rebuilt from its current attributes.
        for (PrinterId it : printerIds) {

            if (this.debug) {
                Log.e(this.tag, String.valueOf(it));
            }

            String localId = it.getLocalId();
            Printer p = this.printerManager.getPrinter(localId);
            if (p == null) {
                this.removePrinters(CollectionsKt.listOf(new PrinterId[]{it}));
            } else {
                this.addPrinters(CollectionsKt.listOf(new PrinterInfo[]{this.createPrinterInfo(p.getAttributes())}));
            }
        }
    }

    @Override
    public void onStartPrinterStateTracking(PrinterId printerId) {
        if (this.debug) {
            Log.e(this.tag, "onStartPrinterStateTracking");
        }


        // Tracking starts only for a printer this session has already published and the manager
        // still holds; otherwise nothing is opened and no task is stored.
        Object found = null;
        for (Object element : this.getPrinters()) {
            PrinterInfo info = (PrinterInfo) element;
            if (Intrinsics.areEqual(info.getId(), printerId)) {
                found = element;
                break;
            }
        }
        PrinterInfo curPrinterInfo = (PrinterInfo) found;

        PrinterManager manager = this.printerManager;
        String localId = printerId.getLocalId();
        Printer printer = manager.getPrinter(localId);
        if (curPrinterInfo != null && printer != null) {
            printer.onOpen();
            // Every 3 seconds PrinterReadyFilter checks the connection on the io scheduler, and
            // the boolean is delivered on the main thread to PrinterStateConsumer, which updates
            // the listed status from the curPrinterInfo snapshot. An error or normal completion of
            // the stream disconnects the printer.
            Disposable disposable = Observable.interval(3L, TimeUnit.SECONDS).observeOn(Schedulers.io()).map(new PrinterReadyFilter(printer)).observeOn(AndroidSchedulers.mainThread()).subscribe(new PrinterStateConsumer(this, printerId, curPrinterInfo), new TrackingErrorConsumer(printer), new TrackingCompleteAction(printer));
            Map trackTasks = this.tasks;
            // Starting twice for the same id overwrites the stored Disposable, so only the latest
            // poll can be reached from stop or destroy.
            trackTasks.put(printerId, disposable);
        }
    }

    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {
        if (this.debug) {
            Log.e(this.tag, "onStopPrinterStateTracking");
        }
        PrinterManager manager = this.printerManager;
        String localId = printerId.getLocalId();
        Printer printer = manager.getPrinter(localId);
        // Removing the entry before disposing means a repeated stop for the same id finds no task
        // and skips disposal.
        Disposable task = tasks.remove(printerId);
        if (task != null && ! task.isDisposed()) {
            task.dispose();
        }

        // Close then disconnect, run whenever the manager still knows the printer, even if no poll
        // had been stored for it.
        if (printer != null) {
            printer.onClose();
        }

        if (printer != null) {
            printer.disconnect();
        }
    }

    @Override
    public void onPrinterAdded(Printer printer) {
        List list = new ArrayList();
        PrinterInfo printerInfo = this.createPrinterInfo(printer.getAttributes());
        if (printerInfo != null) {
            list.add(printerInfo);
            this.addPrinters(list);
        }

    }
    /**
     * addPrinters replaces an existing entry with the same PrinterId, so an update republishes the
     * printer under the name-derived id with fresh capabilities.
     */
    @Override
    public void onPrinterUpdated(Printer printer) {
        List list = new ArrayList();
        PrinterInfo printerInfo = this.createPrinterInfo(printer.getAttributes());
        if (printerInfo != null) {
            list.add(printerInfo);
            this.addPrinters(list);
        }

    }
    /**
     * The full PrinterInfo is built only to obtain the PrinterId derived from the printer name; if
     * building fails, the printer stays listed.
     */
    @Override
    public void onPrinterRemoved(Printer printer) {
        List list = new ArrayList();
        PrinterInfo printerInfo = this.createPrinterInfo(printer.getAttributes());
        if (printerInfo != null) {
            list.add(printerInfo.getId());
            this.removePrinters(list);
        }

    }
    @Override
    public void onDestroy() {
        if (this.debug) {
            Log.e(this.tag, "onDestroy");
        }

        // Manager callbacks are stopped first, then every poll still running is disposed; printers
        // are not closed or disconnected here.
        this.printerManager.removeListener(this);
        Iterable trackTasks = this.tasks.values();

        for (Object element : trackTasks) {
            Disposable it = (Disposable) element;
            if (! it.isDisposed()) {
                it.dispose();
            }
        }
    }

    /**
     * Builds an idle PrinterInfo whose id comes from the printer name, with one media size and one
     * resolution (both labelled by the media name and both default), zero minimum margins, and
     * monochrome as the only color mode. The framework reads MediaSize width and height as mils,
     * so a stored 2000 means two inches, and the resolution value is used as dpi on both axes.
     */
    private PrinterInfo createPrinterInfo(PrinterAttr printer) {

        PrinterInfo printerInfo;
        PrinterId printerId = service.generatePrinterId(printer.getPrinterName());
        PrinterInfo.Builder builder = new PrinterInfo.Builder(printerId, printer.getPrinterName(), PrinterInfo.STATUS_IDLE);

        PrinterCapabilitiesInfo.Builder capBuilder = new PrinterCapabilitiesInfo.Builder(printerId);


        capBuilder.addMediaSize(new PrintAttributes.MediaSize(printer.getMediaName(), printer.getMediaName(), printer.getMediaWidth(),
                printer.getMediaHeight()), true);
        capBuilder.addResolution(new PrintAttributes.Resolution(printer.getMediaName(), printer.getMediaName(), printer.getResolutions(),
                printer.getResolutions()), true);

        capBuilder.setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0));

        capBuilder.setColorModes(
                PrintAttributes.COLOR_MODE_MONOCHROME,
                PrintAttributes.COLOR_MODE_MONOCHROME);

        builder.setCapabilities(capBuilder.build());


        // Any exception from build() yields null; discovery and the listener callbacks test for
        // null and skip that printer.
        try {
            Log.e(tag, "createPrinterInfo success");

            printerInfo = builder.build();
        } catch (Exception e) {
            System.err.println(e.toString());
            Log.e(tag, "createPrinterInfo fail");
            printerInfo = null;
        }
        return printerInfo;


    }
}
