/*
 * Completion callback for a tracking poll: it disconnects the printer it was built with, the same
 * final step that stopping tracking takes.
 */
package js.print.printservice.service;

import io.reactivex.functions.Action;

import js.print.printservice.job.Printer;

final class TrackingCompleteAction implements Action {
    final Printer printer;

    TrackingCompleteAction(Printer printer) {
        this.printer = printer;
    }

    @Override
    public final void run() {
        this.printer.disconnect();
    }
}
