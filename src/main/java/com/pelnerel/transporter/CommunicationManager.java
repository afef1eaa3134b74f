/*
 * Dispatches packets received from the logger over USB or Bluetooth and sends the replies.
 * ParseUsbTransporterPacket first handles the multi-step configuration upload while
 * outGoing.isSendingConfig is set, then the upload-button handshake on record-status packets, then
 * a chain that classifies the packet through inComing and copies its payload into the activity's
 * raw byte lists before refreshing the matching display. Replies are framed with a five-byte
 * header, passed through outGoing.getAddCHKSM and routed by selectiveSend. State is shared with
 * MainActivity and Global, so the activity's lists and fields must exist before a manager is
 * constructed.
 */
package com.pelnerel.transporter;

import android.util.Log;

import java.util.Arrays;

import u.M;

public class CommunicationManager {

	/**
	 * Both helpers are built during field initialization, before the constructor body assigns
	 * mActivity, so while they are being constructed this manager's activity reference is still
	 * null.
	 */
	public OUTGoint outGoing = new OUTGoint(this);
	public INComing inComing = new INComing(this);

	MainActivity mActivity;

	public CommunicationManager(MainActivity activity) {
		mActivity = activity;
		// Runs in the constructor, so every list it clears on the activity must already be
		// non-null.
		clearRawByteLists();
	}

