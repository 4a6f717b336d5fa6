/*
 * Starts the app and the printer list screen, saves one printer through the app's own
 * PrinterManager, and checks the first row's name and type label.
 */
package js.print.printservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import js.print.printservice.model.dao.PrinterAttr;
import js.print.printservice.ui.addprinter.AddPrintersActivity;
import js.print.printservice.xml.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsAndListsASavedPrinter() {
        // App.onCreate has already run, so getContext returns the test application itself.
        assertSame(RuntimeEnvironment.getApplication(), App.Companion.getContext());
        AddPrintersActivity activity = Robolectric.setupActivity(AddPrintersActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);

        activity.getViewModel().getPrinterManager().savePrinter(new PrinterAttr("Kitchen", "58mm", 1900, 8268, 203, 1, "127.0.0.1:9100"));
        // savePrinter only starts a write on an io thread and returns, so the test polls the main
        // looper until the row appears instead of checking at once.
        TestSupport.until(() -> list.getChildCount() == 1);

        assertEquals("Kitchen", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Internet", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
    }
}
