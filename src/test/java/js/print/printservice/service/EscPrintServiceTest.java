/*
 * Runs EscPrintService end to end under Robolectric. The service is bound through its
 * IPrintService binder, FakeSpooler acts as the spooler client, and ShadowPdfRenderer reads the
 * PDFs and renders every page white. Printers are saved through the PrinterManager from
 * TestSupport.resolve, and saving there makes them appear in the service's discovery. Jobs are
 * then queued, and the bytes reaching a loopback socket, a shadow Bluetooth socket or a shadow USB
 * connection are compared with the expected ESC/POS stream. Much of the work crosses threads, so
 * tests idle the main looper and poll with TestSupport.until before asserting.
 */
package js.print.printservice.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintJob;
import android.printservice.PrintService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import js.print.printservice.TestSupport;
import js.print.printservice.job.BluetoothPrinter;
import js.print.printservice.job.PrintJobTask;
import js.print.printservice.job.Printer;
import js.print.printservice.job.PrinterManager;
import js.print.printservice.model.dao.PrinterAttr;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class EscPrintServiceTest {
    // DENSITY goes before every job's pages. ALARM goes before and CASHBOX1 after the pages when
    // the print_alarm and print_cashbox1 preferences are set, as in the network test.
    static final byte[] DENSITY = {0x1D, 0x7C, 5}, ALARM = {0x1B, 0x42, 3, 2}, CASHBOX1 = {0x1B, 0x70, 0, 0x19, (byte) 0xFA};
    // Handed to the binder as its client; its maps are where the tests read job states, error
    // messages and published printers.
    final FakeSpooler spooler = new FakeSpooler();
    EscPrintService service;
    IPrintService binder;
    PrinterManager manager;

    @Before
    public void bind() throws RemoteException {
        // onBind with the print service action returns the binder the framework would call.
        // setClient gives it the spooler that every job and discovery call below reports to.
        service = Robolectric.setupService(EscPrintService.class);
        binder = IPrintService.Stub.asInterface(service.onBind(new Intent(PrintService.SERVICE_INTERFACE)));
        binder.setClient(spooler);
        manager = TestSupport.resolve(PrinterManager.class);
    }

    /**
     * 2000 thousandths of an inch at 200 dpi: 400 dots wide.
     */
    void save(String name, int type, String address) {
        manager.savePrinter(new PrinterAttr(name, "58mm", 2000, 8268, 200, type, address));
        // Waits until getPrinter finds the new printer, so the next steps never run against a
        // manager that has not seen it yet.
        TestSupport.until(() -> manager.getPrinter(name) != null);
    }

    void discover() throws RemoteException {
        // Opens a discovery session and starts it with no priority printers; saved printers then
        // reach spooler.printers through onPrintersAdded.
        binder.createPrinterDiscoverySession();
        binder.startPrinterDiscovery(new java.util.ArrayList<>());
    }

    // Builds a queued job for the named printer and registers it in spooler.jobs, because
    // FakeSpooler.setPrintJobState looks the job up there by id. Every job gets a fresh id, A4
    // media and the document name job.pdf.
    PrintJobInfo job(String printer, int copies, PageRange... pages) {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setPrinterId(service.generatePrinterId(printer));
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setCopies(copies);
        info.setPages(pages);
        info.setAttributes(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
        info.setDocumentInfo(new PrintDocumentInfo.Builder("job.pdf").build());
        spooler.jobs.put(info.getId(), info);
        return info;
    }

    PrintJobInfo print(String printer, int pages, int copies, PageRange... selected) throws RemoteException {
        // A minimal PDF: the catalog is object 1 and the page tree is object 2 with /Count pages.
        // One page object follows per page, numbered from 3, each 200 × 100 points.
        // ShadowPdfRenderer reads only the page objects and their MediaBox.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count " + pages + " >> endobj\n");
        for (int page = 0; page < pages; page++) {
            pdf.append(page + 3).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >> endobj\n");
        }
        // spooler.pdf is what writePrintJobData hands over when the job's data is requested, so it
        // must be set before the job is queued.
        spooler.pdf = pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString().getBytes();
        PrintJobInfo info = job(printer, copies, selected);
        // Hands the job to the service through the binder, as the spooler would.
        binder.onPrintJobQueued(info);
        return info;
    }

    /**
     * A 200 x 100 point page at 400 dots: 400 x 200 white dots, 50 bytes a row, once per copy.
     */
    static byte[] join(int pageCopies, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(parts[0]);
        for (int copy = 0; copy < pageCopies; copy++) {
            // Raster header for one page: 50 bytes a row and 200 rows, each count low byte first.
            // 200 needs the cast because it exceeds a signed byte.
            out.writeBytes(new byte[]{0x1D, 0x76, 0x30, 0, 50, 0, (byte) 200, 0});
            // All-zero data, because every dot of a white page is a cleared bit.
            out.writeBytes(new byte[50 * 200]);
        }
        // parts[0] goes before the pages and the remaining parts after them. For example, join(4,
        // DENSITY+ALARM, CASHBOX1) gives that prefix, four pages, then the cash-box bytes.
        for (int part = 1; part < parts.length; part++) out.writeBytes(parts[part]);
        return out.toByteArray();
    }

    @Test
    public void discoveryPublishesSavedPrintersAndFollowsChanges() throws RemoteException {
        // Types follow the labels in AddPrintersActivityTest: 0 is Bluetooth, 1 network and 2 USB;
        // a network address carries host:port.
        save("Net", 1, "127.0.0.1:9100");
        discover();
        PrinterId id = service.generatePrinterId("Net");
        TestSupport.until(() -> spooler.printers.containsKey(id));
        PrinterCapabilitiesInfo capabilities = spooler.printers.get(id).getCapabilities();
        // Capabilities come from the saved attributes: one media size of 2000 × 8268 thousandths
        // of an inch and one 200 dpi resolution, both labelled with the media name, monochrome
        // only.
        assertEquals(List.of(new PrintAttributes.MediaSize("58mm", "58mm", 2000, 8268)), capabilities.getMediaSizes());
        assertEquals(List.of(new PrintAttributes.Resolution("58mm", "58mm", 200, 200)), capabilities.getResolutions());
        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, capabilities.getColorModes());

        // A printer saved while the session runs is published too, and removing one withdraws it
        // through onPrintersRemoved.
        save("Bt", 0, "00:11:22:33:44:55");
        TestSupport.until(() -> spooler.printers.containsKey(service.generatePrinterId("Bt")));
        manager.removePrinter("Net");
        TestSupport.until(() -> !spooler.printers.containsKey(id));
    }

    @Test
    public void validateKeepsKnownPrintersAndRemovesUnknownOnes() {
        save("Net", 1, "127.0.0.1:9100");
        // Called on the service directly rather than through the binder, so the session object
        // itself can be inspected.
        EscPrinterDiscoverySession session = (EscPrinterDiscoverySession) service.onCreatePrinterDiscoverySession();
        PrinterId known = service.generatePrinterId("Net"), gone = service.generatePrinterId("Gone");
        session.addPrinters(List.of(new PrinterInfo.Builder(gone, "Gone", PrinterInfo.STATUS_IDLE).build()));
        // Gone has no saved printer and is dropped; afterwards the session lists only Net, the one
        // saved printer.
        session.onValidatePrinters(List.of(known, gone));
        assertEquals(1, session.getPrinters().size());
        assertEquals(known, session.getPrinters().get(0).getId());
    }

    @Test
    public void trackingPublishesTheStateEveryThreeSecondsAndStopCloses() throws Exception {
        TestScheduler clock = new TestScheduler();
        // With a TestScheduler as the computation scheduler, the three-second polling advances
        // only when the test moves the clock. The finally block resets the plugins so other tests
        // get real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            int port;
            // Binding to port 0 and closing at once gives a port nothing listens on, so the first
            // poll's connection is refused.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
            save("Net", 1, "127.0.0.1:" + port);
            discover();
            PrinterId id = service.generatePrinterId("Net");
            TestSupport.until(() -> spooler.printers.containsKey(id));
            binder.startPrinterStateTracking(id);
            // Lets main-thread work from startPrinterStateTracking run before the clock moves.
            shadowOf(Looper.getMainLooper()).idle();
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            // After one three-second tick the poll finds no listener, and the printer is published
            // as unavailable.
            TestSupport.until(() -> spooler.printers.get(id).getStatus() == PrinterInfo.STATUS_UNAVAILABLE);

            try (ServerSocket server = new ServerSocket()) {
                // Reuse lets the listener bind the same port right after the earlier socket
                // closed. The next tick then connects and the printer turns idle.
                server.setReuseAddress(true);
                server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                server.setSoTimeout(10000);
                clock.advanceTimeBy(3, TimeUnit.SECONDS);
                TestSupport.until(() -> spooler.printers.get(id).getStatus() == PrinterInfo.STATUS_IDLE);

                // Stopping tracking leaves the printer disconnected. The server then accepts the
                // connection the poll opened and reads end of stream, so that connection was
                // closed without a byte written.
                binder.stopPrinterStateTracking(id);
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(manager.getPrinter("Net").isConnected());
                try (Socket printer = server.accept()) {
                    assertEquals(-1, printer.getInputStream().read());
                }
            }
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void printsTheSelectedPagesToANetworkPrinterWithTheCommandsAroundThem() throws Exception {
        // Both preferences are set, so ALARM goes before the pages and CASHBOX1 after them. commit
        // writes synchronously, before the job is queued.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("print_alarm", "1").putString("print_cashbox1", "2").commit();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            save("Net", 1, "127.0.0.1:" + server.getLocalPort());
            server.setSoTimeout(10000);
            // Three pages, two copies, pages 0 and 2 selected. Two pages times two copies gives
            // the four rasters expected below, and page 1 is never printed.
            PrintJobInfo job = print("Net", 3, 2, new PageRange(0, 0), new PageRange(2, 2));
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket printer = server.accept()) {
                byte[] expected = join(4, new byte[]{0x1D, 0x7C, 5, 0x1B, 0x42, 3, 2}, CASHBOX1);
                // Reads exactly the expected length from the start of the connection, so stray
                // leading bytes would fail the comparison.
                assertArrayEquals(expected, TestSupport.read(printer.getInputStream(), expected.length));
            }
            // The job's state comes back through FakeSpooler.setPrintJobState, and the test polls
            // until it reads completed.
            TestSupport.until(() -> job.getState() == PrintJobInfo.STATE_COMPLETED);
        }
    }

    @Test
    public void printsToABluetoothPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled and the device bonded, here at the same address the printer
        // is saved with.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(java.util.Set.of(device));
        save("Bt", 0, "00:11:22:33:44:55");
        PrintJobInfo job = print("Bt", 1, 1, new PageRange(0, 0));
        byte[] expected = join(1, DENSITY);
        // The shadow socket for the device's RFCOMM service record collects what the service
        // writes. Only DENSITY precedes the page, since no alarm or cash-box preference is set in
        // this test.
        assertArrayEquals(expected, TestSupport.read(shadowOf(device.createRfcommSocketToServiceRecord(BluetoothPrinter.getServiceUuid())).getOutputStreamSink(), expected.length));
        TestSupport.until(() -> job.getState() == PrintJobInfo.STATE_COMPLETED);
    }

    @Test
    public void printsToAUsbPrinter() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Registers a USB device with the two numbers that the saved address joins with &, and
        // grants access to it.
        shadowOf(usb).addOrUpdateUsbDevice(TestSupport.usbDevice(8, 1208), true);
        save("Usb", 2, "8&1208");
        PrintJobInfo job = print("Usb", 1, 1, new PageRange(0, 0));
        Printer printer = manager.getPrinter("Usb");
        // The stream exists only once the job has opened the printer, hence the wait.
        TestSupport.until(() -> printer.getStream() != null);
        // Reads the stream's private connection field to reach the shadow USB connection's
        // outgoing data.
        UsbDeviceConnection connection = ReflectionHelpers.getField(printer.getStream(), "connection");
        byte[] expected = join(1, DENSITY);
        assertArrayEquals(expected, TestSupport.read(shadowOf(connection).getOutgoingDataStream(), expected.length));
        TestSupport.until(() -> job.getState() == PrintJobInfo.STATE_COMPLETED);
    }

    @Test
    public void aJobForAnUnknownPrinterFails() throws RemoteException {
        // No printer named Gone is saved, so after one idle the job has failed and the spooler
        // holds the removal message.
        PrintJobInfo job = print("Gone", 1, 1, new PageRange(0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrintJobInfo.STATE_FAILED, job.getState());
        assertEquals("printer has been removed!", spooler.errors.get(job.getId()));
    }

    @Test
    public void jobsOfDocumentsWithTheSameNamePrintTheirOwnPages() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            save("Net", 1, "127.0.0.1:" + server.getLocalPort());
            server.setSoTimeout(10000);
            // Both jobs are copied before the printer's thread gets to either of them.
            CountDownLatch busy = new CountDownLatch(1);
            // A task blocking on the latch holds the printer's scheduler until countDown, while
            // both jobs are queued.
            Printer.getScheduler(manager.getPrinter("Net")).scheduleDirect(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            PrintJobInfo first = print("Net", 1, 1, PageRange.ALL_PAGES);
            shadowOf(Looper.getMainLooper()).idle();
            // job() names both documents job.pdf, and this call replaces spooler.pdf with a
            // two-page PDF. A mix-up by name would therefore print the wrong pages.
            PrintJobInfo second = print("Net", 2, 1, PageRange.ALL_PAGES);
            shadowOf(Looper.getMainLooper()).idle();
            busy.countDown();
            try (Socket printer = server.accept()) {
                // First job: DENSITY and one page. Second job: DENSITY and two pages, in queue
                // order.
                byte[] expected = join(1, DENSITY, join(2, DENSITY));
                assertArrayEquals(expected, TestSupport.read(printer.getInputStream(), expected.length));
            }
            TestSupport.until(() -> first.getState() == PrintJobInfo.STATE_COMPLETED && second.getState() == PrintJobInfo.STATE_COMPLETED);
        }
    }

    @Test
    public void tasksOfTheSameJobAreEqual() {
        PrintJobInfo info = job("Net", 1);
        // A task equals another built over the same info, and differs from one built over a second
        // job with its own id.
        PrintJobTask task = new PrintJobTask(printJob(info));
        assertEquals(task, task);
        assertEquals(task, new PrintJobTask(printJob(info)));
        assertNotEquals(task, new PrintJobTask(printJob(job("Net", 1))));
    }

    PrintJob printJob(PrintJobInfo info) {
        // PrintJob's constructor is not public, so it is called by reflection with the service as
        // context, the job info, and the spooler as client.
        return ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(Context.class, service),
                ClassParameter.from(PrintJobInfo.class, info), ClassParameter.from(IPrintServiceClient.class, spooler));
    }

    @Test
    public void cancelStopsAQueuedJob() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            save("Net", 1, "127.0.0.1:" + server.getLocalPort());
            // Cancelling right after queueing, before the main looper runs, must leave the job
            // canceled. The sleep and second idle give the printer thread time to post any later
            // state, and that state must not replace the cancellation.
            PrintJobInfo job = print("Net", 3, 1, new PageRange(0, 2));
            binder.requestCancelPrintJob(job);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PrintJobInfo.STATE_CANCELED, job.getState());
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PrintJobInfo.STATE_CANCELED, job.getState());
        }
    }
}
