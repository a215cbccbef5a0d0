/*
 * Base for one entrance target. handle checks the params, and only on a match copies them into the
 * handler's fields and then runs onEnter. onEnter gets no params, so it relies on parseParams
 * having run first.
 */
package com.zaltatro.fanxing.entrance.base;

import android.content.Context;

import java.util.Map;

/**
 * 入口/跳转 基类<br>
 * <li>所有的入口跳转都继承此类，并由{@link EntranceRouter}管理。
 * <li>筛选时，{@link #matches(Map)}实现对参数类型的判断，{@link #parseParams(Map)}实现对参数的解析，{@link #onEnter(Context)} 实现对跳转动作的响应
 * 
 */
public abstract class EntranceHandler {

	public boolean handle(Context ctx, Map<String, String> params) {
		boolean isFit = matches(params);
		if (isFit) {
			parseParams(params);
			onEnter(ctx);
		}
		return isFit;
	}

	/**
	 * 判断当前参数是否适用于本handler
	 */
	protected abstract boolean matches(Map<String, String> params);

	/**
	 * 解析参数
	 */
	protected abstract void parseParams(Map<String, String> params);

	/**
	 * 跳转入口的响应
	 */
	protected abstract void onEnter(Context context);
}
