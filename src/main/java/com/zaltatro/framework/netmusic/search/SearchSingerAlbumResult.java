/*
 * Serializable holder for one page of singer album search results: a total count, a list of
 * SingerAlbum arrays, base result items, the search time, and paging and success flags. Accessors
 * read or replace fields directly, and getters hand out the stored lists rather than copies.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: SearchSingerAlbumResult
 * @Description:歌手专辑
 *
 */
public class SearchSingerAlbumResult implements Serializable
{

    /**
     * 总数量
     */
    private int totalCount;
    /**
     * 专辑信息
     */
    private ArrayList<SingerAlbum[]> results = new ArrayList<SingerAlbum[]>(0);

    /**
     * 搜索基础信息列表
     */
    private ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
    /**
     * 搜索时间
     */
    private long searchTime;
    /**
     * Defaults to false, so a caller sees more pages as available until setNoMoreData(true).
     */
    private boolean noMoreData = false;
    
    /**
     * False until setSuccess(true) is called.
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
    public ArrayList<SingerAlbum[]> getResults()
    {
        // Starts as an empty list; each element is an array of SingerAlbum objects.
        return results;
    }

    /**
     * @param results the results to set
     */
    public void setResults(ArrayList<SingerAlbum[]> results)
    {
        // Stores the given reference, null included.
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
        // No setter exists; items are added through this returned list.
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
