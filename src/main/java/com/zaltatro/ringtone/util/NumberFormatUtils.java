/*
 * Formats a count for display: values below 10000 stay as plain digits, and larger ones are shown
 * in whole units of 10000 with 万 appended.
 */
package com.zaltatro.ringtone.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtils {


	// 处理万以上的显示为x万
	public static String formatCount(long nums){
		String OnlineNums = "";
		
		if(nums >= 10000L){
			BigDecimal bdecimal = new BigDecimal(nums);
			// Rounds half-up to a whole number: 15000 gives 2 and 123456 gives 12. 99999999 rounds
			// to 10000, which the cap turns into 9999.
			BigDecimal bdecimal2= bdecimal.divide(new BigDecimal(10000), 0, RoundingMode.HALF_UP);
			//最多显示9999万
			if(bdecimal2.compareTo(BigDecimal.valueOf(9999)) > 0){
				bdecimal2 = BigDecimal.valueOf(9999);
			}
			OnlineNums =bdecimal2.toPlainString()+"万";
		}else{
			OnlineNums = String.valueOf(nums);
		}
		return OnlineNums;
	}
}
