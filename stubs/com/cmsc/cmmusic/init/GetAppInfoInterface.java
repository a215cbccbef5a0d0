// Stand-in for the carrier music SDK's device-info helper (com.cmsc.cmmusic.init.GetAppInfoInterface),
// outside code (a carrier billing service). The service is not available in this build: it reads
// no SIM card.
package com.cmsc.cmmusic.init;

import android.content.Context;

public class GetAppInfoInterface {

    /** The SIM card's subscriber id as the service reads it: none here. */
    public static String getIMSI(Context context) {
        return null;
    }
}
