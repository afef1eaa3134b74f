/*
 * Turns a raw engineering-units label into a string by copying the input bytes into a six-byte
 * buffer and casting each byte to a char.
 */
package com.pelnerel.transporter.structs;

//*********************************************
// Engineering units text
//*********************************************
public class EUNITSTXT {
    private byte[] e_units = new byte[6];
    public String strE_units="";

    public EUNITSTXT(byte[] dat){
        MarshalArray(dat);
    }

    public void MarshalArray(byte[] dat){
        // copy engineering units from input
        for(int i=0;i<dat.length;i++){
            e_units[i+0]=dat[i];
        }

        // Build the string
        for(int i=0;i<e_units.length;i++) {
            strE_units=strE_units+(char)e_units[i];
        }


    }
}
