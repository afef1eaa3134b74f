/*
 * Recognises reply packets from the logger and decodes them into structures held on the activity,
 * which it reaches through the communication manager. Each is* method checks the packet length
 * against a size in Global and a type code at byte 4, and some also check a sub-code at byte 3 or
 * a marker at bytes 7 and 8. On a match it builds the struct and returns true; false means another
 * check should try the packet. Some handlers send follow-up requests through the manager's
 * outgoing sender, so the static config must be decoded before static info, and record status
 * before the first data block.
 */
package com.pelnerel.transporter;

import android.util.Log;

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

import java.util.Arrays;

import u.M;

/**
 * Class which handles incoming messages received from the logger
 */
public class INComing {

    /**
     * Shared manager that gives access to the activity's state fields and to the outgoing request
     * sender.
     */
    private final CommunicationManager mComManager;
    private int retry = 5;

    INComing(CommunicationManager comManager) {

        mComManager = comManager;
    }

    /**
     * Accepts only packets of the static-info size with type 5. It then picks follow-up requests
     * from the model string and the static config revision. Revisions from 3 up to, but not
     * including, the multi-point revision may request gain config. Revisions at or above it may
     * request multiple calibration points or gain config. It reads m_staticConfig, so the static
     * config must already be stored.
     */
    boolean isStaticInfo(byte[] rxBytes) {

        if (rxBytes.length != Global.StaticInfo_PacketSize)
            return false;

        if (rxBytes[4] == 5) {
            mComManager.mActivity.m_staticInfo = new StaticInfo(rxBytes);

            if (mComManager.mActivity.m_staticConfig.b_cfgrev >= 3) {

                if (mComManager.mActivity.m_staticConfig.b_cfgrev < mComManager.mActivity.m_NeedMultiCalPoints_Revision) {
                    if (mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("") || mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("")
                            || mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("") || mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains(""))
                        mComManager.outGoing.requestAppConfig_B_GAIN();

                } else {

                    if (mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("") || mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("")
                            || mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains(""))
                        mComManager.outGoing.requestMultiple_Calibration_Points();
                    else if (mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains(""))
                        mComManager.outGoing.requestAppConfig_B_GAIN();

                }
            }
            // These checks run whatever the revision and after any calibration request above, so
            // one packet can queue several requests.
            if (mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains("") || mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains(""))
                mComManager.outGoing.requestAppConfig_C_Pres_display();
            if (mComManager.mActivity.m_staticInfo.strModel.toUpperCase().contains(""))
                mComManager.outGoing.requestOutput_Scale_transmitter();

            return true;
        }

        return false;
    }

