/*
 * Drives a whole logger session from one screen. connect uses USB when a device is listed and
 * otherwise offers the paired Bluetooth devices; both paths end in requestLoggerInfo. Bytes from
 * either link arrive in WriteRawDataToQueue, which cuts them into whole packets by type byte and
 * hands each one to CommunicationManager. Parsing fills the public struct fields and raw-byte
 * lists. Upload first sets isUploadButtonPressed and asks for the record status; memory blocks
 * then collect in m_MemoryReadLinkedList, and writeFile saves the raw struct bytes followed by the
 * blocks. Views are changed from other threads only through runOnUiThread or mHandler.
 */
package com.pelnerel.transporter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jt.bluetooth.UartService;
import com.jt.uarttest.UartActivity;
import com.pelnerel.transporter.structs.APPL_CFG;
import com.pelnerel.transporter.structs.APPL_CFG_B;
import com.pelnerel.transporter.structs.CALBLK_B_COLLECTION;
import com.pelnerel.transporter.structs.CAL_DATA;
import com.pelnerel.transporter.structs.CAL_PARMS;
import com.pelnerel.transporter.structs.CAL_PARMS_B_GAIN;
import com.pelnerel.transporter.structs.CAL_PARMS_C;
import com.pelnerel.transporter.structs.DynamicInfo;
import com.pelnerel.transporter.structs.MemoryRead_S;
import com.pelnerel.transporter.structs.OUTPUT_SCALE;
import com.pelnerel.transporter.structs.RecordStatus;
import com.pelnerel.transporter.structs.STAT_CFG;
import com.pelnerel.transporter.structs.StaticInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import u.M;

/**
 * The main screen: connects to the logger over USB or Bluetooth LE, reads its info, uploads its
 * memory blocks, writes them to a file and restarts its recording.
 */
public class MainActivity extends UartActivity implements UartService.Listener {

    public static final int EXTREMETEMPLOGGER = 1;
    public static final int EXTREMETEMPTWOCHANNELLOGGER = 2;
    public static final int EXTREMETEMPPRESSURELOGGER = 3;
    /** Which of the three the connected logger is: none, as no model name tells them apart. */
    public static int m_LoggerName = 0;

    /** From this static config revision on, the logger keeps multiple calibration points. */
    public final int m_NeedMultiCalPoints_Revision = 4;

    public StaticInfo m_staticInfo;
    public DynamicInfo m_dynamicInfo;
    public APPL_CFG m_appConfig;
    public APPL_CFG_B m_appConfigB;
    public STAT_CFG m_staticConfig;
    public RecordStatus m_recordStatus_Read;
    public RecordStatus m_recordStatus_Write;
    public CAL_PARMS m_calibration;
    public CAL_PARMS_B_GAIN m_appConfig_Gain;
    public CAL_DATA m_Multiple_Calibration_Points;
    public CAL_PARMS_C m_appConfig_C_Display;
    public OUTPUT_SCALE m_Output_Scale_Transmitter;
    public OUTPUT_SCALE m_Output_Ma_Scale_Transmitter;
    public CALBLK_B_COLLECTION calCollectionChan1;
    public CALBLK_B_COLLECTION calCollectionChan2;
    /**
     * After a CAL2 packet it is expected to equal the size of rawBytesOfCalibration_B.
     */
    public int Calibration_B_RawSize;
    /**
     * Memory blocks in arrival order; its size drives progressBlocks, and writeFile writes each
     * dataBlock in this same order.
     */
    public final LinkedList<MemoryRead_S> m_MemoryReadLinkedList = new LinkedList<MemoryRead_S>();
    public long totalBlocksToBeRequested;
    /**
     * Set by the Upload button and cleared by the No answer in showStopRecordingDialog; volatile,
     * so a write made on the UI thread is seen by the thread that parses packets.
     */
    public volatile boolean isUploadButtonPressed;
    /**
     * Written from the GATT callback through onConnectionChanged, which is why it is volatile.
     */
    public volatile boolean bBLEConnected;
    public CommunicationManager mCommunicationManager;

