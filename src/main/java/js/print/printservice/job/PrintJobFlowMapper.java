/*
 * Turns each PrintJobTask into the Flowable of (task, payload) pairs from task.toFlowable, passing
 * the stored Printer's scheduler and dot width and height; the untyped apply casts and delegates.
 */
package js.print.printservice.job;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.Pair;

final class PrintJobFlowMapper implements Function {
    final Printer source;
    PrintJobFlowMapper(Printer  source) {
        super();
        this.source = source;
    }

    public final Flowable<Pair<PrintJobTask, Object>> apply(PrintJobTask task) {
        return task.toFlowable(Printer.getScheduler(this.source), Printer.getWidthInDots(this.source), Printer.getHeightInDots(this.source));
    }

    @Override
    public Object apply(Object o) {
        return apply((PrintJobTask) o);
    }
}
