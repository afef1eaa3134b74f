/*
 * Holds command and packet state fields, but constructing it from bytes sets nothing because
 * MarshalArray ignores its input. Every field therefore keeps its Java default, and the three
 * arrays stay null.
 */
package com.pelnerel.transporter.structs;

public class COMMAND{

    public byte objName;
    public byte cmdFunc;
    public boolean cmdTimedOut;
    public boolean ack_rcved;
    public boolean nack_rcved;
    public boolean cmdPacketRcved;
    public boolean buildingPk;
    public int buildPkIndex;
    public int decodePkIndex;
    public byte[] cmdBuffer;
    public byte[] pkBuffer;
    public byte[] decodeBuffer;


    // Constructor
    public COMMAND(byte[] b){
        MarshalArray(b);
    }

    public void MarshalArray(byte[] b){
        // nothing is read from the input
    }

}
