/*
 * Checks Printer's conversion from the saved size to dots and the bytes sendJob writes. A
 * NetworkPrinter's stream is swapped for an in-memory buffer so that everything written can be
 * read back and compared.
 */
package js.print.printservice.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import js.print.printservice.model.dao.PrinterAttr;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    /**
     * The attributes are name, media, width and height in thousandths of an inch, dpi, type and
     * address, as the size test reads them.
     */
    final Printer printer = new NetworkPrinter("Net", new PrinterAttr("Net", "58mm", 1900, 8268, 203, 1, "127.0.0.1"));

    @Test
    public void widthAndHeightInDotsAreMilsTimesDpi() {
        // 1900 × 203 / 1000 = 385.7 and 8268 × 203 / 1000 = 1678.4; the dot counts drop the
        // fraction.
        assertEquals(385, Printer.getWidthInDots(printer));
        assertEquals(1678, Printer.getHeightInDots(printer));
    }

    @Test
    public void pagesGoAsRasterImagesAndBytesAsTheyAre() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        printer.setStream(out);
        Bitmap page = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        page.eraseColor(0xffffffff);
        page.setPixel(0, 0, 0xff000000);
        page.setPixel(9, 1, 0xff000000);
        // A 10 × 2 page is black only at (0,0) and (9,1). Dot 9 is the second-highest bit of the
        // second byte of row 1, hence 0x40.
        Printer.sendJob(printer, new PrintJobTask(new byte[0]), page);
        // GS v 0, 2 bytes a row, 2 rows; the leftmost dot is the highest bit, rows padded to a byte
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0x80, 0, 0, 0x40}, out.toByteArray());

        Printer.sendJob(printer, new PrintJobTask(new byte[0]), new byte[]{1, 2});
        // The two raw bytes follow the 12 raster bytes unchanged and with no header, giving 14.
        assertEquals(14, out.size());
    }
}
