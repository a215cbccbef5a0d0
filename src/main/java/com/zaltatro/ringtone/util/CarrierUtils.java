/*
 * Classifies the SIM by the leading digits of the subscriber id read from TelephonyManager, either
 * as a carrier name or as a query code, and can also return the raw id.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierUtils {

	/**
	 * Three prefix groups map to "cmm", "unc" and "ctm". A null id or any other prefix returns
	 * "nonecard".
	 */
	public static String getCarrierName(Context context) {
		final TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		if (null != imsi) {
			if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				return "cmm";
			}
			else if(imsi.startsWith("46001") || imsi.startsWith("46006")) {
				return "unc";
			}
			else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("20404")) {
				return "ctm";
			}
		}
		return "nonecard";
	}
	
	/**
	 * Only the third prefix group yields "0%203". The first two groups, an unmatched id and a null
	 * id all yield "0%201%202".
	 */
	public static String getCarrierCode(Context context) {
		String mCarrierName = "";
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telManager.getSubscriberId();
		if (IMSI != null) {  
		    if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {  
		    	mCarrierName = "0%201%202";  
		        
		    } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {  
		    	mCarrierName = "0%201%202";  
		  
		    }  
		    else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("20404")) {  
		    	mCarrierName = "0%203";  
		    }  
		    else {
		    	mCarrierName = "0%201%202";
		    }
		}
		else {  
			mCarrierName="0%201%202";
		}  
		return mCarrierName;  
	}
	
	 public static String getSubscriberId(Context context) {
		 // A null context or a null subscriber id both give "", so callers never receive null.
		 if (context == null) {
			 return "";
		 }
	        final TelephonyManager tm = (TelephonyManager) context
	                .getSystemService(Context.TELEPHONY_SERVICE);
	        String strTmp = tm.getSubscriberId();
	        if (strTmp == null) {
	            strTmp = "";
	        }
	        return strTmp;
	    }
}
