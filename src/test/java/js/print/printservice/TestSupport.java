/*
 * Lets tests wait on the app's background work by running the main looper, and read what a printer
 * under test receives. It also reaches the app's own objects and saved rows, and builds a USB
 * device shaped the way UsbDevicePrinter looks for it.
 */
package js.print.printservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Looper;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import js.print.printservice.model.dao.PrinterAttr;
import js.print.printservice.model.dao.PrinterAttrDao;
import kotlin.jvm.internal.Reflection;

public final class TestSupport {
    /**
     * Room and the printers work on their own threads and report on the main looper: runs the main
     * looper until the condition holds.
     */
    public static void until(BooleanSupplier condition) {
        // Ten seconds from now; past that, the next check fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs main-looper tasks due in the next 20 ms before each check, so results posted by
            // background threads get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reads what a printer received, as it arrives.
     */
    public static byte[] read(InputStream in, int length) {
        byte[] data = new byte[length];
        // A one-element array, so the lambda can update the running total.
        int[] got = {0};
        until(() -> {
            try {
                // available keeps read from blocking, and the cap leaves bytes past length in the
                // stream. With length 10, 6 already read and 8 available, it asks for 4.
                int count = Math.min(in.available(), length - got[0]);
                if (count > 0) got[0] += in.read(data, got[0], count);
                return got[0] == length;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        return data;
    }

    /**
     * The app's own instance of the class, from its DI container.
     */
    public static <T> T resolve(Class<T> type) {
        return type.cast(f.a.a.a.a.a_2.a(null).a().a(new f.a.b.b.k("", Reflection.getOrCreateKotlinClass(type), null, f.a.b.c.c_2.a())));
    }

    /**
     * The rows saved in the app's database, read through the app's own DAO.
     */
    public static List<PrinterAttr> saved() {
        // blockingFirst waits for the DAO's first emission, which is the rows as they stand now.
        return resolve(PrinterAttrDao.class).getAll().blockingFirst();
    }

    /**
     * An attached USB device with one interface holding one bulk OUT endpoint.
     */
    public static UsbDevice usbDevice(int productId, int vendorId) {
        // UsbDevicePrinter needs a bulk OUT endpoint on interface 0, and this device's only
        // interface holds one.
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 7, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        // UsbDevicePrinter matches productId first and vendorId second, so usbDevice(17, 42)
        // answers to the address "17&42".
        return new UsbDevice.Builder("/dev/bus/usb/001/" + productId, vendorId, productId, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "";
            }
        });
    }
}
