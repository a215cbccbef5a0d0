/*
 * Builds the song-picking screen: a pull-to-refresh list of hot songs under a header with an a
 * cappella entry, a record button, singer category buttons, a search button and a theme grid. Two
 * async requests run per load round, the theme list through notifyReady and the song top list
 * through loadSongs, always started in that order. Each callback stores its data, sets its own
 * state field (0 pending, 1 success, 2 failure) and posts message 10. onMessage acts only once
 * both states are non-zero, then fills the list or shows the empty or error view and resets both
 * states for the next round.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.singer.activity.SingerMainFragment;
import com.zaltatro.ktv.android.song.DownloadInfoListener;
import com.zaltatro.ktv.android.song.adapter.SongItemAdapter;
import com.zaltatro.ktv.android.song.adapter.ThemeAdapter;
import com.zaltatro.ktv.android.song.view.ThemeGridView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.song2.SongTopListProtocol;
import com.zaltatro.ktv.android.song2.ThemeListProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.proto.sing.song.Newsongs;
import com.zaltatro.proto.sing.song.Songs;

import java.util.List;

public class SelectSongFragment extends KtvBaseFragment implements
		android.view.View.OnClickListener, DownloadInfoListener {

	private View qingChangLayout;
	private Button songOneHundredButton;
	private KtvPullToRefreshListView listView;
	private SongItemAdapter songAdapter;
	private ThemeGridView themeGridView;
	private ThemeAdapter themeAdapter;
	private List<Songs.Song> songs;
	private List<Newsongs.ThemeInfo> themeInfos;

	private ImageLoader imageLoader;

	private View themeTipView;

	private EmptyLayout emptyLayout;
	private View loadingView;
	private View searchSongButton;

	/**
	 * Read from the clickHotKey argument and used once, by unregisterReceivers, after the first
	 * successful song display; a failed song request also clears it.
	 */
	private boolean scrollToSelection;

	// 主题加载完成标志
	private int themeLoadState = 0;
	// 歌曲加载完成标识
	private int songLoadState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in initViews because the theme adapter and theme grid both
		// receive this same loader when the views are built.
		imageLoader = new ImageLoader(hostActivity, "ktvThemeType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the shared pull-to-refresh layout is inflated here; the song screen's own layout is
		// attached later as a list header in initViews.
		return inflater.inflate(
				R.layout.ktv_common_pulltorefresh_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners(view);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// songAdapter is still null if this runs before onViewCreated.
		if (songAdapter != null) {
			songAdapter.refresh();
		}
	}

	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
		if (isAlive() && songAdapter != null) {
			songAdapter.refresh();
			listView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Themes are requested first so that, when they are already cached, themeLoadState is 1
		// before any song reply arrives. Passing false lets cached songs be reused.
		notifyReady();
		loadSongs(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment becomes visible; the second setSelection call jumps
		// back to position 0, the top of the list.
		if (isAlive() && songAdapter != null && !hidden) {
			songAdapter.refresh();
			listView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// Either reply may arrive first. Example: the theme reply sets themeLoadState to 1 while
		// songLoadState is still 0, so the first message returns early; the song reply then sets
		// songLoadState and its message completes the round.
		if (msg.what == 10) {
			if (songLoadState == 0 || themeLoadState == 0)
				return;
			// Only the song result picks the branch, so a failed theme request (state 2) still
			// shows the songs, just without the theme grid.
			if (songLoadState == 1) {
				registerReceivers();
				if (ListUtils.isNotEmpty(themeInfos)) {
					themeTipView.setVisibility(View.VISIBLE);
					themeGridView.setVisibility(View.VISIBLE);
					themeGridView.setThemeInfos(themeInfos);
				}
				// songs keeps its previous value when a reply is empty, so it is empty here only
				// if no reply has ever carried songs.
				if (ListUtils.isEmpty(songs)) {
					emptyLayout.showEmpty();
				} else {
					songAdapter.setItems(songs);
					unregisterReceivers();
				}
				// Reset after each finished round so the next round starts from unloaded states.
				themeLoadState = 0;
				songLoadState = 0;
			} else {
				// The error view's click listener, set in bindListeners, restarts both requests.
				emptyLayout.showError();
				themeLoadState = 0;
				songLoadState = 0;
			}
		}
	}

	@Override
	protected void onSkinChanged(int skinType) {
		super.onSkinChanged(skinType);
		if (songAdapter != null) {
			songAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The a cappella row opens the detail screen with a locally built song instead of a server
		// entry.
		if (id == R.id.qingchang_layout) { // 清唱100秒
			Analytics.onEvent(hostActivity, "ktv_cappella");
			Songs.Song song = createQingChangSong();
			startFragment(SongDetailFragment.class,
					SongDetailFragment.newArguments(song));
		} else if (id == R.id.ktv_btn_song_one_hundred_second) {
			startRecord();
		} else if (id == R.id.ktv_btn_singer_man) {
			// The man, woman and group buttons pass 1, 2 and 3 to SingerMainFragment.
			startFragment(SingerMainFragment.class,
					SingerMainFragment.newArguments(1));
		} else if (id == R.id.ktv_btn_singer_woman) {
			startFragment(SingerMainFragment.class,
					SingerMainFragment.newArguments(2));
		} else if (id == R.id.ktv_btn_singer_group) {
			startFragment(SingerMainFragment.class,
					SingerMainFragment.newArguments(3));
		} else if (id == R.id.ktv_btn_search_song) {
			startFragment(SearchSongFragment.class, null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.c();
		imageLoader.d();
	}

	@Override
	public void onDownloadInfo(KtvDownloadInfo downloadInfo) {
		// isAlive drops download callbacks that arrive after the fragment is no longer alive.
		if (isAlive()) {
			songAdapter.updateDownloadView(listView.getRefreshableView(),
					downloadInfo);
		}
	}

	private void initViews(View view) {
		// getArguments is expected to be non-null here; a missing hot-key flag defaults to false.
		scrollToSelection = getArguments().getBoolean(KtvIntent.clickHotKey,
				false);

		listView = (KtvPullToRefreshListView) view
				.findViewById(R.id.list_view);

		View headerView = LayoutInflater.from(hostActivity).inflate(
				R.layout.ktv_select_song_fragment, null);
		listView.addHeaderView(headerView);

		qingChangLayout = view.findViewById(R.id.qingchang_layout);
		View controlView = headerView
				.findViewById(R.id.qingchang_right_view);
		// setOnClickListener marks a view clickable even when the listener is null, so taps on
		// this right-hand area are consumed and do nothing.
		controlView.setOnClickListener(null);
		songOneHundredButton = (Button) view
				.findViewById(R.id.ktv_btn_song_one_hundred_second);

		songOneHundredButton.setBackgroundDrawable(SkinResources.getSkinDrawable(
				hostActivity, 5));

		songAdapter = new SongItemAdapter(this);
		songAdapter.setPortal("ktv_sing_hot_song");
		themeGridView = (ThemeGridView) view
				.findViewById(R.id.ktv_gv_theme_type);
		themeAdapter = new ThemeAdapter(hostActivity, imageLoader);
		themeGridView.setImageLoader(imageLoader);

		listView.setAdapter(songAdapter);

		themeTipView = view.findViewById(R.id.ktv_iv_theme_song_tip);

		loadingView = view.findViewById(R.id.ktv_loading_view);

		searchSongButton = view.findViewById(R.id.ktv_btn_search_song);

		emptyLayout = new EmptyLayout(hostActivity, listView);
		// The loading view stays until onMessage ends the first round.
		emptyLayout.showLoading();
	}

	private void bindListeners(View view) {

		qingChangLayout.setOnClickListener(this);

		songOneHundredButton.setOnClickListener(this);

		view.findViewById(R.id.ktv_btn_singer_man).setOnClickListener(
				this);

		view.findViewById(R.id.ktv_btn_singer_woman)
				.setOnClickListener(this);

		view.findViewById(R.id.ktv_btn_singer_group)
				.setOnClickListener(this);

		searchSongButton.setOnClickListener(this);

		themeGridView.setOnItemLickListener(new ThemeGridView.OnThemeItemClickListener() {
			@Override
			public void onItemClick(View view, Newsongs.ThemeInfo themInfo) {
				Analytics.onEvent(hostActivity, "ktv_theme_song");
				startFragment(ThemeSongFragment.class,
						ThemeSongFragment.newArguments(themInfo));
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListViewCompat>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				// Refresh and error retry both run a full round; passing true makes loadSongs skip
				// its cache, while notifyReady still reuses cached themes.
				emptyLayout.showLoading();
				notifyReady();
				loadSongs(true);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				if (clickDisabled) {
					return;
				}
				// Positions count the header rows. Example: with two header rows, the first song
				// arrives as 2 and becomes 0; a tap on a header gives a negative value and is
				// ignored.
				pos -= listView.getRefreshableView().getHeaderViewsCount();
				if (pos < 0) {
					return;
				}
				Songs.Song song = (Songs.Song) songAdapter.getItemAt(pos);
				// Songs with accompany flag 2 only show a toast and never open the detail screen.
				if (song.getIsAccompany() == 2) {
					ToastUtils.show(hostActivity, "p2p搜索出得歌曲不参与排行");
				} else {
					startFragment(SongDetailFragment.class,
							SongDetailFragment.newArguments(song));
				}
			}
		});

		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emptyLayout.showLoading();
				notifyReady();
				loadSongs(true);
			}
		});
	}

	private void loadSongs(final boolean changed) {
		// With changed false and songs already cached, no request is made and no message is
		// posted, so both load states stay unchanged.
		if (ListUtils.isNotEmpty(songs) && !changed) {
			songAdapter.setItems(songs);
		} else {
			SongTopListProtocol protocol = new SongTopListProtocol(hostActivity);
			protocol.requestSongTopList(new SongTopListProtocol.SongTopListCallback() {
				@Override
				public void onSuccess(Newsongs.RespSongTopList response) {
					// The state is set before the message is posted so that onMessage sees it.
					songLoadState = 1;
					listView.onRefreshComplete();
					// A null or empty reply leaves songs unchanged; on the first load that leaves
					// it null, and onMessage then shows the empty view.
					if (response != null && response.getSongListCount() > 0) {
						songs = response.getSongListList();
					}
					handler.sendEmptyMessage(10);
				}

				@Override
				public void onFail(String errCode, ErrorType errType) {
					listView.onRefreshComplete();
					songLoadState = 2;
					scrollToSelection = false;
					handler.sendEmptyMessage(10);
				}
			});
		}
	}

	private void registerReceivers() {
		// Hides the initial loading view; called at the start of each successful song round.
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
	}

	private void unregisterReceivers() {
		// The scroll is skipped once the fragment is no longer alive.
		if (!isAlive() || hostActivity == null)  {
			return;
		}
		// The flag is consumed on its first use, so later loads scroll to the top instead.
		// Example: at density 2.0 the first song row, at index getHeaderViewsCount, is placed 200
		// px below the list top.
		if (scrollToSelection) {
			scrollToSelection = !scrollToSelection;
			ListViewCompat listViewCompat = listView.getRefreshableView();
			int height = (int) (100 * DeviceUtils.getDensity(hostActivity));
			listViewCompat.setSelectionFromTop(
					listViewCompat.getHeaderViewsCount(), height);
		} else
			ListViewUtil.scrollToTop(listView
					.getRefreshableView());
	}

	/**
	 * 读取主题信息
	 */
	private void notifyReady() {
		// With cached themes the state becomes 1 at once and no message is posted; the song
		// callback's message completes the round.
		if (ListUtils.isNotEmpty(themeInfos)) {
			// 主题已缓存，视为加载完成
			themeLoadState = 1;
			themeAdapter.setItems(themeInfos);
			themeTipView.setVisibility(View.VISIBLE);
			themeGridView.setVisibility(View.VISIBLE);
		} else {
			ThemeListProtocol protocol = new ThemeListProtocol(hostActivity);
			protocol.requestThemeList(new ThemeListProtocol.ThemeListCallback() {
				@Override
				public void onSuccess(List<Newsongs.ThemeInfo> infos) {
					themeLoadState = 1;
					// An empty reply keeps any earlier theme list.
					if (!ListUtils.isEmpty(infos)) {
						themeInfos = infos;
					}
					handler.sendEmptyMessage(10);
				}

				@Override
				public void onFail(String errCode, ErrorType errType) {
					// A failure still posts the message so the round can finish on the song
					// result.
					themeLoadState = 2;
					handler.sendEmptyMessage(10);
				}
			});
		}
	}

	private Songs.Song createQingChangSong() {
		Songs.Song.Builder builder = Songs.Song.newBuilder();
		// Song id -1 marks this synthetic entry; SongDetailFragment checks for -1 to switch its
		// button to recording.
		builder.setSongId(-1);
		builder.setHashKey("kgsingqc");
		builder.setSongName("清唱100秒");
		return builder.build();
	}

	private void startRecord() {
		startFragment(RecordFragment.class, null);
	}

}
