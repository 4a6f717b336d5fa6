/*
 * Drives PrinterConfigActivity under Robolectric to check adding a printer, editing one, and the
 * Bluetooth and USB address choosers. open() starts the activity with or without a printer id and
 * keeps its fragment. change() imitates a preference dialog by asking the change listener before
 * storing the value, and a click on the apply menu item validates and saves. Saved printers are
 * read back through PrinterManager and TestSupport.saved(), and tests poll with TestSupport.until
 * because a save completes after the click returns. Chooser tests idle the main looper after each
 * click so that fragment transactions and broadcasts have run before the list is checked.
 */
package js.print.printservice.ui.printerconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.takisoft.preferencex.EditTextPreference;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import js.print.printservice.TestSupport;
import js.print.printservice.job.PrinterManager;
import js.print.printservice.model.dao.PrinterAttr;
import js.print.printservice.xml.R;

@RunWith(RobolectricTestRunner.class)
public class PrinterConfigActivityTest {
    PrinterConfigActivity activity;
    PrinterConfigFragment fragment;

    void open(String printerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterConfigActivity.class);
        // setup() runs the activity through create, start and resume, so the fragment is attached
        // before it is looked up. A null id opens an empty form for a new printer.
        activity = Robolectric.buildActivity(PrinterConfigActivity.class, intent.putExtra("js.print.printservice.EXTRA_PRINTER_ID", printerId)).setup().get();
        fragment = (PrinterConfigFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * What the preference's dialog does with a value the user entered or picked.
     */
    static boolean change(Preference preference, String value) {
        // A false return from the listener means the fragment refused the value, as with a length
        // outside 80 to 350. The stored value then stays as it was, and false is returned so tests
        // can assert the refusal.
        if (!preference.callChangeListener(value)) return false;
        // Any preference that is not an EditTextPreference is cast to ListPreference, so passing
        // another type throws ClassCastException.
        if (preference instanceof EditTextPreference) ((EditTextPreference) preference).setText(value);
        else ((ListPreference) preference).setValue(value);
        return true;
    }

    void applyExpecting(int message) {
        // A refused apply must show the given message as the latest toast and leave the activity
        // open.
        shadowOf(activity).clickMenuItem(R.id.action_apply);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addSavesThePrinterAndCloses() {
        open(null);
        // A new printer starts with a length of 210 before any edit.
        assertEquals("210", fragment.getMediaHeightPreference().getText());
        change(fragment.getNamePreference(), "Kitchen");
        change(fragment.getMediaPreference(), "1");
        change(fragment.getMediaHeightPreference(), "100");
        change(fragment.getTypePreference(), "1");
        change(fragment.getAddressPreference(), "127.0.0.1:9100");
        // Only name, media, length, type and address are set, so the dpi of 203 in the saved
        // printer comes from the form's default.
        shadowOf(activity).clickMenuItem(R.id.action_apply);

        assertTrue(activity.isFinishing());
        // The activity finishes before the save is recorded, so the test waits until a printer
        // appears in the saved list.
        TestSupport.until(() -> !TestSupport.saved().isEmpty());
        // 100 mm is 3937.007 thousandths of an inch, rounded up; media index 1 is 2810 wide
        assertEquals("PrinterAttr(name=Kitchen, mediaName=80mm, mediaWidth=2810, mediaHeight=3938, dpi=203, type=1, address=127.0.0.1:9100)",
                TestSupport.saved().get(0).toString());
    }

    @Test
    public void applyRefusesMissingOrTakenNameAndMissingAddress() {
        PrinterManager manager = TestSupport.resolve(PrinterManager.class);
        // A printer named Taken is saved and awaited first, so that reusing its name can be
        // refused.
        manager.savePrinter(new PrinterAttr("Taken", "58mm", 1900, 8268, 203, 1, "127.0.0.1"));
        TestSupport.until(() -> manager.getPrinter("Taken") != null);
        open(null);

        // The name is checked first: an empty name and a taken one both give need_printer_name.
        // The address is complained about only once the name is new.
        applyExpecting(R.string.need_printer_name);
        change(fragment.getNamePreference(), "Taken");
        applyExpecting(R.string.need_printer_name);
        change(fragment.getNamePreference(), "New");
        applyExpecting(R.string.need_printer_addr);
    }

    @Test
    public void lengthMustBe80To350AndTypeResetsAddress() {
        open(null);
        // 79 and 351 each sit one outside a bound, and abc is not a number; each is refused with
        // the invalid_len toast. Because 80 and 350 pass, both bounds are inclusive.
        for (String refused : new String[]{"79", "351", "abc"}) {
            assertFalse(change(fragment.getMediaHeightPreference(), refused));
            assertEquals(activity.getString(R.string.invalid_len), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(change(fragment.getMediaHeightPreference(), "80"));
        assertTrue(change(fragment.getMediaHeightPreference(), "350"));
        // The field holds the last accepted value, 350, since refused values never reach setText.
        assertEquals("350", fragment.getMediaHeightPreference().getText());

        change(fragment.getTypePreference(), "1");
        assertEquals("192.168.0.0", fragment.getAddressPreference().getText());
        change(fragment.getAddressPreference(), "printer:9101");
        change(fragment.getTypePreference(), "2");
        assertEquals("", fragment.getAddressPreference().getText());
    }

    @Test
    public void editShowsTheSavedPrinterLockedAndUpdatesIt() {
        PrinterManager manager = TestSupport.resolve(PrinterManager.class);
        // The printer is stored as 80mm, 3938 thousandths of an inch and 180 dpi. The form must
        // show media index 1, 100 mm and 180, since 3938 / 39.37 is about 100.03.
        manager.savePrinter(new PrinterAttr("Bar", "80mm", 2810, 3938, 180, 1, "127.0.0.1"));
        TestSupport.until(() -> manager.getPrinter("Bar") != null);
        open("Bar");

        assertEquals("Bar", fragment.getNamePreference().getText());
        // Name and type are disabled when editing, while the other fields show their saved values.
        assertFalse(fragment.getNamePreference().isEnabled());
        assertFalse(fragment.getTypePreference().isEnabled());
        assertEquals("1", fragment.getMediaPreference().getValue());
        assertEquals("1", fragment.getTypePreference().getValue());
        assertEquals("100", fragment.getMediaHeightPreference().getText());
        assertEquals("180", fragment.getDpiPreference().getText());
        assertEquals("127.0.0.1", fragment.getAddressPreference().getText());

        change(fragment.getAddressPreference(), "127.0.0.1:9101");
        shadowOf(activity).clickMenuItem(R.id.action_apply);
        // Waits for the new address to reach the manager. A single saved entry afterwards shows
        // that the edit did not add a second printer.
        TestSupport.until(() -> manager.getPrinter("Bar").getAttributes().getAddress().equals("127.0.0.1:9101"));
        assertEquals(1, TestSupport.saved().size());
    }

    View row(RecyclerView list, int index, int id) {
        // getChildAt indexes the rows currently laid out, not adapter positions.
        return list.getChildAt(index).findViewById(id);
    }

    @Test
    public void bluetoothChooserListsBondedThenFoundDevicesAndSetsTheAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled with one bonded device. The second device is known to the adapter
        // but is reported only later, through a broadcast.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55"), found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(bonded).setName("Bonded");
        shadowOf(adapter).setBondedDevices(Set.of(bonded));
        open(null);
        // With the type left at its default, clicking the address opens the Bluetooth chooser
        // under tag BT. Idling the main looper lets that transaction and the list binding run.
        fragment.getAddressPreference().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothChooseFragment chooser = (BluetoothChooseFragment) activity.getSupportFragmentManager().findFragmentByTag("BT");
        RecyclerView list = chooser.requireView().findViewById(R.id.bt_devices);
        assertEquals(1, list.getChildCount());
        assertEquals("Bonded", ((TextView) row(list, 0, R.id.name)).getText().toString());
        assertEquals("00:11:22:33:44:55", ((TextView) row(list, 0, R.id.address)).getText().toString());
        // Opening the chooser lists bonded devices first and starts discovery.
        assertTrue(adapter.isDiscovering());

        // A found-device broadcast appends the device after the bonded one.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("66:77:88:99:AA:BB", ((TextView) row(list, 1, R.id.address)).getText().toString());

        // Discovery is cancelled first, so the later isDiscovering check proves that refresh
        // restarts it. Refresh also drops found devices, leaving only the bonded row.
        adapter.cancelDiscovery();
        chooser.requireView().findViewById(R.id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertTrue(adapter.isDiscovering());

        // Clicking a row copies its address into the preference and removes the chooser fragment.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:11:22:33:44:55", fragment.getAddressPreference().getText());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BT"));
    }

    @Test
    public void bluetoothChooserAsksToTurnBluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open(null);
        fragment.getAddressPreference().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With Bluetooth off, clicking the address starts the system request to enable it instead
        // of listing devices.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void usbChooserListsAttachedDevicesReloadsAndSetsTheAddress() {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The device is attached with permission granted. Its row shows the two numbers given to
        // TestSupport.usbDevice joined by &.
        shadowOf(usb).addOrUpdateUsbDevice(TestSupport.usbDevice(8, 1208), true);
        open(null);
        // Type 2 makes the address click open the USB chooser under tag USB.
        change(fragment.getTypePreference(), "2");
        fragment.getAddressPreference().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UsbDeviceChooserFragment chooser = (UsbDeviceChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("USB");
        RecyclerView list = chooser.requireView().findViewById(R.id.usb_devices);
        assertEquals(1, list.getChildCount());
        assertEquals("8&1208", ((TextView) row(list, 0, R.id.address)).getText().toString());

        // A second device is attached after the chooser opened, so it appears only once refresh
        // reloads the list.
        shadowOf(usb).addOrUpdateUsbDevice(TestSupport.usbDevice(9, 1208), true);
        chooser.requireView().findViewById(R.id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected address is read from the clicked row, since the order of the two devices is
        // not asserted.
        assertEquals(((TextView) row(list, 0, R.id.address)).getText().toString(), fragment.getAddressPreference().getText());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("USB"));
    }
}
