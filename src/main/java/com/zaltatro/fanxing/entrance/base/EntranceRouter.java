/*
 * Holds an ordered list of handlers and offers a param map to them in registration order, stopping
 * at the first one that accepts it. The subclasses' getInstance methods store their router in the
 * static instance field.
 */
package com.zaltatro.fanxing.entrance.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 入口路由器基类。<br>
 * <li>主要用于分发不同入口的Map 给相应的处理器
 * <li>采用单例模式
 */
public class EntranceRouter {

	private ArrayList<EntranceHandler> handlers;
	static EntranceRouter instance;

	public EntranceRouter() {
		handlers = new ArrayList<EntranceHandler>();
	}

	/**
	 * 调剂处理函数<br>
	 * <li>原理，将context和params依次丢给handler，只有适合这类参数的handler才会处理，处理后返回true，分发即结束
	 * 
	 * @param context
	 * @param params
	 */
	public void dispatch(Context context, Map params) {
		if (params == null || params.size() == 0) {
			return;
		}
		for (EntranceHandler handler : handlers) {
			if (handler.handle(context, params)) {
				break;
			}
		}
	}

	/**
	 * 注册EntranceHandler ，概念类似广播
	 * 
	 * @param handler
	 */
	public void register(EntranceHandler handler) {
		handlers.add(handler);
	}
	
	/**
	 * Only calls each handler's matches, so no fields are parsed and nothing is entered.
	 */
	public boolean matches(Map<String, String> params){
		for(EntranceHandler handler : handlers){
			if(handler.matches(params)){
				return true;
			}
		}
		return false;
	}
}
