/*
 * Keeps bytes 5 up to the final byte, without it; fewer than 6 input bytes make copyOfRange throw.
 */
package com.pelnerel.transporter.structs;

import java.util.Arrays;

// Calibration parameters: the payload after the 5-byte header, without the checksum
public class CAL_PARMS {
    public byte[] backingArray;

    public CAL_PARMS(byte[] bins){
        backingArray = Arrays.copyOfRange(bins, 5, bins.length - 1);
    }
}
