package com.pelnerel.transporter.structs;

//****************************************************
// The CHAN structure contains the name tag and
// "channel configuration byte" for each channel.
//****************************************************
public class CHAN {
    public byte b_proctyp;
    private byte[] b_chtag = new byte[10];
    public String strChTag = "";


    public CHAN(byte[] b){
        MarshalArray(b);
    }

    /**
     * Byte 0 is the processing type; the rest fills the 10-byte tag, so more than 11 bytes throws.
     */
    public void MarshalArray(byte[] b){
        b_proctyp = b[0];

        for(int i=1;i< b.length;i++){
            b_chtag[i-1]=b[i];
        }

        // One char per byte, padding included; a second call appends to strChTag.
        for(int i2=0;i2< b_chtag.length;i2++){
            strChTag=strChTag+(char)b_chtag[i2];
        }
    }
}
