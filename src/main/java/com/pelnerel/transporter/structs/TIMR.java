package com.pelnerel.transporter.structs;

public class TIMR {
    public long l_starttime;      // start time
    public int w_repmodulo;      // repeat interval
    public int w_holdper;        // hold period
    public byte b_daysofwk;       // day of week bit mask
    public byte b_ctl;            // control bits


    public TIMR(byte[] b){
        MarshalArray(b);
    }

    /**
     * Ten little-endian bytes with no header: start time 0-3, repeat 4-5, hold 6-7, days mask 8,
     * control 9.
     */
    public void MarshalArray(byte[] b){

        l_starttime = ((b[1] & 0xff) << 8) | (b[0] & 0xff) |
                (((b[3] & 0xff) << 8) | (b[2] & 0xff))<<16;

        w_repmodulo = ((b[5] & 0xff) << 8) | (b[4] & 0xff);

        w_holdper = ((b[7] & 0xff) << 8) | (b[6] & 0xff);

        b_daysofwk=b[8];

        b_ctl=b[9];

    }
}
