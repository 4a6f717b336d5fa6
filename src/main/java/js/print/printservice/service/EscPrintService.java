/*
 * Acts as the system print service for these printers. One PrinterManager is resolved when the
 * service is built and shared with every discovery session it creates. Cancel requests go to that
 * manager, and each queued job is handed to it, with the job failed when the manager does not
 * accept it.
 */
package js.print.printservice.service;

import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.util.Log;

import f.a.b.b.k;

import js.print.printservice.job.PrinterManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class EscPrintService extends PrintService {
    private boolean debug;
    private final String tag = "EscPrintService";
    /**
     * Final and set once in the constructor, so every session and callback here works against the
     * same manager.
     */
    private final PrinterManager printerManager;

    public EscPrintService() {
        Function0 parameters = f.a.b.c.c_2.a();
        printerManager = (PrinterManager) f.a.a.a.a.a_2.a(this).a().a(new k("",
                Reflection.getOrCreateKotlinClass(PrinterManager.class), null, parameters));

    }

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {

        if (debug) {
            Log.e(tag, "onCreatePrinterDiscoverySession");
        }

        return new EscPrinterDiscoverySession(this, printerManager);
    }

    @Override
    protected void onRequestCancelPrintJob(PrintJob printJob) {
        if (debug) {
            Log.e(this.tag, "onRequestCancelPrintJob:" + printJob);
        }
        this.printerManager.cancelPrintJob(printJob);
    }

    @Override
    protected void onPrintJobQueued(PrintJob printJob) {
        if (debug) {
            Log.e(tag, "onPrintJobQueued:" + printJob + "," + printJob.getInfo());
        }
        // A false result is reported as the printer having been removed; fail() marks the job
        // failed with that message so it does not stay queued.
        if (! printerManager.queuePrintJob(printJob)) {
            Log.e(tag, "printer has been removed!");

            printJob.fail("printer has been removed!");
        }
    }


}
