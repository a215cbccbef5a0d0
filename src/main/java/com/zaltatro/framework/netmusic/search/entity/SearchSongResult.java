/*
 * Carries a song search page: songs, display items, a total count, the elapsed time, and flags for
 * more data and server success, plus optional blacklist, correction and retry-domain details.
 * songs has no setter and only grows through addSongs, which skips null. items is filled through
 * getItems. blackInfo, correctInfo and retryDomainStates stay null until set, so readers must
 * allow for null.
 */
package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.common.entity.KGSong;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索到的歌集
 * 
 */
public class SearchSongResult implements Serializable {

    private ArrayList<KGSong> songs = new ArrayList<KGSong>(0);

    private ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();

    private int totalCount;
    private BlackInfo blackInfo;
    
    private SearchCorrectInfo correctInfo;
    
    /**
     * Stored and returned exactly as given; nothing here parses it.
     */
    private String retryDomainStates;
    /**
     * 搜索耗时
     */
    private long searchTime;

    /**
     * 是否还有更多数据
     */
    private boolean noMoreData = false;

    /**
     * 服务器是否正常
     */
    private boolean success = false;

    /**
     * @return the totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @param totalCount
     *            the totalCount to set
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 获取搜索结果
     */
    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    /**
     * 添加网络歌曲
     * 
     * @param netAudios
     */
    public void addSongs(ArrayList<KGSong> netAudios) {
        // Appends rather than replaces, so two calls with lists [a] and [b] leave songs holding a
        // then b; null adds nothing.
        if (netAudios != null) {
            songs.addAll(netAudios);
        }
    }

    /**
     * 服务器是否正常
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置服务器是否正常
     */
    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    /**
     * 获取搜索结果的条目列表
     */
    public ArrayList<SearchResultItem> getItems() {
        return items;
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

    /**
     * Holds the given instance itself; getCorrectInfo returns null until this is called.
     */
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
}
