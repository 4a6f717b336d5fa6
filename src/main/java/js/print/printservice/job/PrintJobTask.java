/*
 * Wraps one print request, either an Android PrintJob or raw bytes, together with the settings the
 * printer needs. The PrintJob constructor reads copies, orientation, page ranges and the document
 * from the job, and both constructors build command byte arrays from stored preferences.
 * preparePrintJob copies the document into a cache file and starts the job. toFlowable then yields
 * (task, payload) pairs, and finishPrintJob, failPrintJob or cancelPrintJob delete that file and
 * report the outcome to the job. Static helpers give callers the dithering, page-range check, tag
 * and debug flag.
 */
package js.print.printservice.job;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.printservice.PrintDocument;
import android.printservice.PrintJob;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import js.print.printservice.App;
import kotlin.Pair;
import kotlin.collections.ArraysKt;

public final class PrintJobTask {
  private PrintDocument document;
  private boolean finished;
  /**
   * Stays null until preparePrintJob copies the document, and for raw-data tasks it is never set,
   * so the delete calls skip it.
   */
  private File outputFile;
  private final String tag;
  private final PrintJob printJob;
  private boolean portrait;
  /**
   * Command bytes built in the constructor; primaryKey always starts with the density command,
   * while secondaryKey stays null unless some preference selects mode 2.
   */
  private byte[] primaryKey;
  private byte[] secondaryKey;
  private PageRange[] pageRanges;
  private int copies;
  /**
   * Only set for raw-data tasks, where toFlowable emits it unchanged as the payload.
   */
  private byte[] pendingData;
  private boolean debug;
  private int totalPages;