	public void ParseUsbTransporterPacket(byte[] inByteArray) {

		if (outGoing.isSendingConfig) {
			if (Arrays.equals(inByteArray, new byte[0])) {
				// Frame layout: bytes 0 and 1 are 2 and 0, byte 2 is the command, byte 3 the
				// packet count, byte 4 the packet size, and the bConfigB payload follows from
				// index 5.
				byte[] byteArray = new byte[5 + outGoing.bConfigB.length];
				byteArray[0] = 2;
				byteArray[1] = 0;
				byteArray[2] = 75;// send config b
				byteArray[3] = 2;// # of packets
				byteArray[4] = 14;// packet size
				for (int i = 5; i < byteArray.length; i++) {
					byteArray[i] = outGoing.bConfigB[i - 5];
				}
				selectiveSend(outGoing.getAddCHKSM(byteArray), false);
				mActivity.ShowStatusTxt(mActivity.getString(R.string.sending_config_part2_b));
				return;
			} else if (!Arrays.equals(inByteArray, outGoing.getAddCHKSM(new byte[0]))) {
				if (Arrays.equals(inByteArray, outGoing.getAddCHKSM(new byte[0]))) {
					if(mActivity.m_staticInfo.strModel.toUpperCase().contains("") || mActivity.m_staticInfo.strModel.toUpperCase().contains("")) {
						byte[] byteArray = new byte[5 + outGoing.config_c.length];
						byteArray[0] = 2;
						byteArray[1] = 0;
						byteArray[2] = 0x33;// send config c
						byteArray[3] = 2;// # of packets
						byteArray[4] = 18;// packet size
						for (int i = 5; i < byteArray.length; i++) {
							byteArray[i] = outGoing.config_c[i - 5];
						}
						selectiveSend(outGoing.getAddCHKSM(byteArray), false);
					} else {
						sendConfigPart2();
					}
					return;
				} else if (Arrays.equals(inByteArray, new byte[0])) {
					sendConfigPart2();
				} else if (Arrays.equals(inByteArray, outGoing.getAddCHKSM(new byte[0]))) {
					// Ends the config sequence: clearing the flag stops this block from
					// intercepting later packets, and the payload arrays are released before the
					// logger is asked to resume recording.
					outGoing.isSendingConfig = false;
					outGoing.bConfigpart2 = null;
					outGoing.bConfigB = null;
					mActivity.ShowStatusTxt(mActivity.getString(R.string.sent_config_requesting_resume_recording_in_3_seconds));
					mActivity.send_ResumeAfterDelay();
					return;
				}
			}
		}

		// Upload handshake: recording must be off before blocks are requested. The flag is cleared
		// only once a status shows recording stopped, so each further status packet repeats the
		// check, and the same packet still runs through the chain below.
		if (mActivity.isUploadButtonPressed) {
			if(inComing.isRecordStatus_Read(inByteArray)){
				if (mActivity.isRecording(mActivity.m_recordStatus_Read)) mActivity.showStopRecordingDialog();
				else {
					sendUploadingRequests();
					mActivity.isUploadButtonPressed = false;
				}
			}else if(inComing.isRecordStatus_Write(inByteArray)){
				if (mActivity.isRecording(mActivity.m_recordStatus_Write)) {
					mActivity.ShowStatusTxt(mActivity.getString(R.string.unable_to_stop_recording_sending_requeststoprecording_again));
					mActivity.mCommunicationManager.outGoing.requestStopRecording();
				} else {
					sendUploadingRequests();
					mActivity.isUploadButtonPressed = false;
				}
			}
		}

		// Each payload copy below keeps bytes from index 5 up to the second-to-last, dropping the
		// five-byte header and the trailing byte; an 18-byte packet yields 12 bytes.
		if(inComing.isRecordStatus_RESUMED(inByteArray)){
			mActivity.ShowStatusTxt(mActivity.getString(R.string.recording_status_) +
					(mActivity.isRecording(mActivity.m_recordStatus_Read)? mActivity.getString(R.string.yes) : mActivity.getString(R.string.no)));
		}else if (inComing.isStaticInfo(inByteArray)) {
			mActivity.rawBytesOfStaticInfo.clear();
			for (int i = 0; i < inByteArray.length; i++) {
				if (i >= 5 && i < inByteArray.length - 1)
					mActivity.rawBytesOfStaticInfo.add(inByteArray[i]);
			}
			mActivity.setLoggerNameTextbox(mActivity.m_staticInfo);
		} else if (inComing.isDynamicInfo(inByteArray)) {
			mActivity.rawBytesOfDynamicInfo.clear();
			for (int i = 0; i < inByteArray.length; i++) {
				if (i >= 5 && i < inByteArray.length - 1)
					mActivity.rawBytesOfDynamicInfo.add(inByteArray[i]);
			}
			mActivity.setSerialNumberTextbox(mActivity.m_dynamicInfo);
		} else if (inComing.isAppConfig(inByteArray)) {
			mActivity.rawBytesOfAppConfig.clear();
			for (int i = 0; i < inByteArray.length; i++) {
				if (i >= 5 && i < inByteArray.length - 1)
					mActivity.rawBytesOfAppConfig.add(inByteArray[i]);
			}
			mActivity.setUnitTag(mActivity.m_appConfig);
		} else if (inComing.isRecordStatus_Read(inByteArray)) {
			mActivity.rawBytesOfRecordStatus_Read.clear();
			for (int i = 0; i < inByteArray.length; i++) {
				if (i >= 5 && i < inByteArray.length - 1)
					mActivity.rawBytesOfRecordStatus_Read.add(inByteArray[i]);
			}
			// bit 0x40 of rec_fl: request block 0 first
			if ((mActivity.m_recordStatus_Read.rec_fl & 0x40) != 0) {
				// The calling thread is blocked for 300 ms before and after the request, and the
				// global flag records that block 0 was requested on this path instead of updating
				// the displays.
				Global.isRequestingBlock0InCiclic = true;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				outGoing.requestDataBlock((short) 0);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				mActivity.setBatteryTextbox(mActivity.m_recordStatus_Read);
				mActivity.setMemoryTextbox(mActivity.m_recordStatus_Read);
				M.Logger.LogBlue("", mActivity.m_recordStatus_Read.rec_wr_pt + "");
				// Two bytes per write-pointer step and 1024 bytes per block, plus one for the
				// partial block, computed in long so the product cannot overflow int: rec_wr_pt
				// 1000 gives 2000 / 1024 = 1, so 2 blocks.
				mActivity.totalBlocksToBeRequested = ((mActivity.m_recordStatus_Read.rec_wr_pt * 2L) / 1024L) + 1L;
				mActivity.ShowStatusTxt(mActivity.getString(R.string.connected) + ": " + mActivity.totalBlocksToBeRequested + " Blocks to Load");
				M.Logger.LogBlue("totalBlocksToBeRequested", mActivity.totalBlocksToBeRequested + "");
			}
		} else if (inComing.isStaticConfig(inByteArray)) {
			mActivity.rawBytesOfStaticConfig.clear();
			for (int i = 0; i < inByteArray.length; i++) {
				if (i >= 5 && i < inByteArray.length - 1)
					mActivity.rawBytesOfStaticConfig.add(inByteArray[i]);
			}
		} else if (inComing.isAppConfigB(inByteArray)) {
			mActivity.rawBytesOfAppConfigB.clear();
			for (int i = 0; i < inByteArray.length; i++) {
				if (i >= 5 && i < inByteArray.length - 1)
					mActivity.rawBytesOfAppConfigB.add(inByteArray[i]);
			}
		} else if (inComing.isCalibration(inByteArray)) {
			if (!Global.isCAL2) {
				mActivity.rawBytesOfCalibration.clear();
				for (int i = 0; i < inByteArray.length; i++) {
					if (i >= 5 && i < inByteArray.length - 1)
						mActivity.rawBytesOfCalibration.add(inByteArray[i]);
				}
			} else {
				byte[] temp;

				// Needs at least 19 bytes: keeps bytes 5 to 8 and 17 to 18, then appends the raw
				// bytes of each channel 1 calibration block followed by each channel 2 block.
				mActivity.rawBytesOfCalibration_B.clear();
				for (int i = 5; i <= 8; i++) {
					mActivity.rawBytesOfCalibration_B.add(inByteArray[i]);
				}
				mActivity.rawBytesOfCalibration_B.add(inByteArray[17]);
				mActivity.rawBytesOfCalibration_B.add(inByteArray[18]);

				for (int j = 0; j < mActivity.calCollectionChan1.mCALBLK_B.size(); j++) {
					temp = mActivity.calCollectionChan1.mCALBLK_B.get(j).getRawBytes();
					for (int k = 0; k < temp.length; k++) {
						mActivity.rawBytesOfCalibration_B.add(temp[k]);
					}
				}
				for (int j = 0; j < mActivity.calCollectionChan2.mCALBLK_B.size(); j++) {
					temp = mActivity.calCollectionChan2.mCALBLK_B.get(j).getRawBytes();
					for (int k = 0; k < temp.length; k++) {
						mActivity.rawBytesOfCalibration_B.add(temp[k]);
					}
				}
			}
		} else if (inComing.isCal_C_Display(inByteArray)) {

		} else if (inComing.isCal_B_Gain(inByteArray)) {

		} else if (inComing.isMultiple_Cal_Points(inByteArray)) {

		} else if (inComing.isOutput_Scale_Transmitter(inByteArray)) {

		} else if (inComing.isDataBlock(inByteArray)) {
			// Byte 5 is logged as an unsigned value; the block itself is not stored here.
			Log.d(" Incoming is Block ", (inByteArray[5] & 0xff)+ " incomingDataBlock");
		}
	}

