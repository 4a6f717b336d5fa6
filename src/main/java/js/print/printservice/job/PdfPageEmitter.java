/*
 * Renders the print task's output PDF page by page into bitmaps and emits them as Pair(task,
 * bitmap) on a Flowable. Optional primary and secondary key byte arrays are emitted before and
 * after the pages. Each selected page adds the copy count to the task's total, renders scaled to
 * targetWidth, is rotated 90 degrees when not portrait and is center-cropped to targetWidth before
 * dithering. The renderer and descriptor are closed when the stream completes, when a finished
 * task stops it early, and when a render step throws.
 */
package js.print.printservice.job;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.IOException;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

final class PdfPageEmitter implements FlowableOnSubscribe<Pair<PrintJobTask, Object>> {

    PdfPageEmitter(PrintJobTask printTask, int targetWidth, int targetHeight) {
        this.printTask = printTask;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    final PrintJobTask printTask;
    final int targetWidth;
    final int targetHeight;

    @Override
    public final void subscribe(FlowableEmitter<Pair<PrintJobTask, Object>> it) throws IOException {
        Intrinsics.checkParameterIsNotNull(it, "it");
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(this.printTask.getOutputFile(), ParcelFileDescriptor.MODE_READ_WRITE);
        PdfRenderer pdf;
        try {
            pdf = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            fd.close();
            throw e;
        }
        // When present, the primary key goes out first, so downstream sees it before any page
        // bitmap.
        byte[] begin = this.printTask.getPrimaryKey();

        if (begin != null) {
            it.onNext(new Pair<>(this.printTask, begin));
        }

        int pageCnt = pdf.getPageCount();

        for (int pageId = 0; pageId < pageCnt; ++pageId) {
            // Page indexes start at zero; pages outside the task's ranges are neither counted nor
            // rendered.
            if (PrintJobTask.isPageInRanges(this.printTask, this.printTask.getPageRanges(), pageId)) {
                // The total grows by the copy count for each selected page: with 2 copies and 3
                // selected pages it rises by 6.
                this.printTask.setTotalPages(this.printTask.getTotalPages() + this.printTask.getCopies());
                // page is in range

                PdfRenderer.Page page = pdf.openPage(pageId);
                if (PrintJobTask.isDebug(this.printTask)) {
                    String tag = PrintJobTask.getTag(this.printTask);
                    Intrinsics.checkExpressionValueIsNotNull(page, "page");
                    int pageWidth = page.getWidth();
                    int pageHeight = page.getHeight();
                    int resWidth = this.targetWidth;
                    int resHeight = this.targetHeight;
                    Thread thread = Thread.currentThread();
                    Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
                    String threadName = thread.getName();
                    Log.i(tag, "start render page" + pageId + " : " + pageWidth + "x" + pageHeight + " to " + resWidth + " x " + resHeight + " in " + threadName);
                }

                // Scale maps the edge that ends up horizontal onto targetWidth. For portrait with
                // a 384 target, a 612x792 page gives 384/612, about 0.627, and renders at roughly
                // 384x497. For landscape it divides by the height instead, 384/792, about 0.485,
                // renders at roughly 297x384, and the rotation then makes it about 384 wide.
                Matrix matrix = new Matrix();
                float scale;
                if (!this.printTask.isPortrait()) {
                    scale = (float) this.targetWidth;
                    Intrinsics.checkExpressionValueIsNotNull(page, "page");
                    scale /= (float) page.getHeight();
                    matrix.setRotate(90.0F);
                } else {
                    scale = (float) this.targetWidth;
                    Intrinsics.checkExpressionValueIsNotNull(page, "page");
                    scale /= (float) page.getWidth();
                }

                Bitmap bmp;
                try {
                    bmp = Bitmap.createBitmap((int) (page.getWidth() * scale), (int) (page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                } catch (RuntimeException | Error e) {
                    page.close();
                    pdf.close();
                    fd.close();
                    throw e;
                }
                page.close();
                if (PrintJobTask.isDebug(this.printTask)) {
                    String tag = PrintJobTask.getTag(this.printTask);
                    Log.i(tag, "finish render page" + pageId + ", now start to dither");
                }

                Intrinsics.checkExpressionValueIsNotNull(bmp, "bmp");
                Bitmap bmpScale = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,
                        false);
                // The source is recycled only when a separate bitmap came back, so the returned
                // one is never freed.
                if (!Intrinsics.areEqual(bmpScale, bmp) && !bmp.isRecycled()) {
                    bmp.recycle();
                }

                Bitmap bmpFinal;
                Intrinsics.checkExpressionValueIsNotNull(bmpScale, "bmpScale");
                // crop it
                if (bmpScale.getWidth() > this.targetWidth) {
                    // Center crop: a 400-wide bitmap with a 384 target keeps the columns from (400
                    // - 384) / 2 = 8 onward.
                    bmpFinal = Bitmap.createBitmap(bmpScale, (bmpScale.getWidth() - this.targetWidth) / 2, 0, this.targetWidth,
                            bmpScale.getHeight());
                    if (!bmpScale.isRecycled()) {
                        bmpScale.recycle();
                    }
                } else {
                    bmpFinal = bmpScale;
                }

                // Checked after rendering and before dithering: a finished task ends the stream at
                // once, skipping the remaining pages and the secondary key.
                if (this.printTask.isFinished()) {
                    it.onComplete();
                    pdf.close();
                    fd.close();
                    return;
                }

                Intrinsics.checkExpressionValueIsNotNull(bmpFinal, "bmpFinal");
                // The same bmpFinal object is emitted right after this call, so downstream
                // receives it as applyDithering leaves it.
                PrintJobTask.applyDithering(this.printTask, bmpFinal);
                if (PrintJobTask.isDebug(this.printTask)) {
                    String tag = PrintJobTask.getTag(this.printTask);
                    int imgWidth = bmpFinal.getWidth();
                    int imgHeight = bmpFinal.getHeight();
                    Thread thread = Thread.currentThread();
                    Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
                    String threadName = thread.getName();
                    Log.e(tag, "generate bitmap : " + imgWidth + "x" + imgHeight + " in " + threadName);
                }

                it.onNext(new Pair<>(this.printTask, bmpFinal));
            }
        }

        // The secondary key follows the last page; then the stream completes and the renderer and
        // descriptor are closed.
        byte[] end = this.printTask.getSecondaryKey();

        if (end != null) {
            it.onNext(new Pair<>(this.printTask, end));
        }

        it.onComplete();
        pdf.close();
        fd.close();
    }
}
