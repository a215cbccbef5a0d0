/*
 * Shows the ranking for one song: a header with its name, singer and a sing button, plus a two-tab
 * staggered grid of opus entries where tab 0 is hot and tab 1 is newest. The song arrives as
 * protobuf bytes under "SONG_FLAG", written by newArguments; initViews parses them into song, a
 * lower-cased hashKey and songId, and both request methods need the last two. loadData dispatches
 * on curSelectedIndex: tab switches reuse each tab's cached list, while first start, pull and
 * retry request again. registerReceivers must run before initViews because OpusAdapter is given
 * the icon loader, which is released in onDestroyView. Song id -1 marks the synthetic a cappella
 * song, whose button opens recording instead of the download flow.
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
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.DownloadClickListener;
import com.zaltatro.ktv.android.common.adapter.DownloadButtonHolder;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.adapter.OpusAdapter;
import com.zaltatro.ktv.android.opus2.NewOpusListApi;
import com.zaltatro.ktv.android.opus2.NewOpusListBySongApi;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.proto.sing.Rank;
import com.zaltatro.proto.sing.song.Songs;

import java.util.ArrayList;
import java.util.List;

/**
 * 单曲排行
 */
public class SongDetailFragment extends KtvBaseTitleFragment {

	private View songLayout;
	private KtvPTRStaggeredGridView pullRefreshGrid;
	private StaggeredGridView staggeredGrid;
	private RadioGroup tabGroup;
	private OpusAdapter rankAdapter;
	private EmptyLayout emptyLayout;
	private DownloadButtonHolder songHolder;
	private DownloadClickListener singListener;
	/**
	 * Rebuilt by loadSongInfo on view creation and resume, and updated in place by matching
	 * download updates.
	 */
	private SongInfo songInfo;

	// 热门数据
	private ArrayList<Rank.HostOpus> hotOpusList;
	// 最新数据
	private ArrayList<Rank.HostOpus> newOpusList;
	// 当前被点击的项目
	private Songs.Song song = null;

	// 当前tab
	private int curSelectedIndex = 0;
	// 头像图片的加载
	private ImageLoader iconImageLoader = null;

	// 请求服务要用
	private String hashKey = null;
	/**
	 * Stays 0 if the arguments are missing or fail to parse, and 0 makes both rank requests fail
	 * straight away.
	 */
	private int songId = 0;
	/**
	 * Set in initSongViews, which runs before OpusAdapter is built with it.
	 */
	private String songLine;

	// 创建头像图片加载器
	private void registerReceivers() {
		// Created once per view, so each view creation is paired with releaseHeadLoader in
		// onDestroyView.
		iconImageLoader = new ImageLoader(getActivity(),
				"ktv_fans_follow_list");
		iconImageLoader
				.c(R.dimen.ktv_circular_head_size_148);

	}

	// 释放图片加载器
	private void releaseHeadLoader() {
		iconImageLoader.c();
		iconImageLoader.d();
	}

	// ---------------重载方法开始-----------------//
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		releaseHeadLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false; the fragment framework adds the returned view to the container.
		return inflater.inflate(R.layout.ktv_song_detail_activty,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The loader has to exist before initViews hands it to OpusAdapter.
		registerReceivers();

		initViews(view);
		bindEvents();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// true forces a request even though the hot list is still null.
		loadData(true);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// The synthetic song is skipped here; other songs re-read their stored and download state
		// each time the fragment resumes.
		if (song.getSongId() != -1) {
			songInfo = loadSongInfo();
			songHolder.bindSongInfo(songInfo);
		}
		rankAdapter.notifyDataSetChanged();
	}

	// 皮肤改变消息
	@Override
	protected void onSkinChanged(int skinType) {
		super.onSkinChanged(skinType);
		songHolder.refresh();
	}

	// ---------------重载方法结束-----------------//

	public static Bundle newArguments(Songs.Song song) {
		Bundle bundle = new Bundle();
		// Without a song the bundle has no "SONG_FLAG" entry.
		if (song != null)
			bundle.putByteArray("SONG_FLAG",
					song.toByteArray());
		return bundle;
	}

	private void initViews(View view) {
		unregisterReceivers();
		notifyReady().setTitle(
				hostActivity.getString(R.string.ktv_single_song_title));

		Bundle bundle = getArguments();
		if (bundle != null) {

			// Any exception from parsing is swallowed, leaving song, hashKey and songId at their
			// initial values.
			byte data[] = bundle.getByteArray("SONG_FLAG");
			try {
				song = Songs.Song.parseFrom(data);
				hashKey = song.getHashKey().toLowerCase();
				songId = song.getSongId();
			} catch (Exception e) {
			}
		}
		// 初始化歌曲信息
		initSongViews(view);

		// 初始化Tab
		tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);
		((RadioButton) tabGroup.getChildAt(curSelectedIndex)).setChecked(true);

		pullRefreshGrid = (KtvPTRStaggeredGridView) view
				.findViewById(R.id.ktv_single_grid);
		// Only pull-to-refresh is enabled; the grid has no paging.
		pullRefreshGrid.setLoadMoreEnable(false);
		staggeredGrid = pullRefreshGrid.getRefreshableView();

