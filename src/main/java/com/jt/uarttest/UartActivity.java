/*
 * Bridges an FTDI USB serial adapter to an activity through the D2xx driver. A broadcast receiver
 * follows USB attach and detach events. createDeviceList counts devices, connectFunction opens the
 * one at openIndex, and SetConfig applies line settings. A low-priority read thread then passes
 * each received chunk to the subclass's WriteRawDataToQueue. SendMessage writes outgoing bytes,
 * and both paths synchronize on ftDev so reads and writes never interleave. The bReadThreadGoing
 * and isAttach flags control the read loop, and a settings dialog stores the file location,
 * wake-lock choice and language, then applies the language.
 */
package com.jt.uarttest;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import com.jt.bluetooth.UartService;
import com.jt.nfc.app.DCConfig.CommonMethods;
import com.pelnerel.transporter.R;
import com.pelnerel.transporter.SimpleFileDialog;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import u.M;

/**
 * Subclasses implement WriteRawDataToQueue. mHandler stays null until something assigns it, and
 * the USB receiver and setLocale skip their messages while it is null.
 */
public abstract class UartActivity extends AppCompatActivity{

    public static final String TAG = UartActivity.class.getSimpleName();
    /**
     * Replaced by the stored preference as soon as onCreate calls initAppFromPreferences.
     */
    public String mDefaultFileLocation = Environment.getDataDirectory().getAbsolutePath();
    public UartService mUartService;

    protected static byte STX  =0x02;
    protected static byte ACK  =0x06;
    protected static byte NAK = 0x15;
    protected static byte CAN = 0x24;
    public static final int MSG_Gray_Point = 0x46A;
    public static final int MSG_Green_Point = 0x460;

    protected static final int MSG_RESET_UI = 0x46B;

    /**
     * When true, connection and configuration steps report through toasts and log lines.
     */
    protected static boolean isDebug;

    private String mLanguage="en_US";

    protected ImageView imgStatus;
    protected ImageView imgWriteStatus;

    /**
     * Cleared on detach, which also ends the read loop at its next check; set again when a device
     * is attached.
     */
    protected Boolean isAttach = true;

    /**
     * @category Timing Related Variable
     */
    private int mDisplayRate=1;

    protected static boolean showUsmanTag = true;
    public static final int readLength = 256;
    public static final int MSG_DATA = 0x2382;
    public static final int MSG_USB_DEVICE_UNPLUGGED = 0x2384;
    public Handler mHandler;
    public Handler mHandlerFromChildAct;

    /**
     * Created only by startThread, and only when no loop is already marked as running.
     */
    public readThread read_thread;
    D2xxManager ftdid2xx;
    protected FT_Device ftDev = null;
    /**
     * Holds -1 when no device is listed or after a disconnect; otherwise holds the last positive
     * count from the driver.
     */
    protected int DevCount = -1;
    /**
     * Index of the device currently open, or -1 when none is; connectFunction compares it with
     * openIndex to decide whether to open again.
     */
    int currentIndex = -1;
    /**
     * Zero-based index passed to openByIndex; shown to the user as openIndex + 1.
     */
    int openIndex = 0;

    protected BlockingQueue<Byte> ReadingQueue = new LinkedBlockingQueue<Byte>();

    protected int baudRate = 115200; /*baud rate*/
    protected byte stopBit = 1; /*1:1stop bits, 2:2 stop bits*/
    protected byte dataBit = 8; /*8:8bit, 7: 7bit*/
    protected byte parity = 0;  /* 0: none, 1: odd, 2: even, 3: mark, 4: space*/
    protected byte flowControl = 0; /*0:none, 1: flow control(CTS,RTS)*/
    protected int portNumber = 1; /*port number*/

    public int readcount = 0;
    public int iavailable = 0;
    /**
     * Shared with the read thread: the loop runs only while this is true, so clearing it is how
     * the thread is stopped.
     */
    public boolean bReadThreadGoing = false;
    /**
     * Reset to false on every open, so SetConfig must run again after each connectFunction.
     */
    protected boolean uart_configured = false;

    protected static boolean isConnected = false;
    protected static boolean isConfigChanged = true;
    private boolean mSetWakeLock = false;
    private PowerManager.WakeLock wakeLock;

    /**
     * Static reference to the most recent instance, used as the context for every driver call and
     * debug toast.
     */
    protected static Context DeviceUARTContext = null;



