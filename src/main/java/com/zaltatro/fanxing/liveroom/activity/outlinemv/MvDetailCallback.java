/*
 * Callback that receives the video details fetched for music playback.
 */
package com.zaltatro.fanxing.liveroom.activity.outlinemv;

import com.zaltatro.fanxing.mv.MvDetailModel;

public interface MvDetailCallback {
	/**
	 * 获取音乐播放的视频信息回调 接口
	 */
	public void getMvDetail(MvDetailModel mMvDetail);
}
