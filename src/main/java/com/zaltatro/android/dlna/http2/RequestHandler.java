package com.zaltatro.android.dlna.http2;

import com.zaltatro.common.module.dlna.HttpRequest;
import com.zaltatro.common.module.dlna.HttpResponse;

import java.io.IOException;

/**
 * HTTP请求处理器
 */
public interface RequestHandler {

	/**
	 * 处理这个HTTP请求，如果这个请求已处理完毕返回true，否则返回false。
	 * 
	 * @param req
	 *            表示请求的对象
	 * @param resp
	 *            待返回的HTTP响应对象
	 * @return 请求是否处理完毕
	 */
	public boolean handle(HttpRequest req, HttpResponse resp) throws IOException;
}