    /**
     * On detach it runs the full teardown in notifyUSBDeviceDetach. On attach it marks the device
     * present, rebuilds the device list and asks mHandler to show the gray status point, but it
     * does not open the device.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)){
                notifyUSBDeviceDetach();
            }
            else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                isAttach = true;
                createDeviceList();
                if(mHandler!=null) {
                    mHandler.sendEmptyMessage(MSG_Gray_Point);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Loads the stored preferences before the wake lock is set up, although the lock decision
        // below reads the preference again.
        initAppFromPreferences(this);

        PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelook");

        mSetWakeLock = CommonMethods.getisWakeLocked(this);
        // The lock is created unconditionally so the settings dialog and onDestroy can acquire or
        // release it later; it is held from startup only when the stored preference says so.
        if (mSetWakeLock) wakeLock.acquire();

        // Must be assigned before createDeviceList or connectFunction run, since both pass it to
        // the driver.
        DeviceUARTContext = this;

        // If getInstance throws, ftdid2xx stays null and no USB device is ever listed.
        try {
            ftdid2xx = D2xxManager.getInstance(this);
        } catch (D2xxManager.D2xxException e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        filter.setPriority(1);
        registerReceiver(mUsbReceiver, filter);



    }

    /**
     * Copies the stored wake-lock flag, default file location and language code into fields.
     */
    protected void initAppFromPreferences(Context context){
        mSetWakeLock=CommonMethods.getisWakeLocked(context);
        mDefaultFileLocation=CommonMethods.getDefaultFileLocation(context);
        mLanguage=CommonMethods.GetLocale(context);
    }

    /**
     * Maps the stored code to a Locale, for example "fr" gives Locale.FRENCH. Any other code
     * leaves the copied configuration's locale as it was, and MSG_RESET_UI lets the UI redraw its
     * text.
     */
    protected void setLocale()
    {
        Configuration config = new Configuration(getResources().getConfiguration());

        String currentLang = CommonMethods.GetLocale(this);
        if (currentLang.equals("en_US")) {
            config.locale = Locale.US;
        } else if (currentLang.equals("es")) {
            config.locale = new Locale("es");
        } else if (currentLang.equals("fr")) {
            config.locale = Locale.FRENCH;
        } else if (currentLang.equals("DE")) {
            config.locale = Locale.GERMAN;
        } else if (currentLang.equals("it")) {
            config.locale = Locale.ITALIAN;
        }

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        if(mHandler!=null){
            mHandler.sendEmptyMessage(MSG_RESET_UI);
        }
    }



    /**
     * Flags are cleared before the teardown so the read loop stops on its own, then the status
     * turns red and a disconnect notice is shown.
     */
    public void notifyUSBDeviceDetach(){
        isAttach = false;
        isConnected = false;
        disconnectFunction();
        imgStatus.setImageResource(R.drawable.red_point);
        showAlertDialog();
    }

    /**
     * A positive count is stored. Zero or less resets both DevCount and currentIndex to -1, so the
     * next connectFunction reopens the device. Without the driver manager no device is listed.
     */
    public void createDeviceList() {
        int tempDevCount = ftdid2xx == null ? -1 : ftdid2xx.createDeviceInfoList(DeviceUARTContext);
        if (tempDevCount > 0) {
            if( DevCount != tempDevCount ) {
                DevCount = tempDevCount;
            }
        } else {
            DevCount = -1;
            currentIndex = -1;
        }
    }

