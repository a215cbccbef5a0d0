/*
 * Shows the album tab of a search. Each load asks AlbumSearchProtocol for the next page and drops
 * the answer if a newer search has started since. Otherwise it posts the list, footer, empty or
 * error views through fragment.runOnUITread. The base controller supplies the paging state (page,
 * handledSearchCount, loading flag) and the view handling. This class supplies its view ids,
 * search type 2 and the AlbumAdapter, whose rows open AlbumDetailFragment. The page counter is
 * raised before each request and lowered again when the request fails.
 */
package com.zaltatro.android.netmusic.search;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.search.adapter.AlbumAdapter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchBillResult;
import com.zaltatro.framework.netmusic.search.AlbumSearchProtocol;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class AlbumSearchFragment extends SearchListBaseController {

	/** 结果数据对象 */
	private SearchBillResult albumResponse;
	private AlbumAdapter albumAdapter;

	@Override
	protected int getSearchType() {
		return 2;
	}

	public AlbumSearchFragment(SearchMainFragment fragment) {
		super(fragment);
	}

    @Override
	protected void initViews() {
		super.initViews();
		albumAdapter = new AlbumAdapter(fragment.getContext(), itemClickListener);
		// The base controller shares the adapter's image loader.
		setImageLoader(albumAdapter.getImageLoader());
	}

	@Override
	protected int getContainerId() {
		return R.id.album_container;
	}

	@Override
	protected int getLoadingViewId() {
		return R.id.album_loading_layout;
	}

	@Override
	protected int getErrorViewId() {
		return R.id.album_error_layout;
	}

	@Override
	protected int getNoResultViewId() {
		return R.id.album_no_result;
	}

	@Override
	protected int getNoResultTextId() {
		return R.id.album_no_result_hint;
	}

	@Override
	protected int getNoResultStringId() {
		return R.string.no_album_search_result;
	}

	@Override
	protected int getListViewId() {
		return R.id.album_list;
	}

	/**
	 * Returns the album adapter itself; callers only use it to announce a data change after
	 * footers change.
	 */
	protected AlbumAdapter createNoMoreFooter() {
		return albumAdapter;
	}

	@Override
	protected void doSearch() {
		super.doSearch();
	}

	@Override
	protected void onSearchLoad(final int searchCount) {
		super.onSearchLoad(searchCount);
		initListView(searchCount);
	}

	/** 请求下一页专辑，仅当搜索序号仍是最新时处理结果 */
	private void initListView(final int searchCount) {
		// Raised before the request so the protocol receives the page being fetched;
		// onAlbumSearchFailed lowers it again.
		page++;
		SearchRecord record = new SearchRecord();
		record.setType(SearchRecord.TYPE_ALBUM);
		record.setSearchMode(fragment.searchMode);
		AlbumSearchProtocol protocol = new AlbumSearchProtocol();
		// The call returns only once the protocol has a result. The source string is the song
		// source, a slash, then the keyword.
		SearchBillResult tempResponse = protocol.searchAlbum(fragment.keyWord, page,
				fragment.getSongSourceDelegate().getSource() + "/" + fragment.keyWord);
		int currentCount;
		synchronized (handledSearchCount) {
			currentCount = handledSearchCount;
		}
		// Only the newest search is applied. If another search started meanwhile,
		// handledSearchCount differs, and this answer, its record and the loading flag are all
		// left alone.
		if (searchCount == currentCount) {
			albumResponse = tempResponse;
			if (albumResponse.isSuccess()) {
				if (!hasMore(albumResponse.getTotal())) {
					albumResponse.setNoMoreData(true);
				}
				record.setSuccess(true);
				record.setHasResult(albumResponse.getAlbums().size() > 0);
				// While a clear is pending, the record is still reported but no list or error view
				// is shown.
				if (!fragment.clearRequested) {
					removePlayBarFooter();
				}
			} else {
				record.setSuccess(false);
				if (!fragment.clearRequested) {
					onAlbumSearchFailed();
				}
			}
			// Reset after the checks, so an answer that comes after a clear is dropped.
			fragment.clearRequested = false;
			record.setTraceInfo(albumResponse.getTraceInfo());
			reportRecord(record);
			setLoading(false);
		}
	}

	/** 专辑搜索成功 */
	private void removePlayBarFooter() {
		LogUtil.debug("search","网络搜索Album成功");		
		// All view changes run in this runnable. It reads albumResponse when it runs, not when it
		// is posted.
		fragment.runOnUITread(new Runnable() {

			@Override
			public void run() {
				removeFooters();
				// The first page replaces the list contents. Relative info is shown once per
				// search while isLoadRelativeInfo is set.
				if (page == 1) {
					albumAdapter.clearData();
					if (isLoadRelativeInfo()) {
						relativeInfoList.addAll(albumResponse.getRelativeInfos());
						fragment.showResults(relativeInfoList);
						setLoadRelativeInfo(false);
					} else if (fragment.gridContainer.getVisibility() == View.GONE) {
						SearchListBaseController.hideSearchProgress();
					}
				}
				ArrayList<AlbumInfo[]> result = albumResponse.getAlbums();
				System.out.println("result.size() == " + result.size());
				// An empty page means no result on page 1 and the end of the list on later pages.
				if (result.size() == 0) {
					if (page == 1) {
						showNoResultView();
					} else {
						albumResponse.setNoMoreData(true);
						noMoreText.setText(R.string.search_no_more_result);
						addNoMoreFooter();
						createNoMoreFooter().notifyDataSetChanged();
						showListView();
					}
				} else {	
					albumAdapter.addData(result);
					System.out.println("sPage == " + page);
					if (page == 1) {
						// The checks assume 20 albums a page. With total 45, page 2 gets a
						// load-more footer since 45 > 40, and page 3 shows no-more-data since 45
						// <= 60.
						if (albumResponse.getTotal() > 20) {
							addLoadMoreFooter();
							hideLoadMoreFooter();
						}
						showResultCount(albumResponse.getTotal());
						setListAdapter(albumAdapter);
					} else {
						if (albumResponse.getTotal() > page * 20) {
							addLoadMoreFooter();
							hideLoadMoreFooter();
						} else {
							showNoMoreData();
						}
					}
					createNoMoreFooter().notifyDataSetChanged();
					showListView();
				}
				fragment.showLoading();			
			}
		});


	}

	/** 专辑搜索失败 */
	private void onAlbumSearchFailed() {
		LogUtil.debug("search","网络搜索Album失败");
		// Undoes the increment from initListView, so the next load asks for the same page again.
		page--;
		fragment.runOnUITread(new Runnable() {

			@Override
			public void run() {
				showErrorView();
				fragment.showLoading();
			}
		});

	}

	@Override
	protected void onLoadMore() {
		super.onLoadMore();
		// Each gate stops before any request: no network, offline mode, or a mobile-data alert,
		// which also removes the footers.
		if(!NetworkUtils.isNetworkAvailable(fragment.getContext().getApplicationContext())){
			fragment.showToast(R.string.no_net_connect_retry);
			return ; 
		}
		if (!EnvManager.isOnlineMode()) {
			NetworkUtils.showOfflineTip(fragment.getContext());
		} else {
			if (NetworkUtils.needMobileNetAlert(fragment.getContext())) {
				removeFooters();
				fragment.showToast(R.string.load_on_mobile_need_alert);
			} else if (page > 0) {
				// Reached only when page > 0, so load-more never runs before a page has been
				// requested.
				showLoadMoreFooter();
				// Load-more searches are recorded with search mode 0.
				fragment.searchMode = 0;
				setLoading(true);
				doSearch();
			}
		}
	}

	@Override
	protected boolean hasNoMoreData() {
		// False until initListView has accepted a response into albumResponse.
		return albumResponse != null ? albumResponse.isNoMoreData() : false;
	}

	@Override
	protected boolean canLoadMore() {
		return true;
	}

    @Override
    protected void showSearchContainer() {
        super.showSearchContainer();
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void hideSearchContainer() {
        super.hideSearchContainer();
        if (albumAdapter != null) {
            // Drops cached images while hidden; showSearchContainer refreshes the adapter so the
            // rows reload them.
            albumAdapter.clearImageCache();
        }
    }

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!NetworkUtils.isNetworkAvailable(fragment.getContext())){
				fragment.showToast(R.string.no_net_connect_retry);
			} else if (!EnvManager.isOnlineMode()) {
				NetworkUtils.showOfflineTip(fragment.getContext());
			} else {
				AlbumInfo albumInfo = (AlbumInfo) v.getTag();
				com.zaltatro.framework.service.helper.PlaybackQueueHelper.addStatTask(new TraceTask(fragment.getContext(),
						EasyTraceEvent.SEARCH_ALBUM_CLICK.setSource(fragment.getSourcePath() + "/专辑")));

				Bundle bundle = new Bundle();
				// The detail page gets the album id as an int, the image URL built by
				// NetworkUtils.getImageUrl, and the album name under both title keys.
				bundle.putInt("albumid", (int) albumInfo.albumId);
				bundle.putString("time", albumInfo.publishTime);
				bundle.putString("singer", albumInfo.singerName);
				bundle.putString("description", albumInfo.intro);
				String url = NetworkUtils.getImageUrl(fragment.getContext(), albumInfo.imgUrl, 1, true);
				bundle.putString("imageurl", url);
				bundle.putString("mTitle", albumInfo.albumName);
				bundle.putString("mTitleClass", albumInfo.albumName);
				bundle.putInt("singerid", albumInfo.getSingerId());
				bundle.putBoolean("statis_from_search_key", true);
				fragment.startFragment(AlbumDetailFragment.class, bundle);
			}
		}
	};

}
