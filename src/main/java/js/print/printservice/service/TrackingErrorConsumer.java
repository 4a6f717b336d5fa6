/*
 * Error callback for a tracking poll: any Throwable, including one thrown while checking
 * readiness, ends the poll, and this then disconnects the printer.
 */
package js.print.printservice.service;

import io.reactivex.functions.Consumer;

import js.print.printservice.job.Printer;

final class TrackingErrorConsumer implements Consumer<Throwable> {
    final Printer printer;

    TrackingErrorConsumer(Printer printer) {
        this.printer = printer;
    }

    @Override
    public final void accept(Throwable th) {
        this.printer.disconnect();
    }
}
