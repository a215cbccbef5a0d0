/*
 * Lists the songs of one theme, fifty per page, below a header that shows the theme's image and
 * description. initViews works out the theme from the arguments. A positive "themeId" builds a
 * placeholder ThemeInfo and then fetches the full details. Otherwise the "themeInfo" parcel is
 * used, with a PopularThemeInfo copied into a ThemeInfo. onFragmentFirstStart then requests the
 * first page, which replaces the list, and pull-up pages are appended. A failed page is undone in
 * pageIndex. Download actions are reported against the theme, and the title bar switches to a
 * solid colour as the list scrolls.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.main.PopularThemeInfo;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.ThemeInfoQuery;
import com.zaltatro.ktv.android.protocol.song.ThemeSongIndexQuery;
import com.zaltatro.ktv.android.protocol.song.ThemeSongRecordQuery;
import com.zaltatro.ktv.android.song.adapter.SongAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class ThemeSongFragment extends KtvBaseTitleFragment{
	private KtvPullToRefreshListView listView;
	private SongAdapter songAdapter;
	private int pageIndex = 0;
	private TextView describeView;
	private ImageView typeImage;
	private ImageLoader imageLoader;
	private EmptyLayout emptyLayout;
	private ThemeInfo themeInfo;
	/**
	 * Read from the arguments, and 0 when absent; it is forwarded to SongDetailFragment from
	 * onRankDetailClick.
	 */
	private int themeId = 0;
	private View unreadTipView;
	private View titleBar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_theme_song_list,container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews(view);
		bindListeners();
	}
	
	public AbsListView getListView(){
		return listView.getRefreshableView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// loadSongs reads themeInfo, so it depends on initViews having set themeInfo during
		// onViewCreated.
		loadSongs();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The adapter is refreshed only when it already holds songs.
		if(songAdapter != null && songAdapter.getCount() > 0){
			songAdapter.refresh();
		}
		unreadTipView.setVisibility(View.GONE);
	};

	@Override
	protected void onTypeChanged(int type) {
		super.onTypeChanged(type);
		if(songAdapter != null) {
			songAdapter.notifyDataSetChanged();
		}
	}
	private void initViews(View view) {
		initTitleBar();
		listView = (KtvPullToRefreshListView)view.findViewById(R.id.list_view);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);

		// The header takes list position 0, which is why the rank-detail handler subtracts one.
		listView.addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.ktv_theme_song_header, null));
		
		// A loader left from an earlier view of this same fragment is cancelled and released
		// before a new one replaces it.
		if(imageLoader != null){
			imageLoader.cancelAll();
			imageLoader.release();
		}
		imageLoader = new ImageLoader(mContext, "ktvThemeType");
		songAdapter = new SongAdapter(this);
		songAdapter.setPortal("ktv_sing_theme_song");
		listView.setAdapter(songAdapter);
		
		ListViewUtil.initListView(listView.getRefreshableView());
		describeView = (TextView)view.findViewById(R.id.tv_theme_describe);
		typeImage = (ImageView)view.findViewById(R.id.ktv_theme_type_img);
		titleBar = view.findViewById(R.id.common_title_bar);
		emptyLayout = new EmptyLayout(mContext, (AdapterView<?>) listView.getRefreshableView());
		emptyLayout.showLoading();
		unreadTipView = view.findViewById(R.id.ktv_title_un_read_tib);
		themeId = getArguments().getInt("themeId", 0);
		int themeId = getArguments().getInt("themeId",0);
		// A positive id builds a ThemeInfo holding only the type, so setThemeId and loadSongs can
		// run before loadThemeInfo fills in the header.
		if(themeId > 0){
			themeInfo = new ThemeInfo();
			themeInfo.setThemeType(themeId);
			loadThemeInfo(themeId);
		}else{
			// A PopularThemeInfo is copied field by field into a ThemeInfo, and any other parcel
			// is cast directly.
			Parcelable obj = getArguments().getParcelable("themeInfo");
			if(obj instanceof PopularThemeInfo){
				PopularThemeInfo info = (PopularThemeInfo) obj;
				themeInfo = new ThemeInfo();
				themeInfo.setThemeType(info.getThemeType());
				themeInfo.setThemeName(info.getThemeName());
				themeInfo.setImgUrl(info.getImgUrl());
				themeInfo.setDescription(info.getDescription());
				themeInfo.setThumbnailUrl(info.getThumbnailUrl());
			}else{
				themeInfo = (ThemeInfo) obj;
			}
			bindThemeInfo();
		}
		songAdapter.setThemeId(themeInfo.getThemeType());
	}
	
	private void bindThemeInfo(){
		describeView.setText(themeInfo.getDescription());
		imageLoader.loadImage(ImageUrlUtils.getImageUrl(themeInfo.getImgUrl()),
				typeImage);
		getTitleBar().setTitle(themeInfo.getThemeName());
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				// Resetting to page 0 makes the success callback replace the items through
				// setItems instead of appending.
				pageIndex = 0;
				loadSongs();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				// pageIndex is raised before the request and lowered again if the request fails.
				pageIndex++;
				loadSongs();
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Solid title bar once the first row below the header nears the top
				if(titleBar != null) {
					// For example, a 40px title bar gives a 100px threshold, so a row top at 80
					// gets the solid skin colour and a row top at 150 gets the gradient drawable.
					int titleHeight = titleBar.getHeight();
					View secondItem = view.getChildAt(1);
					if(secondItem != null) {
						if(secondItem.getTop() < (titleHeight * 2.5)){
							titleBar.setBackgroundColor(SkinManager.getTitleBarColor());
						}else {
							titleBar.setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
						}
					}
				}
			}
		});
		
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry requests the current pageIndex again without resetting it.
				loadSongs();
			}
		});
		
		
		songAdapter.setDownloadListener(new SongDownloadAdapter.OnDownloadActionListener() {
			@Override
			public void onDownloadAction(View btn, final SongInfo songInfo,
					DownloadState state) {
				ThemeSongRecordQuery protocol = new ThemeSongRecordQuery(mContext);
				// The download is recorded against the current theme, and the null callback means
				// the result is ignored.
				protocol.requestThemeSongRecord(songInfo.getSongId(), themeInfo.getThemeType(), null);
			}
		});
		songAdapter.setOnSongActionListener(new SongAdapter.OnSongActionListener() {
			
			@Override
			public void onSongClick(SongInfo mSongInfo) {
				KtvBaseFragment.openSongDetail(ThemeSongFragment.this, mSongInfo);
			}
			
			@Override
			public void onRankDetailClick(View view, int position) {
				// position 0 is the list header
				if(position >= 1){
					// The position is shifted down by one to skip the header row.
					Song song = (Song) songAdapter.getItem(position - 1);
					if(song != null){
						Bundle bundle = SongDetailFragment.newArguments(song, "4");
						bundle.putInt("themeId", themeId);
						startFragment(SongDetailFragment.class, bundle);
					}
				}
				
			}
		});
	}
	
	public static Bundle createArguments(ThemeInfo themeInfo){
		Bundle bundle = new Bundle();
		// A null themeInfo yields an empty bundle.
		if(themeInfo != null){
			bundle.putParcelable("themeInfo", themeInfo);
		}
		return bundle;
	}
	
	public static Bundle createArguments(int themeId){
		Bundle bundle = new Bundle();
		bundle.putInt("themeId", themeId);
		return bundle;
	}

	private void loadThemeInfo(int themeId){
		ThemeInfoQuery query = new ThemeInfoQuery(KGCommonApplication.getContext());
		query.requestThemeInfo(themeId, new ThemeInfoQuery.ThemeInfoCallback() {
			
			@Override
			public void onThemeInfoLoaded(ThemeInfo object) {
				// A null response is ignored, which leaves the placeholder themeInfo and an empty
				// header.
				if(object != null){
					ThemeSongFragment.this.themeInfo = object;
					bindThemeInfo();
				}
				
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				
			}
		});
	}
	
	public void loadSongs() {
		ThemeSongIndexQuery protocol = new ThemeSongIndexQuery(mContext);
		// Fifty songs are requested per page, which must match the count of 50 checked in the
		// success callback.
		protocol.requestThemeSongIndex(themeInfo.getThemeType(), 
				50, pageIndex, 
				new ThemeSongIndexQuery.ThemeSongIndexCallback() {

					@Override
					public void onThemeSongIndexLoaded(
							RespThemeSongIndex object) {
						listView.onRefreshComplete();
						// A null or empty response, on any page, shows the empty view and turns
						// load-more off.
						if(object == null || object.getSongListCount() == 0){
							emptyLayout.showEmpty();
							listView.setLoadMoreEnable(false);
						}else{
							int count = object.getSongListCount();
							// For example, 50 songs keep load-more on, while 23 songs turn it off.
							listView.setLoadMoreEnable(count >= 50);
							if(pageIndex > 0){
								songAdapter.addItems(object.getSongList());
							}else{
								songAdapter.setItems(object.getSongList());
							}
						}
					}
					
					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errorType) {
						listView.onRefreshComplete();
						// This undoes the pull-up increment, so a failure at page 2 sets it back
						// to 1 and the next pull-up asks for page 2 again.
						if(pageIndex > 0){
							pageIndex--;
						}
						ToastUtils.show(mContext, msg);
						// The error view and its message appear only when the list is empty;
						// otherwise the songs already shown remain.
						if(songAdapter != null && songAdapter.getCount() == 0){
							emptyLayout.setErrorMessage(msg);
							emptyLayout.showError();
						}
					}
				});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is released in onDestroy, which outlives the view; initViews handles any
		// loader left over from a recreated view.
		imageLoader.cancelAll();
		imageLoader.release();
		
	}
	@Override
	protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
		super.onDownloadUpdate(downloadInfo);
		// Each download update is forwarded to the adapter together with the inner list view.
		songAdapter.updateDownloadProgress(listView.getRefreshableView(), downloadInfo);
	}
	
}
