/*
 * Receives each readiness result on the main thread and republishes the tracked printer as idle
 * when ready or unavailable otherwise. It does so only when that status differs from what the
 * session currently lists for the printer's id.
 */
package js.print.printservice.service;

import android.print.PrinterId;
import android.print.PrinterInfo;
import android.util.Log;

import io.reactivex.functions.Consumer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class PrinterStateConsumer implements Consumer<Boolean> {
    final EscPrinterDiscoverySession session;
    final PrinterId printerId;
    /**
     * Snapshot taken when tracking began; each new status is built on this, not on the session's
     * current entry for the id.
     */
    final PrinterInfo printerInfo;

    PrinterStateConsumer(EscPrinterDiscoverySession session, PrinterId printerId, PrinterInfo printerInfo) {
        this.session = session;
        this.printerId = printerId;
        this.printerInfo = printerInfo;
    }

    @Override
    public final void accept(Boolean it) {
        Iterable printers = session.getPrinters();

        Object found = null;
        for (Object element : printers) {
            PrinterInfo p = (PrinterInfo) element;
            if (Intrinsics.areEqual(p.getId(), printerId)) {
                found = element;
                break;
            }
        }
        PrinterInfo currentPrinterInfo = (PrinterInfo) found;

        // ready -> idle (1), otherwise unavailable (3)
        int state = it ? PrinterInfo.STATUS_IDLE : PrinterInfo.STATUS_UNAVAILABLE;
        // If the printer is no longer listed, the test passes and it is re-added with the new
        // status. If it is listed with the same status, nothing is sent. Example: false while
        // listed idle gives unavailable, which differs, so the printer is republished; the next
        // false then matches and is skipped.
        if (! (currentPrinterInfo != null && state == currentPrinterInfo.getStatus())) {
            if (EscPrinterDiscoverySession.isDebug(session)) {
                Log.i(EscPrinterDiscoverySession.getTag(session), "tracking Printer state : " + it);
            }
            PrinterInfo.Builder builder = new PrinterInfo.Builder(printerInfo);
            builder.setStatus(state);
            session.addPrinters(CollectionsKt.listOf(new PrinterInfo[]{builder.build()}));
        }
    }
}
