/*
 * STAND-IN for the D2xx library's FT_Device and the logger behind it: a plain pipe. What the
 * logger sends is handed in with fromLogger (getQueueStatus and read return it); what the app
 * writes is read back with written(). The line settings are kept so that they can be checked.
 */
package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class FT_Device {

    volatile boolean open;
    public int baudRate;
    public byte dataBits, stopBits, parity;
    public short flowControl;
    private final LinkedBlockingQueue<Byte> fromLogger = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** The logger sends these bytes, all at once for a reader that holds this device's lock. */
    public synchronized void fromLogger(byte... bytes) {
        for (byte b : bytes) fromLogger.add(b);
    }

    /** Every byte the app has written so far. */
    public byte[] written() {
        return written.toByteArray();
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        return open;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        this.flowControl = flowControl;
        return open;
    }

    /**
     * The mask and mode are ignored in this stub, which only reports whether the device is open;
     * the library sets the chip's bit mode.
     */
    public boolean setBitMode(byte mask, byte mode) {
        return open;
    }

    public boolean setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        return open;
    }

    public int write(byte[] data, int length) {
        if (!open) return -1;
        written.write(data, 0, length);
        return length;
    }

    public int getQueueStatus() {
        return open ? fromLogger.size() : 0;
    }

    public int read(byte[] data, int length) {
        int n = 0;
        Byte b;
        while (n < length && (b = fromLogger.poll()) != null) data[n++] = b;
        return n;
    }
}
