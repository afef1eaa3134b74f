/*
 * Runs the Bluetooth LE side of the logger link as a bound service. connect opens a GATT
 * connection, and the callback then moves through connection, service discovery and enabling TX
 * notifications; only after that is the link reported up to mListener. Each TX notification is
 * passed unchanged to mListener.WriteRawDataToQueue, and writeRXCharacteristic sends bytes the
 * other way. mListener must be set before any callback arrives, because every callback
 * dereferences it. mBluetoothGatt is shared by connect and writeRXCharacteristic, so a write needs
 * an earlier connect whose UART service has been discovered.
 */
package com.jt.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * The logger's Bluetooth LE link, over the UART service: what the app writes goes to the RX
 * characteristic, and what the logger sends arrives as notifications of the TX characteristic.
 */
public class UartService extends Service {

    public static final UUID UART_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * The three UART UUIDs differ only in their first group: service, RX and TX.
     */
    public static final UUID RX_CHAR_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    // Client Characteristic Configuration descriptor, which turns notifications on
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Hears the link: told when it connects or disconnects, and handed what the logger sends. */
    public interface Listener {
        /**
         * Called with true only after the notification descriptor write completes, and with false
         * after a disconnect, once the GATT has been closed.
         */
        void onConnectionChanged(boolean connected);

        /**
         * Receives each notification's whole value along with its length, and is called from
         * inside the GATT callback.
         */
        void WriteRawDataToQueue(byte[] buffer, int numBytes);
    }

    /**
     * Set by the binding activity and null until then.
     */
    public Listener mListener;
    /**
     * Set by connect and read by writeRXCharacteristic; each connect replaces it.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Lets a client in the same process reach this service object directly through the binder it
     * gets in onServiceConnected.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Connecting starts discovery only; the link is not reported up yet, because TX
                // notifications still have to be enabled.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing releases this GATT, while mBluetoothGatt still refers to it until the
                // next connect replaces it.
                gatt.close();
                mListener.onConnectionChanged(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Precondition: the device offers the UART service, with a TX characteristic that
            // carries the CCCD descriptor.
            BluetoothGattCharacteristic tx = gatt.getService(UART_SERVICE_UUID).getCharacteristic(TX_CHAR_UUID);
            // This only routes notifications to this callback; the peer starts sending them only
            // after the CCCD write below.
            gatt.setCharacteristicNotification(tx, true);
            BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // notifications are on: the link is ready
            mListener.onConnectionChanged(true);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            mListener.WriteRawDataToQueue(value, value.length);
        }
    };

    /** Opens the GATT connection to the device with this address. */
    public boolean connect(String address) {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothGatt = manager.getAdapter().getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        // True only means a connection attempt started; the outcome arrives later in
        // onConnectionStateChange.
        return mBluetoothGatt != null;
    }

    public void writeRXCharacteristic(byte[] value) {
        // RX is looked up on every write, so the services must already be discovered.
        BluetoothGattCharacteristic rx = mBluetoothGatt.getService(UART_SERVICE_UUID).getCharacteristic(RX_CHAR_UUID);
        rx.setValue(value);
        mBluetoothGatt.writeCharacteristic(rx);
    }
}
