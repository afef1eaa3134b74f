package com.pelnerel.transporter.structs;

//*******************************************
// contains configuration information on this
// sensor, for example, the configuration revision
// and type of this sensor 
//*******************************************
public class STAT_CFG {
    public byte b_cfgrev;
    private byte[] b_senstyp = new byte[5];
    public String strSenstyp = "";


    public STAT_CFG(byte[] dat){
        MarshalArray(dat);
    }

    /**
     * Byte 5 is the config revision and bytes 6-10 the sensor type, after the 5-byte header; dat
     * needs 11 bytes.
     */
    public void MarshalArray(byte[] dat){
        b_cfgrev = dat[5];
        for(int i=6;i<=10;i++){
            b_senstyp[i-6]=dat[i];
        }
        for(int i=0;i<b_senstyp.length;i++){
            strSenstyp=strSenstyp+(char)b_senstyp[i];
        }
    }
}
