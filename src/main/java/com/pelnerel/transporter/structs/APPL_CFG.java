/*
 * Copies bytes 5 to 124 of a received packet, skipping its 5-byte header. CHAN is built from the
 * first 11 of those bytes, and each getter returns a fresh copy of payload bytes 0 to 59 or 60 to
 * 119.
 */
package com.pelnerel.transporter.structs;

import java.util.Arrays;

//*************************************************
// Application configuration: 120 payload bytes,
// sent back to the logger in two parts of 60
//*************************************************
public class APPL_CFG {
    public byte[] backingArray;
    public CHAN chan;   // the channel's name tag is the unit tag

    public APPL_CFG(byte[] bins){
        backingArray = Arrays.copyOfRange(bins, 5, 125);
        chan = new CHAN(Arrays.copyOfRange(backingArray, 0, 11));
    }

    public byte[] GetPart1(){
        return Arrays.copyOfRange(backingArray, 0, 60);
    }

    public byte[] GetPart2(){
        return Arrays.copyOfRange(backingArray, 60, 120);
    }
}
