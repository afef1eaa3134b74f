/*
 * Reads a 10-character serial from bytes 5 to 14 of a response, so the input needs at least 15
 * bytes; each byte is cast straight to one char.
 */
package com.pelnerel.transporter.structs;

//*******************************************
// serial number of the device
//*******************************************
public class DynamicInfo {
    private byte[] b_serial = new byte[10];
    public String strSerial = "";

    public DynamicInfo(byte[] dat){
        MarshalArray(dat);
    }

    public void MarshalArray(byte[] dat){
        for(int i=5;i<=14;i++){
            b_serial[i-5]=dat[i];
        }

        for(int i=0;i<b_serial.length;i++){
            strSerial=strSerial+(char)b_serial[i];
        }
    }
}
