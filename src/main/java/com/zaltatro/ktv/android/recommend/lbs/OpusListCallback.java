/*
 * Callback for loading lists of LBSOpus items, each event tagged with an int type: start, error,
 * first load, load-more and refresh results.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import com.zaltatro.dto.sing.rank.LBSOpus;

import java.util.List;

/**
 * 作品列表数据回调接口
 *
 */
public interface OpusListCallback {
	
	
	public void onStart(int type);

	public void onError(int type, String msg);
	
	public void onLoaded(int type, List<LBSOpus> opusList);

	public void onLoadMoreLoaded(int type, List<LBSOpus> opusList);
	
	public void onRefreshLoaded(int type, List<LBSOpus> opusList);
	

	
}
