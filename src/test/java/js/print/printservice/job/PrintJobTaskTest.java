/*
 * Checks two static helpers of PrintJobTask under Robolectric. The first is the page-range test a
 * job uses to pick pages. The second is the dithering that turns a rendered ARGB bitmap into pure
 * black and white. Both helpers take a task as their first argument, and the tests hand in tasks
 * made from empty byte arrays.
 */
package js.print.printservice.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.print.PageRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintJobTaskTest {
    /**
     * Shared by the range checks; its content plays no part in what they assert.
     */
    final PrintJobTask task = new PrintJobTask(new byte[0]);

    @Test
    public void pageRangesIncludeBothEnds() {
        PageRange[] ranges = {new PageRange(1, 3), new PageRange(5, 5)};
        // Ranges are zero-based and include both ends, so 1 to 3 holds 1, 2 and 3. Page 4 falls in
        // the gap before 5 to 5, and a null array matches no page.
        assertFalse(PrintJobTask.isPageInRanges(task, ranges, 0));
        assertTrue(PrintJobTask.isPageInRanges(task, ranges, 1));
        assertTrue(PrintJobTask.isPageInRanges(task, ranges, 3));
        assertFalse(PrintJobTask.isPageInRanges(task, ranges, 4));
        assertTrue(PrintJobTask.isPageInRanges(task, ranges, 5));
        assertFalse(PrintJobTask.isPageInRanges(task, null, 0));
    }

    /**
     * Runs the colours through applyDithering as a one-row bitmap, one pixel each, and reads the
     * row back in the same order.
     */
    static int[] dither(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
        PrintJobTask.applyDithering(new PrintJobTask(new byte[0]), bitmap);
        int[] pixels = new int[colors.length];
        bitmap.getPixels(pixels, 0, colors.length, 0, 0, colors.length, 1);
        return pixels;
    }

    @Test
    public void ditheringTurnsGreyUpTo127BlackAndSpreadsTheError() {
        int black = 0xff000000, white = 0xffffffff;
        assertArrayEquals(new int[]{black}, dither(0xff7f7f7f));
        assertArrayEquals(new int[]{white}, dither(0xff808080));
        // Grey 127 is the last level to go black and 128 the first to go white. Fully transparent
        // black comes out white.
        assertArrayEquals(new int[]{white}, dither(0x00000000));
        // 110 goes black and hands 4/16 of it on: the next 110 becomes 137.5 and goes white
        assertArrayEquals(new int[]{black, white}, dither(0xff6e6e6e, 0xff6e6e6e));
    }
}