    /**
     * The bytes of each struct as received, kept so writeFile can save them unchanged; the lists
     * are final, so every holder keeps the same list for the activity's life.
     */
    public final List<Byte> rawBytesOfStaticInfo = new ArrayList<Byte>();
    public final List<Byte> rawBytesOfDynamicInfo = new ArrayList<Byte>();
    public final List<Byte> rawBytesOfAppConfig = new ArrayList<Byte>();
    public final List<Byte> rawBytesOfRecordStatus_Read = new ArrayList<Byte>();
    public final List<Byte> rawBytesOfStaticConfig = new ArrayList<Byte>();
    public final List<Byte> rawBytesOfAppConfigB = new ArrayList<Byte>();
    public final List<Byte> rawBytesOfCalibration = new ArrayList<Byte>();
    public final List<Byte> rawBytesOfCalibration_B = new ArrayList<Byte>();

    private TextView txtStatus, txtLoggerName, txtSerialNumber, txtUnitTag, txtBattery, txtMemory;
    private ProgressBar progressBlocks;
    private Button btnConnect, btnUpload, btnWrite, btnRestart, btnSettings;

    /**
     * The Bluetooth path needs mUartService, which is null until this runs and again after
     * onServiceDisconnected; binding also makes this activity the service's listener.
     */
    private final ServiceConnection mUartConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUartService = ((UartService.LocalBinder) service).getService();
            mUartService.mListener = MainActivity.this;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mUartService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imgStatus = findViewById(R.id.imgStatus);
        imgWriteStatus = findViewById(R.id.imgWriteStatus);
        txtStatus = findViewById(R.id.txtStatus);
        txtLoggerName = findViewById(R.id.txtLoggerName);
        txtSerialNumber = findViewById(R.id.txtSerialNumber);
        txtUnitTag = findViewById(R.id.txtUnitTag);
        txtBattery = findViewById(R.id.txtBattery);
        txtMemory = findViewById(R.id.txtMemory);
        progressBlocks = findViewById(R.id.progressBlocks);
        btnConnect = findViewById(R.id.btnConnect);
        btnUpload = findViewById(R.id.btnUpload);
        btnWrite = findViewById(R.id.btnWrite);
        btnRestart = findViewById(R.id.btnRestart);
        btnSettings = findViewById(R.id.btnSettings);