  // Error-diffusion dithering of the bitmap to pure black and white, in place.
  private final Bitmap dither(Bitmap source) {
    // Error buffers are indexed [column + 2][row]: two spare columns on each side absorb the
    // x-2..x+2 spreads at the edges, and one extra row takes the spread below the last row.
    int width = source.getWidth(), height = source.getHeight();
    int[] pixels = new int[width * height];
    double[][] errors = new double[width + 4][];
    for (int t = 0; t < errors.length; t++) {
      errors[t] = new double[height + 1];
      for (int t2 = 0; t2 < errors[t].length; t2++) errors[t][t2] = 0D;
    }
    source.getPixels(pixels, 0, width, 0, 0, width, height);
    int index, xi;
    double err;
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++) {
        index = (y * width) + x;
        double lum = luminance(pixels[index]);
        xi = x + 2;
        // Adds the error pushed here by earlier pixels before the pixel is thresholded.
        lum += errors[xi][y];
        // At 127 or below the pixel turns black and keeps its luminance as error; for example, 100
        // gives black and an error of 100, while 200 gives white and an error of 200 - 255 = -55.
        if (lum <= 127) {
          if (lum < 0) lum = 0;
          pixels[index] = 0xff000000;
        } else {
          if (lum > 255) lum = 0;
          else lum -= 255;
          pixels[index] = 0xffffffff;
        }
        // The seven weights 4+3+3+2+2+1+1 add up to 16, so the whole error is spread; for an error
        // of 100 the right neighbour gets 4 * 6.25 = 25.
        err = lum / 16.0D;
        errors[xi + 1][y] += 4.0D * err;
        errors[xi + 2][y] += 3.0D * err;
        errors[xi][y + 1] += 3.0D * err;
        errors[xi - 1][y + 1] += 2.0D * err;
        errors[xi + 1][y + 1] += 2.0D * err;
        errors[xi - 2][y + 1] += err;
        errors[xi + 2][y + 1] += err;
      }
    source.setPixels(pixels, 0, width, 0, 0, width, height);
    return source;
  }

  /**
   * Returns the same Bitmap object it was given, now holding the dithered pixels.
   */
  public static final Bitmap applyDithering(PrintJobTask task, Bitmap bitmap) {
    task.dither(bitmap);
    return bitmap;
  }

  public static final boolean isDebug(PrintJobTask task) {
    return task.debug;
  }

  public static final boolean isPageInRanges(PrintJobTask task, PageRange[] ranges, int page) {
    return task.containsPage(ranges, page);
  }

  private final boolean containsPage(PageRange[] ranges, int page) {
    // Both range ends are inclusive, so the default range (0, 0) matches page 0 only; a null array
    // matches no page.
    if (ranges == null) return false;
    for (int i = 0, s = ranges.length; i < s; i++)
      if (page >= ranges[i].getStart() && page <= ranges[i].getEnd()) return true;
    return false;
  }

  /**
   * Chains to the PrintJob constructor with null, so the preference commands are still built and
   * copies, portrait and the page range keep their defaults.
   */
  public PrintJobTask(byte[] data) {
    this((PrintJob)null);
    pendingData = data;
  }

  // Fully transparent pixels count as white.
  private final double luminance(int c) {
    // Uses the ITU-R BT.601 weights, so opaque pure red (0xFFFF0000) gives 0.299 * 255 = 76.245.
    double r = c >> 16 & 0xFF;
    double g = c >> 8 & 0xFF;
    double b = c & 0xFF;
    if ((c >> 24 & 0xFF) == 0) return 255.0D;
    else return 0.299D * r + 0.587D * g + 0.114D * b;
  }

  public static final String getTag(PrintJobTask task) {
    return task.tag;
  }

  private final void startPrintJob() {
    if (debug) Log.e(tag, "startPrintJob in " + Thread.currentThread().getName());
    if (printJob != null) printJob.start();
  }

  public final Flowable<Pair<PrintJobTask,Object>> toFlowable(Scheduler scheduler, int width, int height) {
    Flowable flowable;
    // Real jobs emit through PdfPageEmitter on the given scheduler, and the LATEST strategy keeps
    // only the newest item when downstream lags; raw data becomes one pair, and the scheduler and
    // size go unused.
    if (printJob != null)
      flowable = Flowable.create(new PdfPageEmitter(this,width,height), BackpressureStrategy.LATEST).subscribeOn(scheduler);
    else flowable = Flowable.just(new Pair<PrintJobTask,Object>(this,pendingData));
    return flowable;
  }

  public final void cancelPrintJob() {
    if (debug) Log.e(tag, "cancelPrintJob in " + Thread.currentThread().getName());
    // Removes the cached document copy before the job is told to cancel.
    if (outputFile != null) outputFile.delete();
    if (printJob != null) printJob.cancel();
  }

  public final void setTotalPages(int total) {
    totalPages = total;
  }

  public final void failPrintJob(String msg) {
    if (debug) Log.e(tag, "failPrintJob in " + Thread.currentThread().getName());
    if (outputFile != null) outputFile.delete();
    if (printJob != null) printJob.fail(msg);
  }

  public final void setFinished(boolean b) {
    finished = b;
  }

  public final void finishPrintJob() {
    if (debug) Log.e(tag, "finishPrintJob in " + Thread.currentThread().getName());
    if (outputFile != null) outputFile.delete();
    if (printJob != null) printJob.complete();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Tasks are equal when they wrap equal PrintJobs; a raw-data task equals only itself.
    if (printJob != null && other instanceof PrintJobTask) return printJob.equals(((PrintJobTask) other).printJob);
    else return false;
  }

  public final int getCopies() {
    return copies;
  }

  public final byte[] getSecondaryKey() {
    return this.secondaryKey;
  }

  public final PageRange[] getPageRanges() {
    return pageRanges;
  }

  public final File getOutputFile() {
    return outputFile;
  }

  @Override
  public int hashCode() {
    // Returns 0 for raw-data tasks, which agrees with equals, since those are equal only to
    // themselves.
    return printJob != null ? printJob.hashCode() : 0;
  }

  public final byte[] getPrimaryKey() {
    return primaryKey;
  }

  public final boolean isPortrait() {
    return portrait;
  }

  public final int getTotalPages() {
    return totalPages;
  }

  public final PrintJob getPrintJob() {
    return printJob;
  }

  public final boolean isFinished() {
    return finished;
  }

  /**
   * Does nothing for raw-data tasks. For a real job, the job is started only after its whole
   * document has been copied.
   */
  public final void preparePrintJob() throws IOException {
    if (debug) Log.e(tag, "preparePrintJob, copy=" + copies + ",portrait=" + portrait + ",totalpage=" + totalPages + " in " + Thread.currentThread().getName());
    if (printJob != null) {
      try (InputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(document != null ? document.getData() : null)) {
        PrintDocumentInfo info = document != null ? document.getInfo() : null;
        String name = info != null ? info.getName() : null;
        // Keep only the last path segment so the copy stays inside the target directory; each job
        // gets its own file, so jobs of documents with the same name keep their own copies.
        outputFile = File.createTempFile("print", name != null ? new File(name).getName() : null,
          App.Companion.getContext().getCacheDir());
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
          byte[] buf = new byte[4096];
          int len;
          // Copies in 4 KB blocks until read returns -1 at end of stream.
          while ((len = fis.read(buf)) > 0) {
            fos.write(buf, 0, len);
          }
        }
      }
      startPrintJob();
    }
  }

  /**
   * Reads the job's info three times, once for copies, once for the media size and once for the
   * page ranges.
   */
  public PrintJobTask(PrintJob printjob) {
    this.printJob = printjob;
    this.tag = "PrintTask";
    this.copies = 1;
    this.portrait = true;
    // Default of page 0 only, used for raw data and whenever the job reports no pages.
    this.pageRanges = new PageRange[]{new PageRange(0, 0)};
    if (this.printJob != null) {
      PrintJobInfo info = this.printJob.getInfo();
      this.copies = info.getCopies();
      info = this.printJob.getInfo();
      PrintAttributes attributes = info.getAttributes();
      PrintAttributes.MediaSize mediaSize = attributes.getMediaSize();
      // With no media size the task counts as portrait.
      this.portrait = mediaSize != null ? mediaSize.isPortrait() : true;
      this.document = this.printJob.getDocument();
      info = this.printJob.getInfo();
      PageRange[] pages = info.getPages();
      if (pages == null) {
        pages = new PageRange[]{new PageRange(0, 0)};
      }

      this.pageRanges = pages;
    } else {
      this.copies = 1;
      this.portrait = true;
    }

    // Preferences are stored as strings and parsed here, so a value that is not a number throws
    // NumberFormatException; the density must also fit in a byte (-128..127).
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(App.Companion.getContext());
    byte density = Byte.parseByte(p.getString("print_density", "5"));
    int alarm = Integer.parseInt(p.getString("print_alarm", "0"));
    int cashbox1 = Integer.parseInt(p.getString("print_cashbox1", "0"));
    int cashbox2 = Integer.parseInt(p.getString("print_cashbox2", "0"));
    // With the default density of 5, primaryKey is the density command followed by the byte 5.
    this.primaryKey = ArraysKt.plus(Printer.Companion.densityCommand(), density);
    // For alarm, cashbox1 and cashbox2, value 1 appends the command to primaryKey and value 2 to
    // secondaryKey; any other value adds nothing. They are appended in that fixed order.
    if (alarm == 1) {
      this.primaryKey = ArraysKt.plus(this.primaryKey, Printer.Companion.alarmCommand());
    } else if (alarm == 2) {
      // secondaryKey is created from the first mode-2 command and extended by later ones.
      this.secondaryKey = this.secondaryKey != null ? ArraysKt.plus(this.secondaryKey, Printer.Companion.alarmCommand()) : Printer.Companion.alarmCommand();
    }

    if (cashbox1 == 1) {
      this.primaryKey = ArraysKt.plus(this.primaryKey, Printer.Companion.cashbox1Command());
    } else if (cashbox1 == 2) {
      this.secondaryKey = this.secondaryKey != null ? ArraysKt.plus(this.secondaryKey, Printer.Companion.cashbox1Command()) : Printer.Companion.cashbox1Command();
    }

    if (cashbox2 == 1) {
      this.primaryKey = ArraysKt.plus(this.primaryKey, Printer.Companion.cashbox2Command());
    } else if (cashbox2 == 2) {
      this.secondaryKey = this.secondaryKey != null ? ArraysKt.plus(this.secondaryKey, Printer.Companion.cashbox2Command()) : Printer.Companion.cashbox2Command();
    }

  }
}