    /**
     * Closing takes three steps: reset the indices so the next connect reopens the device, clear
     * the loop flag, then close under the same lock the read thread uses.
     */
    public void disconnectFunction() {
        DevCount = -1;
        currentIndex = -1;
        bReadThreadGoing = false;

        try {
            // Gives the read loop about 50 ms to see the cleared flag and leave before the device
            // is closed.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // ftDev is set to null only when it was open; a closed device object is kept.
        if( ftDev != null ) {
            synchronized( ftDev ) {
                if( true == ftDev.isOpen() ) {
                    ftDev.close();
                    ftDev = null;
                    System.gc();
                }
            }
        }
    }

    /**
     * Opens the device only when openIndex differs from currentIndex, and closes any other open
     * device first. On success it records currentIndex and starts the read thread if it is not
     * running; the status image turns green or red.
     */
    public void connectFunction() {
        // One-based port number for messages: openIndex 0 is shown as port 1.
        int tmpPortNumber = openIndex + 1;

        if( currentIndex != openIndex ) {
            if(null == ftDev || false == ftDev.isOpen())  {
            }else {
                if(ftDev!=null)
                    ftDev.close();
            }

            // Expects ftdid2xx to be set, which happens when getInstance succeeded in onCreate.
            ftDev = ftdid2xx.openByIndex(DeviceUARTContext, openIndex);
            // A freshly opened port has no confirmed line settings until SetConfig runs.
            uart_configured = false;

            if (ftDev == null) {
                if(isDebug)
                    Toast.makeText(DeviceUARTContext, "open device port(" + tmpPortNumber + ") NG, ftDev == null", Toast.LENGTH_LONG).show();
                imgStatus.setImageResource(R.drawable.red_point);
                return;
            }

            if (true == ftDev.isOpen()) {
                currentIndex = openIndex;
                if(isDebug)
                    Toast.makeText(DeviceUARTContext, "open device port(" + tmpPortNumber + ") OK", Toast.LENGTH_SHORT).show();

                // The read thread is started only after a successful open, because its loop reads
                // from ftDev.
                if(false == bReadThreadGoing) {
                    startThread();
                }
            } else {
                if(isDebug)
                    Toast.makeText(DeviceUARTContext, "open device port(" + tmpPortNumber + ") NG", Toast.LENGTH_LONG).show();
            }
            imgStatus.setImageResource(ftDev.isOpen() ? R.drawable.green_point : R.drawable.red_point);
        } else {
            // Reached when openIndex is already open; nothing is reopened and the status is set to
            // green.
            if(isDebug)
                Log.w("", "Device port "+tmpPortNumber+" is already opened");
            imgStatus.setImageResource(R.drawable.green_point);
        }
    }

    /**
     * Expects ftDev to be opened by connectFunction. Each argument is translated to the driver's
     * constant, and unlisted values fall back to a default, for example dataBits 6 becomes 8 bits
     * and parity 9 becomes none.
     */
    public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        if( !ftDev.isOpen() ) {
            if(isDebug) {
                Log.e("j2xx", "SetConfig: device not open");
            }
            return;
        }

        // Only 7 keeps seven data bits; every other value selects eight.
        switch (dataBits) {
            case 7:
                dataBits = D2xxManager.FT_DATA_BITS_7;
                break;
            case 8:
            default:
                dataBits = D2xxManager.FT_DATA_BITS_8;
                break;
        }

        // Only 2 selects two stop bits; every other value selects one.
        switch (stopBits) {
            case 1:
            default:
                stopBits = D2xxManager.FT_STOP_BITS_1;
                break;
            case 2:
                stopBits = D2xxManager.FT_STOP_BITS_2;
                break;
        }

        switch (parity) {
            case 0:
            default:
                parity = D2xxManager.FT_PARITY_NONE;
                break;
            case 1:
                parity = D2xxManager.FT_PARITY_ODD;
                break;
            case 2:
                parity = D2xxManager.FT_PARITY_EVEN;
                break;
            case 3:
                parity = D2xxManager.FT_PARITY_MARK;
                break;
            case 4:
                parity = D2xxManager.FT_PARITY_SPACE;
                break;
        }

        short flowControlSetting;
        // Values 0 to 3 select none, RTS/CTS, DTR/DSR or XON/XOFF; anything else selects none.
        switch (flowControl) {
            case 0:
            default:
                flowControlSetting = D2xxManager.FT_FLOW_NONE;
                break;
            case 1:
                flowControlSetting = D2xxManager.FT_FLOW_RTS_CTS;
                break;
            case 2:
                flowControlSetting = D2xxManager.FT_FLOW_DTR_DSR;
                break;
            case 3:
                flowControlSetting = D2xxManager.FT_FLOW_XON_XOFF;
                break;
        }

        // Configure our port
        // Reset the port
        ftDev.setDataCharacteristics(dataBits, stopBits, parity);
        ftDev.setFlowControl(flowControlSetting, (byte) 0x0b, (byte) 0x0d);
        // Resets the bit mode before the baud rate is set, so the chip works as a plain serial
        // port.
        ftDev.setBitMode((byte) 0, D2xxManager.FT_BITMODE_RESET);

        // Set the baud rate
        ftDev.setBaudRate(baud);

        // Marks the port as configured only after every setting has been applied.
        uart_configured = true;
        if(isDebug)
            Toast.makeText(DeviceUARTContext, "Config done", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each byte is written on its own with a 10 ms pause before it, so a 5-byte buffer takes at
     * least 50 ms, or 60 ms when hasHeader is false because of the extra pause first. The ftDev
     * lock is held the whole time, so the read thread waits until the send is done.
     */
    public void SendMessage(byte[] buffer, boolean hasHeader) {
        if(!hasHeader) {

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(ftDev == null) {
            return;
        }
        synchronized(ftDev) {
            if(ftDev.isOpen() == false) {
                return;
            }
            // bytes are written one at a time with a short pause between them
            for(int i=0; i<buffer.length; i++){

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A fresh one-byte array carries each byte because the driver write takes an array
                // and a length.
                byte[] singlebuffer = new byte[1];
                singlebuffer[0] = buffer[i];
                ftDev.write(singlebuffer, 1);
            }
        }
    }

    public abstract void WriteRawDataToQueue( byte [] buffer, int numBytes);

    /**
     * Polls the driver in a loop with no sleep and hands every chunk it reads to
     * WriteRawDataToQueue while still holding the ftDev lock.
     */
    private class readThread extends Thread {

        long prevRecordTime=0;
        long currentTime = 0;

        /**
         * Stores the given handler in the outer activity's mHandlerFromChildAct; startThread
         * passes mHandler.
         */
        readThread(Handler handler) {
            mHandlerFromChildAct = handler;
            this.setPriority(Thread.MIN_PRIORITY);
        }

        public void run() {

            int available;
            int read;
            byte[] buffer = new byte[2048];

            // Both flags are checked on every pass, so either a disconnect or a detach ends the
            // thread.
            while(true == bReadThreadGoing && isAttach) {
                synchronized(ftDev) {
                    // Reads at most the buffer size: with 3000 bytes queued it reads 2048 now and
                    // the other 952 on the next pass.
                    available = Math.min(ftDev.getQueueStatus(), buffer.length);
                    if (available > 0) {

                        M.Logger.LogGreen("available",""+available);
                        read = ftDev.read(buffer, available);

                        // A short read is logged with the missing count, for example 100 available
                        // and 90 read logs 10.
                        if(read!=available){

                            M.Logger.LogGreen("Bytes Lost",Integer.toString(available-read));

                        }else
                            M.Logger.LogGreen("","Available : "+available+" ,  rEad: "+read);
                        // Only the bytes actually read are passed on, so the subclass gets buffer
                        // and read, not available.
                        if (read > 0) {
                            WriteRawDataToQueue(buffer,read);
                        }
                    }
                }
            }
        }

        /**
         * Busy-waits until mDisplayRate seconds have passed since the last call, for example 1000
         * ms with the default rate of 1, then records the new time.
         */
        private void SleepAsPerRecordRate() {

            currentTime=System.currentTimeMillis();
            while ((currentTime - prevRecordTime) < (mDisplayRate) * 1000) {
                currentTime = System.currentTimeMillis();

            }

            prevRecordTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the text unchanged when the stored unit is "C"; otherwise it parses it as Celsius
     * and converts it, so "20" becomes the converted value's string.
     */
    private String CheckTempUnits(String temp){

        boolean isCelcius=CommonMethods.getEngineeringUnit(this).equals("C");

        if(isConfigChanged ){
            isConfigChanged=false;
        }
        if (!isCelcius) {
            temp = FormatThreeDigitOneDecimal(String.valueOf(CommonMethods.celciusToFarehnheit(Float.parseFloat(temp))));
        }
        return temp;



    }


    protected void resetUIText(){

    }
    /**
     * Returns its argument unchanged, so the converted number keeps its default string form.
     */
    private String FormatThreeDigitOneDecimal(String temp) {
       return  temp;
    }


    /**
     * Fills the settings dialog from stored preferences. Values are saved and applied only when
     * Save is pressed; Cancel discards every edit, including a folder picked with the chooser.
     */
    public void showTimeUnitDialog(final AppCompatActivity context){
        //custom dialog
        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
        dialog.setContentView(R.layout.dialog_time_unit);
        dialog.setCanceledOnTouchOutside(false);

        //set the elements to handle
        final EditText editFilePath = dialog.findViewById(R.id.editTextFilePath);
        editFilePath.setText(CommonMethods.getDefaultFileLocation(context));

        final Button chooserButton = dialog.findViewById(R.id.BtnFileChooser);
        chooserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SimpleFileDialog FileOpenDialog = new SimpleFileDialog(context, "FolderChoose",
                        new SimpleFileDialog.SimpleFileDialogListener() {
                            @Override
                            public void onChosenDir(String chosenDir) {
                                // The code in this function will be executed when the dialog OK button is pushed
                                if(isDebug)
                                    Toast.makeText(context, "Chosen FileOpenDialog File: " +
                                            chosenDir, Toast.LENGTH_LONG).show();
                                        mDefaultFileLocation = chosenDir;
                                        editFilePath.setText(mDefaultFileLocation);

                            }
                        });
                FileOpenDialog.chooseFile_or_Dir();
            }
        });

        final CheckBox chkWakeLock = dialog.findViewById(R.id.chkWakeLock);
        chkWakeLock.setChecked(CommonMethods.getisWakeLocked(context));

        String currLocale = CommonMethods.GetLocale(context);
        Spinner spnLang = dialog.findViewById(R.id.spnLanguage);
        // Spinner positions 0 to 3 match en_US, es, fr and DE; every other code, "it" included,
        // selects position 4.
        int selItem =0;

        if (currLocale.equals("en_US")) {
            selItem=0;
        } else if (currLocale.equals("es")) {
            selItem=1;
        } else if (currLocale.equals("fr")) {
            selItem=2;
        } else if (currLocale.equals("DE")) {
            selItem=3;
        } else {
            selItem=4;
        }

        spnLang.setSelection(selItem);




        dialog.setTitle(R.string.settings_title);



        //if button is clicked, close the custom dialog
        ImageButton cancelButton = dialog.findViewById(R.id.dialog_timeunit_cancel);
        ImageButton saveButton = dialog.findViewById(R.id.dialog_timeunit_Save);

        // Cancelling leaves both the fields and the stored preferences untouched.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Saves whatever text is in the path field, whether typed or set by the folder
                // chooser.
                EditText editText = dialog.findViewById(R.id.editTextFilePath);
                mDefaultFileLocation = editText.getText().toString();
                CommonMethods.setDefaultFileLocation(context,mDefaultFileLocation);

                boolean chkLockSet = chkWakeLock.isChecked();
                mSetWakeLock = chkLockSet;
                if(mSetWakeLock){
                    // The lock is acquired or released only when its state differs, so each
                    // acquire pairs with at most one release.
                    if (!wakeLock.isHeld()) wakeLock.acquire();
                }else {
                    if (wakeLock.isHeld()) wakeLock.release();
                }
                CommonMethods.setisWakeLocked(context,chkLockSet);

                Spinner spnLang = dialog.findViewById(R.id.spnLanguage);
                // The spinner shows language names; the chain below turns them back into the codes
                // setLocale expects, and an unmatched name is stored as it is.
                mLanguage =(String)spnLang.getSelectedItem();

                if(mLanguage.equalsIgnoreCase("english"))
                    mLanguage="en_US";
                else if(mLanguage.equalsIgnoreCase("spanish"))
                    mLanguage="es";
                else if(mLanguage.equalsIgnoreCase("french"))
                    mLanguage="fr";
                else if(mLanguage.equalsIgnoreCase("german"))
                    mLanguage="DE";
                else if(mLanguage.equalsIgnoreCase("italian"))
                    mLanguage="it";
                CommonMethods.SetLocale(context,mLanguage);
                isConfigChanged=true;

                // The preference is saved first because setLocale reads the stored code and not
                // mLanguage.
                setLocale();

                dialog.cancel();
            }
        });