        // Built on the main looper, so messages sent from other threads change views on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_Gray_Point) imgStatus.setImageResource(R.drawable.gray_point);
                else if (msg.what == MSG_Green_Point) imgStatus.setImageResource(R.drawable.green_point);
                else if (msg.what == MSG_RESET_UI) resetUIText();
            }
        };
        M.setContext(this);
        mCommunicationManager = new CommunicationManager(this);

        // Write starts disabled, and setWriteButtonEnabled is the only way shown to turn it on.
        btnWrite.setEnabled(false);
        btnConnect.setOnClickListener(v -> connect());
        btnUpload.setOnClickListener(v -> {
            // Set before the request goes out, so it is already true when the reply is parsed on
            // another thread.
            isUploadButtonPressed = true;
            mCommunicationManager.outGoing.requestRecordStatus();
        });
        btnWrite.setOnClickListener(v -> writeFile());
        btnRestart.setOnClickListener(v -> {
            // Restart needs all three configs from an earlier read, and they stay null until those
            // packets have been parsed.
            if (m_appConfig == null || m_appConfigB == null || m_appConfig_C_Display == null)
                ShowStatusTxt(getString(R.string.read_logger_first));
            else
                mCommunicationManager.outGoing.requestRestartRecording(m_appConfig, m_appConfigB, m_appConfig_C_Display);
        });
        btnSettings.setOnClickListener(v -> showTimeUnitDialog(this));

        // BIND_AUTO_CREATE creates UartService if it is not running; onDestroy unbinds it.
        bindService(new Intent(this, UartService.class), mUartConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(mUartConnection);
        super.onDestroy();
    }

    @Override
    protected void resetUIText() {
        setTitle(R.string.app_name);
        btnConnect.setText(R.string.connect);
        btnUpload.setText(R.string.upload);
        btnWrite.setText(R.string.write);
        btnRestart.setText(R.string.restart);
        btnSettings.setText(R.string.settings);
    }

    /** Over USB when a device is listed, else over Bluetooth LE to a paired logger. */
    private void connect() {
        createDeviceList();
        // createDeviceList sets DevCount; the USB path sets the line parameters before it sends
        // any request.
        if (DevCount > 0) {
            connectFunction();
            SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
            requestLoggerInfo();
            return;
        }
        // From API 31, BLUETOOTH_CONNECT is a runtime permission; if it is missing, connect only
        // asks for it and returns, so Connect has to be pressed again once it is granted.
        if (Build.VERSION.SDK_INT >= 31 && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
            return;
        }
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        // A missing adapter is handled the same way as having no paired devices.
        if (adapter != null) devices.addAll(adapter.getBondedDevices());
        if (devices.isEmpty()) {
            ShowStatusTxt(getString(R.string.no_paired_devices));
            return;
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = devices.get(i).getName() + " " + devices.get(i).getAddress();
        // Picking an entry only starts the connection; onConnectionChanged reports the link later
        // and then requests the logger info.
        new AlertDialog.Builder(this).setTitle(R.string.connect)
                .setItems(names, (dialog, which) -> mUartService.connect(devices.get(which).getAddress()))
                .show();
    }

    /**
     * The same seven requests go out on both paths: over USB right after SetConfig, and over
     * Bluetooth from onConnectionChanged(true).
     */
    private void requestLoggerInfo() {
        OUTGoint out = mCommunicationManager.outGoing;
        out.requestStaticConfig();
        out.requestStaticInfo();
        out.requestDynamicInfo();
        out.requestAppConfig();
        out.requestAppConfigB();
        out.requestCalibration();
        out.requestRecordStatus();
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        bBLEConnected = connected;
        // This runs on the GATT callback thread, so the status image is changed through mHandler.
        mHandler.sendEmptyMessage(connected ? MSG_Green_Point : MSG_Gray_Point);
        // Only a connect starts a read; a disconnect leaves the text fields with their last
        // values.
        if (connected) requestLoggerInfo();
    }

    /**
     * Gathers what the logger sends into whole packets: a packet starts at STX and its length
     * follows from its type byte. Each whole packet is parsed on the calling (read) thread.
     */
    @Override
    public void WriteRawDataToQueue(byte[] buffer, int numBytes) {
        // Bytes are queued first, so a packet split across reads is completed by later calls.
        for (int i = 0; i < numBytes; i++) ReadingQueue.add(buffer[i]);
        int length;
        // Loops because one read can hold several packets, and stops when packetLength returns 0
        // or when the queue is still shorter than the packet.
        while ((length = packetLength()) > 0 && ReadingQueue.size() >= length) {
            byte[] packet = new byte[length];
            for (int i = 0; i < length; i++) packet[i] = ReadingQueue.poll();
            // Parsing runs on the caller's thread, which is the USB read thread or the GATT
            // callback thread.
            mCommunicationManager.ParseUsbTransporterPacket(packet);
            // Byte 4 is the type, and type 8 is a memory block, so the bar shows how many blocks
            // are in the list.
            if (packet[4] == 8) progressBlocks.setProgress(m_MemoryReadLinkedList.size());
        }
    }

    /** The whole length of the packet at the head of ReadingQueue, 0 while its header is not all there. Bytes that start no known packet are dropped. */
    private int packetLength() {
        while (!ReadingQueue.isEmpty()) {
            // only the first 9 bytes decide the length: copy no more of the queue than that
            byte[] head = new byte[Math.min(9, ReadingQueue.size())];
            int n = 0;
            for (Iterator<Byte> it = ReadingQueue.iterator(); n < head.length; n++) head[n] = it.next();
            // When a packet start has fewer than five bytes queued, the method returns 0 and waits
            // for more bytes; nothing is dropped while waiting.
            if (head[0] == STX && head.length < 5) return 0;
            if (head[0] == STX) switch (head[4]) {
                case 1: return Global.STAT_CFG_PacketSize;
                case 2: return Global.APPL_CFG_PacketSize;
                case 5: return Global.StaticInfo_PacketSize;
                case 6: return Global.DynamicInfo_PacketSize;
                case 7: return Global.RecordStatus_PacketSize;
                // 5 + 2 + 1024 + 1 = 1032 bytes.
                case 8: return 5 + 2 + 1024 + 1; // header, block number, data block, checksum
                case 13:
                    // Type 13 also needs bytes 7 and 8. For example, with only 8 bytes queued it
                    // returns 0 and waits for the ninth; when both bytes are 0xA5 the size is
                    // CAL_PARMS2_PacketSize.
                    if (head.length < 9) return 0;
                    return (head[7] & 0xFF) == 0xA5 && (head[8] & 0xFF) == 0xA5 ? Global.CAL_PARMS2_PacketSize : Global.CAL_PARMS_PacketSize;
                case 14: return Global.APPL_CFG_B_PacketSize;
                case 16: return Global.CAL_PARMS_B_GAIN_PacketSize;
                case 18: return Global.CAL_PARMS_C_DISPLAY_PacketSize;
                case 23: return Global.OUTPUT_SCALE_TRANSMITTER_PacketSize;
                case 27: return Global.CAL_MULTIPLE_POINTS_PacketSize;
            }
            // Reached when the head byte is not STX or its type is unknown: one byte is dropped
            // and the scan starts again at the next byte, so a run of junk is skipped one byte at
            // a time.
            ReadingQueue.poll();
        }
        return 0;
    }

    /** One file named after the serial number: the raw bytes of every struct read, then the blocks. */
    private void writeFile() {
        // Needs an earlier read, because m_dynamicInfo supplies the serial number that names the
        // file; FileOutputStream overwrites an existing file of that name.
        File file = new File(mDefaultFileLocation, m_dynamicInfo.strSerial.trim());
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // The order is fixed: static config, static info, dynamic info, both application
            // configs, one calibration form and the record status; Global.isCAL2 chooses which
            // calibration bytes are written.
            for (List<Byte> bytes : Arrays.asList(rawBytesOfStaticConfig, rawBytesOfStaticInfo, rawBytesOfDynamicInfo,
                    rawBytesOfAppConfig, rawBytesOfAppConfigB, Global.isCAL2 ? rawBytesOfCalibration_B : rawBytesOfCalibration,
                    rawBytesOfRecordStatus_Read))
                for (Byte b : bytes) out.write(b);
            for (MemoryRead_S block : m_MemoryReadLinkedList) out.write(block.dataBlock);
        } catch (IOException e) {
            // On failure only the message is shown, and the write status image is left as it was.
            ShowStatusTxt(e.getMessage());
            return;
        }
        ShowStatusTxt(file.getAbsolutePath());
        setWriteStatusImg(R.drawable.green_point);
    }

    public void ShowStatusTxt(String text) {
        setText(txtStatus, text);
    }

    public boolean isRecording(RecordStatus status) {
        // True when bit 0 of rec_fl is set.
        return (status.rec_fl & 0x01) != 0;
    }

    public void showStopRecordingDialog() {
        // Goes through runOnUiThread so it can be called from any thread; Yes sends a stop request
        // and No clears isUploadButtonPressed.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(R.string.stop_recording_question)
                .setPositiveButton(R.string.yes, (dialog, which) -> mCommunicationManager.outGoing.requestStopRecording())
                .setNegativeButton(R.string.no, (dialog, which) -> isUploadButtonPressed = false)
                .show());
    }

    public void send_ResumeAfterDelay() {
        // mHandler runs on the main looper, so the resume request is sent from the UI thread 3000
        // ms later.
        mHandler.postDelayed(() -> mCommunicationManager.outGoing.requestResumeRecording(), 3000);
    }

    public void setLoggerNameTextbox(StaticInfo info) {
        setText(txtLoggerName, info.strModel.trim());
    }

    public void setSerialNumberTextbox(DynamicInfo info) {
        setText(txtSerialNumber, info.strSerial.trim());
    }

    public void setUnitTag(APPL_CFG config) {
        setText(txtUnitTag, config.chan.strChTag.trim());
    }

    public void setBatteryTextbox(RecordStatus status) {
        // Masked to its low 8 bits, so a byte value above 127 shows as a positive number.
        setText(txtBattery, (status.batt_lev & 0xFF) + "%");
    }

    /** rec_wr_pt counts 2-byte records of a memory of w_memsiz x 256 bytes. */
    public void setMemoryTextbox(RecordStatus status) {
        // The doubles avoid integer division. Example: rec_wr_pt 1000 and w_memsiz 16 give 2000 *
        // 100 / 4096 = 48.8, shown as 49%.
        setText(txtMemory, Math.round(status.rec_wr_pt * 2 * 100.0 / (m_staticInfo.w_memsiz * 256.0)) + "%");
    }

    public void setMaxProgress(int max) {
        progressBlocks.setMax(max);
    }

    public void setWriteButtonEnabled(final boolean enabled) {
        runOnUiThread(() -> btnWrite.setEnabled(enabled));
    }

    public void setWriteStatusImg(final int resId) {
        runOnUiThread(() -> imgWriteStatus.setImageResource(resId));
    }

    /**
     * All text changes come through here, so threads other than the UI thread can set views.
     */
    private void setText(final TextView view, final String text) {
        runOnUiThread(() -> view.setText(text));
    }
}
