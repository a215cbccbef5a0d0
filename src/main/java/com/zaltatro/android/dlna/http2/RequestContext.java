/*
 * Pairs an HTTP request with its response and binds that pair to the calling thread through a
 * ThreadLocal. Each connection is served on its own thread, so a context set with setCurrent
 * should be removed with clearCurrent once the request is done.
 */
package com.zaltatro.android.dlna.http2;

import com.zaltatro.common.module.dlna.HttpRequest;
import com.zaltatro.common.module.dlna.HttpResponse;

/**
 * 请求上下文
 */
public class RequestContext {

	/**
	 * 将线程映射到当前处理的请求对象上
	 */
	private static ThreadLocal<RequestContext> current = new ThreadLocal<RequestContext>();

	HttpRequest request;
	HttpResponse response;

	/**
	 * 构造请求上下文
	 * 
	 * @param req
	 *            HTTP请求
	 * @param resp
	 *            HTTP响应
	 */
	public RequestContext(HttpRequest req, HttpResponse resp) {
		this.request = req;
		this.response = resp;
	}

	/**
	 * 清除线程和请求上下文的关联
	 */
	protected static void clearCurrent() {
		try {
			current.remove();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置当前线程正在处理的请求上下文对象。
	 * 
	 * @param ctx
	 *            请求的上下文对象
	 */
	protected static void setCurrent(RequestContext ctx) {
		try {
			current.set(ctx);
		} catch (Exception e) {
		}
	}
}