    /**
     * An exact-length type 6 packet replaces the stored dynamic info.
     */
    boolean isDynamicInfo(byte[] rxBytes) {

        if (rxBytes.length != Global.DynamicInfo_PacketSize)
            return false;

        if (rxBytes[4] == 6) {
            mComManager.mActivity.m_dynamicInfo = new DynamicInfo(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * An exact-length type 2 packet replaces the stored application config.
     */
    boolean isAppConfig(byte[] rxBytes) {

        if (rxBytes.length != Global.APPL_CFG_PacketSize)
            return false;

        if (rxBytes[4] == 2) {
            mComManager.mActivity.m_appConfig = new APPL_CFG(rxBytes);
            return true;
        }
        return false;
    }

    /**
     * Unlike the read and write checks, this accepts packets at least as long as the record-status
     * size. It needs type 7 and sub-code 2, and it stores them as the read status. The same-size
     * packets also match isRecordStatus_Write, so whichever check the caller tries first claims
     * them.
     */
    boolean isRecordStatus_RESUMED(byte[] rxBytes) {

        if (rxBytes.length < Global.RecordStatus_PacketSize)
            return false;

        if (rxBytes.length < Global.RecordStatus_PacketSize)
            return false;

        if (rxBytes[4] == 7 && rxBytes[3] == 2) {
            mComManager.mActivity.m_recordStatus_Read = new RecordStatus(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * Sub-code 1 fills the read status, which isDataBlock later uses for the write pointer and the
     * battery and memory text.
     */
    boolean isRecordStatus_Read(byte[] rxBytes) {

        if (rxBytes.length != Global.RecordStatus_PacketSize)
            return false;

        if (rxBytes[4] == 7 && rxBytes[3] == 1) {
            mComManager.mActivity.m_recordStatus_Read = new RecordStatus(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * Sub-code 2 fills the write status instead.
     */
    boolean isRecordStatus_Write(byte[] rxBytes) {

        if (rxBytes.length != Global.RecordStatus_PacketSize)
            return false;

        if (rxBytes[4] == 7 && rxBytes[3] == 2) {
            mComManager.mActivity.m_recordStatus_Write = new RecordStatus(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * Type 1 stores the static config, whose b_cfgrev isStaticInfo consults to choose follow-up
     * requests.
     */
    boolean isStaticConfig(byte[] rxBytes) {

        if (rxBytes.length != Global.STAT_CFG_PacketSize)
            return false;

        if (rxBytes[4] == 1) {
            mComManager.mActivity.m_staticConfig = new STAT_CFG(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * Type 14 stores the B application config.
     */
    boolean isAppConfigB(byte[] rxBytes) {

        if (rxBytes.length != Global.APPL_CFG_B_PacketSize)
            return false;

        if (rxBytes[4] == 14) {
            mComManager.mActivity.m_appConfigB = new APPL_CFG_B(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * Accepts either of the two calibration sizes. When bytes 7 and 8 are both 0xA5, the packet is
     * the extended form. Bytes 17 and 18 then give the point counts for channel 1 and channel 2,
     * and the points follow from byte 19 in 8-byte blocks. Otherwise it falls back to the plain
     * form, identified by type 13. Global.isCAL2 records which form was seen last.
     */
    boolean isCalibration(byte[] rxBytes) {

        if (rxBytes.length != Global.CAL_PARMS_PacketSize && rxBytes.length != Global.CAL_PARMS2_PacketSize)
            return false;

        Log.e("", "" + rxBytes.length);
        if ((rxBytes[7] & 0xFF) == 0xA5 && (rxBytes[8] & 0xFF) == 0xA5) {

            if (rxBytes.length < 19)
                return false;

            int cnt1 = rxBytes[17];
            int cnt2 = rxBytes[18];

            int startByte = 19;

            // The counts are signed bytes, so counts above 127 read as negative and are rejected.
            // The bound keeps every 8-byte copy below inside the array; for example, cnt1 = 2 and
            // cnt2 = 1 need 19 + 24 = 43 bytes.
            if (cnt1 < 0 || cnt2 < 0 || startByte + (cnt1 + cnt2) * 8 > rxBytes.length)
                return false;

            mComManager.mActivity.m_calibration = new CAL_PARMS(rxBytes);
            Global.isCAL2 = true;

            // Fresh collections are created on each packet, so points from an earlier packet never
            // mix with these.
            mComManager.mActivity.calCollectionChan1 = new CALBLK_B_COLLECTION();
            mComManager.mActivity.calCollectionChan2 = new CALBLK_B_COLLECTION();

            // 8-byte calibration points for channel 1, then channel 2
            for (int i = 0; i < cnt1; i++) {
                byte[] ar = Arrays.copyOfRange(rxBytes, startByte, startByte + 8);
                startByte += 8;
                mComManager.mActivity.calCollectionChan1.AddCalibPoint(ar);
            }

            for (int i = 0; i < cnt2; i++) {
                byte[] ar = Arrays.copyOfRange(rxBytes, startByte, startByte + 8);
                startByte += 8;
                mComManager.mActivity.calCollectionChan2.AddCalibPoint(ar);
            }

            // The raw size counts six header bytes plus 8 bytes per point; for example, 2 and 1
            // points give 6 + 24 = 30.
            mComManager.mActivity.Calibration_B_RawSize = 1 + 1 + 2 + 1 + 1 + (cnt1 * 8) + (cnt2 * 8);

            return true;
        } else {
            // The flag is cleared even if the type check below then fails.
            Global.isCAL2 = false;

            if (rxBytes[4] == 13) {
                mComManager.mActivity.m_calibration = new CAL_PARMS(rxBytes);
                return true;
            }

            return false;

        }
    }

    /**
     * Handles memory-read replies of type 8 with no length check. Block 0 clears the collected
     * list and sets how many blocks to fetch. Every block is appended and progress is shown. When
     * the last expected block arrives, the write button is enabled, and for the three extreme-temp
     * logger kinds requestDisableOrEnableSampling(false) is also sent.
     */
    boolean isDataBlock(byte[] rxBytes) {

        if (rxBytes[4] == 8) {
            final MemoryRead_S tmp = new MemoryRead_S(rxBytes);
            if (tmp.blockNumber == 0) {
                // First Data block
                mComManager.mActivity.m_MemoryReadLinkedList.clear();

                if ((tmp.dataBlock[0] & 0xFF) == 0xFF && (tmp.dataBlock[1] & 0xFF) == 0xFF) {
                    // When the first two data bytes are both 0xFF, the count comes from the write
                    // pointer. It is the pointer times 2, divided into 1024-byte blocks, plus one;
                    // for example, a pointer of 1000 gives 2000 / 1024 = 1, plus 1 = 2 blocks.
                    mComManager.mActivity.totalBlocksToBeRequested = ((mComManager.mActivity.m_recordStatus_Read.rec_wr_pt * 2L) / 1024L) + 1L;
                } else {
                    // Otherwise the count is w_memsiz times 256, divided by 1024; for example, 64
                    // gives 16384 / 1024 = 16 blocks.
                    mComManager.mActivity.totalBlocksToBeRequested = (mComManager.mActivity.m_staticInfo.w_memsiz * 256L) / 1024L;
                    mComManager.mActivity.setBatteryTextbox(mComManager.mActivity.m_recordStatus_Read);
                    mComManager.mActivity.setMemoryTextbox(mComManager.mActivity.m_recordStatus_Read);
                    mComManager.mActivity.ShowStatusTxt(mComManager.mActivity.getString(R.string.connected) + "" + mComManager.mActivity.totalBlocksToBeRequested + "");
                }

            }

            mComManager.mActivity.m_MemoryReadLinkedList.add(tmp);
            M.Logger.LogBlack("", "" + tmp.blockNumber);

            if (Global.isRequestingBlock0InCiclic) {
                mComManager.mActivity.ShowStatusTxt("" + mComManager.mActivity.totalBlocksToBeRequested);
            } else
                mComManager.mActivity.ShowStatusTxt(mComManager.mActivity.getString(R.string.loading_data_block_) + " " + (tmp.blockNumber + 1) + " " + mComManager.mActivity.getString(R.string._of_) + " "
                        + mComManager.mActivity.totalBlocksToBeRequested);

            // Block numbers start at zero, so block n is the last one when the total equals n + 1;
            // with a total of 16, block 15 finishes the read.
            if (mComManager.mActivity.totalBlocksToBeRequested > (tmp.blockNumber + 1)) {
                // more blocks still pending, nothing to do yet

            } else if (MainActivity.m_LoggerName == (MainActivity.EXTREMETEMPLOGGER) || (MainActivity.m_LoggerName == (MainActivity.EXTREMETEMPTWOCHANNELLOGGER))
                    || (MainActivity.m_LoggerName == (MainActivity.EXTREMETEMPPRESSURELOGGER))) {
                mComManager.mActivity.mCommunicationManager.outGoing.requestDisableOrEnableSampling(false);

                mComManager.mActivity.ShowStatusTxt((tmp.blockNumber + 1) + " " + mComManager.mActivity.getString(R.string._blocks_loaded));

                mComManager.mActivity.setWriteButtonEnabled(true);

                mComManager.mActivity.setWriteStatusImg(R.drawable.amber_point);

            } else {
                mComManager.mActivity.ShowStatusTxt((tmp.blockNumber + 1) + " " + mComManager.mActivity.getString(R.string._blocks_loaded));
                mComManager.mActivity.setWriteButtonEnabled(true);

                mComManager.mActivity.setWriteStatusImg(R.drawable.amber_point);
            }

            // A block-0 fetch made in the cyclic flow counts only once. The flag is cleared and
            // false is returned for that reply.
            if (Global.isRequestingBlock0InCiclic) {
                Global.isRequestingBlock0InCiclic = false;
                return false;
            } else
                return true;

        }

        return false;
    }

    /**
     * Type 16 with the gain packet size stores the B gain calibration, which isStaticInfo may
     * request.
     */
    boolean isCal_B_Gain(byte[] rxBytes) {
        // CAL_PARMS_B_GAIN
        if (rxBytes.length == Global.CAL_PARMS_B_GAIN_PacketSize && rxBytes[4] == 16) {
            mComManager.mActivity.m_appConfig_Gain = new CAL_PARMS_B_GAIN(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * Type 27 stores the multiple calibration points, the reply to
     * requestMultiple_Calibration_Points.
     */
    boolean isMultiple_Cal_Points(byte[] rxBytes) {

        // Multiple_Calibration_Points
        if (rxBytes.length == Global.CAL_MULTIPLE_POINTS_PacketSize && rxBytes[4] == 27) {
            mComManager.mActivity.m_Multiple_Calibration_Points = new CAL_DATA(rxBytes);
            return true;
        }

        return false;
    }

    /**
     * Type 18 stores the C display calibration.
     */
    boolean isCal_C_Display(byte[] rxBytes) {
        // CAL_PARMS_C
        if (rxBytes.length == Global.CAL_PARMS_C_DISPLAY_PacketSize && rxBytes[4] == 18) {
            mComManager.mActivity.m_appConfig_C_Display = new CAL_PARMS_C(rxBytes);

            return true;
        }

        return false;
    }

    /**
     * Type 23 stores the decoded output scale and also creates a fresh, default-constructed mA
     * scale object beside it.
     */
    boolean isOutput_Scale_Transmitter(byte[] rxBytes) {

        // Output_SCALE

        if (rxBytes.length == Global.OUTPUT_SCALE_TRANSMITTER_PacketSize && rxBytes[4] == 23) {
            mComManager.mActivity.m_Output_Scale_Transmitter = new OUTPUT_SCALE(rxBytes);
            mComManager.mActivity.m_Output_Ma_Scale_Transmitter = new OUTPUT_SCALE();

            return true;
        }

        return false;
    }

}
