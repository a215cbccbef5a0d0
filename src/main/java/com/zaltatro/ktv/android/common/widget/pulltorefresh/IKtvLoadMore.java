package com.zaltatro.ktv.android.common.widget.pulltorefresh;

/**
 * A karaoke list that loads its next page at the end: load-more on or off, and the end of a load.
 */
public interface IKtvLoadMore {

	void setLoadMoreEnable(boolean isLoadMore);

	void loadFinish(boolean loadFinish);
}
