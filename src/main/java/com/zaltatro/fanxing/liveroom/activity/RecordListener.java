package com.zaltatro.fanxing.liveroom.activity;

/**
 *录制状态变化接口
 */
public abstract interface RecordListener{

	/**
	 * 录制之后的处理
	 */
	public void afterRec();
	
	/**
	 * 录制的倒数结束
	 */
	public void countDownFinish();
	
	/**
	 * 录制中退出的逻辑处理
	 */
	public void exitWhenRec();

	/**
	 * 是否在录制中
	 */
	public boolean isRec();

	/**
	 * 录制出错回调函数
	 */
	public void errorRec();

}
