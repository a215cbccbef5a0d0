package com.zaltatro.fanxing.livehall.callback;

/**
 * 网络请求回调
 * 
 * @param <T>
 *            网络实体类
 */
public interface DataCallback<T> {

	/**
	 * 网络请求成功
	 */
	public void onSuccess(T t);

	/**
	 * 网络请求失败
	 * 
	 * @param statusCode
	 *            状态码
	 */
	public void onFailure(int statusCode, String errorMessage);
}
