/*
 * Adapts preparePrintJob to an RxJava Consumer, so each accepted PrintJobTask copies its document
 * and starts its job; any IOException passes straight through.
 */
package js.print.printservice.job;

import java.io.IOException;

import io.reactivex.functions.Consumer;

final class PreparePrintJobConsumer implements Consumer<PrintJobTask> {

    public static final PreparePrintJobConsumer INSTANCE = new PreparePrintJobConsumer();

    @Override
    public final void accept(PrintJobTask it) throws IOException {
        it.preparePrintJob();
    }
}
