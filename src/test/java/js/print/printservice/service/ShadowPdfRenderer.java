/*
 * Reads the descriptor's bytes once in the constructor and records one width and height per page
 * object; getPageCount and page sizes are served from that list. openPage builds a Page through
 * its hidden constructor, and the Page shadow looks its size up by index in the owning renderer's
 * shadow. Rendering ignores clip, transform and mode.
 */
package js.print.printservice.service;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for android.graphics.pdf.PdfRenderer, which is native (pdfium) and absent under
 * Robolectric: reads the page count and each page's MediaBox from the PDF's page objects and renders
 * every page blank white. Not a PDF renderer.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The word boundary keeps /Type /Pages, the page tree, from counting as a page, since s is a
     * word character.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*]");
    @RealObject
    private PdfRenderer renderer;
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // ISO-8859-1 maps each byte to one char, so any binary content decodes without error.
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // Splitting on endobj gives one chunk per object, so pages are counted in the order they
        // appear in the file.
        for (String object : pdf.split("endobj")) {
            if (!PAGE.matcher(object).find()) continue;
            Matcher box = MEDIA_BOX.matcher(object);
            // Width is x2 minus x1 and height is y2 minus y1, cut to int, so [0 0 200 100] gives
            // 200 × 100. A page with no MediaBox gets a fixed 612 × 792.
            pages.add(box.find() ? new int[]{(int) (Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                    (int) (Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))} : new int[]{612, 792});
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Calls the real Page constructor by reflection, so that ShadowPage's constructor runs
        // with this renderer and index.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Looks the size up in the renderer's shadow; an index at or past getPageCount makes
            // List.get throw.
            size = ((ShadowPdfRenderer) Shadow.extract(renderer)).pages.get(index);
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
            // Fills the bitmap white and ignores the other arguments, so every rendered page
            // dithers to cleared dots.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
