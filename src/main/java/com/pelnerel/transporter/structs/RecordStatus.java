/*
 * Parses a status response after skipping a five-byte head. It reads a 32-bit little-endian write
 * pointer from bytes 5 to 8, two 16-bit flag words, and four single status bytes, so the input
 * needs at least 17 bytes.
 */
package com.pelnerel.transporter.structs;

public class RecordStatus {
    public long rec_wr_pt;          // record write pointer
    public int trig_fl;             // trigger flag
    public byte batt_lev;           // battery level
    public byte rec_fl;             // recording flag
    public byte batt_lev_live;      // live Battery Level
    public byte b_diag;             // diagnostic byte
    public int dig_trig_fl;         // digital trigger flag

    public RecordStatus(byte[]bins){
        MarshalArray(bins);
    }

    public void MarshalArray(byte[]bins){
            // The value is built as an int, so a pointer with its top bit set comes out negative
            // after widening.
            rec_wr_pt = (((bins[6] & 0xff) << 8) | (bins[5] & 0xff)) | ((((bins[8] & 0xff) << 8) | (bins[7] & 0xff)))<<16;
            trig_fl = ((bins[10] & 0xff)<<8)|(bins[9] & 0xff);
            batt_lev = bins[11];
            rec_fl = bins[12];
            batt_lev_live = bins[13];
            b_diag = bins[14];
            dig_trig_fl = (((bins[16] & 0xff) << 8))|(bins[15] & 0xff);
    }
}
