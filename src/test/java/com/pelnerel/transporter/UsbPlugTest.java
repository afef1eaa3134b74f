/*
 * Checks how the main screen follows the USB device: unplugging stops the read thread, turns the
 * status red and shows an alert that closes by itself within five seconds, and plugging back in
 * turns the status grey. Closing the screen must also close the device.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.ftdi.j2xx.D2xxManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class UsbPlugTest extends TransporterScreen {

    @Test
    public void unpluggingStopsReadingAndTellsTheUser() {
        click(R.id.btnConnect);
        assertTrue(activity.bReadThreadGoing);
        // Detached first, so that when the broadcast is handled the device list is already empty,
        // as on a real unplug.
        D2xxManager.detach();
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        idle();
        assertFalse(activity.bReadThreadGoing);
        assertEquals(R.drawable.red_point, image(R.id.imgStatus));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Moves the main looper's clock five seconds ahead, running the delayed task that closes
        // the alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(alert.isShowing());

        D2xxManager.attach(device);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle();
        assertEquals(R.drawable.gray_point, image(R.id.imgStatus));
    }

    @Test
    public void closingTheScreenReleasesTheDevice() {
        click(R.id.btnConnect);
        // Destroying the activity is what must close the device; the base class then skips its own
        // teardown.
        controller.pause().stop().destroy();
        assertFalse(device.isOpen());
    }
}
