package com.pelnerel.transporter.structs;

import java.util.Arrays;

import u.M;

public class MemoryRead_S {
    public int blockNumber;     // 16 bit
    public byte[] dataBlock;    // 1K bytes

    public MemoryRead_S(byte[] bins){
        dataBlock = new byte[1024];
        MarshalArray(bins);
    }

    /**
     * Bytes 5-6 hold the block number, the next 1024 the block; shorter input is zero-padded.
     */
    public void MarshalArray(byte[] bins){
        // parse the instrument response to fill this structure
       M.Logger.LogRed("Marshal",""+bins.length);
           blockNumber=((bins[6] & 0xff)<<8)|(bins[5]&0xff);
           dataBlock=Arrays.copyOfRange(bins,7,1031);

    }

}
