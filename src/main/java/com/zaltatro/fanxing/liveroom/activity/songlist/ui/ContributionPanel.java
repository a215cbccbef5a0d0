package com.zaltatro.fanxing.liveroom.activity.songlist.ui;

import android.view.View;

import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController.CurrentSong;

/**
 * 歌单贡献榜面板
 */
public interface ContributionPanel <T extends CurrentSong> {

	/** 绑定修改数据源 */
	void update(T singInfo);
	
	/** 绑定到view */
	void bindView(View view);
	
	/** 是否可以关闭 */
	boolean canDismiss();
	
	/** 关闭 */
	void dismiss();

}