		// 单曲排行列表
		rankAdapter = new OpusAdapter(hostActivity, songLine, iconImageLoader);

		staggeredGrid.setAdapter(rankAdapter);
		// The empty layout wraps the grid, so its loading, empty and error views stand in for the
		// grid.
		emptyLayout = new EmptyLayout(hostActivity, pullRefreshGrid);
		emptyLayout.showLoading();
	}

	private void bindEvents() {
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.showLoading();
				loadData(true);
			}
		});

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tab ids map to index 0 (hot) and index 1 (new), the same indices loadData
				// switches on.
				if (checkedId == R.id.tab_hot) {
					selectTab(0);
				} else if (checkedId == R.id.tab_new) {
					selectTab(1);
				}
			}
		});

		pullRefreshGrid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// A pull always re-requests the currently selected tab.
						loadData(true);
					}
				});

		rankAdapter
				.setOnOpusClickListener(new OpusAdapter.OnOpusClickListener() {
					@Override
					public void onOpusClick(long opusId, String nickname) {
						Bundle bundle = new Bundle();
						// These two keys carry the opus id and nickname to PlayOpusFragment.
						bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
						bundle.putString("PLAY_OPUS_NAME_KEY", nickname);
						startFragment(PlayOpusFragment.class, bundle);
					}
				});
	}

	// 初始化歌曲的视图
	private void initSongViews(View view) {
		songLayout = view.findViewById(R.id.ktv_song_layout);

		// These ids let bindSongInfo fetch the two text views through holder.getView.
		int[] ids = new int[] { R.id.ktv_song_name,
				R.id.ktv_singer_name };
		songHolder = new DownloadButtonHolder(hostActivity, songLayout, ids);
		bindSongInfo(songHolder);

		songInfo = loadSongInfo();

		// For the synthetic song the song line becomes the sing-song string, and the button is
		// restyled to open recording directly.
		if (song.getSongId() == -1) {
			songLine = getString(R.string.ktv_song_sing_song);
			songHolder.downloadButton.setBackgroundDrawable(SkinResources.getSkinDrawable(
					hostActivity, 5));
			songHolder.downloadButton.setTextColor(Color.WHITE);
			songHolder.downloadButton
					.setText(R.string.ktv_song_sing_song);
			songHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startFragment(RecordFragment.class, null);
				}
			});
		} else {
			// For real songs the button goes through DownloadClickListener, tagged with the
			// single-detail portal.
			songLine = songInfo.getSongLine();
			songHolder.bindSongInfo(songInfo);
			singListener = new DownloadClickListener(this, songInfo);
			singListener.setPortal("ktv_singledetail_sing");
			songHolder.downloadButton.setOnClickListener(singListener);

		}
	}

	public void bindSongInfo(ViewHolder holder) {
		TextView songName = (TextView) holder
				.getView(R.id.ktv_song_name);
		TextView singerName = (TextView) holder
				.getView(R.id.ktv_singer_name);

		// The singer line is hidden only for the synthetic song.
		if (song.getSongId() == -1) {
			singerName.setVisibility(View.GONE);
		} else {
			singerName.setVisibility(View.VISIBLE);
		}
		songName.setText(song.getSongName());
		singerName.setText(song.getSingerName());

	}

	@Override
	protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
		super.onDownloadUpdate(downloadInfo);

		// Only updates whose hash matches this song are applied, compared through
		// StringUtils.isEqualIgnoreEmpty.
		if (StringUtils.isEqualIgnoreEmpty(song.getHashKey(),
				downloadInfo.getDownloadingInfo().getHashKey())) {
			songInfo.setDownloadInfo(downloadInfo);
			songHolder.bindDownloadInfo(downloadInfo);
			singListener.setSongInfo(songInfo);
		}
	}

	private SongInfo loadSongInfo() {
		SongInfo songInfo2 = null;
		KtvDownloadManager downloadManager = KtvDownloadManager
				.getInstance(hostActivity);

		KtvDownloadInfo downloadInfo = downloadManager
				.getDownloadInfo(song.getHashKey().toLowerCase());
		// The stored record wins when present. It is rebuilt from the protobuf song when it is
		// missing or has file id 0, and returned unchanged when its download state is 1. Otherwise
		// it takes the active download found by lower-cased hash, or else the first download-list
		// entry with the same file id.
		songInfo2 = KtvDataFacade.getSongInfo(song.getSongId());
		if (songInfo2 == null) {
			songInfo2 = SongInfoConverter.toSongInfo(song);
		} else if (songInfo2.getDownloadState() != 1) {
			if (songInfo2.getFileId() == 0) {
				songInfo2 = SongInfoConverter.toSongInfo(song);
			} else if (downloadInfo != null) {
				songInfo2.setDownloadInfo(downloadInfo);
			} else {
				List<KGFileDownloadInfo> infos = downloadManager
						.getDownloadList();
				if (infos != null) {
					for (KGFileDownloadInfo info : infos) {
						if (info.getFileId() == songInfo2.getFileId()) {
							songInfo2.setFileDownloadState(info);
							break;
						}
					}
				}
			}
		}
		return songInfo2;
	}

	private void showLoadError(int tabIndex, String content) {
		// A fixed retry message is shown for every tab and cause, and the pull spinner is stopped.
		emptyLayout.setErrorMessage("加载失败，点击图片重试");
		emptyLayout.showError();
		pullRefreshGrid.onRefreshComplete();
	}

	private void showLoadingIfEmpty() {
		// Loading shows only when the grid is empty, so a refresh over existing rows keeps them on
		// screen.
		if (rankAdapter.getCount() == 0) {
			emptyLayout.showLoading();
		}
	}

	private void showRankList(int tabIndex, List<Rank.HostOpus> rank) {
		pullRefreshGrid.onRefreshComplete();
		rankAdapter.setItems(rank);
		staggeredGrid.resetToTop();
		// An empty list picks its message by tab: index 1 says no one has sung the song yet, any
		// other index says no one is ranked yet.
		if (ListUtils.isEmpty(rank)) {
			String message = "";
			if (tabIndex == 1) {
				message = "还没人唱过这首歌哦，快去唱一首抢沙发吧";
			} else {
				message = "还没有人进榜哦，快去唱一首抢沙发吧";
			}
			emptyLayout.setEmptyMessage(message);
			emptyLayout.showEmpty();
		}
	}

	protected void selectTab(int tabIndex) {
		curSelectedIndex = tabIndex;
		// false lets a tab reuse its cached list, so switching tabs does not trigger a request
		// once that tab has loaded.
		loadData(false);

		staggeredGrid.resetToTop();
	}

	protected void loadData(boolean triggerByPull) {
		// Indices other than 0 and 1 load nothing.
		switch (curSelectedIndex) {
		case 0:
			loadHotData(triggerByPull);
			break;
		case 1:
			loadNewData(triggerByPull);
			break;
		}
	}

	// 加载热门数据
	private void loadHotData(boolean triggerByPull) {
		// Example: switching back to tab 0 after a hot reply shows the cached hotOpusList at once;
		// a pull passes true and requests again.
		if (hotOpusList != null && !triggerByPull) {
			showRankList(0, hotOpusList);
			return;
		}

		showLoadingIfEmpty();
		requestHotRank();
	}

	// 加载最新数据
	private void loadNewData(boolean triggerByPull) {
		if (newOpusList != null && !triggerByPull) {
			showRankList(1, newOpusList);
			return;
		}

		showLoadingIfEmpty();
		requestNewRank();
	}

	// 请求热门数据
	private void requestHotRank() {
		// Both the song id and the hash are required; otherwise the error view appears with no
		// request made.
		if (songId != 0 && !TextUtils.isEmpty(hashKey)) {// 参数支持
			if (hotOpusList == null) {
				hotOpusList = new ArrayList<Rank.HostOpus>();
			}
			// Cleared only when a reply arrives, so a failed refresh keeps the cached entries.
			NewOpusListApi api = new NewOpusListApi(hostActivity);
			api.fetchNewOpusList(songId, hashKey,
					new NewOpusListApi.NewOpusListCallback() {

						@Override
						public void onSuccess(
								List<Rank.HostOpus> hostOpusList1) {
							// The callback list is added without a null check; each reply
							// replaces the previous entries.
							hotOpusList.clear();
							hotOpusList.addAll(hostOpusList1);
							// A reply that arrives after the user has switched tabs is stored but
							// not shown until tab 0 is selected again.
							if (curSelectedIndex == 0) {
								showRankList(0, hotOpusList);
							}
						}

						@Override
						public void onFail(String errCode, ErrorType errType) {
							showLoadError(0, errCode);
						}
					});
		} else {
			showLoadError(0, "Hash值为空");
		}
	}

	// 请求最新数据
	private void requestNewRank() {
		if (songId != 0 && !TextUtils.isEmpty(hashKey)) { // 参数支持
			if (newOpusList == null) {
				newOpusList = new ArrayList<Rank.HostOpus>();
			}
			newOpusList.clear();
			NewOpusListBySongApi api = new NewOpusListBySongApi(hostActivity);
			api.fetchNewOpusList(songId, hashKey,
					new NewOpusListBySongApi.NewOpusListBySongCallback() {

						@Override
						public void onSuccess(
								List<Rank.HostOpus> hostOpusList2) {
							// Clears before the request and appends here, with tab index 1 for
							// its empty message.
							newOpusList.addAll(hostOpusList2);
							// As on the hot tab, a late reply only fills the cache while another
							// tab is selected.
							if (curSelectedIndex == 1) {
								showRankList(1, newOpusList);
							}
						}

						@Override
						public void onFail(String errCode, ErrorType errType) {
							showLoadError(1, errCode);
						}
					});
		} else {
			// Reached when the arguments gave no usable song id or hash.
			showLoadError(1, "Hash值为空");
		}
	}
}
