/*
 * Starts the launcher activity and lets queued main-thread work settle. It then prints the toolbar
 * title, each menu item with disabled ones marked, the selected-printer text, one line per list
 * row, and finally the row count.
 */
package js.print.printservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import js.print.printservice.ui.addprinter.AddPrintersActivity;
import js.print.printservice.xml.R;

/**
 * Starts the app as Android would (App, then the launcher activity) and prints the printer list
 * screen. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        AddPrintersActivity activity = Robolectric.setupActivity(AddPrintersActivity.class);
        // Fifty rounds of idling the main looper with 20 ms sleeps give background work about a
        // second to post its results, since there is no condition to wait on.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        StringBuilder out = new StringBuilder("== " + toolbar.getTitle() + " ==\n");
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            out.append("[").append(menu.getItem(i).getTitle()).append(menu.getItem(i).isEnabled() ? "" : " (disabled)").append("] ");
        }
        out.append("\nselected: ").append(((TextView) activity.findViewById(R.id.selected)).getText()).append("\n");
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.name, R.id.type, R.id.address, R.id.media}) {
                // Fields are joined by " | " and the media field ends the line, as in name | type
                // | address | media.
                out.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.media ? "\n" : " | ");
            }
        }
        out.append(list.getChildCount()).append(" printer(s)");
        System.out.println(out);
    }
}
