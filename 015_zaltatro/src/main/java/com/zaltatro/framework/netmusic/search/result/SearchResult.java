/*
 * Serializable container for a song search: total count, success and no-more-data flags, grouped
 * and single song lists, correction info, BlackInfo, search time, retry domain states and request
 * timing. copy carries over only the last two.
 */
package com.zaltatro.framework.netmusic.search.result;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable {

	private int totalCount;
	private boolean success;
	private boolean noMoreData;
	private com.zaltatro.common.network.RequestTiming delay;	
	private BlackInfo blackInfo;
	/**
	 * Starts empty. setVersionSongs replaces the reference, so passing null there makes
	 * getVersionSongs return null.
	 */
	private ArrayList<SongVersionGroup> versionSongs = new ArrayList<SongVersionGroup>(0);//相同版本歌曲分开（一个版本一组）
	private ArrayList<SingerInfo> songs = new ArrayList<SingerInfo>();//单首歌曲
	private SearchCorrectInfo correctInfo;
	private long searchTime;
	private String retryDomainStates;
	
	/**
	 * Sets both flags to false, which matches their field defaults.
	 */
	public SearchResult() {
		noMoreData = false;
		success = false;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}
	
	public ArrayList<SingerInfo> getSongs() {
		return songs;
	}
	
	public long getSearchTime() {
		return searchTime;
	}
	
	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}
	
	public boolean isNoMoreData() {
		return noMoreData;
	}
	
	public void setNoMoreData(boolean isNoNeedToLoadMoreData) {
		this.noMoreData = isNoNeedToLoadMoreData;
	}
	
	public SearchCorrectInfo getCorrectInfo() {
		return correctInfo;
	}
	
	public void setCorrectInfo(SearchCorrectInfo searchCorrectInfo) {
		this.correctInfo = searchCorrectInfo;
	}
	
	public BlackInfo getBlackInfo() {
		return blackInfo;
	}

	public void setBlackInfo(BlackInfo blackInfo) {
		this.blackInfo = blackInfo;
	}
	
	public void setRetryDomainStates(String retryDomainStates) {
		this.retryDomainStates = retryDomainStates;
	}
	
	public String getRetryDomainStates() {
		return retryDomainStates;
	}
	
	public void setDelay(com.zaltatro.common.network.RequestTiming delay) {
		this.delay = delay;
	}

	public com.zaltatro.common.network.RequestTiming getDelay() {
		return delay;
	}
	
	/**
	 * Returns null whenever delay is null, even if retryDomainStates is set. Otherwise the copy
	 * gets the same retryDomainStates and a new RequestTiming with the request, connect, response
	 * and read times copied. Its song lists, counts and flags keep the defaults of a new
	 * SearchResult.
	 */
	public SearchResult copy(){
		SearchResult temp=new SearchResult();
		temp.retryDomainStates=this.retryDomainStates;
		if(this.delay==null){
			temp=null;
		}else{
			temp.delay=new com.zaltatro.common.network.RequestTiming();
			temp.delay.setRequestTime(this.delay.getRequestTime());
			temp.delay.setConnectTime(this.delay.getConnectTime());
			temp.delay.setResponseTime(this.delay.getResponseTime());
			temp.delay.setReadTime(this.delay.getReadTime());
		}
		return temp;
	}
	
	public ArrayList<SongVersionGroup> getVersionSongs() {
		return versionSongs;
	}

	public void setVersionSongs(
			ArrayList<SongVersionGroup> searchVersionSongInfo) {
		this.versionSongs = searchVersionSongInfo;
	}
}
