/*
 * For each (task, payload) pair, hands the payload to Printer.sendJob for the stored printer, then
 * returns the task so later steps still know which job it came from.
 */
package js.print.printservice.job;

import io.reactivex.functions.Function;
import kotlin.Pair;

final class PrintJobResultMapper implements Function {
    final Printer source;

    PrintJobResultMapper(Printer source) {
        super();
        this.source = source;
    }

    public final PrintJobTask apply(Pair<PrintJobTask, ?> pair) {
        PrintJobTask job = pair.getFirst();
        Printer.sendJob(this.source, job, pair.getSecond());
        return job;
    }

    @Override
    public Object apply(Object o) {
        return apply((Pair) o);
    }

}
