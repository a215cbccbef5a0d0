package com.zaltatro.fanxing.enterproxy;

/** <i>唱歌直播间独有的</i> <br>
 * 唱歌直播间进入方式区别<br>
 *
 */
public enum EnterType {
	NORMAL(0),/* 普通 */
	/**
	 * Equals Integer.MIN_VALUE.
	 */
	RANDOM(-2147483648),/* 摇骰子，随机点歌 */
	DAILY_TASK(11),/* 每日任务 */
	ENCOUNTER(112);/* 眼缘 */

	private int code;

	EnterType(int code) {
		this.code = code;
	}

	/**
	 * @param code : <i>EnterType Code</i>
	 * @return <i>EnterType</i>
	 */
	static EnterType fromCode(int code) {
		// Any unlisted code, 0 included, maps to NORMAL.
		switch (code) {
			case -2147483648:
				return RANDOM;
			case 11:
				return DAILY_TASK;
			case 112:
				return ENCOUNTER;
		}
		return NORMAL;
	}

	public int getCode() {
		return this.code;
	}
}
