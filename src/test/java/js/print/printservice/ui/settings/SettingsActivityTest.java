/*
 * Checks that options picked in SettingsActivity are stored as strings in the default shared
 * preferences. It then checks that a new PrintJobTask reads those strings when building the
 * command bytes placed before the pages (primary key) and after them (secondary key). It also
 * checks that AdvancedPrintOptionsActivity shows its layout.
 */
package js.print.printservice.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import js.print.printservice.job.PrintJobTask;
import js.print.printservice.ui.advsettings.AdvancedPrintOptionsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    static final byte[] ALARM = {0x1B, 0x42, 3, 2}, CASHBOX1 = {0x1B, 0x70, 0, 0x19, (byte) 0xFA}, CASHBOX2 = {0x1B, 0x70, 1, 0x19, (byte) 0xFA};

    /**
     * Concatenates the parts in argument order, so each expected sequence reads in the order the
     * task must hold it.
     */
    static byte[] join(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * test.
     */
    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickedOptionsAreStoredAsTheStringsPrintJobsRead() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String[][] picks = {{"print_density", "3"}, {"print_alarm", "1"}, {"print_cashbox1", "2"}, {"print_cashbox2", "0"}};
        for (String[] pick : picks) {
            ListPreference preference = fragment.findPreference(pick[0]);
            // setValue persists at once, so the stored string can be read straight back.
            preference.setValue(pick[1]);
            assertEquals(pick[1], preferences().getString(pick[0], null));
        }

        // From the picks: density 3 ends the density command with 3, and alarm 1 appends the alarm
        // after it in the primary key. cashbox1 2 puts that command alone in the secondary key,
        // and cashbox2 0 leaves it out.
        PrintJobTask task = new PrintJobTask(new byte[0]);
        assertArrayEquals(join(new byte[]{0x1D, 0x7C, 3}, ALARM), task.getPrimaryKey());
        assertArrayEquals(CASHBOX1, task.getSecondaryKey());
    }

    @Test
    public void commandsKeepTheirOrderBeforeAndAfterThePages() {
        // With nothing stored, the density command ends with 5 and nothing is placed after the
        // pages, so the secondary key is null.
        assertArrayEquals(new byte[]{0x1D, 0x7C, 5}, new PrintJobTask(new byte[0]).getPrimaryKey());
        assertNull(new PrintJobTask(new byte[0]).getSecondaryKey());

        // commit() writes synchronously, so the next task reads the new values. With all three set
        // to 1, they follow the density command in alarm, cashbox1, cashbox2 order.
        preferences().edit().putString("print_alarm", "1").putString("print_cashbox1", "1").putString("print_cashbox2", "1").commit();
        assertArrayEquals(join(new byte[]{0x1D, 0x7C, 5}, ALARM, CASHBOX1, CASHBOX2), new PrintJobTask(new byte[0]).getPrimaryKey());

        preferences().edit().putString("print_alarm", "2").putString("print_cashbox1", "2").putString("print_cashbox2", "2").commit();
        PrintJobTask after = new PrintJobTask(new byte[0]);
        // Set to 2, they move together to the secondary key in the same order, leaving only the
        // density command in front.
        assertArrayEquals(new byte[]{0x1D, 0x7C, 5}, after.getPrimaryKey());
        assertArrayEquals(join(ALARM, CASHBOX1, CASHBOX2), after.getSecondaryKey());
    }

    @Test
    public void advancedPrintOptionsOpenItsLayout() {
        AdvancedPrintOptionsActivity activity = Robolectric.setupActivity(AdvancedPrintOptionsActivity.class);
        // A single child in the content frame shows that the layout was set.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
