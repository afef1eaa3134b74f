/*
 * Copies bytes 5 to 76 of a received packet; nothing in them is parsed.
 */
package com.pelnerel.transporter.structs;

import java.util.Arrays;

// Application configuration B: its 72 payload bytes
public class APPL_CFG_B {
    public byte[] mRawBytes;

    public APPL_CFG_B(byte[] bins){
        mRawBytes = Arrays.copyOfRange(bins, 5, 77);
    }
}
