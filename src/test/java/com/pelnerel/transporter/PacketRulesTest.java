/*
 * Feeds bytes straight into WriteRawDataToQueue, as a USB read or a BLE notification would, and
 * checks which packets come out whole.
 */
package com.pelnerel.transporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** How WriteRawDataToQueue gathers what the logger sends into packets, and what INComing makes of them. */
public class PacketRulesTest extends TransporterScreen {

    private void receive(byte... bytes) {
        activity.WriteRawDataToQueue(bytes, bytes.length);
    }

    @Test
    public void aPacketSplitOverReadsComesOutWholeAndStrayBytesAreSkipped() {
        byte[] config = STATIC_CONFIG;
        receive((byte) 0x55, (byte) 2, (byte) 0, (byte) 0, (byte) 1, (byte) 99); // a stray byte, a packet of no known type
        receive(Arrays.copyOfRange(config, 0, 3));
        receive(Arrays.copyOfRange(config, 3, 8));
        // After 8 of the 11 bytes the packet is still incomplete, so nothing has been parsed yet.
        assertTrue(activity.rawBytesOfStaticConfig.isEmpty());
        receive(Arrays.copyOfRange(config, 8, 11));
        // The 11-byte packet leaves 5 raw bytes: what lies between the 5-byte header and the
        // checksum.
        assertEquals(Arrays.asList((byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 0), activity.rawBytesOfStaticConfig);
        assertEquals(2, activity.m_staticConfig.b_cfgrev);
    }

    @Test
    public void aCal1PacketKeepsItsBytesAndACal2PacketFillsTheChannelCollections() {
        receive(CALIBRATION);
        assertFalse(Global.isCAL2);
        assertEquals(12, activity.rawBytesOfCalibration.size());

        // bytes 7 and 8 0xA5: two points of channel 1 and one of channel 2 follow byte 18
        int[] payload = new int[38];
        payload[2] = 0xA5;
        payload[3] = 0xA5;
        payload[12] = 2;
        payload[13] = 1;
        for (int i = 0; i < 3; i++) payload[14 + 8 * i] = 0x10 + i;
        payload[18] = 0xC0;  // pressure of point 0: 1.5f, 0x3FC00000 little-endian
        payload[19] = 0x3F;
        byte[] cal2 = packet(1, 13, 134, payload);
        // This first read stops at byte 7, so packetLength has to wait for byte 8 before it can
        // choose the CAL2 size.
        receive(Arrays.copyOfRange(cal2, 0, 8));
        receive(Arrays.copyOfRange(cal2, 8, 134));
        assertTrue(Global.isCAL2);
        assertEquals(2, activity.calCollectionChan1.mCALBLK_B.size());
        assertEquals(1.5f, activity.calCollectionChan1.mCALBLK_B.get(0).ref_pressure, 0f);
        // Channel 2's only point is the third point, whose first byte is 0x12, so channel 2's
        // points follow channel 1's.
        assertEquals(0x12, activity.calCollectionChan2.mCALBLK_B.get(0).adc_count);
        // The raw copy starts 8 bytes into the payload: 6 bytes up to and including the two point
        // counts, then 8 bytes for each of the three points. Index 6 + 8 is therefore the first
        // byte of point 1, 0x11.
        assertEquals(6 + 3 * 8, activity.rawBytesOfCalibration_B.size());
        assertEquals(activity.Calibration_B_RawSize, activity.rawBytesOfCalibration_B.size());
        assertEquals(Byte.valueOf((byte) 0x11), activity.rawBytesOfCalibration_B.get(6 + 8));
    }
}