        TextView txtRev = dialog.findViewById(R.id.txtRevNo);
        txtRev.setText(getText(R.string.rev_nu_string) +": "+getText(R.string.RevNumber));

        dialog.show();
    }



    @Override
    public void onResume(){
        // Runs before the superclass so a language saved while the activity was away takes effect
        // before it resumes.
        setLocale();
        super.onResume();

    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Only refreshes the device count; opening the port is left to connectFunction.
        createDeviceList();

    }

    @Override
    protected void onDestroy() {
        // The device is closed and the read loop stopped before the receiver goes away, and a held
        // wake lock is released so it is not left held.
        disconnectFunction();

        if(wakeLock!=null && wakeLock.isHeld())
        wakeLock.release();

        this.unregisterReceiver(mUsbReceiver);


        super.onDestroy();

    }

    /**
     * Shows the disconnect notice and closes it by itself after 5000 ms; the OK button does
     * nothing beyond closing it.
     */
    public void showAlertDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.status_));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // Uses mHandler for the delayed dismiss, so mHandler must be set before a detach
                // occurs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                    }
                }, 5000);
            }
        });
        alertDialog.setMessage(getString(R.string.device_disconnected));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * The flag is set before start so the loop condition is already true when run begins, and a
     * second call while running does nothing.
     */
    public void startThread() {
        if(false == bReadThreadGoing)
        {
            read_thread = new readThread(mHandler);
            read_thread.setPriority(Thread.MIN_PRIORITY);
            bReadThreadGoing = true;
            read_thread.start();
        }
    }
}
