/*
 * Builds request packets for the logger and sends them over classic Bluetooth or BLE, depending on
 * the activity's connection flag. Every request passes its payload through getAddCHKSM, which
 * appends a checksum byte, and then through SelectiveSendMessage. requestRestartRecording sends
 * the first config part at once. It keeps copies of the second part, the B config and, for some
 * models, the C config in fields, and sets isSendingConfig. INComing decodes the replies.
 */
package com.pelnerel.transporter;

import com.pelnerel.transporter.structs.APPL_CFG;
import com.pelnerel.transporter.structs.APPL_CFG_B;
import com.pelnerel.transporter.structs.CAL_PARMS_C;

import java.util.Arrays;

import u.M;

/**
 * Class which handles outgoing messages sent to logger
 */
public class OUTGoint {

    private final CommunicationManager mCommManager;
    /**
     * Set true once the first config part has gone out; nothing in this class resets it.
     */
    boolean isSendingConfig = false;
    /**
     * These buffers are filled only by requestRestartRecording.
     */
    byte[] bConfigpart2 = null;
    byte[] bConfigB = null;
    byte[] config_c = null;

    OUTGoint(CommunicationManager commManager) {
        mCommManager = commManager;
    }

    void requestStaticInfo() {
        M.Logger.LogRed("OUTGOING ", "requestStaticInfo");
        byte bData[] = {};
        SelectiveSendMessage(getAddCHKSM(bData), false);
    }

    void requestDynamicInfo() {
        M.Logger.LogRed("OUTGOING ", "requestDynamicInfo");

        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    void requestAppConfig() {
        M.Logger.LogRed("OUTGOING ", "requestAppConfig");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    void requestAppConfig_C_Pres_display() {
        M.Logger.LogRed("OUTGOING ", "requestAppConfig_C_Pres_display");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);
    }

    void requestOutput_Scale_transmitter() {
        M.Logger.LogRed("OUTGOING ", "requestOutput_Scale_transmitter");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);
    }

    void requestAppConfig_B_GAIN() {
        M.Logger.LogRed("OUTGOING ", "requestAppConfig");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);
    }

    void requestMultiple_Calibration_Points() {
        M.Logger.LogRed("OUTGOING ", "requestMultiple_Calibration_Points");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);
    }

    void requestRecordStatus() {
        M.Logger.LogRed("OUTGOING ", "requestRecordStatus");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    void requestStaticConfig() {
        M.Logger.LogRed("OUTGOING ", "requestStaticConfig");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    void requestAppConfigB() {
        M.Logger.LogRed("OUTGOING ", "requestAppConfigB");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    void requestCalibration() {
        M.Logger.LogRed("OUTGOING ", "requestCalibration");
        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    void requestResumeRecording() {
        M.Logger.LogRed("OUTGOING ", "requestResumeRecording");

        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    /**
     * Routes by bBLEConnected. Classic sending passes the data-block flag to the activity's
     * SendMessage. BLE writes the characteristic, ignores that flag and then blocks the calling
     * thread for 220 ms, so back-to-back BLE writes are at least that far apart.
     */
    void SelectiveSendMessage(byte[] data, boolean isDataBlock) {

        if (!mCommManager.mActivity.bBLEConnected) // classic
            mCommManager.mActivity.SendMessage(data, isDataBlock);
        else
        // BLE
        {
            mCommManager.mActivity.mUartService.writeRXCharacteristic(data);

            try {
                Thread.sleep(220);
            } catch (InterruptedException e) {
                e
                        .printStackTrace();
            }

        }
    }

    /**
     * Builds the first config packet as a 5-byte header followed by config1's part 1; for example,
     * a 40-byte part 1 gives 45 bytes, plus the checksum makes 46.
     */
    void requestRestartRecording(APPL_CFG config1, APPL_CFG_B configB, CAL_PARMS_C configC) {

        byte[] bConfig = config1.GetPart1();
        byte bData[] = new byte[5 + bConfig.length];
        bData[0] = 2;
        bData[1] = 0;
        bData[2] = 69;
        bData[3] = 2;
        bData[4] = 3;

        for (int i = 5; i < bData.length; i++)
            bData[i] = bConfig[i - 5];

        // When the model check passes, the C config bytes are unboxed from its list; otherwise
        // config_c keeps whatever it held before.
        if (mCommManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("") || mCommManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("")) {
            config_c = new byte[configC.getRawBytes().size()];
            for (int i = 0; i < config_c.length; i++) {
                config_c[i] = configC.getRawBytes().get(i);
            }
        }

        // Arrays.copyOf keeps the stored bytes as they were at this call, even if the source
        // arrays change later.
        bConfigpart2 = Arrays.copyOf(config1.GetPart2(), config1.GetPart2().length);

        bConfigB = Arrays.copyOf(configB.mRawBytes, configB.mRawBytes.length);

        SelectiveSendMessage(getAddCHKSM(bData), false);

        // The flag and status text are set only after the send call returns, which on BLE includes
        // the 220 ms pause.
        isSendingConfig = true;
        mCommManager.mActivity.ShowStatusTxt(mCommManager.mActivity.getString(R.string.sending_config_part2_b));

    }

    void requestStopRecording() {
        M.Logger.LogRed("OUTGOING ", "requestStopRecording");

        byte bData[] = {};

        SelectiveSendMessage(getAddCHKSM(bData), false);

    }

    void requestDisableOrEnableSampling(boolean disable) {
        M.Logger.LogRed("OUTGOING ", "requestDisableOrEnableSampling");
        byte bData[] = {};
        if (!disable)
            bData[12] = 0x08;

        SelectiveSendMessage(getAddCHKSM(bData), false);
    }

    /**
     * Waits 30 ms before sending and passes true as the data-block flag, which only the classic
     * path receives.
     */
    public void requestDataBlock(short block) {
        M.Logger.LogRed("OUTGOING ", "requestDataBlock:" + block);

        byte bData[] = {};
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        SelectiveSendMessage(getAddCHKSM(bData), true);
    }

    /**
     * Appends a checksum byte. The unsigned byte values are summed, and the checksum is the
     * negated sum kept to its low 8 bits.
     */
    byte[] getAddCHKSM(byte[] inpBytes) {
        // append a checksum byte so that all bytes sum to zero (mod 256)
        byte[] outBytes = new byte[inpBytes.length + 1];
        int sum = 0;
        for (int i = 0; i < inpBytes.length; i++) {
            outBytes[i] = inpBytes[i];
            sum += inpBytes[i] & 0xFF;
        }
        // Minus binds tighter than &, so this computes (0 - sum) & 0xFF. For example, bytes 2, 0,
        // 69, 2, 3 sum to 76, giving a checksum of 180, and 76 + 180 = 256, which is 0 modulo 256.
        outBytes[outBytes.length - 1] = (byte) (0 - sum & 0xFF);

        return outBytes;
    }

}
