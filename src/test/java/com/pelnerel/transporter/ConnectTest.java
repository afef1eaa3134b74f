/*
 * Checks the USB path: the screen's starting state, that Connect opens the device with the
 * expected line settings and sends seven requests, and that the logger's answers fill the screen
 * and the raw-byte lists. Without USB host support, the activity must still start and Connect must
 * ask for the Bluetooth permission.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ftdi.j2xx.D2xxManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConnectTest extends TransporterScreen {

    @Test
    public void startsWithItsScreenAndWriteDisabled() {
        assertFalse(activity.findViewById(R.id.btnWrite).isEnabled());
        assertTrue(activity.findViewById(R.id.btnConnect).isEnabled());
        assertEquals("Upload", text(R.id.btnUpload));
        assertEquals(R.drawable.gray_point, image(R.id.imgStatus));
    }

    @Test
    public void connectOpensTheDeviceAndReadsTheLoggerOntoTheScreen() {
        click(R.id.btnConnect);
        // 115200 baud, 8 data bits, 1 stop bit and no parity, as passed by connect through
        // SetConfig.
        assertEquals(115200, device.baudRate);
        assertEquals(D2xxManager.FT_DATA_BITS_8, device.dataBits);
        assertEquals(D2xxManager.FT_STOP_BITS_1, device.stopBits);
        assertEquals(D2xxManager.FT_PARITY_NONE, device.parity);
        assertEquals(R.drawable.green_point, image(R.id.imgStatus));
        assertArrayEquals("seven requests", new byte[7], device.written());

        loggerAnswers();
        assertEquals("TP-100", text(R.id.txtLoggerName));
        assertEquals("SN12345", text(R.id.txtSerialNumber));
        assertEquals("degC", text(R.id.txtUnitTag));
        assertEquals("87%", text(R.id.txtBattery));
        // The value comes from setMemoryTextbox's rec_wr_pt formula applied to the answered record
        // status.
        assertEquals("49%", text(R.id.txtMemory));
        // Each raw-byte list holds only the payload of its packet, between the 5-byte header and
        // the checksum.
        assertEquals(5, activity.rawBytesOfStaticConfig.size());
        assertEquals(26, activity.rawBytesOfStaticInfo.size());
        assertEquals(120, activity.rawBytesOfAppConfig.size());
        assertEquals(12, activity.rawBytesOfCalibration.size());
        assertEquals(12, activity.rawBytesOfRecordStatus_Read.size());
        assertEquals(5, activity.m_appConfig_C_Display.backingArray[0]);
    }

    @Test
    public void withoutUsbHostTheScreenStartsAndConnectTurnsToBluetooth() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
        // A second activity is built with the feature turned off; it must get through setup
        // without failing, and it is torn down at the end.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        second.get().findViewById(R.id.btnConnect).performClick();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(second.get()).getLastRequestedPermission().requestedPermissions[0]);
        second.pause().stop().destroy();
    }
}
