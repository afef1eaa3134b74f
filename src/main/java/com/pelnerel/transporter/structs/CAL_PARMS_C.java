/*
 * Decodes a calibration-parameters response by skipping its first five bytes and keeping the next
 * 48 in backingArray. Those 48 bytes are parsed into two unsigned little-endian 16-bit words, four
 * single-byte settings and two 20-byte menu lists. getRawBytes returns the stored 48 bytes, not
 * the public fields, so editing a field does not change what it returns.
 */
package com.pelnerel.transporter.structs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CAL_PARMS_C {
    public int defaultUnit; // UNWORD
    public int availableUnits; // UNWORD
    public byte LockAdmin; // UNBYTE
    public byte DateFormat; // UNBYTE
    public byte DecimalPlaces; // UNBYTE
    public byte DisplayAverage; // UNBYTE
    public byte[] NormalMenuList = new byte[20]; // BYTE NormalMenuList[20];
    public byte[] AdminMenuList = new byte[20]; // BYTE AdminMenuList[20];

    public byte[] backingArray = new byte[48];
    public CAL_PARMS_C(byte[] bins){
        MarshalArray(bins);
    }

    public void MarshalArray(byte[] bins){
        // Input shorter than 53 bytes makes this copy or the 48-byte loop below throw
        // ArrayIndexOutOfBoundsException.
        byte[]byteArr=Arrays.copyOfRange(bins,5,bins.length);
        int idx2=0;

        for(int i=0;i<48;i++){backingArray[i]=byteArr[i];}

        // Default unit
        defaultUnit= ((byteArr[1] & 0xff) << 8) | (byteArr[0] & 0xff);

        // Available units
        availableUnits=((byteArr[3] & 0xff) << 8) | (byteArr[2] & 0xff);

        // LockAdmin
        LockAdmin=byteArr[4];

        // DateFormat
        DateFormat=byteArr[5];

        // DecimalPlaces
        DecimalPlaces=byteArr[6];

        // DisplayAverage
        DisplayAverage=byteArr[7];

        // Normal menu list
        for(int i=0;i<20;i++){
            NormalMenuList[i]=byteArr[i+8];
        }


        // Admin Menu List
        for(int i=28;i<48;i++){
            // Offsets 28 to 47 fill AdminMenuList slots 0 to 19 through idx2.
            AdminMenuList[idx2]=byteArr[i];
            idx2++;
        }

    }

    public List<Byte> getRawBytes() {
        List<Byte> rByte = new ArrayList<Byte>();
        rByte.clear();
        for(int i=0;i<backingArray.length;i++){rByte.add(backingArray[i]);}
        return(rByte);
    }

}