	private void sendConfigPart2() {
		// Throws if bConfigpart2 has already been set to null by the end of the config sequence.
		// Frame uses command 0x39, two packets of size 4.
		byte[] byteArray = new byte[5 + outGoing.bConfigpart2.length];
		byteArray[0] = 2;
		byteArray[1] = 0;
		byteArray[2] = 57;// 0x39 is for sending Config_part2
		byteArray[3] = 2;// # of packets
		byteArray[4] = 4;// packet size
		for (int i = 5; i < byteArray.length; i++) {
			byteArray[i] = outGoing.bConfigpart2[i - 5];
		}
		selectiveSend(outGoing.getAddCHKSM(byteArray), false);
	}

	private void clearRawByteLists() {
		mActivity.rawBytesOfStaticInfo.clear();
		mActivity.rawBytesOfDynamicInfo.clear();
		mActivity.rawBytesOfAppConfig.clear();
		mActivity.rawBytesOfRecordStatus_Read.clear();
		mActivity.rawBytesOfStaticConfig.clear();
		mActivity.rawBytesOfAppConfigB.clear();
		mActivity.rawBytesOfCalibration.clear();

		mActivity.m_MemoryReadLinkedList.clear();
	}

	private void sendUploadingRequests() {
		// For these three logger types sampling is toggled before any block is requested.
		if (MainActivity.m_LoggerName == MainActivity.EXTREMETEMPLOGGER || MainActivity.m_LoggerName == MainActivity.EXTREMETEMPTWOCHANNELLOGGER || MainActivity.m_LoggerName == MainActivity.EXTREMETEMPPRESSURELOGGER) {
			mActivity.mCommunicationManager.outGoing.requestDisableOrEnableSampling(true);
		}
		mActivity.ShowStatusTxt("totalBlocksToBeRequested=" + mActivity.totalBlocksToBeRequested);
		mActivity.setMaxProgress((int) mActivity.totalBlocksToBeRequested);
		synchronized (this) {
			// Only block 0 is requested here; with a count of zero nothing is sent.
			if (mActivity.totalBlocksToBeRequested > 0) {
				mActivity.mCommunicationManager.outGoing.requestDataBlock((short) 0);
			}
		}
	}

	private void selectiveSend(byte[] packetDatatoSend, boolean isSendData) {
		// The USB path passes isSendData on, while the Bluetooth path ignores it and sleeps 300 ms
		// after each write, so consecutive writes are at least that far apart.
		if (!mActivity.bBLEConnected) {
			mActivity.SendMessage(packetDatatoSend, isSendData);
		} else {
			mActivity.mUartService.writeRXCharacteristic(packetDatatoSend);

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
