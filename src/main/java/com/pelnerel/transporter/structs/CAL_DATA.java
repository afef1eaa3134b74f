/*
 * Copies from byte 5 up to the last byte, without it; a packet shorter than 6 bytes throws.
 */
package com.pelnerel.transporter.structs;

import java.util.Arrays;

// Multiple calibration points: the payload after the 5-byte header, without the checksum
public class CAL_DATA {
    public byte[] backingArray;

    public CAL_DATA(byte[] bins){
        backingArray = Arrays.copyOfRange(bins, 5, bins.length - 1);
    }
}
