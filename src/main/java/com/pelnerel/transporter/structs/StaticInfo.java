/*
 * Decodes a device-info response from byte 5 onward. It reads two little-endian 16-bit words for
 * memory size and base period, then 10-, 6- and 6-byte text fields starting at bytes 9, 19 and 25.
 * Each text byte is cast to one char, and the input needs at least 31 bytes.
 */
package com.pelnerel.transporter.structs;

//*************************************************
// Memory size, base period, model and revisions
// of the device
//*************************************************
public class StaticInfo {
    public int w_memsiz;
    public int w_base_per;
    private byte[] b_Model = new byte[10];
    private byte[] b_FWrev = new byte [6];
    private byte[] b_HWrev = new byte[6];
    public String strModel = "";
    public String strFWrev = "";
    public String strHWrev = "";

    public StaticInfo(byte[] dat){
        MarshalArray(dat);
    }

    public void MarshalArray(byte[] dat){
        // memory size
        w_memsiz=((dat[6] & 0xff) <<8)|(dat[5]& 0xff);

        // base period
        w_base_per = ((dat[8]& 0xff)<<8)|(dat[7]&0xff);

        // model
        for(int i=9;i<=18;i++){
            b_Model[i-9]=dat[i];
        }

        // fw rev
        for(int i=19;i<=24;i++){
            b_FWrev[i-19]=dat[i];
        }

        //hw revision
        for(int i=25;i<=30;i++){
            b_HWrev[i-25] = dat[i];
        }

        // ASCII copy
        for(int i=0;i<b_Model.length;i++){
            strModel=strModel+(char)b_Model[i];
        }

        for(int i=0;i< b_FWrev.length;i++){
            strFWrev=strFWrev+(char)b_FWrev[i];
        }

        for(int i=0;i<b_HWrev.length;i++){
            strHWrev=strHWrev+(char)b_HWrev[i];
        }
    }
}
