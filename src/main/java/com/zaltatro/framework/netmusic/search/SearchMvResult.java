/*
 * Serializable holder for one page of MV search results: a total count, the MV list, base result
 * items, the search time, and paging and success flags. Getters return the stored objects
 * themselves, and setters replace them without checks.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.android.common.entity.MV;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: SearchMvResult
 * @Description: MV搜索结果
 *
 */
public class SearchMvResult implements Serializable
{
    /**
     * 总数量
     */
    private int totalCount;

    /**
     * MV信息
     */
    private ArrayList<MV> results = new ArrayList<MV>(0);

    /**
     * No setter; callers add entries to the list returned by getItems.
     */
    private ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();

    private long searchTime;

    /**
     * False until setNoMoreData(true), so more pages are assumed by default.
     */
    private boolean noMoreData = false;

    /**
     * Remains false unless setSuccess(true) is called.
     */
    private boolean success = false;

    /**
     * @return the totalCount
     */
    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * @param totalCount the totalCount to set
     */
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    /**
     * @return the results
     */
    public ArrayList<MV> getResults()
    {
        // Returns the live list, which starts empty with capacity 0.
        return results;
    }

    /**
     * @param results the results to set
     */
    public void setResults(ArrayList<MV> results)
    {
        // Replaces the reference; null is stored as is.
        this.results = results;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean isSuccess)
    {
        this.success = isSuccess;
    }

    public ArrayList<SearchResultItem> getItems()
    {
        return items;
    }

    public long getSearchTime()
    {
        return searchTime;
    }

    public void setSearchTime(long searchTime)
    {
        this.searchTime = searchTime;
    }

    /**
     * 是否位末页,末页return true
     * 
     * @return the isNoNeedToLoadMoreData
     */
    public boolean isNoMoreData()
    {
        return noMoreData;
    }

    /**
     * 
     * @param isNoNeedToLoadMoreData 末页标志(true:无多余页,更多刷不出数据)
     */
    public void setNoMoreData(boolean isNoNeedToLoadMoreData)
    {
        this.noMoreData = isNoNeedToLoadMoreData;
    }

}
