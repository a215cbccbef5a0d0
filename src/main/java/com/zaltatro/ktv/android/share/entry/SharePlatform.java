package com.zaltatro.ktv.android.share.entry;

/**
 * Share targets, each with a fixed integer code from 0 to 5. Keep the codes stable.
 */
public enum SharePlatform {

	KG(0), WEIXIN(1), WEIXIN_FRINED(2), QQ(3), QQZONE(4), WEIBO(5);
	
	private int code;
	
	private SharePlatform(int type){
		this.code = type;
	}
	
	public int getCode() {
		return code;
	}
}
