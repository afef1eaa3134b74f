/*
 * Base for the screen tests: before each test it plugs a fresh FT_Device in through D2xxManager,
 * makes binding UartService return a real service binder, and starts MainActivity through its full
 * setup; after each test it pulls the device out and tears the activity down if the test has not.
 * The static helpers build logger replies, and connectAndRead feeds a fixed set of them after
 * Connect so that subclasses start from a logger that has been read. Because the app reads the
 * device on its own thread, waitFor alternates running the main looper with short sleeps until a
 * condition holds or ten seconds pass.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import com.jt.bluetooth.UartService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** MainActivity started as the launcher starts it, with the stand-in USB logger plugged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class TransporterScreen {

    protected FT_Device device;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void start() {
        // These flags are static, so they are reset before each test and one test's values cannot
        // carry into the next.
        Global.isCAL2 = false;
        Global.isRequestingBlock0InCiclic = false;
        // Without this feature D2xxManager.getInstance throws, so the activity would find no USB
        // library.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        device = new FT_Device();
        // Attached before the activity starts so that its setup finds the device as device 0.
        D2xxManager.attach(device);
        // the host hands the bound UartService to MainActivity
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UartService.class),
                Robolectric.setupService(UartService.class).onBind(null));
        // setup runs the activity through create, start and resume, and idle then runs whatever
        // those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        // Detaching also closes the device if the app left it open.
        D2xxManager.detach();
        // A test may already have destroyed the activity, as the closing test does; destroying it
        // twice would fail.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    /** A packet as the logger sends it: header, payload bytes from index 5 on, checksum. */
    public static byte[] packet(int readOrWrite, int type, int length, int... payload) {
        // Bytes 1 and 2 are never set and stay zero. For packet(1, 1, 11, 2) the bytes are 2, 0,
        // 0, 1, 1, 2 and five zeros before the checksum.
        byte[] p = new byte[length];
        p[0] = 2;
        p[3] = (byte) readOrWrite;
        p[4] = (byte) type;
        for (int i = 0; i < payload.length; i++) p[5 + i] = (byte) payload[i];
        int sum = 0;
        // Sums every byte but the last as unsigned; in that example the sum is 6.
        for (int i = 0; i < length - 1; i++) sum += p[i] & 0xFF;
        // The last byte is the negated sum, so all bytes together add to a multiple of 256: 6 +
        // 250 = 256.
        p[length - 1] = (byte) -sum;
        return p;
    }

    public static int[] ascii(String text) {
        int[] out = new int[text.length()];
        // Each char becomes one int; packet later keeps only its low 8 bits.
        for (int i = 0; i < out.length; i++) out[i] = text.charAt(i);
        return out;
    }

    public static int[] concat(int[] a, int[] b) {
        int[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    // a logger of 4096 bytes (16 x 256), 1000 records written, battery 87 %, not recording
    public static final byte[] STATIC_CONFIG = packet(1, 1, 11, 2);
    /**
     * The payload is the four numbers followed by the text, joined by concat.
     */
    public static final byte[] STATIC_INFO = packet(1, 5, 32, concat(new int[]{16, 0, 1, 0}, ascii("TP-100    1.0   2.0   ")));
    public static final byte[] DYNAMIC_INFO = packet(1, 6, 16, ascii("SN12345   "));
    public static final byte[] APP_CONFIG = packet(1, 2, 126, concat(new int[]{1}, ascii("degC")));
    public static final byte[] APP_CONFIG_B = packet(1, 14, 78, 7, 8, 9);
    public static final byte[] CALIBRATION = packet(1, 13, 18, 1, 2, 3, 4);
    public static final byte[] CAL_C_DISPLAY = packet(1, 18, 54, 5, 6);

    public static byte[] recordStatus(int readOrWrite, int recordingFlag) {
        // recordingFlag lands at payload index 7, which is packet byte 12.
        return packet(readOrWrite, 7, 18, 0xE8, 0x03, 0, 0, 0, 0, 87, recordingFlag);
    }

    /** Data block n; block 0 starting with 0xFF 0xFF keeps the block count of the record status. */
    public static byte[] dataBlock(int n) {
        // 1032 bytes are the 7 bytes up to the two 0xFF, the 1024 block bytes that start at them,
        // and the checksum. n + 10 is block byte 2, so dataBlock(1) carries 11 there.
        return packet(1, 8, 1032, n, 0, 0xFF, 0xFF, n + 10);
    }

    protected void idle() {
        // Runs every task already posted to the main thread, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the read thread works on its own). */
    protected void waitFor(BooleanSupplier condition) {
        // Fails after ten seconds; the message shows the status text and how many bytes the app
        // has written, to show where the exchange stopped.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out: " + text(R.id.txtStatus) + " " + device.written().length, System.currentTimeMillis() < end);
            try {
                // The short sleep gives the app's read thread time to take in the bytes before the
                // main looper runs again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected int image(int id) {
        // Returns the resource id the image's drawable was made from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected void waitForStatus(String status) {
        waitFor(() -> text(R.id.txtStatus).equals(status));
    }

    /** Connect, then the logger answers the requests. */
    protected void connectAndRead() {
        click(R.id.btnConnect);
        loggerAnswers();
    }

    protected void loggerAnswers() {
        // The replies are queued in the order the app requests them; the status wait below returns
        // only once the app has read them all.
        device.fromLogger(STATIC_CONFIG);
        device.fromLogger(STATIC_INFO);
        device.fromLogger(DYNAMIC_INFO);
        device.fromLogger(APP_CONFIG);
        device.fromLogger(APP_CONFIG_B);
        device.fromLogger(CALIBRATION);
        device.fromLogger(CAL_C_DISPLAY);
        device.fromLogger(recordStatus(1, 0));
        waitForStatus("Connected: 2 Blocks to Load");
    }
}
