/*
 * Each call appends one CAL_POINT in the order given; nothing here removes points.
 */
package com.pelnerel.transporter.structs;

import java.util.ArrayList;
import java.util.List;

// The calibration points of one channel
public class CALBLK_B_COLLECTION {
    public List<CAL_POINT> mCALBLK_B = new ArrayList<CAL_POINT>();

    public void AddCalibPoint(byte[] bins){
        mCALBLK_B.add(new CAL_POINT(bins));
    }
}
