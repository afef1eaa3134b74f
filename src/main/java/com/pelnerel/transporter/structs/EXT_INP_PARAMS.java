package com.pelnerel.transporter.structs;

public class EXT_INP_PARAMS {
    public byte inputtyp;// input type
    public byte decpt;         // decimal point location
    /**
     * Built as an int before widening, so a top byte of 0x80 or more gives a negative value.
     */
    public long unitsscale;    // 4 bytes
    /**
     * The cast keeps the sign, so 0xFF, 0xFF reads as -1.
     */
    public short unitsoffset;  // units offset
    public int icon_sel;       // icon number


    public EXT_INP_PARAMS(byte[] b){
        MarshalArray(b);
    }

    /**
     * Ten little-endian bytes: type, decimal point, 4-byte scale, 2-byte offset, 2-byte icon.
     */
    public void MarshalArray(byte[] b){
        // Input type
        inputtyp=b[0];

        // Decimal Point Setting
        decpt=b[1];

        // Units scale
        // 4 byte input, so integer
        unitsscale =  (((b[3] & 0xff) << 8) | (b[2] & 0xff ))|  ((((b[5] &0xff) << 8) | (b[4] & 0xff))<<16);

        // Units offset
        // 2 byte input so short
        unitsoffset =(short)(((b[7] & 0xff) << 8)| (b[6] & 0xff));

        // Icon number
        icon_sel=((b[9] & 0xff) << 8)|(b[8]& 0xff);
    }

}
