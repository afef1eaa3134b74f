/*
 * Drives the Bluetooth path under Robolectric with no USB device. The first Connect only asks for
 * BLUETOOTH_CONNECT, the second finds no paired device, and the third lists the bonded logger and
 * connects to it. The test then gives the GATT a UART service with RX, TX and the CCCD descriptor,
 * fires the connection, and checks that the link is up and an RX write was made. Finally it passes
 * four packets to the GATT callback as TX notifications and checks the screen fields they fill.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;

import androidx.appcompat.app.AlertDialog;

import com.ftdi.j2xx.D2xxManager;
import com.jt.bluetooth.UartService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;

public class BluetoothTest extends TransporterScreen {

    @Test
    public void withNoUsbDeviceConnectReachesAPairedLoggerOverBluetooth() {
        // With the USB device gone, connect finds no device and turns to Bluetooth.
        D2xxManager.detach();
        click(R.id.btnConnect);
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        click(R.id.btnConnect);
        // The permission is granted now, but the adapter has no bonded devices yet.
        assertEquals("No USB logger and no paired Bluetooth device", text(R.id.txtStatus));

        BluetoothDevice logger = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(logger)));
        click(R.id.btnConnect);
        // Clicks the only entry in the device dialog, which calls UartService.connect.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();

        BluetoothGatt gatt = shadowOf(logger).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UartService.UART_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        // Starts the chain of connection, discovery of the added service, the CCCD write and then
        // onConnectionChanged(true).
        shadowOf(gatt).notifyConnection(logger.getAddress());
        idle();
        assertTrue(activity.bBLEConnected);
        assertEquals(R.drawable.green_point, image(R.id.imgStatus));
        // Only the latest RX write is checked, because requestLoggerInfo sends several.
        assertArrayEquals("a request on RX", new byte[1], shadowOf(gatt).getLatestWrittenBytes());

        for (byte[] packet : new byte[][]{STATIC_CONFIG, STATIC_INFO, DYNAMIC_INFO, recordStatus(1, 0)})
        {   // as BluetoothGatt hands on a notification
            tx.setValue(packet);
            // The three-argument form passes on to the two-argument one that UartService
            // overrides, which reads tx's value; that is why setValue comes first.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, packet);
        }
        idle();
        assertEquals("TP-100", text(R.id.txtLoggerName));
        assertEquals("SN12345", text(R.id.txtSerialNumber));
        assertEquals("Connected: 2 Blocks to Load", text(R.id.txtStatus));
    }
}
