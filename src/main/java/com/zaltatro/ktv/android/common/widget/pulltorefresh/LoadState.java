package com.zaltatro.ktv.android.common.widget.pulltorefresh;

/**
 * Load phase of a list: normal, refreshing, or loading the next page.
 */
public enum LoadState {
	NORMAL,//正常状态
	REFRESH,//刷新状态 
	LOADMORE,//加载下一页
}
