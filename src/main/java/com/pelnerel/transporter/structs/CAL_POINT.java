package com.pelnerel.transporter.structs;

import java.util.Arrays;

public class CAL_POINT {
    public int adc_count;
    public float ref_pressure;
    public byte[] backingArray;

    public CAL_POINT(byte[] bins){
        // The copy is not affected by later changes to bins.
        backingArray= Arrays.copyOf(bins,bins.length);
        MarshalArray(bins);
    }

    /**
     * Bytes 0-1 hold the ADC count and bytes 2-5 the pressure as an IEEE float, both little-endian.
     */
    public void MarshalArray(byte[] b){

        // the adc count
        adc_count=((b[1] &0xff)<<8)|(b[0]&0xff);

        // reference pressure
        ref_pressure =Float.intBitsToFloat(((((b[5] & 0xff) << 8) | b[4] & 0xff) << 16) | (((b[3] & 0xff) << 8) | (b[2] & 0xff)));
    }

    public byte[] getRawBytes(){
        return backingArray;
    }



}
