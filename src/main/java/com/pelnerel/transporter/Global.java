/*
 * Holds the packet sizes of the logger's message types and two flags that CommunicationManager
 * reads and sets while parsing.
 */
package com.pelnerel.transporter;

public class Global {

        /**
         * Each constant is the byte size of one message type; they are plain ints, and CAL_PARMS2
         * at 134 is the largest.
         */
        public static final int STAT_CFG_PacketSize = 11;
        public static final int CALBLK_PacketSize = 12;
        public static final int APPL_CFG_PacketSize = 126;
        public static final int APPL_CFG_B_PacketSize = 78;
        public static final int EXT_INP_PARAMS_PacketSize = 16;
        public static final int COMMAND_PacketSize = 5;
        public static final int MemoryRead_S_PacketSize = 5;
        public static final int RecordStatus_PacketSize = 18;
        public static final int CH_STATETAGS_PacketSize = 16;
        public static final int CHAN_PacketSize = 17;
        public static final int ALM_PacketSize = 14;
        public static final int TIMR_PacketSize = 16;
        public static final int StaticInfo_PacketSize = 32;
        public static final int DynamicInfo_PacketSize = 16;
        public static final int EUNITSTXT_PacketSize = 12;
        public static final int GATED_CNTR_PacketSize = 11;
        public static final int CAL_PARMS_PacketSize = 18;
        public static final int CAL_PARMS2_PacketSize = 134;
        public static final int CAL_PARMS_C_DISPLAY_PacketSize = 54;
        public static final int CAL_PARMS_B_GAIN_PacketSize = 32;
        public static final int CAL_MULTIPLE_POINTS_PacketSize = 38;
        public static final int OUTPUT_SCALE_TRANSMITTER_PacketSize = 14;

	/**
	 * Chooses the calibration parse in CommunicationManager: when true, selected packet bytes go
	 * into the _B list followed by each channel's calibration block bytes.
	 */
	public static boolean isCAL2 = false;
	/**
	 * Set to true when a read record status has bit 0x40 of rec_fl set, just before block 0 is
	 * requested.
	 */
	public static boolean isRequestingBlock0InCiclic = false;
}
