// Stand-in for the carrier music SDK's init interface (com.cmsc.cmmusic.init.InitCmmInterface),
// outside code (a carrier billing service). The service is not available in this build: the SIM
// card is never initialised for it and the init call gives no answer.
package com.cmsc.cmmusic.init;

import android.content.Context;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Hashtable;

public class InitCmmInterface {

    /** Whether the SIM card has been initialised for the carrier's service: never here. */
    public static boolean initCheck(Context context) {
        return false;
    }

    /**
     * Initialises the SIM card for the carrier's service; the answer holds "code" ("0" or "5" for
     * done). The service is not available: there is no answer (null).
     */
    public static Hashtable<String, String> initPhoneCard(Context context) {
        return null;
    }

    /** Sends a verification code by SMS to the phone: the service is not available (no answer). */
    public static Result getValidateCode(Context context, String phone) throws IOException, XmlPullParserException {
        return null;
    }

    /** Signs the phone in with the code it got: the service is not available (no answer). */
    public static Result smsLoginAuth(Context context, String phone, String code) throws IOException, XmlPullParserException {
        return null;
    }
}
