/*
 * Carries the server time from a skin update check; failures leave 0.
 */
package com.zaltatro.android.skin;

/**
 * 类描述:皮肤检查结果
 */
public class SkinCheckResult {
	public long serverTime;
}
