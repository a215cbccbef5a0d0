/*
 * Runs the playlist kind of network search for a search fragment and shows each page of results in
 * a grid. onSearchLoad calls initListView, which advances page, makes a blocking request through
 * SpecialSearcher, drops the answer if a newer search has started, records statistics, and posts
 * all view changes through runOnUITread. page, response and fragment.clearRequested are shared
 * between the search path, the posted UI runnables, onLoadMore and hasNoMoreData. onLoadMore
 * checks network, connection permission and cloud-music expiry before it calls doSearch for the
 * next page. A tap on a grid cell opens MyCloudMusicListFragment with a bundle built from the
 * tapped SpecialItem.
 */
package com.zaltatro.android.netmusic.search;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;
import com.zaltatro.android.netmusic.search.adapter.BillGridAdapter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.search.entity.SearchClassificationResult;
import com.zaltatro.framework.netmusic.search.SpecialSearcher;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class SearchBillsDelegate extends SearchListBaseController {
	
	/**
	 * Created in initViews, so it is null until then; createNoMoreFooter returns this same
	 * adapter.
	 */
	private BillGridAdapter adapter;
	
	/**
	 * The last answer that passed the search-count check; it stays null before the first accepted
	 * answer, and then hasNoMoreData returns false.
	 */
	private SearchClassificationResult response;
	
	@Override
	protected int getSearchType() {
		return 3;
	}
	
	public SearchBillsDelegate(SearchMainFragment fragment) {
		super(fragment);
	}

	@Override
	protected void initViews() {
		super.initViews();
		adapter = new BillGridAdapter(fragment.getContext(), itemClickListener);
		// Hands the adapter's GridImageLoader to the base controller, so both work with the same
		// loader.
		setImageLoader(adapter.getImageLoader());
	}
	
	@Override
	protected int getContainerId() {
		return R.id.search_gridcontainer;
	}
	
	@Override
	protected int getLoadingViewId() {
		return R.id.search_loading_view;
	}
	
	@Override
	protected int getErrorViewId() {
		return R.id.search_error_view;
	}
	
	@Override
	protected int getNoResultViewId() {
		return R.id.search_noresult_view;
	}
	
	@Override
	protected int getNoResultTextId() {
		return R.id.search_noresult_text;
	}
	
	@Override
	protected int getNoResultStringId() {
		return R.string.search_no_album_result;
	}
	
	@Override
	protected int getListViewId() {
		return R.id.search_list;
	}
	
	/**
	 * Returns the grid adapter itself; callers here only use it to call notifyDataSetChanged after
	 * the footer changes.
	 */
	protected BillGridAdapter createNoMoreFooter() {
		return adapter;
	}

	@Override
	protected void doSearch() {
		super.doSearch();
	}
	
	@Override
	protected void onSearchLoad(int searchCount) {
		super.onSearchLoad(searchCount);
		// The request in initListView blocks the calling thread, and every view change it causes
		// is posted through runOnUITread.
		initListView(searchCount);
	}

	private void initListView(int searchCount) {
		
		// page is raised before the request, so the first call asks for page 1; onSearchFailed
		// lowers it again, so a retry asks for the same page.
		++page;
		
		SearchRecord searchRecord = new SearchRecord();
		searchRecord.setSearchType(SearchRecord.TYPE_SPECIAL);
		searchRecord.setSearchMode(fragment.searchMode);
		
		// The last argument joins the source path and the keyword with a slash, for example source
		// path "A" and keyword "x" give "A/x".
		SearchClassificationResult tempResponse = new SpecialSearcher().searchSpecials(fragment.keyWord, page, fragment.getSongSourceDelegate().getSourcePath() + "/" + fragment.keyWord);
		
		// Results of an outdated search are dropped
		synchronized (handledSearchCount) {
			if (searchCount != handledSearchCount) {
				return;
			}
		}
		
		response = tempResponse;
		
		// On success, the no-more-data flag is set when hasMore reports that the total count is
		// used up, and hasResult records whether at least one grid row came back.
		if (response.isSuccess()) {
			if (!hasMore(response.getTotalCount())) {
				response.setNoMoreData(true);
			}
			searchRecord.setSuccess(true);
			searchRecord.setHasResult(response.getClassifications().size() > 0);
			
			// A pending clear suppresses the grid update or the error view, but the statistics
			// record below is still reported.
			if (!fragment.clearRequested) {
				removePlayBarFooter();
			}
		} else {
			searchRecord.setSuccess(false);
			if (!fragment.clearRequested) {
				onSearchFailed();
			}
		}
		// Reset after the checks above, so an answer that comes after a clear is dropped.
		fragment.clearRequested = false;
		searchRecord.setSearchTime(response.getSearchTime());
		reportRecord(searchRecord);
		
		// Runs right after the UI work is posted, not after it has run.
		setLoading(false);
	}
	
	private void removePlayBarFooter() {
		LogUtil.debug("search", "网络搜索歌单成功");
		fragment.runOnUITread(new Runnable() {
			@Override
			public void run() {
				
				SearchBillsDelegate.this.removeFooters();
				
				// Page 1 is a fresh search, so the old grid data is cleared first; in
				// relative-info mode the items go to relativeInfoList and the mode is switched off
				// after one use.
				if (page == 1) {
					
					adapter.clearData();
					
					if(isLoadRelativeInfo()){
						relativeInfoList.addAll(response.getItems());
						fragment.showResults(relativeInfoList);
						setLoadRelativeInfo(false);
					} else {
						if (fragment.gridContainer.getVisibility() == View.GONE) {
							hideSearchProgress();
						}
					}
				}
				
				ArrayList<SpecialItem[]> result = response.getClassifications();
				// An empty answer shows the no-result view on page 1; on later pages it marks the
				// end and adds the "no more" footer instead.
				if (result.size() == 0) {
					if (page == 1) {
						SearchBillsDelegate.this.showNoResult();
					} else {
						response.setNoMoreData(true);
						noMoreText.setText(R.string.search_no_more);
						addNoMoreFooter();
						createNoMoreFooter().notifyDataSetChanged();
						SearchBillsDelegate.this.showListView();
					}
				} else {
					adapter.addItems(result);
					System.out.println("sPage == " + page);
					if (page == 1) {
						// The code treats 20 as items per page: with a total of 45, page 2 keeps
						// the load-more footer because 45 > 40, and page 3 calls onAllPagesLoaded
						// because 45 is not greater than 60.
						if (response.getTotalCount() > 20) {
							addLoadMoreFooter();
							hideLoadMoreFooter();
						}
						showResultCount(response.getTotalCount());
						setListAdapter(adapter);
					} else if (response.getTotalCount() > page * 20) {
						addLoadMoreFooter();
						hideLoadMoreFooter();
					} else {
						onAllPagesLoaded();
					}
					
					SearchBillsDelegate.this.createNoMoreFooter().notifyDataSetChanged();
					SearchBillsDelegate.this.showListView();
				}
				fragment.showLoading();
			}
		});
		
	}
	
	private void onSearchFailed() {
		LogUtil.debug("search", "网络搜索歌单失败");
		// Undoes the increment made in initListView, so the failed page is requested again on the
		// next load.
		page--;
		fragment.runOnUITread(new Runnable() {
			@Override
			public void run() {
				SearchBillsDelegate.this.showErrorView();
				fragment.showLoading();
			}
		});
	}
	
	@Override
	protected void onLoadMore() {
		super.onLoadMore();
		
		// Each guard returns before doSearch, so page and the footers stay as they were, except
		// that an expired cloud-music state also removes the footers.
		if (!NetworkUtils.isNetworkAvailable(fragment.getContext().getApplicationContext())) {
			fragment.showToast(R.string.no_network);
			return;
		}
			
		if (!EnvManager.isConnectionAllowed()) {
			NetworkUtils.showConnectionNotAllowedTip(fragment.getContext());
			return;
		}			
		
		if (NetworkUtils.isCloudMusicOverdue(fragment.getContext())) {
			removeFooters();
			fragment.showToast(R.string.cloud_music_overdue);
			return;
		}
		
		// A next page is only requested once page is above zero, which means an earlier request
		// has raised it; searchMode is reset to 0 before the search starts.
		if (page > 0) {
			showLoadMoreFooter();
			fragment.searchMode = 0;
			setLoading(true);
			doSearch();
		}
	}
	
	@Override
	protected boolean hasNoMoreData() {
		return response != null ? response.isNoMoreData() : false;
	}
	
	@Override
	protected boolean canLoadMore(){
		return true;
	}
	
	@Override
	protected void showSearchContainer() {
		super.showSearchContainer();
		
		// adapter is null until initViews has run, so a container shown earlier does not refresh
		// the grid.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void hideSearchContainer() {
		super.hideSearchContainer();
		
		if (adapter != null) {
			// Pending cover loads are cancelled while the grid is hidden.
			adapter.cancelImageLoads();
		}
	}
	
	/**
	 * The network and permission checks return before any statistics are sent or any navigation
	 * happens.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(fragment.getContext())) {
				fragment.showToast(R.string.no_network);
				return;
			}
			
			if (!EnvManager.isConnectionAllowed()) {
				NetworkUtils.showConnectionNotAllowedTip(fragment.getContext());
				return;
			}
			

			PlaybackQueueHelper.sendStatistics(new TraceTask(fragment.getContext(), EasyTraceEvent.SEARCH_SPECIAL_CLICK.withSourcePath(fragment.getSourcePath() + "/歌单")));
			
			// The tapped cell's tag is cast to SpecialItem, so any other tag type throws
			// ClassCastException; the bundle carries the playlist id, name, owner and special id
			// for the opened fragment.
			SpecialItem bill = (SpecialItem) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putInt("activity_index_key", 19);
			bundle.putString("title_key", bill.getSpecialName());
			bundle.putInt("list_id", bill.getPlaylistId());
			bundle.putString("playlist_name", bill.getSpecialName());
			bundle.putInt("source_type", 3);
			bundle.putInt("list_user_id", bill.getUserId());
			bundle.putInt("list_type", 2);
			bundle.putInt("specialid", bill.getSpecialId());
			bundle.putBoolean("statis_from_search_key", true);
			fragment.startFragment(MyCloudMusicListFragment.class, bundle);
		}
	};

}
