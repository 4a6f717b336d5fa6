/*
 * Drives AddPrintersActivity under Robolectric. Printers are saved or removed through the
 * activity's PrinterManager, and the tests poll the RecyclerView until its rows follow. They then
 * click rows, menu items and dialog buttons, and check the started activities, toasts, dialogs,
 * and bytes reaching a loopback socket or a shadow Bluetooth socket. Permissions are granted
 * before each activity starts, except in the test that denies them to follow the request and
 * refusal flow.
 */
package js.print.printservice.ui.addprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import js.print.printservice.TestSupport;
import js.print.printservice.job.BluetoothPrinter;
import js.print.printservice.job.Printer;
import js.print.printservice.job.PrinterManager;
import js.print.printservice.model.dao.PrinterAttr;
import js.print.printservice.ui.printerconfig.PrinterConfigActivity;
import js.print.printservice.ui.settings.SettingsActivity;
import js.print.printservice.xml.R;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/**
 * A 1000dp tall screen gives the list room for every row the tests add, since row searches only
 * the RecyclerView's child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddPrintersActivityTest {
    /**
     * Granted in start and denied in the permission test; this order must match the activity's
     * request, as assertArrayEquals checks.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH", "android.permission.ACCESS_COARSE_LOCATION"};
    AddPrintersActivity activity;
    PrinterManager manager;
    RecyclerView list;

    @Before
    public void start() {
        // Granted before setupActivity, so the activity starts with the add action enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.setupActivity(AddPrintersActivity.class);
        // The activity's view model holds this manager, so saves and removals here drive the list.
        manager = activity.getViewModel().getPrinterManager();
        list = activity.findViewById(R.id.list);
    }

    /**
     * Finds a row by its name text, and returns null once the printer is gone or its row is not a
     * child of the list.
     */
    View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.name).equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTypeLabelsAndFollowsChanges() {
        String[] labels = {"Bluetooth", "Internet", "Usb", "Unknown"};
        for (int type = 0; type < 4; type++) {
            // Type 3 is saved as 7, a value outside 0 to 2, which is shown as Unknown; types 0 to
            // 2 show Bluetooth, Internet and Usb.
            manager.savePrinter(new PrinterAttr("P" + type, "58mm", 1900, 8268, 203, type == 3 ? 7 : type, "addr" + type));
        }
        TestSupport.until(() -> list.getChildCount() == 4);
        for (int type = 0; type < 4; type++) {
            assertEquals(labels[type], text(row("P" + type), R.id.type));
            assertEquals("addr" + type, text(row("P" + type), R.id.address));
            assertEquals("58mm", text(row("P" + type), R.id.media));
        }

        // Clicking a row selects it and copies its name into the selected field.
        row("P1").performClick();
        assertEquals("P1", ((TextView) activity.findViewById(R.id.selected)).getText().toString());
        assertTrue(row("P1").isSelected());

        // Saving again under an existing name updates that row in place, changing both address and
        // media.
        manager.savePrinter(new PrinterAttr("P1", "80mm", 2810, 8268, 203, 1, "changed"));
        TestSupport.until(() -> text(row("P1"), R.id.address).equals("changed"));
        assertEquals("80mm", text(row("P1"), R.id.media));

        manager.removePrinter("P0");
        // Removing P0 must both shrink the list and drop its row.
        TestSupport.until(() -> list.getChildCount() == 3 && row("P0") == null);
    }

    @Test
    public void deleteAsksAndRemovesOnlyOnYes() {
        manager.savePrinter(new PrinterAttr("Bar", "58mm", 1900, 8268, 203, 1, "127.0.0.1"));
        TestSupport.until(() -> row("Bar") != null);

        // Delete asks first. The negative button closes the dialog with the printer still shown
        // and one printer still saved.
        row("Bar").findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.until(() -> !dialog.isShowing());
        assertNotNull(row("Bar"));
        assertEquals(1, TestSupport.saved().size());

        // This time the positive button removes the printer from the list and from saved storage.
        row("Bar").findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> row("Bar") == null);
        assertEquals(0, TestSupport.saved().size());
    }

    @Test
    public void menuAndEditOpenTheirScreens() {
        manager.savePrinter(new PrinterAttr("Bar", "58mm", 1900, 8268, 203, 1, "127.0.0.1"));
        TestSupport.until(() -> row("Bar") != null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_add).isEnabled());

        // Add and settings each start their own screen. getNextStartedActivity takes the started
        // intents in order, so each check reads the one just started.
        toolbar.getMenu().performIdentifierAction(R.id.action_add, 0);
        assertEquals(PrinterConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row("Bar").findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrinterConfigActivity.class.getName(), edit.getComponent().getClassName());
        // Edit passes the printer's name as the printer id extra.
        assertEquals("Bar", edit.getStringExtra("js.print.printservice.EXTRA_PRINTER_ID"));
    }

    @Test
    public void addIsEnabledOnlyWithPermissionsAndTheyAreAskedFor() {
        // Denied before a fresh activity starts, so it comes up with add disabled and asks for all
        // five permissions in one request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        AddPrintersActivity denied = Robolectric.setupActivity(AddPrintersActivity.class);
        MenuItem add = ((Toolbar) denied.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add);
        assertFalse(add.isEnabled());
        assertArrayEquals(PERMISSIONS, shadowOf(denied).getLastRequestedPermission().requestedPermissions);

        // -1 is PERMISSION_DENIED, once for each of the five permissions.
        int[] refused = {-1, -1, -1, -1, -1};
        for (String permission : PERMISSIONS) {
            // With rationale allowed for every permission, the refusal shows an explanation
            // dialog.
            shadowOf(denied.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        denied.onRequestPermissionsResult(99, PERMISSIONS, refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        for (String permission : PERMISSIONS) {
            // With rationale off, the refusal counts as permanent and the app-settings dialog
            // activity is started instead.
            shadowOf(denied.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        denied.onRequestPermissionsResult(99, PERMISSIONS, refused);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), shadowOf(denied).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // new int[5] is all zeros, which is PERMISSION_GRANTED; with the permissions granted
        // again, the add action turns on.
        denied.onRequestPermissionsResult(99, PERMISSIONS, new int[5]);
        assertTrue(add.isEnabled());
    }

    /**
     * Selects the row first, since the test button acts on the selected printer.
     */
    void testPrint(String name) {
        row(name).performClick();
        activity.findViewById(R.id.test_printer).performClick();
    }

    @Test
    public void testPrintNeedsASelectionAndSendsTheTestCommandsToANetworkPrinter() throws IOException {
        // Clicking with nothing selected only shows the select_printer toast.
        activity.findViewById(R.id.test_printer).performClick();
        assertEquals(activity.getString(R.string.select_printer), ShadowToast.getTextOfLatestToast());

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            manager.savePrinter(new PrinterAttr("Net", "58mm", 1900, 8268, 203, 1, "127.0.0.1:" + server.getLocalPort()));
            TestSupport.until(() -> row("Net") != null);
            testPrint("Net");
            try (Socket printer = server.accept()) {
                // The test print writes Printer.commands as is; reading commands.length() bytes
                // matches getBytes for single-byte text.
                assertArrayEquals(Printer.commands.getBytes(), TestSupport.read(printer.getInputStream(), Printer.commands.length()));
            }
        }
    }

    @Test
    public void testPrintSendsTheTestCommandsToABluetoothPrinter() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        manager.savePrinter(new PrinterAttr("Bt", "58mm", 1900, 8268, 203, 0, "00:11:22:33:44:55"));
        TestSupport.until(() -> row("Bt") != null);
        testPrint("Bt");
        // The shadow RFCOMM socket's sink holds what the test print wrote.
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothPrinter.getServiceUuid())).getOutputStreamSink();
        assertArrayEquals(Printer.commands.getBytes(), TestSupport.read(sink, Printer.commands.length()));
    }

    @Test
    public void testPrintToAPrinterThatCannotOpenShowsOpenFail() throws IOException {
        int closedPort;
        // A port closed straight after binding has no listener, so opening the printer fails and
        // the open_fail toast appears.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = server.getLocalPort();
        }
        manager.savePrinter(new PrinterAttr("Off", "58mm", 1900, 8268, 203, 1, "127.0.0.1:" + closedPort));
        TestSupport.until(() -> row("Off") != null);
        testPrint("Off");
        TestSupport.until(() -> activity.getString(R.string.open_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
