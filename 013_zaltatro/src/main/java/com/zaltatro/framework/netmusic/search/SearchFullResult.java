/*
 * Serializable result of a mixed search. It holds a total count, correction and blacklist info, a
 * song list, base result items, the search time, paging and success flags, and request diagnostics
 * (retryDomainStates and a RequestTiming). The song list has no setter and grows through addSongs.
 * copy() builds a new instance carrying just the diagnostics and leaves all search data at
 * defaults.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.RequestTiming;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: SearchFullResult
 * @Description:混和搜索
 * 
 */
public class SearchFullResult implements Serializable {
    /**
     * 总数量
     */
    private int totalCount;
    /**
     * 搜索纠错信息
     */
    private SearchCorrectInfo correctInfo;
    /**
     * 黑名单
     */
    private BlackInfo blackInfo;
    /**
     * Created empty with capacity 0 and has no setter; getSongs returns this same list.
     */
    private ArrayList<KGSong> songs = new ArrayList<KGSong>(0);
    /**
     * 搜索基础信息列表
     */
    private ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
    /**
     * 搜索时间
     */
    private long searchTime;
    
    /**
     * Defaults to false, meaning more pages may still be loaded.
     */
    private boolean noMoreData = false;
    
    private boolean success = false;
    
    /**
     * 保存访问接口IP的域名解析状态
     */
    private String retryDomainStates;

	private RequestTiming delay;

  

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
     * @return the songs
     */
    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    /**
     * 
     * @param netAudios 追加的歌曲，为null时忽略
     */
    public void addSongs(ArrayList<KGSong> netAudios) {
        if (netAudios != null) {
            // Appends after the songs already held and does not check for repeats, so passing the
            // same list twice stores each song twice.
            songs.addAll(netAudios);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    public ArrayList<SearchResultItem> getItems() {
        return items;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
    
    /**
     * 是否位末页,末页return true
     * @return the isNoNeedToLoadMoreData
     */
    public boolean isNoMoreData()
    {
        return noMoreData;
    }

    public void setNoMoreData(boolean isNoNeedToLoadMoreData)
    {
        this.noMoreData = isNoNeedToLoadMoreData;
    }

    /**
     * @return the correctInfo
     */
    public SearchCorrectInfo getCorrectInfo()
    {
        return correctInfo;
    }

    /**
     * @param searchCorrectInfo the correctInfo to set
     */
    public void setCorrectInfo(SearchCorrectInfo searchCorrectInfo)
    {
        this.correctInfo = searchCorrectInfo;
    }

    /**
     * @return the blackInfo
     */
    public BlackInfo getBlackInfo()
    {
        return blackInfo;
    }

    /**
     * @param blackInfo the blackInfo to set
     */
    public void setBlackInfo(BlackInfo blackInfo)
    {
        this.blackInfo = blackInfo;
    }

    public void setRetryDomainStates(String retryDomainStates) {
		this.retryDomainStates = retryDomainStates;
	}
    
    public String getRetryDomainStates() {
		return retryDomainStates;
	}
    
    public void setDelay(RequestTiming delay) {
		this.delay = delay;
	}
    
    public RequestTiming getDelay() {
		return delay;
	}
    
    /**
     * 复制域名解析状态与延迟信息；没有延迟信息时返回null
     */
    public SearchFullResult copy() {
		// The new instance keeps default values for totalCount, songs, items, the flags, and the
		// correction and blacklist info; only retryDomainStates and delay are taken over.
		SearchFullResult temp = new SearchFullResult();
		temp.retryDomainStates = this.retryDomainStates;
		if (this.delay == null) {
			// retryDomainStates was already set on temp, but the whole object is dropped here, so
			// callers must handle a null result.
			temp = null;
		}else {
			// A new RequestTiming is built, so the copy and the original do not share one delay
			// object.
			temp.delay = new RequestTiming();
			// Copies url, serverIp, costTime and state one by one from the original RequestTiming
			// into the new one.
			temp.delay.setUrl(this.delay.getUrl());
			temp.delay.setServerIp(this.delay.getServerIp());
			temp.delay.setCostTime(this.delay.getCostTime());
			temp.delay.setState(this.delay.getState());
		}
		return temp;
	}
}
