/*
 * Shows one song's header (name, singer and a download or sing button) above a staggered grid of
 * recorded opuses, with a hot tab and a new tab. initViews reads the arguments built by
 * buildArguments into song, portal, hashKey, songId and themeId. initSongHeader then merges
 * stored, download-manager and argument data into songInfo through loadSongInfo. loadData picks
 * the hot or new loader by tabIndex, and each loader reuses its cached list unless a forced reload
 * is asked for. Request callbacks fill that cache and draw it only while its tab is still
 * selected, and onDownloadUpdate feeds progress for this song's hash back into the header.
 */
package com.zaltatro.ktv.android.song.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.DownloadClickListener;
import com.zaltatro.ktv.android.common.adapter.DownloadViewHolder;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.NewOpusByHashRequest;
import com.zaltatro.ktv.android.protocol.wealth.OpusByHashRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.adapter.OpusAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 单曲详情
 */
public class SongDetailFragment extends KtvBaseTitleFragment{

	private StaggeredGridView gridView;
	private RadioGroup tabGroup;
	private KtvPTRStaggeredGridView pullRefreshGrid;
	private DownloadViewHolder infoHolder;
	/**
	 * Set from the SONG_FLAG argument in initViews. A song id of -1 marks the no-song entry, which
	 * changes the header, the button and the resume logic.
	 */
	private Song song = null;
	private SongInfo songInfo;
	private ImageLoader imageLoader = null;
	private View songLayout;
	private String songName;
	/**
	 * Read from the "themeId" argument, which buildArguments does not set, so it reads as 0 unless
	 * a caller adds it. Only positive values make reportThemeStatistics send an event.
	 */
	private int themeId = 0;//主题ID
	/**
	 * 0 for the hot tab and 1 for the new tab. It decides which loader loadData calls and which
	 * event an item click reports.
	 */
	private int tabIndex = 0;
	private OpusAdapter adapter;
	private EmptyLayout emptyLayout;
	/**
	 * Stays null until the first hot request. Once it is non-null, switching back to the hot tab
	 * shows it without a network call.
	 */
	private ArrayList<HostOpus> hotOpuses;
	/**
	 * Cache for the new tab, kept by the same rules as hotOpuses.
	 */
	private ArrayList<HostOpus> newOpuses;
	private String portal;
	/**
	 * Lowercased copy of the song's hash. Both request methods refuse to run when it is empty or
	 * songId is 0.
	 */
	private String hashKey = null;
	private int songId = 0;
	
