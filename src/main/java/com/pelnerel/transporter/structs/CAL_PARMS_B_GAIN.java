/*
 * Copies the bytes between the 5-byte header and the last byte; input under 6 bytes throws.
 */
package com.pelnerel.transporter.structs;

import java.util.Arrays;

// Calibration gain (B): the payload after the 5-byte header, without the checksum
public class CAL_PARMS_B_GAIN {
    public byte[] backingArray;

    public CAL_PARMS_B_GAIN(byte[] bins){
        backingArray = Arrays.copyOfRange(bins, 5, bins.length - 1);
    }
}
