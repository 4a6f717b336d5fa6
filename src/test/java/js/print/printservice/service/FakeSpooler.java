/*
 * Implements the spooler side of IPrintServiceClient with plain maps that tests read directly.
 * setPrintJobState updates the registered PrintJobInfo and records its message. The printer
 * callbacks add and remove entries by id, and writePrintJobData copies the current pdf bytes into
 * the descriptor. Calls that only report progress or status do nothing.
 */
package js.print.printservice.service;

import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.ParcelFileDescriptor;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintServiceClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The test's part of the print framework: the spooler's client that hands a job's PDF to the
 * service, keeps the jobs' states and sees the printers a discovery session publishes.
 */
final class FakeSpooler extends IPrintServiceClient.Stub {
    /**
     * Jobs must be put here before the service reports on them, because setPrintJobState
     * dereferences the lookup.
     */
    final Map<PrintJobId, PrintJobInfo> jobs = new HashMap<>();
    /**
     * Keeps the last message per job, which is null when the state change carried none.
     */
    final Map<PrintJobId, String> errors = new HashMap<>();
    /**
     * Linked, so printers keep the order they were published in.
     */
    final Map<PrinterId, PrinterInfo> printers = new LinkedHashMap<>();
    /**
     * Set by the test before a job is queued; each job gets whatever is here when its data is
     * requested.
     */
    byte[] pdf;

    @Override
    public List<PrintJobInfo> getPrintJobInfos() {
        // Returns a copy, so callers can't change the map through it.
        return new ArrayList<>(jobs.values());
    }

    @Override
    public PrintJobInfo getPrintJobInfo(PrintJobId id) {
        return jobs.get(id);
    }

    @Override
    public boolean setPrintJobState(PrintJobId id, int state, String error) {
        jobs.get(id).setState(state);
        errors.put(id, error);
        return true;
    }

    @Override
    public boolean setPrintJobTag(PrintJobId id, String tag) {
        // Accepts every tag without storing it.
        return true;
    }

    @Override
    public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
        // Written before returning: the caller closes its end on return, as a binder call would
        // once it passed the descriptor on. A test's PDF fits in the pipe.
        try {
            new FileOutputStream(fd.getFileDescriptor()).write(pdf);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void setProgress(PrintJobId id, float progress) {
    }

    @Override
    public void setStatus(PrintJobId id, CharSequence status) {
    }

    @Override
    public void setStatusRes(PrintJobId id, int status, CharSequence appPackageName) {
    }

    @Override
    public void onPrintersAdded(ParceledListSlice added) {
        for (Object printer : added.getList()) printers.put(((PrinterInfo) printer).getId(), (PrinterInfo) printer);
    }

    @Override
    public void onPrintersRemoved(ParceledListSlice removed) {
        // The list holds printer ids, and each is removed from the map in turn.
        for (Object id : removed.getList()) printers.remove(id);
    }

    @Override
    public void onCustomPrinterIconLoaded(PrinterId id, Icon icon) {
    }
}
