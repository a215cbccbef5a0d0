/*
 * Shows a paged staggered grid of themes fetched through HistoryThemeQuery ten at a time, and
 * opens ThemeSongFragment for a tapped theme. onCreateView builds the image loader, then
 * onViewCreated wires the adapter and listeners, shows the loading state and requests the first
 * page. Each non-empty page is appended to the adapter and advances pageIndex. A page shorter than
 * ten items, or an empty one, closes load-more. The loadingMore flag lets only one pull-up request
 * run at a time, and the image loader is released in onDestroyView.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.HistoryThemeQuery;
import com.zaltatro.ktv.android.song.adapter.ThemeGridAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

public class ThemeListFragment extends KtvBaseTitleFragment{
	private KtvPTRStaggeredGridView themeGridView;
	private EmptyLayout emptyLayout;
	private ThemeGridAdapter adapter;
	/**
	 * Next page to request: it advances only when a page comes back non-empty, and pull-down or
	 * retry resets it to 0.
	 */
	private int pageIndex = 0;
	/**
	 * Set only by pull-up and cleared in both callbacks of loadThemes, so a pull-up made while a
	 * request is still running is ignored.
	 */
	private boolean loadingMore = false;
	private ImageLoader imageLoader;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The loader must exist before onViewCreated runs bindListeners, which hands it to both
		// the adapter and the scroll listener.
		initImageLoader();
		View view = inflater.inflate(R.layout.ktv_theme_list_layout, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		findViews(view);
		bindListeners(view);
		// Pull gestures are turned off here, while paging was already switched on separately by
		// setLoadMoreEnable(true) in findViews.
		themeGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyLayout.showLoading();
		loadThemes();
	}
	
	@Override
	public void scrollToTop() {
		themeGridView.getRefreshableView().resetToTop();
		adapter.notifyDataSetChanged();
	};
	
	private void bindListeners(View view) {
		adapter = new ThemeGridAdapter(mContext, imageLoader);
		themeGridView.setAdapter(adapter);
		// The scroll listener shares the adapter's imageLoader and is stored in the field declared
		// further down.
		onScrollListener = new ImageScrollListener(imageLoader);
		themeGridView.setOnScrollListener(onScrollListener);
		themeGridView.setOnItemClickListener(onItemClickListener);
		themeGridView.setOnRefreshListener(onRefreshListener);
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading state replaces the error view first, and retryLoad may put the error
				// back at once if there is no network.
				emptyLayout.showLoading();
				retryLoad();
			}
		});
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}

	public void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTitle(getResources().getString(R.string.ktv_theme_list_title));
	}

	private void findViews(View view) {
		themeGridView = (KtvPTRStaggeredGridView)view.findViewById(R.id.gridview);
		themeGridView.setLoadMoreEnable(true);
		// EmptyLayout is tied to the grid and shows the loading, empty and error states for it.
		emptyLayout = new EmptyLayout(mContext, themeGridView);
	}
	
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			LogUtil.error("ThemeListFragment", "onPullDownToRefresh");
			pageIndex = 0;
			loadThemes();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			LogUtil.error("ThemeListFragment", "onPullUpToRefresh");
			if(!loadingMore) {
				loadingMore = true;
				loadThemes();
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> paramAdapterView,
				View paramView, int position, long paramLong) {
			LogUtil.debug("ThemeListFragment", "mOnItemClickListener position:"+position);
			// Bounds are checked against the adapter count before the item is fetched and cast.
			if(position >= 0 && position < adapter.getCount()){
				ThemeInfo themeInfo = (ThemeInfo)adapter.getItemAt(position);
				KtvStatistics.onEvent(mContext, "ktv_theme_song_item", 
						new StringBuffer().append(themeInfo.getThemeType()).toString());
				openThemeSong(themeInfo);
			}
		}
	};
	
	private void openThemeSong(ThemeInfo themeInfo) {
		Bundle bundle = ThemeSongFragment.createArguments(themeInfo);
		// The bundle carries both the parcel and a themeId. ThemeSongFragment checks a positive
		// themeId first, and in that case it fetches the theme details again instead of reading
		// the parcel.
		bundle.putInt("themeId", themeInfo.getThemeType());
		startFragment(ThemeSongFragment.class, bundle);
	}
	
	
	
	private void loadThemes(){
		HistoryThemeQuery protocol = new HistoryThemeQuery(mContext);
		// The page size of 10 must match the 10 used by the load-more check in onThemesLoaded.
		protocol.requestHistoryThemes(10, pageIndex, new HistoryThemeQuery.HistoryThemeCallback() {
			
			@Override
			public void onHistoryThemesLoaded(RespHisTheme object) {
				loadingMore = false;
				List<ThemeInfo> lst = object.getThemeInfo();
				onThemesLoaded(lst);
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				loadingMore = false;
				themeGridView.onRefreshComplete();
				// The error view appears only when nothing is listed; otherwise the loaded items
				// stay and the message is shown as a toast.
				if(adapter.getCount() == 0){
					emptyLayout.showError();
				}else{
					ToastUtils.show(mContext, msg);
				}
			}
		});
	}

	protected void onThemesLoaded(List<ThemeInfo> themeLst) {
		// An empty page ends paging, and the empty view appears only if no earlier page added
		// items.
		if(ListUtils.isEmpty(themeLst)){
			themeGridView.setLoadMoreFinish(true);
			if(adapter.isEmpty()){
				emptyLayout.showEmpty();
			}
		}else{
			adapter.addItems(themeLst);
			pageIndex++;
			// For example, 10 items keep load-more open with pageIndex at 1, while 7 items mark it
			// finished.
			themeGridView.setLoadMoreFinish(themeLst.size() < 10);
		}
	}
	
	private AbsListView.OnScrollListener onScrollListener;
	
	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_theme_list");
		setDefaultImage();
	}
	
	/**
	 * 设置默认图片方法
	 */
	@SuppressWarnings("deprecation")
	private void setDefaultImage() {
		imageLoader.setDefaultImageRes(R.drawable.ktv_theme_type_default_img);
	}
	
	private void releaseImageLoader() {
		// Pending requests are cancelled before the loader is released and dropped.
		imageLoader.cancelAll();
		imageLoader.release();
		imageLoader = null;
	}
	
	/**
	 * 点击重新加载
	 */
	private void retryLoad() {
		// With no network, no request is sent and pageIndex is left unchanged.
		if(!NetworkUtils.isNetworkAvailable(mContext)){
			emptyLayout.showError();
		}else{
			pageIndex = 0;
			loadThemes();
		}
	}

	@Override
	protected void onTypeChanged(int type) {
		super.onTypeChanged(type);
		// The null check is needed because adapter is only created once bindListeners has run.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
