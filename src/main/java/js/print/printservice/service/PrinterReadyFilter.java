/*
 * Maps each poll tick to whether the tracked printer has a connection object and reports itself
 * connected; the tick count is ignored.
 */
package js.print.printservice.service;

import io.reactivex.functions.Function;

import js.print.printservice.job.Printer;

final class PrinterReadyFilter implements Function<Long, Boolean> {
    final Printer printer;

    PrinterReadyFilter(Printer printer) {
        this.printer = printer;
    }

    public final boolean isReady(Long it) {
        return printer.getConnection() != null & printer.isConnected();
    }

    @Override
    public Boolean apply(Long it) {
        return isReady(it);
    }

}
