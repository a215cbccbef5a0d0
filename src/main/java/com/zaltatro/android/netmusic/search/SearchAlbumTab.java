/*
 * Runs the album tab of the search screen on top of BaseSearchListController, fetching albums page
 * by page and showing them in a list. onSearchExecuted calls bindListView, which advances
 * pageIndex, runs the album search request and drops the answer if executedSearchCount has moved
 * on since the search began. Accepted answers are kept in searchResponse and then drawn on the UI
 * thread, or on failure the page counter is rolled back and the error view is shown. onLoadMore
 * checks network, online mode and storage before asking the base class for the next page, and
 * clicking an album opens AlbumDetailFragment.
 */
package com.zaltatro.android.netmusic.search;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.search.adapter.SingerAlbumAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.search.entity.AlbumSearchResult;
import com.zaltatro.framework.netmusic.search.SearchAlbumProtocol;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;

import java.util.ArrayList;

public class SearchAlbumTab extends BaseSearchListController {
	@Override
	protected int getSearchType() {
		return 2;
	}

	private SingerAlbumAdapter adapter;
	/**
	 * Latest accepted page result, read later by the UI runnable and by isNoMoreData; it stays
	 * null until the first answer is accepted.
	 */
	private AlbumSearchResult searchResponse;

	private View.OnClickListener albumClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The checks run in order: no network gives a toast, offline mode gives a tip, and
			// only an online, connected device opens the album.
			if (!NetworkUtils.isNetworkAvailable(searchFragment.getContext()))
				searchFragment.showToast(R.string.no_network);
			else if (!EnvManager.isOnline())
				NetworkUtils.showOfflineModeTip(searchFragment.getContext());
			else {
				// The clicked view's tag must hold a SingerAlbum, or this cast throws.
				SingerAlbum album = (SingerAlbum) v.getTag();
				BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(), EasyTraceEvent.SEARCH_ALBUM_CLICK.withSource(searchFragment.getSourcePath() + "/专辑")));

				Bundle arg = new Bundle();
				arg.putInt("albumid", (int) album.getAlbumId());
				arg.putString("time", album.getPublishTime());
				arg.putString("singer", album.getSingerName());
				arg.putString("description", album.getIntro());
				arg.putString("imageurl", NetworkUtils.buildImageUrl(searchFragment.getContext(), album.getImgUrl(), 1, true));
				arg.putString("mTitle", album.getAlbumName());
				arg.putString("mTitleClass", album.getAlbumName());
				arg.putInt("singerid", album.getSingerId());
				// Marks the detail screen as opened from search.
				arg.putBoolean("statis_from_search_key", true);
				arg.putInt("album_charge", album.getCharge()); //是否付费专辑
				searchFragment.startFragment(AlbumDetailFragment.class, arg);
			}
		}
	};

	public SearchAlbumTab(SearchMainFragment fragment,
			SearchCallback searchCallback) {
		super(fragment, searchCallback);
	}

	@Override
	protected void initViews() {
		super.initViews();
		adapter = new SingerAlbumAdapter(searchFragment.getContext(),
				albumClickListener);
		setAdapter(adapter);
	}

	@Override
	protected int getContainerId() {
		return R.id.search_album_container;
	}

	@Override
	protected int getProgressId() {
		return R.id.search_album_header_loading;
	}

	@Override
	protected int getErrorId() {
		return R.id.search_album_error;
	}

	@Override
	protected int getNoResultId() {
		return R.id.search_album_no_result;
	}

	@Override
	protected int getNoResultTextId() {
		return R.id.search_album_no_result_tip;
	}

	@Override
	protected int getNoResultStringId() {
		return R.string.kg_search_null_data_album;
	}

	@Override
	protected int getListId() {
		return R.id.search_album_list;
	}

	protected SingerAlbumAdapter createEmptyFooter() {
		return adapter;
	}

	@Override
	protected void doSearch() {
		super.doSearch();
	}

	@Override
	protected void onSearchExecuted(int searchCount) {
		super.onSearchExecuted(searchCount);
		// Network work happens here, and all view changes are posted through runOnUITread further
		// down.
		bindListView(searchCount);
	}

	private void bindListView(final int searchCount) {
		// Incremented before the request, so a fresh search at 0 asks for page 1; onPageFailed
		// decrements it again so a retry asks for the same page.
		pageIndex++;

		apmStart(ApmDataEnum.SEARCH_ALBUM);
		apmEnd(ApmDataEnum.SEARCH_ALBUM);

		SearchRecord searchRecord = new SearchRecord();
		searchRecord.setSearchType(SearchRecord.TYPE_ALBUM);
		searchRecord.setSearchSource(searchFragment.searchSource);

		SearchAlbumProtocol searchAlbumProtocol = new SearchAlbumProtocol(
				searchFragment.getContext());
		AlbumSearchResult tempResponse = searchAlbumProtocol.searchAlbum(
				searchFragment.currentKeyword, pageIndex,
				searchFragment.getSongSourceDelegate().getSourceName() + "/"
						+ searchFragment.currentKeyword);
		int currentCount;
		// executedSearchCount is read under its own lock, so the check sees the newest count
		// written by another search.
		synchronized (executedSearchCount) {
			currentCount = executedSearchCount;
		}
		// a newer search has started meanwhile, drop this result
		if (searchCount != currentCount)
			return;

		// The shared field is updated only after the staleness check, so a dropped answer never
		// replaces the one the list is showing.
		searchResponse = tempResponse;

		if (searchResponse.isSuccess()) {
			apmResult(ApmDataEnum.SEARCH_ALBUM, true);

            if (!hasMorePages(searchResponse.getTotal())) {
                searchResponse.setNoMore(true);
            }
			searchRecord.setSuccess(true);
            searchRecord.setHasResult(searchResponse.getAlbums().size() > 0);
			// While skipNextTextChange is set, the list and error view are left alone, but the
			// record is still traced.
			if (!searchFragment.skipNextTextChange) {
				removePlayingBarFooter();
			}
		} else {
			apmResult(ApmDataEnum.SEARCH_ALBUM, false);
			searchRecord.setSuccess(false);
			if (!searchFragment.skipNextTextChange) {
				onPageFailed();
			}
		}
		// Reset after the checks, so an answer that comes after a clear is dropped.
		searchFragment.skipNextTextChange = false;

        // Only the first page counts toward the search KPI, so loading more pages does not add
        // searches.
        if (pageIndex == 1) {
            StatisticsManager.submit(new SearchKpiTask(searchFragment.getContext(), "3"));
        }
		searchRecord.setTraceInfo(searchResponse.getTraceInfo());
		traceRecord(searchRecord);

		// Reached after both branches, so a failed page also clears the loading state and
		// load-more can run again.
		setLoadingData(false);
	}

	private void removePlayingBarFooter() {
		LogUtil.e("search", "网络搜索Album成功");
		// The runnable reads searchResponse when it runs, not when it is posted.
		searchFragment.runOnUITread(new Runnable() {

			@Override
			public void run() {
				removeFooters();

                // A first page means a new search, so old albums are cleared before adding.
                if (pageIndex == 1) {
                    adapter.clearData();

                    if (!isLoadRelativeInfo() && searchFragment.listContainer.getVisibility() == View.GONE) {
                        BaseSearchListController.hideHeaderLoading();
                    }
                }
				ArrayList<SingerAlbum[]> result = searchResponse.getAlbums();
				System.out.println("result.size() == " + result.size());
				// An empty first page shows the no-result hint, while an empty later page marks
				// the end and shows the list-end footer.
				if (result.size() == 0) {
					if (pageIndex == 1)
						showNoResultHint();
					else {
					    searchResponse.setNoMore(true);
                        footerTextView.setText(R.string.kg_search_list_end);
                        addEmptyFooter();
                        createEmptyFooter().notifyDataSetChanged();
						showResultList();
					}
				} else {
                    adapter.addData(result);
					System.out.println("sPage == " + pageIndex);
					if (pageIndex == 1) {
                        // Pages hold 20 albums. For a total of 45, page 2 gives 45 > 40 and adds a
                        // hidden loading footer. Page 3 gives 45 > 60, which is false, so the
                        // no-more footer is shown.
                        if (searchResponse.getTotal() > 20) {
                            addLoadingFooter();
                            hideLoadingFooter();
                        }
                        showSearchCount(searchResponse.getTotal());
                        setAdapter(adapter);
					} else {
					    if (searchResponse.getTotal() > pageIndex * 20) {
                            addLoadingFooter();
                            hideLoadingFooter();
                        } else {
                            showNoMoreFooter();
                        }

					}
                    createEmptyFooter().notifyDataSetChanged();
					showResultList();
				}
				// Called on the empty path and the non-empty path alike, so the fragment always
				// learns the search has ended.
				searchFragment.onSearchFinished();
			}
		});
	}

	private void onPageFailed() {
		LogUtil.e("search", "网络搜索Album失败");
		// Undoes the increment from bindListView before the error view is posted.
		pageIndex--;

		searchFragment.runOnUITread(new Runnable() {

			@Override
			public void run() {
				showErrorView();
				searchFragment.onSearchFinished();
			}
		});

	}

	@Override
	protected void onLoadMore() {
		super.onLoadMore();
		if (!NetworkUtils.isNetworkAvailable(searchFragment.getContext().getApplicationContext())) {
			searchFragment.showToast(R.string.no_network);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineModeTip(searchFragment.getContext());
		} else if (NetworkUtils.isStorageUnavailable(searchFragment.getContext())) {
			// On a storage problem the footers are removed, so no loading footer is left spinning.
			removeFooters();
			searchFragment.showToast(R.string.sdcard_exception);
		} else if (pageIndex > 0) {
			showLoadingFooter();
			searchFragment.searchSource = 0;
			setLoadingData(true);
			doSearch();
		}
	}

	@Override
	protected boolean isNoMoreData() {
		// Before any answer there is no end yet, so more can still be loaded.
		if (searchResponse != null)
			return searchResponse.isNoMore();
		return false;
	}

	@Override
	protected boolean requiresOnline() {
		return true;
	}

	@Override
	protected void showMainContainer() {
		super.showMainContainer();

		// The adapter is null until initViews has run.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}		
	}

	@Override
	protected void hideMainContainer() {
		super.hideMainContainer();
	}
}