	/**
	 * Called in onViewCreated before initViews, because the OpusAdapter built there is given this
	 * loader.
	 */
	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(),
				"ktv_fans_follow_list");
		imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_148);
	}

	/**
	 * Paired with initImageLoader and run from onDestroyView, so a recreated view gets a new
	 * loader.
	 */
	private void releaseImageLoader() {
		imageLoader.cancelRequests();
		imageLoader.release();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_song_detail_activty,
				container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initImageLoader();
		initViews(view);
		bindListeners();
	}
	
	

	@Override
	public void refreshContent() {
		gridView.resetToTop();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Forces a network load of the current tab, which is the hot tab on first start because
		// tabIndex begins at 0.
		loadData(true);
		KtvStatistics.onEvent(context, "ktv_singledetail_open", portal);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Download state can change while the page is hidden, so it is re-read on resume. The
		// no-song entry is skipped because its button was set up by hand in initSongHeader.
		if(song.getSongId() != -1){//非"我要唱歌"
			// 加载歌曲下载状态
			songInfo = loadSongInfo();
			// 更新歌曲下载状态
			infoHolder.bind(songInfo);
		}

		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPageChanged(int mode) {
		super.onPageChanged(mode);
		// Rebinds the header holder so it redraws when the page mode changes.
		infoHolder.rebind();
	}

	/**
	 * 构造参数
	 * @param portal 统计数据流入
	 */
	public static Bundle buildArguments(Song song, String portal) {
		// Keys match what initViews reads. A null song is simply not stored.
		Bundle bundle = new Bundle();
		if (song != null) {
			bundle.putParcelable("SONG_FLAG", song);
		}
		bundle.putString("portal", portal);
		return bundle;
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle(context.getString(R.string.ktv_single_song_title));

		Bundle args = getArguments();
		if(args != null) {
			song = (Song) args.getParcelable("SONG_FLAG");
			portal = args.getString("portal");
			hashKey = song.getHashKey().toLowerCase();
			songId = song.getSongId();
			themeId = args.getInt("themeId");
		}
		
		// Must run after song is read, because it dereferences song. It also sets songName, which
		// the OpusAdapter at 172 is built with.
		initSongHeader(view);
		tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);
		((RadioButton) tabGroup.getChildAt(tabIndex)).setChecked(true);
		
		pullRefreshGrid = (KtvPTRStaggeredGridView) view.findViewById(R.id.ktv_single_grid);
		// Each request replaces the whole list, so paging is off.
		pullRefreshGrid.setLoadMoreEnable(false);
		
		gridView = pullRefreshGrid.getRefreshableView();
		adapter = new OpusAdapter(context, songName, imageLoader);
		gridView.setAdapter(adapter);
		
		emptyLayout = new EmptyLayout(context, pullRefreshGrid);
		// The loading view stays up until a request calls showOpuses or showError.
		emptyLayout.showLoading();
	}
	
	private void bindListeners() {
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.showLoading();
				// Retry forces a fresh request for whichever tab is selected.
				loadData(true);
			}
		});
		
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.tab_hot) {//最热
					KtvStatistics.onEvent(context,"ktv_click_singledetail_hotest_tab");
					switchTab(0);
				}else if(checkedId == R.id.tab_new) {//最新
					KtvStatistics.onEvent(context,"ktv_click_singledetail_newest_tab");
					switchTab(1);
				}
			}
		});
		
		// Pull-to-refresh always forces a new request and ignores the cache.
		pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				loadData(true);
			}
		});
		
		adapter.setOnOpusClickListener(new OpusAdapter.OnOpusClickListener() {
			
			@Override
			public void onOpusClick(long id, String name) {
				Bundle bundle = new Bundle();
				bundle.putLong("PLAY_OPUS_ID_KEY", id);
				bundle.putString("PLAY_OPUS_NAME_KEY", name);
				startFragment(PlayOpusFragment.class, bundle);
				
				// The event name follows the tab that is showing when the item was clicked.
				if(tabIndex == 0) {//最热
					KtvStatistics.onEvent(context,"ktv_click_singledetail_hotest_item");
				}else {
					KtvStatistics.onEvent(context,"ktv_click_singledetail_newest_item");
				}
			}
		});

	}

	private void initSongHeader(View view) {
		// Binds the name and singer views, loads songInfo and then sets up the button in one of
		// two modes.
		songLayout = view.findViewById(R.id.ktv_song_layout);

		// 初始化view(表现层)数据，一般为id值
		int[] ids = { R.id.ktv_song_name,
				R.id.ktv_singer_name };
		infoHolder = new DownloadViewHolder(context, songLayout, ids);
		bindHeader(infoHolder);

		songInfo = loadSongInfo();
		// No-song mode takes songName from a string resource and gives the button a skinned sing
		// look. A click opens RecordFragment with no arguments.
		if(song.getSongId() == -1){//点击无歌曲跳入
			songName = getString(R.string.ktv_song_sing_song);
			infoHolder.downloadButton.setBackgroundDrawable(SkinResources.getSkinDrawable(context, 5));
			infoHolder.downloadButton.setTextColor(Color.WHITE);
			infoHolder.downloadButton.setText(R.string.ktv_k_song);
			infoHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reportThemeStatistics();//统计来源于主题的统计
					startFragment(RecordFragment.class, null);
				}
			});
				
		}else{
			songName = songInfo.getSongName();
			infoHolder.bind(songInfo);
			// Kept as a field so onDownloadUpdate can hand it the refreshed songInfo. In no-song
			// mode it is never created.
			singClickHandler = new DownloadClickListener(SongDetailFragment.this, songInfo);
			singClickHandler.setPortal("ktv_singledetail_sing");//单曲详情点击"录歌"
			infoHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reportThemeStatistics();//统计来源于主题的统计
					singClickHandler.onClick(v);
				}
			});
		}
	}

	/***
	 * 统计从主题进入的歌曲详情作品录制
	 */
	private void reportThemeStatistics() {
		if(themeId > 0 && song != null) {
			StringBuffer sb = new StringBuffer();
			// Joins five values with '#'. For example, songId 12 with themeId 3 gives
			// "12#<name>#<singer>#<bestHash>#3".
			sb.append(songId).append('#').append(song.getSongName()).append('#').append(song.getSingerName()).append('#').append(song.getBestHash()).append('#').append(themeId);
			KtvStatistics.onEvent(context, "ktv_single_song_from_theme", sb.toString());
		}
	}
	
	public void bindHeader(ViewHolder viewHolder) {
		TextView tvSongName = (TextView) viewHolder.findView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
		
		// The no-song entry hides the singer line. The texts are still set from song either way.
		if(song.getSongId() == -1) {//点击无歌曲跳入，歌手名字显示与否
			tvSingerName.setVisibility(View.GONE);
		}else {
			tvSingerName.setVisibility(View.VISIBLE);
		}

		// 设置数据
		tvSongName.setText(song.getSongName());
		tvSingerName.setText(song.getSingerName());
	}

	@Override
	protected void onDownloadUpdate(KtvDownloadInfo info) {
		super.onDownloadUpdate(info);
		// Only updates whose hash matches this song's hash touch the header and the click handler.
		if(CountFormatter.isEqual(song.getHashKey(),info.getFileDownloadInfo().getHash())){
			songInfo.setDownloadInfo(info);
			infoHolder.updateProgress(info);
			singClickHandler.setSongInfo(songInfo);
		}
	}
	
	private DownloadClickListener singClickHandler;

	
	private SongInfo loadSongInfo() {
		// Combines three sources: the download manager keyed by the lowercased hash, the stored
		// record looked up by song id, and a conversion of the Song argument.
		DownloadManager m = DownloadManager.getInstance(context);
		KtvDownloadInfo di = m.getDownloadInfo(song.getHashKey().toLowerCase());
		SongInfo si = BackgroundServiceUtil.querySongById(song.getSongId());
		// With no stored record, the entry is built from the argument alone.
		if(si == null) {// 歌曲不存在
			si = SongInfoConverter.fromSong(song);
		} else if (si.getFileExist() != 1) {
			if(si.getDownloadId() == 0L) {// 不存在
				si = SongInfoConverter.fromSong(song);
			} else {
				// An active download from the manager is attached directly. Failing that, the
				// file-download list is scanned and the first entry with the same downloadId
				// supplies the state.
				if(di != null) {
					si.setDownloadInfo(di);
				} else {
					List<KGFileDownloadInfo> fds = m.getFileDownloadInfos();
					if(fds != null) {
						for(KGFileDownloadInfo fd : fds) {
							if(fd.getDownloadId() == si.getDownloadId()) {
								si.setFileDownloadState(fd);
								break;
							}
						}
					}
				}
			}
		}
		return si;
	}
	
	/**
	 * 错误显示
	 */
	private void showError(int tab, String message) {
		// Picks the error text by network availability, then shows the error view. It also ends
		// any pull-to-refresh so the grid can be pulled again.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// 网络不可用
			emptyLayout.setErrorMessage(getString(R.string.ktv_no_network));
		} else {
			emptyLayout.setErrorMessage("加载失败，点击图片重试");
		}
		
		emptyLayout.showError();
		
		pullRefreshGrid.onRefreshComplete();
	}
	
	private void showLoadingIfEmpty() {
		// The overlay is shown only when nothing is listed, so a refresh over existing items keeps
		// them visible.
		if (adapter.getCount() == 0) {
			emptyLayout.showLoading();
		}
	}
	
	private void showOpuses(int tab, List<HostOpus> opuses) {

		// Ends the refresh spinner, replaces the adapter data and scrolls up. For an empty or null
		// list it shows the tab's empty message.
		pullRefreshGrid.onRefreshComplete();
		adapter.setOpuses(opuses);
		gridView.resetToTop();
		if (ListUtils.isEmpty(opuses)) {
			if(tab == 1) {
				emptyLayout.setEmptyMessage("还没人唱过这首歌哦，快去唱一首抢沙发吧");
			}else {
				emptyLayout.setEmptyMessage("还没有人进榜哦，快去唱一首抢沙发吧");
			}
			
			emptyLayout.showEmpty();
		}
	}
	
	/**
	 * 最热、最新切换
	 */
	protected void switchTab(int tab) {
		tabIndex = tab;
		// Passing false lets the loaders reuse a cached list. Only the first visit to a tab sends
		// a request.
		loadData(false);
		
		gridView.resetToTop();
	}

	/**
	 * 加载数据
	 * 
	 * @param flag 是否强制重新请求
	 */
	protected void loadData(boolean flag) {
		// Any index other than 0 or 1 loads nothing.
		switch (tabIndex) {
		case 0:
			loadHotOpuses(flag);
			break;
		case 1:
			loadNewOpuses(flag);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载最热作品
	 * 
	 * @param flag 是否强制重新请求
	 */
	private void loadHotOpuses(boolean flag) {
		// For example, with hotOpuses already filled and flag false, the cache is drawn at once.
		// With flag true, a request is sent even though a cache exists.
		if (hotOpuses == null || flag) {
			showLoadingIfEmpty();
			requestHotOpuses();
		} else {
			showOpuses(0, hotOpuses);
		}
	}

	/**
	 * 加载最新作品
	 * 
	 * @param flag 是否强制重新请求
	 */
	private void loadNewOpuses(boolean flag) {
		if (newOpuses == null || flag) {
			showLoadingIfEmpty();
			requestNewOpuses();
		} else {
			showOpuses(1, newOpuses);
		}
	}

	/**
	 * 请求最热作品数据
	 */
	private void requestHotOpuses() {
		if (songId == 0 || TextUtils.isEmpty(hashKey)) {
			showError(0, "Hash值为空");
			return;
		}
		if (hotOpuses == null) {
			hotOpuses = new ArrayList<HostOpus>();
		}
		// The cache is emptied before the request, so the response replaces old entries instead of
		// adding to them.
		hotOpuses.clear();
		
		NewOpusByHashRequest newOpusByHashRequest = new NewOpusByHashRequest(context);
		newOpusByHashRequest.loadNewOpusByHash(songId, hashKey, new NewOpusByHashRequest.NewOpusByHashCallback() {
			
			@Override
			public void onSuccess(List<HostOpus> data) {
				if (ListUtils.isNotEmpty(data)) {
					hotOpuses.addAll(data);
				}
				// A late response is still cached, but it is drawn only if the hot tab is still
				// selected.
				if (tabIndex == 0) {
					showOpuses(0,hotOpuses);
				}
			}
			
			@Override
			public void onFail(int errorCode, String message, ErrorType type) {
				// The error view is shown even if the user has switched to the other tab.
				showError(0, message);
			}
		});
	}
	
	/**
	 * 请求最新作品数据
	 */
	private void requestNewOpuses() {
		if (songId == 0 || TextUtils.isEmpty(hashKey)) {
			showError(1, "Hash值为空");
			return;
		}
		if (newOpuses == null) {
			newOpuses = new ArrayList<HostOpus>();
		}
		// The cache is emptied so the response replaces the earlier list.
		newOpuses.clear();
		
		OpusByHashRequest opusByHashRequest = new OpusByHashRequest(context);
		opusByHashRequest.loadOpusByHash(songId,hashKey, new OpusByHashRequest.OpusByHashCallback() {
			
			@Override
			public void onSuccess(List<HostOpus> data) {
				if (ListUtils.isNotEmpty(data)) {
					newOpuses.addAll(data);
				}
				// The list is drawn only while the new tab is selected. Otherwise it waits in the
				// cache for switchTab.
				if (tabIndex == 1) {
					showOpuses(1, newOpuses);
				}
			}
			
			@Override
			public void onFail(int errorCode, String message, ErrorType type) {
				showError(1, message);
			}
		});
	}

}
