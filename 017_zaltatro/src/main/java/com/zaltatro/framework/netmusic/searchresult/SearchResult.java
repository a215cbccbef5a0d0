/*
 * Holds the outcome of one search: total count, song versions, heading items, correction and
 * block-state info, timing, a retry-domain log, and flags for success and whether more loading is
 * needed. Both lists start empty, so their getters return non-null lists unless
 * setVersionSongInfos is given null. copy keeps only the retry-domain log and a separate copy of
 * the delay timing.
 */
package com.zaltatro.framework.netmusic.searchresult;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable {
	
	// 搜索结果数量
	private int totalCount;
	
	private ArrayList<SearchSongVersionInfo> versionSongInfos;
	// 搜索结果标题
	private ArrayList<SearchItemInfo> itemInfos;
	// 搜索纠错信息
	private SearchCorrectInfo correctInfo;
	// 搜索黑名单状态信息
	private SearchBlockState blockState;
	// 搜索所花费的时间
	private long searchTime;
	// 由于网络处于弱网情况而中断加载更多数据发起的使用哪个域名的log
	private String retryDomainStates;
	private com.zaltatro.common.network.RequestTiming delayInfo;
	// 是否不需要再加载更多
	private boolean noNeedToLoadMoreData = false;
	// 是否请求成功
	private boolean success = false;

	/**
	 * itemInfos has no setter; callers fill it through getItemInfos, which returns this same list.
	 */
	public SearchResult(){
		versionSongInfos = new ArrayList<SearchSongVersionInfo>(0);
		itemInfos = new ArrayList<SearchItemInfo>();
	}
	
	public int getTotalCount() {
		return this.totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Gets the status.
	 *
	 * @return 返回搜索结果是否请求成功
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Sets the status.
	 *
	 * @param isSuccess
	 *            the new status
	 */
	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}

	/**
	 * Gets the search item infos.
	 *
	 * @return 返回搜索标题信息
	 */
	public ArrayList<SearchItemInfo> getItemInfos() {
		return itemInfos;
	}


	/**
	 * Gets the cost time.
	 *
	 * @return 返回搜索所花费的时间
	 */
	public long getSearchTime() {
		return searchTime;
	}

	/**
	 * Sets the cost time.
	 *
	 * @param searchTime
	 *            the new cost time
	 */
	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}

	/**
	 * 是否不需要再加载更多
	 * 
	 * @return true表示无需load more
	 */
	public boolean isNoNeedToLoadMoreData() {
		return noNeedToLoadMoreData;
	}

	/**
	 * set 是否不需要再加载更多
	 * 
	 * @param isNoNeedToLoadMoreData
	 */
	public void setNoNeedToLoadMoreData(boolean isNoNeedToLoadMoreData) {
		noNeedToLoadMoreData = isNoNeedToLoadMoreData;
	}

	/**
	 * 获得搜索的更正信息
	 * @return SearchCorrectInfo
	 */
	public SearchCorrectInfo getCorrectInfo() {
		return correctInfo;
	}

	/**
	 * 设置搜索更正数据
	 * 
	 * @param searchCorrectInfo
	 */
	public void setCorrectInfo(SearchCorrectInfo searchCorrectInfo) {
		this.correctInfo = searchCorrectInfo;
	}

	/**
	 * 获得黑名单数据信息
	 * 
	 * @return
	 */
	public SearchBlockState getBlockState() {
		return blockState;
	}

	/**
	 * 设置黑名单数据信息
	 * 
	 * @param blackInfo
	 */
	public void setBlockState(SearchBlockState blackInfo) {
		this.blockState = blackInfo;
	}

	/**
	 * 由于网络处于弱网情况而中断加载更多数据发起的使用哪个域名的log
	 * @param retryDomainStates
	 */
	public void setRetryDomainStates(String retryDomainStates){
		this.retryDomainStates = retryDomainStates;
	}

	
	public String getRetryDomainStates() {
		return retryDomainStates;
	}

	public void setDelayInfo(com.zaltatro.common.network.RequestTiming delay) {
		this.delayInfo = delay;
	}

	public com.zaltatro.common.network.RequestTiming getDelayInfo() {
		return delayInfo;
	}
	
	
	// 复制域名log和网络延迟信息，没有延迟信息时返回null
	public SearchResult copy() {
		// Every other field of the copy keeps constructor defaults: empty lists, zero counts and
		// times, false flags, null correction and block state.
		SearchResult temp = new SearchResult();
		temp.retryDomainStates = this.retryDomainStates;
		if (this.delayInfo == null) {
			temp = null;
		} else {
			// A new RequestTiming is filled field by field, so later changes to this.delayInfo do
			// not reach the copy; cost time is stored as the delay and request time as the start
			// time.
			temp.delayInfo = new com.zaltatro.common.network.RequestTiming();
			temp.delayInfo.setHost(this.delayInfo.getHost());
			temp.delayInfo.setDelay(this.delayInfo.getCostTime());
			temp.delayInfo.setStateCode(this.delayInfo.getStateCode());
			temp.delayInfo.setStartTime(this.delayInfo.getRequestTime());
		}
		return temp;
	}

	
	public ArrayList<SearchSongVersionInfo> getVersionSongInfos() {
		return versionSongInfos;
	}
	
	/**
	 * Stores the given list itself; passing null makes getVersionSongInfos return null.
	 */
	public void setVersionSongInfos(ArrayList<SearchSongVersionInfo> searchVersionSongInfo) {
		this.versionSongInfos = searchVersionSongInfo;
	}
}
