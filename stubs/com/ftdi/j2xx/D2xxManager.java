/*
 * STAND-IN for FTDI's D2xx Android library, which no package registry serves here. It holds
 * only the members that UartActivity calls, plus attach/detach: the plain way for a test or the
 * launcher to plug a device (an FT_Device, the stand-in logger's end of the cable) in or pull it
 * out. No USB is touched.
 */
package com.ftdi.j2xx;

import android.content.Context;
import android.content.pm.PackageManager;

public class D2xxManager {

    public static final byte FT_DATA_BITS_7 = 7;
    public static final byte FT_DATA_BITS_8 = 8;
    public static final byte FT_STOP_BITS_1 = 1;
    public static final byte FT_STOP_BITS_2 = 2;
    public static final byte FT_PARITY_NONE = 0;
    public static final byte FT_PARITY_ODD = 1;
    public static final byte FT_PARITY_EVEN = 2;
    public static final byte FT_PARITY_MARK = 3;
    public static final byte FT_PARITY_SPACE = 4;
    public static final short FT_FLOW_NONE = 0;
    public static final short FT_FLOW_RTS_CTS = 1;
    public static final short FT_FLOW_DTR_DSR = 2;
    public static final short FT_FLOW_XON_XOFF = 3;
    public static final byte FT_BITMODE_RESET = 0;

    private static final D2xxManager INSTANCE = new D2xxManager();
    private static volatile FT_Device attached;

    public static class D2xxException extends Exception {
        public D2xxException(String message) {
            super(message);
        }
    }

    /** The library works only where the phone can be a USB host. */
    public static D2xxManager getInstance(Context context) throws D2xxException {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST))
            throw new D2xxException("no USB host");
        return INSTANCE;
    }

    /** Plugs the device in: it becomes device 0. */
    public static void attach(FT_Device device) {
        attached = device;
    }

    /** Pulls the device out; an open handle is closed. */
    public static void detach() {
        if (attached != null) attached.close();
        attached = null;
    }

    /**
     * Reports 1 or 0 by whether a device is attached here, while the library counts the FTDI
     * devices found on the USB bus.
     */
    public int createDeviceInfoList(Context context) {
        return attached == null ? 0 : 1;
    }

    /** Opens device index; null when no such device is plugged in. */
    public FT_Device openByIndex(Context context, int index) {
        FT_Device device = attached;
        if (index != 0 || device == null) return null;
        device.open = true;
        return device;
    }
}
