package com.zaltatro.ktv.android.app.deeplink;

import java.util.Map;

/**
 * 
 * 处理页面打开方式逻辑
 */
public abstract class Entrance {

	/**
	 * 处理外部的跳转
	 * 
	 * @param params
	 *   参数名和值的映射
	 */
	public boolean handle(Map<String, String> params) {
		// Parsing and execution run only after a match, so parse state is written only for the
		// entrance that claims the request.
		boolean isHandle = false;
		// A true return tells the dispatcher to stop, even when execute() opens nothing because
		// the parsed values were rejected.
		if (matches(params)) {
			parseParams(params);
			execute();
			isHandle = true;
		}
		return isHandle;
	}

	/**
	 * 判断跳转条件是否满足
	 * 
	 * @return 如果跳转条件满足，返回true，否则返回false
	 */
	protected abstract boolean matches(Map<String, String> params);

	/**
	 * 解析参数</br> 用于解析页面需要的参数。
	 * 
	 * @param params
	 *            外界传递进来的参数
	 */
	protected abstract void parseParams(Map<String, String> params);

	/**
	 * 执行逻辑
	 */
	protected abstract void execute();

}
