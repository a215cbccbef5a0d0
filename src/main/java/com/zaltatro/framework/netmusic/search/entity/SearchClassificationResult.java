/*
 * Carries one page of classification search results: a list of SpecialItem arrays, display items,
 * a total count, the elapsed time, and flags for more data and server success, both false by
 * default. classifications starts empty, but the setter replaces it outright. items has no setter
 * and is filled through getItems.
 */
package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索到的分类列表
 * 
 */
public class SearchClassificationResult implements Serializable {

	private ArrayList<SpecialItem[]> classifications = new ArrayList<SpecialItem[]>(
			0);

	private ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();

	private int totalCount;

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
	 * 获取分类结果
	 */
	public ArrayList<SpecialItem[]> getClassifications() {
		return classifications;
	}

	/**
	 * 设置分类结果
	 * 
	 * @param results
	 */
	public void setClassifications(ArrayList<SpecialItem[]> results) {
		// Stores the given list itself; a null argument makes getClassifications return null
		// instead of an empty list.
		this.classifications = results;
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

}
