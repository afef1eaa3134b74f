/*
 * Decodes gate and reset as unsigned little-endian 16-bit words from bytes 0 to 3, and the input
 * clock from byte 4.
 */
package com.pelnerel.transporter.structs;

public class GATED_CNTR {
    public int gate; // UWORD
    public int reset; // UWORD
    public byte inp_clk; // UNBYTE

    // constructor
    public GATED_CNTR(byte[] b){
        MarshalArray(b);
    }

    public void MarshalArray(byte[] b){
        gate = ((b[1] &0xff) <<8)|(b[0]&0xff);
        reset =((b[3] &0xff)<<8)|(b[2]&0xff);
        inp_clk = b[4];
    }
}
