/*
 * Carries the zero and full scale of an output range as two 32-bit words. MarshalArray parses them
 * from a response after skipping its first five bytes, and getRawBytes writes them back in the
 * same little-endian byte order. The no-argument constructor sets fixed default words instead of
 * parsing.
 */
package com.pelnerel.transporter.structs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Zero and full scale of the output range
public class OUTPUT_SCALE {
    public long zero_scale;
    public long full_scale;

    // constructor
    public OUTPUT_SCALE(byte[] b){
        MarshalArray(b);
    }

    // constructor
    public OUTPUT_SCALE(){
        zero_scale=1082130432L;
        full_scale=1101004800;
    }

    public void MarshalArray(byte[] b){
        byte[]byteArr= Arrays.copyOfRange(b,5,b.length);

        // The int result is sign-extended when widened to long, so bytes 00 00 00 80 give
        // -2147483648, not 2147483648; getRawBytes still writes back the same four bytes.
        zero_scale = ((byteArr[1] & 0xff) << 8) | (byteArr[0] & 0xff) |
                (((byteArr[3] & 0xff) << 8) | (byteArr[2] & 0xff))<<16;

        full_scale =((byteArr[5] & 0xff) << 8) | (byteArr[4] & 0xff) |
                (((byteArr[7] & 0xff) << 8) | (byteArr[6] & 0xff))<<16;
    }

    /**
     * Always returns an empty list.
     */
    public List<Byte> getRawBytes_(){
        List<Byte> rByte = new ArrayList<Byte>();
        rByte.clear();

        return rByte;
    }

    public List<Byte> getRawBytes(){
        List<Byte> rByte = new ArrayList<Byte>();
        rByte.clear();

        // first four
        rByte.add((byte)(zero_scale));
        rByte.add((byte)(zero_scale>>>8));
        rByte.add((byte)(zero_scale>>>16));
        rByte.add((byte)(zero_scale>>>24));

        // second four
        rByte.add((byte)(full_scale));
        rByte.add((byte)(full_scale>>>8));
        rByte.add((byte)(full_scale>>>16));
        rByte.add((byte)(full_scale>>>24));
        return rByte;
    }



}
