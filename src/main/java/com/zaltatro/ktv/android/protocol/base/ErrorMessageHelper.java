/*
 * Maps a server result code to the message shown to the user: some code ranges keep the server's
 * text, others swap in a fixed message.
 */
package com.zaltatro.ktv.android.protocol.base;

public class ErrorMessageHelper {
	private static boolean isSuccessCode(int errCode) {
		return errCode == 0;
	}

	private static boolean isInRange(int errCode, int range) {
		boolean result = false;
		switch (range) {
		case 1:
			result = (errCode >= 1 && errCode <= 90);
			break;
		case 2:
			result = (errCode >= 91 && errCode <= 999);
			break;
		case 3:
			result = (errCode >= 1000 && errCode <= 1999);
			break;
		case 4:
			result = (errCode >= 2000 && errCode <= 2999);
			break;
		case 5:
			result = (errCode >= 3000 && errCode <= 3999);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Code 95 or 2500 keeps errMsg, code 50 or 3200 gets the retry prompt, 1500 gets the generic
	 * error text, and a negative code or 5000 gets an empty string; code 0 returns errMsg
	 * unchanged.
	 */
	public static String getErrorMessage(int errCode, String errMsg) {
		if (isSuccessCode(errCode)) {
			errMsg = errMsg;
		} else if (isInRange(errCode, 1)) {// 1～90
			errMsg = "哎呀，服务器偷懒啦，点击重试一下吧";
		} else if (isInRange(errCode, 2)) {// 91～999
			errMsg = errMsg;
		} else if (isInRange(errCode, 3)) {// 1000～1999
			errMsg = "哎呀，出错了，我们会尽快修复哒";
		} else if (isInRange(errCode, 4)) {// 2000～2999
			errMsg = errMsg;
		} else if (isInRange(errCode, 5)) {// 3000～3999
			errMsg = "哎呀，服务器偷懒啦，点击重试一下吧";
		} else {// other codes
			errMsg = "";
		}
		return errMsg;
	}
}
