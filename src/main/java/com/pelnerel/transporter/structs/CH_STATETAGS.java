package com.pelnerel.transporter.structs;

//**********************************************
// Low and high state tags of a channel.
//**********************************************
public class CH_STATETAGS {
    private byte[] st_tg_lo = new byte[5];
    public String strSt_tg_lo = "";

    private byte[] st_tg_hi = new byte[5];
    public String strSt_tg_hi = "";

    // constructor
    public CH_STATETAGS(byte[] b){
        MarshalArray(b);
    }

    /**
     * Needs at least 10 bytes: 0-4 for the low tag, 5-9 for the high tag.
     */
    public void MarshalArray(byte[] b){
        // Transfer State Tag low
        for(int i=0;i<=4;i++){
            st_tg_lo[i+0]=b[i];
        }

        // Transfer State Tag high
        for(int i=5;i<=9;i++){
            st_tg_hi[i-5]=b[i];
        }

        // Form the string for state tag low
        for(int i=0;i<st_tg_lo.length;i++){
            // Bytes map to chars one to one, so padding stays in the strings; repeated calls
            // append rather than replace.
            strSt_tg_lo=strSt_tg_lo+(char)st_tg_lo[i];
        }

        // Form the string for state tag high
        for(int i=0;i<st_tg_hi.length;i++){
            strSt_tg_hi=strSt_tg_hi+(char)st_tg_hi[i];
        }

    }
}
