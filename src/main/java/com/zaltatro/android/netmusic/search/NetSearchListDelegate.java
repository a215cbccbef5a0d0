/*
 * Drives the song tab of the search screen: for each keyword it loads matching local songs from
 * the database, requests net result pages, puts the local matches at the head of the net list, and
 * shows the rows through a SearchSongAdapter. onSearchExecuted calls startSearch, which calls
 * requestNetSearch on the calling thread; that hands off to onNetSearchSuccess or
 * onNetSearchFailed, and each of these posts its display work to the UI thread. Offline, or with
 * no network on the first page, removePlayingBarFooter shows only the local matches instead.
 * localSongs, moreLocalSongs, onlineSongs, netResponse and the inherited pageIndex are shared by
 * the search, display, click and broadcast code. Row clicks toggle or start playback, and
 * long-press menus run download, share, queue, MV, ringtone and transfer actions. The broadcast
 * receiver is active only between onPageShow and onPageHide, and it patches rows in place when
 * playback, the local library or MV and accompaniment data change.
 */
package com.zaltatro.android.netmusic.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.ringtone.RingtoneSetDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.values.SongArrays;
import com.zaltatro.android.common.utils.DataLoader;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.search.adapter.SearchSongAdapter;
import com.zaltatro.android.netmusic.search.protocol.LiveSearchRequest;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudSongFixer;
import com.zaltatro.framework.netmusic.search.entity.SearchResponse;
import com.zaltatro.framework.netmusic.search.SongSearch;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;
import com.zaltatro.framework.statistics.easytrace.task.TraceFlags;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.kpi.entity.SearchValidity;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索网络搜索歌曲界面
 *
 *
 */
public class NetSearchListDelegate extends BaseSearchListController {

	/**
	 * Created in initViews; several listeners and the download branch return early while it is
	 * still null.
	 */
	private SearchSongAdapter adapter;

	/**
	 * Local matches for the current keyword, loaded when pageIndex is 0 in startSearch and pruned
	 * by recovery and by DeletedSongsTask; they also serve as the play queue for local rows.
	 */
	private ArrayList<KGSong> localSongs = new ArrayList<KGSong>();
	/**
	 * Local matches beyond the first three, held back by mergeLocalSongs and inserted into the
	 * adapter only when the row whose file id is Long.MIN_VALUE is tapped.
	 */
	private ArrayList<KGSong> moreLocalSongs=new ArrayList<KGSong>();

	/**
	 * Created on the first deleted-songs broadcast and reused after that; its id list is replaced
	 * before each run.
	 */
	private DeletedSongsTask deletedSongsTask;
	/**
	 * Position of the row whose recovery was started from the menu, or -1 when none is pending;
	 * the delete-over broadcast focuses it once and then resets it.
	 */
	private int deletedPosition=-1;

	/**
	 * Total from the latest accepted net response; it feeds the search record and the realtime
	 * statistics count, where it is cast to int.
	 */
	private long searchTotal;

	/**
	 * Response currently shown. It is set to defaultResponse on a new keyword, replaced by each
	 * accepted net page, or replaced by an empty no-more response when offline; isNoMore reads it.
	 */
	private SearchResponse netResponse;
	/**
	 * One shared placeholder assigned at the start of every new keyword, so netResponse is not
	 * null before the net reply arrives.
	 */
	private SearchResponse defaultResponse = new SearchResponse();
	private SearchMainFragment fragment;
	/**
	 * Positions queued by the add-to-queue item; uiHandler message 1 drains them after the add
	 * animation ends, so several quick taps are inserted together.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();

	/**
	 * Keeps the fragment typed as SearchMainFragment so its search members, such as currentKeyword
	 * and recordSearchStat, can be reached without casts.
	 */
	public NetSearchListDelegate(SearchMainFragment f, SearchCallback callback) {
		super(f, callback);
		fragment = f;

	}

	@Override
	protected int getSearchType() {
		// Returns 0 as the search type that this controller reports to the base class.
		return 0;
	}

	@Override
	protected void initViews() {
		// The base setup runs first; the long-press listener then opens a row's menu through
		// bindListView.
		super.initViews();

		resultListView.setOnItemLongClickListener(itemLongClickListener);

		// The two QuickMenuHelper menus are passed in the order local song menu, then song menu.
		// Menu clicks go to songMenuListener and downloadMenuListener, and MV taps go to
		// mvListener.
		adapter = new SearchSongAdapter(fragment, null,
				QuickMenuHelper.getLocalSongMenu(fragment),
				QuickMenuHelper.getSongMenu(fragment),
				resultListView,
				null,
				null,
				null,
				songMenuListener,
				downloadMenuListener,
				mvListener) {
			@Override
			public void onFileStatus(String fileName, int position) {
				// A net offset of 1 or more is taken to mean a net row and is recorded as stat 6
				// with source kind 1; otherwise the row's local offset is recorded with kind 2.
				int songIndex = adapter.getNetOffset(position);
				if (songIndex >= 1) {
					fragment.recordSearchStat(6, fileName, songIndex, 1);
				} else {
					fragment.recordSearchStat(6, fileName, adapter.getLocalOffset(position), 2);
				}
			}
		};
	}

	/**
	 * These id getters point the base class at this tab's container, progress, error, no-result
	 * and list views and at its no-result text.
	 */
	@Override
	protected int getContainerId() {
		return R.id.kg_music_list_container;
	}

	@Override
	protected int getProgressId() {
		return R.id.kg_progress;
	}

	@Override
	protected int getErrorId() {
		return R.id.kg_empty_error_layout;
	}

	@Override
	protected int getNoResultId() {
		return R.id.kg_song_no_result;
	}

	@Override
	protected int getNoResultTextId() {
		return R.id.kg_teaching_hint;
	}

	@Override
	protected int getNoResultStringId() {

		return R.string.search_no_song_tips;
	}

	@Override
	protected int getListId() {
		return R.id.kg_search_results_list;
	}

	@Override
	protected void doSearch() {
		super.doSearch();
		// Called after the base search starts; onLoadMore also comes through here for each further
		// page.
		fragment.initStats();
	}

	/**
	 * Forwards a row state code to the adapter's click tracing. The codes used in this class are 1
	 * play or queue, 2 download, 3 send to device, 4 share, 5 delete, playlist or collect, and 6
	 * MV.
	 */
	private void setItemState(int index, int state) {
		adapter.traceSongClick(index, state);
	}

	/**
	 * Returns the same adapter; callers only use it to call notifyDataSetChanged after the footers
	 * change.
	 */
	protected SearchSongAdapter createEmptyFooter() {
		return this.adapter;
	}

	/**
	 * Handles the two download-menu items itself and passes every other item on to
	 * songMenuListener.
	 */
	private MenuItemClickListener downloadMenuListener = new MenuItemClickListener() {

		@Override
		public void onMenuItemClick(MenuItem item, int position, View view) {
			if (adapter == null)
				return;
			int itemId = item.getItemId();

			if (itemId != R.id.track_list_menu_download
					&& itemId != R.id.track_list_menu_gen_toring) {
				songMenuListener.onMenuItemClick(item, position, view);
				return;
			} else {
				KGSong song = adapter.getItem(position);
				// Download type 4 is set on the song before any of the checks below, so it is set
				// even when a check stops the download.
				song.setDownloadType(4);
				// Song type 0 is a local row here; rows of any other type take the general
				// download branch of songMenuListener.
				if (song.getSongType() == 0) {
					TraceTask.traceMenuClick(item.getItemId(),
							fragment.getContext(), fragment.getSourcePath());
					// Network, online mode and SD card are checked in that order; each failed
					// check shows its own message and stops.
					if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
						fragment.showToast(R.string.no_net_tips);
						return;
					}
					if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(
								fragment.getActivity());
						return;
					}
					if (!NetworkUtils.hasSdCard()) {
						fragment.showToast("没有SD卡，暂时不能下载哦");
						return;
					}

					// The local record decides the path. No record, or source type 2, stops
					// without a message; type 0 goes through downloadHandler to be fixed first;
					// any other type downloads directly.
					LocalMusic mLocalMusic = LocalMusicDao.getLocalMusicByFileId(song.getFileId());
					if (mLocalMusic == null || mLocalMusic.getSourceType() == 2)
						return;
					if (mLocalMusic.getSourceType() == 0) {
						fragment.showProgressDialog();
						// downloadHandler ignores the what value and reads only the song in obj.
						downloadHandler.obtainMessage(0, 0, 0, song).sendToTarget();
						return;
					}
					if (fragment.getActivity() != null) {
						String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
						fragment.downloadMusicWithSelector(song, saveDir);
					}

				} else {
					songMenuListener.onMenuItemClick(item, position, view);
				}
			}
		}
	};

	/**
	 * Handles every item of the row menus by item id. Most branches mark the row state, run the
	 * action, then record a search stat whose source kind is 1 when the net offset is 1 or more
	 * and 2 otherwise.
	 */
	private MenuItemClickListener songMenuListener = new MenuItemClickListener() {

		@Override
		public void onMenuItemClick(MenuItem item, int position, View view) {
			LogUtil.d("PanBC", "统计路径更新-----" + fragment.getSourcePath());
			if (adapter == null) {
				return;
			}

			int itemId = item.getItemId();

			// Delete is traced as its own event; every other item is traced as a menu click under
			// the song-tab source path.
			if (itemId != R.id.track_list_menu_delete_song) {
				TraceTask.traceMenuClick(item.getItemId(), fragment.getContext(),
						fragment.getSourcePath() + "/单曲");
			} else {
				BackgroundServiceUtil.trace(new TraceTask(
						searchFragment.getContext(), EasyTraceEvent.DELETE_SONG
								.withSource(searchFragment.getSourcePath() + "/单曲")));
			}
			// Computed once for all branches below; a value below 1 is taken to mean a local row.
			int songIndex = adapter.getNetOffset(position);

			if (itemId == R.id.track_list_menu_send_device) {
				setItemState(position, 3);
				KGSong addsong = adapter.getItem(position);
				// The "SongSearchResult" tag passed here is the same key the cloud-success
				// broadcast branch checks before it traces CLOUD_FIX_SUCCESS.
				DeviceUtils.addToCloud(fragment.getContext(), addsong,
						-1L, "SongSearchResult");
				if (songIndex >= 1) {
					fragment.recordSearchStat(3, addsong.getDisplayName(), songIndex, 1);
				} else {
					fragment.recordSearchStat(3, addsong.getDisplayName(), adapter.getLocalOffset(position), 2);
				}
				return;
			} else if (itemId == R.id.track_list_menu_share) {
				if (!NetworkUtils.isNetworkAvailable(fragment.getContext())) {
					fragment.showToast(R.string.no_net_tips);
					return;
				}
				if (!EnvManager.isOnline()) {
					NetworkUtils.showOfflineDialog(
							fragment.getContext());
					return;
				}
				setItemState(position, 4);

				KGSong temp = adapter.getItem(position);
				// A file id of -1 means no local file. Otherwise the stored local path is copied
				// onto the song before it is shared.
				if (temp.getFileId() != -1L) {
					LocalMusic kgsong = LocalMusicDao.getLocalMusicByFileId(temp
							.getFileId());
					if (kgsong != null) {
						temp.setFilePath(kgsong.getFilePath());
					}
				}
				ShareSong shareSong = new ShareSong();
				shareSong.displayName = temp.getDisplayName();
				shareSong.singerName = temp.getSingerName();
				shareSong.trackName = temp.getTrackName();
				shareSong.hash = temp.getHashValue();
				// The album id is parsed into the number that the share entity holds.
				shareSong.albumId = com.zaltatro.common.utils.StringUtils.parseLong(temp.getAlbumId());
				shareSong.mixId = temp.getMixId();
				shareSong.fileId = temp.getFileId();
				ShareUtils.share(fragment.getContext(),
						shareSong);

				if (songIndex >= 1) {
					fragment.recordSearchStat(4, temp.getDisplayName(), songIndex, 1);
				} else {
					fragment.recordSearchStat(4, temp.getDisplayName(), songIndex, 2);
				}
				return;
			} else if (itemId == R.id.track_list_menu_download
					|| itemId == R.id.track_list_menu_gen_toring
					|| itemId == R.id.download_tic) {
				// Songs of source type 2, and songs with none of the four quality hashes, are
				// refused with a toast before any download starts.
				setItemState(position, 2);
				final KGSong song = adapter.getItem(position);
				if (song != null) {
					// 第三方歌曲不让下载
					if (song.toKGMusic().getSourceType() == 2 || (
							TextUtils.isEmpty(song.getHashValue())
									&& TextUtils.isEmpty(song.getHqHash())
									&& TextUtils.isEmpty(song.getSqHash())
									&& TextUtils.isEmpty(song.getApeHash())
					)
					) {
						searchFragment.showToast("第三方歌源，无法下载");
						return;
					}
					song.setDownloadType(4);
					String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
					fragment.downloadMusicWithSelector(song, saveDir);
				}

				if (songIndex >= 1) {
					fragment.recordSearchStat(2, song.getDisplayName(), songIndex, 1);
				} else {
					fragment.recordSearchStat(2, song.getDisplayName(), songIndex, 2);
				}
				return;
			} else if (itemId == R.id.track_list_menu_add_to_queue) {
				setItemState(position, 1);
				// The position is stored instead of being added now; the end of the fly-in
				// animation sends uiHandler message 1, which inserts every stored position.
				selectedPositions.add(Integer.valueOf(position));
				SongAnimHelper.startAddAnim(fragment.getContext(), view,
						new AnimEndCallback() {
							public void onAnimEnd() {
								uiHandler.sendEmptyMessage(1);
							}
						});
			} else if (itemId == R.id.track_list_menu_play_next) {
				setItemState(position, 1);
				KGSong[] kgSongs = new KGSong[]{adapter.getItem(position)};
				SongAnimHelper.startAddAnim(fragment.getContext(), view,
						new AnimEndCallback() {
							public void onAnimEnd() {
							}
						});
				// The song is inserted to play next right away; the animation above has an empty
				// end callback and only gives visual feedback.
				PlaybackServiceUtil.insertPlay(fragment.getContext().getApplicationContext(), kgSongs, true,
						fragment.getPagePath());
				if (songIndex >= 1) {
					fragment.recordSearchStat(1, kgSongs[0].getDisplayName(), songIndex, 1);
				} else {
					fragment.recordSearchStat(1, kgSongs[0].getDisplayName(), songIndex, 2);
				}
			} else if (itemId == R.id.track_list_menu_send) {
				KGSong sendsong = adapter.getItem(position);
				if (sendsong != null) {
					DeviceUtils.sendFile(fragment.getContext(), sendsong.getFilePath());
				}
			} else if (itemId == R.id.track_list_menu_delete_song) {
				setItemState(position, 5);
				KGSong tmpLocalSong = adapter.getItem(position);
				// Local rows (song type 0) go to the local record handler; other rows are deleted
				// through their KGMusic form.
				if (tmpLocalSong != null && tmpLocalSong.getSongType() == 0) {
					LocalMusic localMusic = LocalMusicDao
							.getLocalMusicByFileId(tmpLocalSong
									.getFileId());
					DeviceUtils.handleLocalMusic(localMusic, fragment);

				} else {
					DeviceUtils
							.deleteMusic(adapter
											.getItem(position)
											.toKGMusic(),
									(DelegateFragment) fragment);
				}
				return;
			} else if (itemId == R.id.track_list_menu_add_to_playlist) {
				setItemState(position, 5);
				KGSong tmpLocalSong = adapter.getItem(position);
				// Splits local and other rows the same way as delete, but the non-local case adds
				// the song to a playlist.
				if (tmpLocalSong != null && tmpLocalSong.getSongType() == 0) {
					LocalMusic localMusic = LocalMusicDao
							.getLocalMusicByFileId(tmpLocalSong
									.getFileId());
					DeviceUtils.handleLocalMusic(localMusic, fragment);
				} else {
					DeviceUtils
							.addToPlaylist(adapter
											.getItem(position)
											.toKGMusic(),
									(DelegateFragment) fragment);
				}
				return;
			}
			else if(itemId == R.id.recovery_local_song){
				Intent intent = new Intent();
				intent.putExtra("mTitle", fragment.getArguments().getString("title_key"));
				intent.putExtra("playlist", 0);
				// The position is kept so the delete-over broadcast can later focus this row.
				deletedPosition=position;
				// Removes the song by object from localSongs only; the adapter row stays until the
				// list is rebuilt.
				localSongs.remove(adapter.getItem(position));
				KGSong tmpLocalSong = adapter.getItem(position);
				if (tmpLocalSong != null && tmpLocalSong.getSongType()==0) {
					LocalMusic localMusic = LocalMusicDao
							.getLocalMusicByFileId(tmpLocalSong
									.getFileId());
					DeviceUtils.recoverLocalMusic(fragment.getContext(), localMusic, 1,intent);
				}
				return;

			}
			else if (itemId == R.id.single_ringtone_set) {
				KGSong setringkgsong = adapter.getItem(position);
				new RingtoneSetDialog(fragment.getContext(),
						setringkgsong).show();
				if (songIndex >= 1) {
					fragment.recordSearchStat(8, setringkgsong.getDisplayName(), songIndex, 1);
				} else {
					fragment.recordSearchStat(8, setringkgsong.getDisplayName(), songIndex, 2);
				}
			} else if (itemId == R.id.go_to_mv_action) {
				setItemState(position, 6);
				MvPlaybackHelper mvOperator = new MvPlaybackHelper(fragment);
				// Passes the whole adapter list with this position as the start.
				mvOperator.playSongs(adapter.getData(),
						fragment.getSourcePath() + "/MV", position, 6);
				KGSong toMVKgSong = adapter.getItem(position);
				if (songIndex >= 1) {
					fragment.recordSearchStat(5, toMVKgSong.getDisplayName(), songIndex, 1);
				} else {
					fragment.recordSearchStat(5, toMVKgSong.getDisplayName(), songIndex, 2);
				}
			} else if (itemId == R.id.download_to_mycacc_action) {
				if (!NetworkUtils.isNetworkAvailable(fragment.getContext())) {
					fragment.showToast(R.string.no_net_tips);
					return;
				}
				if (!EnvManager.isOnline()) {
					NetworkUtils.showOfflineDialog(
							fragment.getContext());
					return;
				}
				// When traffic confirmation is needed, a dialog is shown and this action stops
				// here.
				if (NetworkUtils.needsTrafficConfirm(fragment.getContext())) {
					NetworkUtils.showTrafficDialog(
							fragment.getContext(),
							"\u7ee7\u7eed\u4e0b\u8f7d");
					return;
				}
				LogUtil.e("Rinfon", "all base loacl accom");
				if (adapter != null) {
					KGSong accKgsongs=adapter.getItem(position);
					if (accKgsongs!=null)
						AccompanimentLauncher.launch(accKgsongs.getTrackName(),accKgsongs.getSingerName(),
								accKgsongs.getHashValue(),searchFragment.getActivity(),"ktv_ting_yueku_searchlib_gorecord");
				}
			} else if (itemId == R.id.transfer_to_wifi_action) {
				LogUtil.e("Enter", "transfer");

				if (!NetworkUtils.hasSdCard())
				{
					fragment.showToast("SD卡未挂载,暂不能用传歌功能");
					return;
				}

				try
				{
					Class m;
					// The transfer screen lives in a separately loaded module. The module is
					// loaded first and its class is then looked up by name; any exception resets
					// the helper and ends the action quietly.
					TransferHelper.getInstance(KGCommonApplication.getAppContext()).loadModule("moduletransfer");
					m = Class.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
					Intent wifiTransferIntent=new Intent(fragment.getContext(),m);
					if (adapter!=null){
						KGSong sendKGsong=adapter.getItem(position);
						if(sendKGsong!=null){
							// The screen receives only the song's file id, and it is started only
							// when the row exists.
							wifiTransferIntent.putExtra("songFileId", sendKGsong.getFileId());
							fragment.startActivity(wifiTransferIntent);
						}
					}
				}
				catch (Exception e)
				{
					TransferHelper.getInstance(KGCommonApplication.getAppContext()).reset();
					return;
				}

			}
			else if (itemId == R.id.go_to_mv_function_action) {
				try{
					// Builds a one-item MV list from the song's MV hash and a thumbnail URL built
					// from that hash, then plays it; exceptions are printed and dropped.
					MvPlaybackHelper mvOperator = new MvPlaybackHelper(fragment);
					if (adapter!=null){
						KGSong mvKGsong=adapter.getItem(position);
						if(mvKGsong!=null){
							ArrayList<MV> mvList=new ArrayList<MV>();
							MV mv =new MV(fragment.getSourcePath());
							mv.setSongName(mvKGsong.getTrackName());
							mv.setSingerName(mvKGsong.getSingerName());
							mv.setMvHash(mvKGsong.getMvHash());
							String imageURL = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
							mv.setImageUrl(imageURL);
							mvList.add(mv);
							mvOperator.playMvList(mvList,fragment.getSourcePath(), 0,6);
						}
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else if (itemId == R.id.search_menu_singer) {
				DeviceUtils.showInArtist(adapter.getItem(position).toKGMusic(), fragment);
			} else if (itemId == R.id.search_menu_info) {
				// Looks up the local record by the row's file id and shows that record's file
				// details.
				DeviceUtils.showFileInfo(LocalMusicDao.getLocalMusicByFileId(adapter.getItem(position).getFileId()).getKgFile(), fragment);
			}
			else if (itemId == R.id.single_ringtone_set_download)
			{
				setItemState(position , 5);
				// For local rows (song type 0) this collects the local record and traces
				// ADD_LOCAL_TO_MINE; other rows only get the state mark.
				KGSong tmpLocalSong = adapter.getItem(position);
				if (tmpLocalSong != null && tmpLocalSong.getSongType() == 0) {
					LocalMusic localMusic = LocalMusicDao.getLocalMusicByFileId(tmpLocalSong.getFileId());
					DeviceUtils.collectLocalMusic(localMusic, fragment);

					BackgroundServiceUtil.trace(new TraceTask(
							fragment.getContext(),
							EasyTraceEvent.ADD_LOCAL_TO_MINE
									.withSource("搜索-单曲")));
				}
				return;
			}
		}
	};

	private SearchSongAdapter.MvActionListener mvListener = new SearchSongAdapter.MvActionListener() {

		@Override
		public void onMvAction(final int position, int type) {
			if (adapter == null)
				return;
			String source = fragment.getSourcePath();
			BackgroundServiceUtil
					.trace(new TraceTask(
							fragment.getContext(),
							EasyTraceEvent.CLICK_MV
									.withSource(source)));
			if (type == 0) {
				try{
					MvPlaybackHelper mvOperator = new MvPlaybackHelper(fragment);
					if (adapter!=null){
						KGSong mvKGsong=adapter.getItem(position);
						if(mvKGsong!=null){
							ArrayList<MV> mvList=new ArrayList<MV>();
							MV mv =new MV(source);
							mv.setSongName(mvKGsong.getTrackName());
							mv.setSingerName(mvKGsong.getSingerName());
							mv.setMvHash(mvKGsong.getMvHash());
							String imageURL = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
							mv.setImageUrl(imageURL);
							mvList.add(mv);
							// Unlike the menu item, this passes the list path "搜索/单曲" to the
							// player.
							mvOperator.playMvListFromList(mvList,fragment.getSourcePath(), 0,"搜索/单曲" ,6);
						}
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				final int songIndex = adapter.getNetOffset(position);
				setItemState(position, 6);
				MvPlaybackHelper mvOperator = new MvPlaybackHelper(fragment);
				mvOperator.playSongsFromList(adapter.getData(),
						source + "/MV", position,"搜索/单曲" , 6);
				KGSong toMVKgSong = adapter.getItem(position);
				if (songIndex >= 1) {
					fragment.recordSearchStat(5, toMVKgSong.getDisplayName(), songIndex, 1);

				} else {
					fragment.recordSearchStat(5, toMVKgSong.getDisplayName(), songIndex, 2);

				}
			}

		}

	};

	@Override
	protected boolean isOnlineRequired(int position) {
		// No row requires online mode in advance; onItemClicked runs its own network checks, and
		// only for songs with no local copy or cache.
		return false;

	}

	@Override
	protected void onItemClicked(ListView listView, View view, int offset,
			long id) {
		super.onItemClicked(listView, view, offset, id);
		if (adapter == null)
			return;
		// Header views come before the adapter rows; for example, with one header, list offset 4
		// is adapter position 3.
		int position = offset - this.resultListView.getHeaderViewsCount();
		int count = this.adapter.getCount();
		if (position < 0 || position >= count)
			return;

		KGSong kgsong = this.adapter.getItem(position);

		if (kgsong == null) {
			return;
		}
		if (kgsong.getItemType() == 1 || kgsong.getItemType() == 2 || kgsong.getItemType() == 3) {
			return;
		}
		if (kgsong.getSongType() != 2) {
			// Only the "更多" row built by mergeLocalSongs carries this file id.
			if (Long.MIN_VALUE == kgsong.getFileId()) {
				fragment.showMoreLocalSongs();
				// Inserts the local matches that mergeLocalSongs held back beyond the first three.
				adapter.insertMoreLocalSongs(moreLocalSongs);
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
				setItemState(position, 1);
				final KGSong song = adapter.getItem(position);

				// 本地歌曲取对应的本地文件
				KGFile tempPlayInfo = null;
				// For a local row the played object is the stored file, tagged with the song-tab
				// source path; for net rows it stays null.
				if (song != null && song.getSongType() == 0) {
					tempPlayInfo = FileServiceUtil.queryByFileId(song.getFileId());
					if (tempPlayInfo != null) {
						tempPlayInfo.setSourcePath(fragment.getSourcePath() + "/歌曲");
					}
				}
				final KGFile localSongtopaly=tempPlayInfo;

				boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(fragment
						.getActivity());
				boolean isOnLine = EnvManager.isOnline();
				boolean canOpen = AccountManager.getInstance().isNetCheckEnabled();

				// These checks run only with no network, outside online mode, or when the
				// account's net check is enabled; otherwise playback goes ahead without them.
				if (!isAvalidNetSetting || !isOnLine || canOpen) {
					if ((PlaybackServiceUtil.comparePlaySongAndInputSong(song) ||
							PlaybackServiceUtil.comparePlaySongAndInputSong(tempPlayInfo)) && PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
						return;
					}
					boolean isDownload = song.isDownloaded();
					// Network prompts apply only to a non-local song that has no cache at the
					// chosen play quality (cache type -1) and was never downloaded, so cached and
					// local songs still play offline.
					if (song.getSongType() != 0 && (KGSongDao.getDownloadFileCacheType(song,
							DeviceUtils.getPlayQuality(fragment.getActivity())) == -1  && !isDownload)) {
						// 在线并且没有缓存而且不是下载过的歌曲
						if (!isAvalidNetSetting) {
							// 没有网络
							KGCommonApplication.showMsg(fragment.getActivity().getString(R.string.no_net_tips));
							return;
						} else if (!isOnLine) {
							// 用户选择非在线播放
							NetworkUtils
									.showOfflineDialog(fragment
											.getActivity());
							return;
						}

						if (NetworkUtils.needsTrafficConfirm(fragment.getActivity())) {
							NetworkUtils
									.showTrafficDialog(
											fragment.getActivity(),
											"\u7ee7\u7eed\u64ad\u653e");
							return;
						}
					}
				}

				// Also reached when the checks were skipped: tapping the current song toggles
				// pause and play instead of restarting it.
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)
						|| PlaybackServiceUtil
								.comparePlaySongAndInputSong(tempPlayInfo)) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
						return;// 在播放，则暂停
					} else {
						PlaybackServiceUtil.play();
						return;// 没播放，则播放
					}
				}

				// The visible child index is the offset minus the first visible position; when
				// that child is off screen, the tapped view anchors the animation.
				View anchorView = listView.getChildAt(offset - listView.getFirstVisiblePosition());
				if (anchorView == null) {
					anchorView = view;
				}

				SongAnimHelper.startPlayAnim(fragment.getContext(), anchorView,
						new AnimEndCallback() {

							@Override
							public void onAnimEnd() {
								// Net rows (type 1) play from onlineSongs and others from
								// localSongs. The tapped song is found by equals, and nothing
								// plays when it is not in that list.
								KGSong[] list = null;
								int songPosition = -1;
								if (song.getSongType() == 1) {
									list = toSongArray(onlineSongs);
									BackgroundServiceUtil
											.trace(new TraceTask(
													fragment.getContext(),
													EasyTraceEvent.PLAY_NET_SONG
															.withSource(fragment
																	.getSourcePath()
																	+ "/歌曲")));
								} else {
									list = toSongArray(localSongs);
									BackgroundServiceUtil
											.trace(new TraceTask(
													fragment.getContext(),
													EasyTraceEvent.PLAY_LOCAL_SONG
															.withSource(fragment
																	.getSourcePath()
																	+ "/歌曲")));

								}
								if (list != null) {
									for (int i = 0; i < list.length; i++) {
										if (song.equals(list[i])) {
											songPosition = i;
											break;
										}
									}
									if (songPosition >= 0
											&& songPosition < list.length) {
										KGSong[] netPlaySongs = new KGSong[]{list[songPosition]};
										// The play key is built from the matched song's hash, file
										// size and quality level and traced before playback
										// starts.
										String key=PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(),netPlaySongs[0].getFileSize(),netPlaySongs[0].getQualityLevel());
										BackgroundServiceUtil.tracePlayNow(key);
										if (song.getSongType() == 1) {
											// Net rows queue the whole online list from the match,
											// and the stat records its 1-based place; for example,
											// the third online song is recorded as 3.
											PlaybackServiceUtil.playAll(
													fragment.getContext(),
													list, songPosition,
													-3L,
													fragment.getPagePath());

											fragment.recordSearchStat(1, netPlaySongs[0].getDisplayName(), songPosition + 1,
													1);
										} else if(localSongtopaly!=null) {
											if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()||
													KGFmPlaybackServiceUtil.isPlayChannelMusic()) {
												// 电台或频道播放中时，本地歌曲单独播放
												KGFile[] list1 = new KGFile[1];
												for (int i1 = 0; i1 < list1.length; i1++) {
													list1[i1] = localSongtopaly;
												}
												// The local file is played as a one-item list that
												// replaces the queue, at index 0; the other branch
												// inserts it to play at once.
												PlaybackServiceUtil.playAll(fragment.getContext(), list1,
														0, -1L,
														fragment.getPagePath());
											} else {
												PlaybackServiceUtil.insertPlay(fragment.getContext(),
														localSongtopaly, true, fragment.getPagePath());
											}

											fragment.recordSearchStat(1, netPlaySongs[0].getDisplayName(), songPosition + 1,
													2);
										}else{
										// Reached for a local row whose file record was not found
										// when the row was clicked.
										fragment.showToast(R.string.can_not_open);
									}
									}

								}

							}
						});
				// Both traces fire right after the animation starts, before playback begins.
				BackgroundServiceUtil.trace(new TraceTask(fragment.getContext(),
						EasyTraceEvent.CLICK_SEARCH_SONG
								.withSource(fragment.getSourcePath() + "/歌曲")));
				BackgroundServiceUtil.trace(new TraceTask(fragment.getContext(),
						EasyTraceEvent.CLICK_SEARCH_RESULT
								.withSource(fragment.getSourcePath())));
			}
		}

		// Reached only when no branch above returned early; with no response it passes null.
		fragment.updateShareVisibility(netResponse == null ? null : netResponse.getBlackInfo());
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		// Always returns true, so the long press is consumed; the header count is subtracted as in
		// onItemClicked.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			bindListView(position - resultListView.getHeaderViewsCount());
			return true;
		}
	};

	private void bindListView(int position) {
		// A position equal to the count is the footer and is ignored. Menus open only for song
		// rows, not for headers (song type 2) or item types 1 to 3.
		int count = adapter.getCount();
		if (position == count)// footerview
			return;

		KGSong kgsong = adapter.getItem(position);
		if (kgsong != null && kgsong.getSongType() != 2 && kgsong.getItemType() != 1
				&& kgsong.getItemType() != 2 && kgsong.getItemType() != 3) {
			adapter.showMenuForPosition(position);
		}
	}

	private void notifyAdapterChanged(boolean isChanged) {
		// Does nothing when isChanged is false, so the call with false in the receiver has no
		// effect.
		if (adapter != null && isChanged)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Net songs (song type 1) collected across every accepted page; cleared on a new keyword and
	 * used as the play queue for net rows.
	 */
	private ArrayList<KGSong> onlineSongs = new ArrayList<KGSong>(0);

	/**
	 * Active only between onPageShow and onPageHide; each action patches adapter rows in place or
	 * redraws the list.
	 */
	private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			final Intent tempIntent = intent;
			if ("com.zaltatro.android.music.metachanged".equals(intent.getAction()))
			{
				adapter.notifyDataSetChanged();

			} else if ("com.zaltatro.android.delete_audio_over".equals(intent
					.getAction()))
			{

				// The recovered row is focused only if it still fits in the list; the pending
				// position is then cleared, so a later broadcast does nothing.
				if(deletedPosition!=-1 && deletedPosition<adapter
						.getCount()) {
					adapter.focusPosition(deletedPosition);
					adapter.notifyDataSetChanged();
					deletedPosition=-1;
				}
			} else if ("com.zaltatro.android.music.changeto_stopstate".equals(intent.getAction())) {
				adapter.notifyDataSetChanged();
			} else if ("com.zaltatro.android.song.change.name.success"
					.equals(intent.getAction())) {
				if (null != adapter) {
					ArrayList<KGSong> kgSongs = adapter.getData();
					for (KGSong kgsong : kgSongs) {
						// Rows are matched by file id. An intent without "_id" yields
						// Long.MIN_VALUE, which is the file id of the "更多" row.
						if (kgsong.getFileId() == intent.getLongExtra("_id",
								Long.MIN_VALUE)) {
							kgsong.setDisplayName(intent
									.getStringExtra("musicname"));
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}

				return;
			} else if ("com.zaltatro.android.action.local_audio_change"
					.equals(intent.getAction())
					|| "com.zaltatro.android.action.update_local_audio_list"
							.equals(intent.getAction())) {

				notifyAdapterChanged(false);
				// Local marks are recomputed for all rows on a worker thread, and the list is then
				// redrawn on the UI thread.
				Thread changePlayStatus = new Thread(new Runnable() {
					@Override
					public void run() {
						ScanUtil.setupLocalMarkByNetSong(adapter.getData());
						fragment.getContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
				changePlayStatus.start();
				return;
			} else if ("com.zaltatro.android.music.listchanged".equals(intent
					.getAction())) {
				notifyAdapterChanged(true);
			}else if ("android.intent.action.ACION_PLAYER_REQUEST_MV".equals(intent
					.getAction())) {

				if (adapter != null) {

					String hash = intent.getStringExtra("hash");
					// Every row whose file id matches gets the MV hash and time; the list is
					// redrawn only when at least one row matched.
					long fileid = intent.getLongExtra("fileid", -2);
					long time = intent.getLongExtra("time", -1L);
					boolean isNeedNotify = false;

					ArrayList<KGSong> kgSongs = adapter.getData();
					if (kgSongs != null) {
						for (KGSong song : kgSongs) {
							if (song.getFileId() == fileid) {
								song.setMvHash(hash);
								song.setMvTime(time);
								isNeedNotify = true;
							}
						}

						if (isNeedNotify) {
							adapter.notifyDataSetChanged();
						}
					}
				}

			}
			else if ("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT".equals(intent
					.getAction())) {
				// Scans rows from the last visible one back to the first on a worker thread.
				// Matching rows get the accompaniment hash and time; the redraw is sent as message
				// 11, and any pending 11 is removed first so repeated broadcasts collapse into one
				// redraw.
				new Thread(new Runnable() {
					@Override
					public void run() {
						long fileid = tempIntent.getLongExtra("fileid", -1);
						String hash=tempIntent.getStringExtra("AccompanimentHash");
						long time = tempIntent.getLongExtra("AccompanimentTime",0);

						LogUtil.e("Rinfon","id: "+fileid);
						boolean isNeedNotify = false;
						for (int i=adapter.getVisibleCount()-1;i>=0;i--) {
							try {
								if (adapter.getItem(i) != null) {
									if (adapter.getItem(i).getFileId() == fileid) {
										LogUtil.e("Rinfon","notify history");
										adapter.getItem(i).setAccompanimentHash(hash);
										adapter.getItem(i).setAccompanimentTime(time);
										isNeedNotify = true;
									}
								}
							}catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						if (isNeedNotify&&uiHandler!=null) {
							uiHandler.removeMessages(11);
							uiHandler.sendEmptyMessage(11);
						}
					}
				}).start();
			} else if ("com.zaltatro.android.send_deleted_songs_id".equals(intent
					.getAction())) {
				// Ids arrive as strings; a null or empty list is ignored, and otherwise the task
				// runs at once on this thread.
				ArrayList<String> ids = intent
						.getStringArrayListExtra("deleted_songs_id");
				if (ids != null && ids.size() > 0) {
					if (deletedSongsTask == null) {
						deletedSongsTask = new DeletedSongsTask();
					}
					deletedSongsTask.setDeleteIds(ids);
					deletedSongsTask.run();
				}
			} else if ("android.intent.action.cloudmusic.success".equals(intent.getAction())) {
				String callBackKey = intent
						.getStringExtra("android.intent.action.cloudmusic.success.tag");
				boolean success = intent.getBooleanExtra(
						"android.intent.action.cloudmusic.success.flag", false);
				// Only replies tagged "SongSearchResult", the tag used by send-to-device, and
				// marked successful are traced.
				if ("SongSearchResult".equals(callBackKey) && success) {
					BackgroundServiceUtil
							.trace(new TraceTask(
									fragment.getContext(),
									EasyTraceEvent.CLOUD_FIX_SUCCESS));

				}
			}
		}
	};

	@Override
	public void onPageShow() {

		// Must be paired with onPageHide, which unregisters the same receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		// The receiver handles these two, but they were never registered, so the playing mark
		// stayed on the old song when the song changed.
		filter.addAction("com.zaltatro.android.music.metachanged");
		filter.addAction("com.zaltatro.android.action.update_local_audio_list");
		filter.addAction("com.zaltatro.android.delete_audio_over");
		filter.addAction("android.intent.action.ACION_PLAYER_REQUEST_MV");
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		filter.addAction("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT");
		filter.addAction("com.zaltatro.android.song.change.name.success");
		//本地音乐库相关
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		filter.addAction("com.zaltatro.android.send_deleted_songs_id");
		filter.addAction("android.intent.action.cloudmusic.success");
		fragment.registerReceiver(searchReceiver, filter);
	}

	@Override
	public void onPageHide() {
		fragment.unregisterReceiver(searchReceiver);
	}

	@Override
	protected void onSearchExecuted(int executedSearchCount) {
		// Runs the whole search through startSearch on this thread; when page 1 is kept, it then
		// stops the loading animation and looks up a live-room entry for the keyword.
		super.onSearchExecuted(executedSearchCount);
		startSearch(executedSearchCount);
		if (pageIndex == 1) {
			searchFragment.runOnUITread(new Runnable() {
				@Override
				public void run() {
					searchFragment.stopLoadingAnimation();

				}
			});
			buildClickableText(searchFragment.currentKeyword);
		}
	}

	private void startSearch(int executedSearchCount) {
		// An empty keyword does nothing, and pageIndex then stays unchanged.
		String keyword = fragment.currentKeyword;
		if (TextUtils.isEmpty(keyword))
			return;

		// pageIndex 0 means a new keyword: the lists are reset, netResponse gets the placeholder,
		// and local matches are loaded using the song source filter.
		if (pageIndex == 0) {
			// 记录第一次搜索
			onlineSongs.clear();
			localSongs.clear();
			moreLocalSongs.clear();
			netResponse = defaultResponse;
			ArrayList<KGSong> localKGSongs = LocalMusicDao
					.searchAudioFromKGSongs(keyword, "", fragment.getSongSourceDelegate().getSourceFilter());
			localSongs.addAll(localKGSongs);
			for (int i = 0; i < localSongs.size(); i++) {
				LogUtil.e("TIMON", "localKGSongs == " + localSongs);
			}

		}

		// Incremented before the request, so the first request for a keyword asks for page 1 and
		// each load-more asks for the next page.
		++pageIndex;

		// With no network, or outside online mode, on page 1 only local results are shown;
		// otherwise the net page is requested on this thread.
		if (pageIndex == 1
				&& (!NetworkUtils.isNetworkAvailable(fragment.getContext()) || !EnvManager.isOnline())) {
			removePlayingBarFooter();

			fragment.runOnUITread(new Runnable() {
				@Override
				public void run() {
					fragment.setShareVisible(false);
				}
			});

		} else
			requestNetSearch(executedSearchCount, keyword);
		// Clears the loading flag after the request returns; onLoadMore set it before calling
		// doSearch.
		setLoadingData(false);
	}

	private void removePlayingBarFooter() {
		// Builds an empty successful response marked as having no more pages, merges any local
		// matches into its list, and shows it as the offline result.
		netResponse = new SearchResponse();

		netResponse.setSuccess(true);
		netResponse.setNoMore(true);

		ArrayList<KGSong> audiosTemp = netResponse.getSongs();
		if (localSongs != null && localSongs.size() > 0)
			mergeLocalSongs(audiosTemp, localSongs);

		// skipNextTextChange suppresses the display while the search still runs; the same check
		// guards the net success and failure displays.
		if (!fragment.skipNextTextChange)
			showSearchResults();
	}

	private void showSearchResults() {
		// Waits for the fragment's first start, then rebuilds the list on the UI thread.
		fragment.waitForFragmentFirstStart();
		fragment.runOnUITread(new Runnable() {
			@Override
			public void run() {
				removeFooters();
				adapter.clearData();
				adapter.notifyDataSetChanged();
				fragment.hideHotGrid();
				ArrayList<KGSong> result = netResponse.getSongs();
				if(result.size()==0){
					String tips=fragment.currentKeyword;
					if(tips!=null){
						// Long keywords are cut for the hint; for example, a 20-character keyword
						// shows its first 15 characters followed by "...".
						if(tips.length()>15){
							tips=tips.substring(0,15)+"...";
						}
						// The hint adds a line asking the user to connect only when the network is
						// unavailable, not when only online mode is off.
						if(!NetworkUtils.isNetworkAvailable(fragment.getContext())){
							showNoResult("本地音乐无“"+tips+"”的相关歌曲\n"+"请连接网络后重新尝试");
						}else{
							showNoResult("本地音乐无“"+tips+"”的相关歌曲");
						}
					}
				}
				else {
					adapter.refreshMoreData(result);
					adapter.notifyDataSetChanged();
					if (localSongs.size() == 0) {
						footerTextView.setText("没有搜索到符合的歌曲");
						addEmptyFooter();
					}
					showSearchCount(localSongs.size());
					setAdapter(adapter);
					createEmptyFooter().notifyDataSetChanged();
					showResultList();
				}
				fragment.onSearchFinished();
			}
		});
	}

	private void requestNetSearch(int executedSearchCount, String keyword) {
		// The APM timer covers only the blocking net request.
		apmStart(ApmDataEnum.SEARCH_SONG);

		SearchRecord record = new SearchRecord();
		record.setInputSource(fragment.searchSource);

		int page = pageIndex;
		// The request runs on the calling thread and blocks until the reply arrives.
		SearchResponse tempResponse = new SongSearch(
				fragment.getContext()).searchSongs(keyword,
				page, fragment.getSourcePath() + "/歌曲",
				fragment.subTabEnabled, fragment.relatedEnabled);
		apmEnd(ApmDataEnum.SEARCH_SONG);
		// Related results are asked for only on the first request after the flag is set; sub-tabs
		// are switched back on for every later request.
		fragment.relatedEnabled = false;
		fragment.subTabEnabled = true;

		int temp = 0;
		// The reply is kept only if no newer search started meanwhile: the count passed in must
		// equal the field, read under its lock.
		synchronized (this.executedSearchCount) {
			temp = this.executedSearchCount;
		}
        // A stale reply is dropped entirely, including its display, statistics and search record.
        if (executedSearchCount == temp) {
        	netResponse = tempResponse;
        	searchTotal = tempResponse.getTotal();
        	if(tempResponse.isSuccess()){
        		apmResult(ApmDataEnum.SEARCH_SONG, true);
        		// When the total shows no further page, the response is marked so isNoMore stops
        		// load-more.
        		if(!hasMorePages(netResponse.getTotal()))
        			netResponse.setNoMore(true);
        		record.setSuccess(true);
        		record.setRelatives(tempResponse.getRelativeInfos());
        		ArrayList<KGSong> audiosTemp = tempResponse.getSongs();

        		// Each page adds its net songs, so onlineSongs grows across pages and the play
        		// queue covers every loaded page.
        		for (KGSong kgSong : audiosTemp) {
        			if (kgSong.getSongType()==1) {
        				onlineSongs.add(kgSong);
        			}
        		}
        		if(page==1){
        			// 标记本次歌曲搜索有结果
            		SearchValidity search = new SearchValidity();
            		search.setValid(true);
    				search.setInputSource(fragment.searchSource);
    				search.setKeyword(fragment.currentKeyword);
    				EnvManager.setSearchValidity(search);

        			TraceFlags.searchSucceeded = true;
        			// Each page-1 trace fires at most once; hasFeeSong is reset first so it
        			// reflects only this result.
        			for (KGSong kgSong : audiosTemp) {
        				if (kgSong.getSongType()==1  && kgSong.getPrivilege()==1) {
        					BackgroundServiceUtil.trace(new TraceTask(
        							KGCommonApplication.getContext(),
        							EasyTraceEvent.RESULT_HAS_PRIVILEGE_SONG));
        					break;
        				}
        			}

        			TraceFlags.hasFeeSong = false;
        			for (KGSong kgSong : audiosTemp) {
        				if (kgSong.getSongType()==1 && kgSong.getFeeType()==2) {
        					TraceFlags.hasFeeSong = true;
        					BackgroundServiceUtil.trace(new TraceTask(
        							KGCommonApplication.getContext(),
        							EasyTraceEvent.RESULT_HAS_FEE_SONG));
        					break;
        				}
        			}

        			// Local matches are merged only into page 1, so they lead the list once and
        			// never repeat on later pages.
        			if (localSongs!=null && localSongs.size()>0) {
        				BackgroundServiceUtil
								.trace(new TraceTask(
								searchFragment.getContext(),
								EasyTraceEvent.SHOW_LOCAL_RESULT
										.withValue(2)));
						mergeLocalSongs(audiosTemp, localSongs);
					}
        		}


        		if(!fragment.skipNextTextChange)
        			onNetSearchSuccess(page);
        	}
        	else{
        		apmResult(ApmDataEnum.SEARCH_SONG, false);
        		if(!fragment.skipNextTextChange)
        			onNetSearchFailed(page);
        		record.setSuccess(false);
        	}

    		Context context = fragment.getContext();

    		/* 有结果或无结果统计 */
    		CommonSettings.getInstance().addSearchCount();
    		if (page == 1)
    			StatisticsManager.send(new SearchKpiTask(context, "1"));
    		StatisticsManager.send(new SearchKpiTask(context));
    		StatisticsManager.send(new SearchKpiTask(
    				context));

    		StatisticsManager.send(new SearchKpiTask(context, 2));
    		StatisticsManager.send(new SearchKpiTask(context));

    		record.setKeyword(fragment.currentKeyword);
    		record.setHasResult((tempResponse.getSongs().size() > 0));
    		record.setTotal(searchTotal);
    		record.setSearchType(SearchRecord.SONG_TYPE);
    		// The record is traced only when its start time is non-zero.
    		if (record.getStartTime() != 0) {
    			record.setTotal(searchTotal);
    			traceRecord(record);
    		}

        }
	}

	private void buildClickableText(final String keyword) {
		// Asks for a live room matching the keyword on the calling thread. A non-empty URL shows
		// an entry whose click opens that room unless clicks are intercepted; otherwise the
		// correction text's click listener is cleared.
		if (!TextUtils.isEmpty(keyword)) {
			final LiveSearchRequest.LiveRoom liveSearchResult= new LiveSearchRequest().search(keyword);
			if(liveSearchResult!=null && !TextUtils.isEmpty(liveSearchResult.url)){
				BackgroundServiceUtil
						.trace(new TraceTask(
						searchFragment.getContext(),
						EasyTraceEvent.SHOW_LIVE_ENTRY));
				searchFragment.waitForFragmentFirstStart();
				searchFragment.runOnUITread(new Runnable() {
					@Override
					public void run() {
						showLiveRoomEntry(new View.OnClickListener() {
							public void onClick(View v) {
								if (!MusicFeesUtils.isInterceptClick()) {
									searchFragment.setLoadingAnimation(false);
									BackgroundServiceUtil
											.trace(new TraceTask(
													searchFragment
															.getContext(),
													EasyTraceEvent.CLICK_LIVE_ENTRY));
									AccompanimentLauncher
											.openLiveRoom(searchFragment.getContext(), liveSearchResult.url, Integer.valueOf(0));
								}
							}
						});
					}
				});
			}else{
				if(getCorrectTextView()!=null){
					getCorrectTextView().setOnClickListener(null);
				}
			}
		}
	}


	private void onNetSearchSuccess(final int pageIndex) {
		// Posts the display of netResponse to the UI thread. Page 1 clears the adapter and shows
		// relatives and hints; the rows are then appended and the footer is chosen from the total,
		// at 20 rows a page.
		LogUtil.e("search", "网络搜索歌曲成功");

		fragment.waitForFragmentFirstStart();
		fragment.runOnUITread(new Runnable() {
			@Override
			public void run() {
				SearchResponse response = netResponse;
				if (response != null) {

					removeFooters();

					if (pageIndex == 1) {
						adapter.clearData();
						adapter.notifyDataSetChanged();
						if(isLoadRelativeInfo()){
							relativeInfoList.addAll(response.getRelativeInfos());
							fragment.showRelatives(relativeInfoList);
						}else{
							if(fragment.listContainer.getVisibility()==View.GONE){
								hideHeaderLoading();
							}
						}
						// The body of this branch is empty; the correction info is passed to the
						// result header further down.
						if (response.getCorrectInfo() != null) {
						}
						// 显示涂鸦数据相关
						if (response.getHints() != null) {
							fragment.showHints(response.getHints());
						}
					}

					ArrayList<KGSong> result = response.getSongs();
					// An empty page 1 shows the no-result hint, while an empty later page marks
					// the response as having no more pages and shows a footer.
					if (result.size() == 0) {
						if (pageIndex == 1) {
							showNoResultHint();
						} else if (pageIndex > 1) {
							response.setNoMore(true);
							footerTextView
									.setText(R.string.search_no_more_song_tips);
							addEmptyFooter();
							createEmptyFooter().notifyDataSetChanged();
							showResultList();
						}
					} else {
						adapter.refreshMoreData(result);
						adapter.notifyDataSetChanged();
						if (pageIndex == 1) {
							if (onlineSongs.size() == 0) {
								footerTextView.setText("没有搜索到符合的歌曲");
								addEmptyFooter();
							} else if (response.getTotal() > 20) {
								addLoadingFooter();
								hideLoadingFooter();
							}

							// The header count adds local matches to the net total; for example,
							// 120 net results and 5 local matches show 125.
							showSearchResultHeader(response.getCorrectInfo(), response.getTotal()+ localSongs.size());
							setAdapter(adapter);
						} else if (response.getTotal() > NetSearchListDelegate.this.pageIndex * 20) {
							addLoadingFooter();
							hideLoadingFooter();
						} else {
							showNoMoreFooter();
						}
						createEmptyFooter().notifyDataSetChanged();
						reportSearchStat(1);
						showResultList();
					}

					// The adapter is given the keyword and input source after every page, not only
					// page 1.
					adapter.setSearchKey(fragment.currentKeyword);
					adapter.setInputType(fragment.searchSource);

					fragment.onSearchFinished();
				}
			}
		});

	}

	private void onNetSearchFailed(int pageIndex) {

		reportSearchStat(0);
		LogUtil.e("search", "网络搜索失败");
		fragment.waitForFragmentFirstStart();
		fragment.runOnUITread(new Runnable() {
			@Override
			public void run() {
				fragment.setShareVisible(false);
			}
		});
        // Steps pageIndex back, so a retry requests the same page again.
        --this.pageIndex;
        // A failed first page with local matches still shows those matches, merged into the
        // placeholder response, with a network-error footer; every other failure shows the error
        // view.
        if (this.pageIndex == 0 && localSongs.size() > 0) {
        	final SearchResponse response = netResponse;
        	if (response != null) {
            	ArrayList<KGSong> audiosTemp = response.getSongs();
            	mergeLocalSongs(audiosTemp, localSongs);
            	fragment.runOnUITread(new Runnable() {
                    @Override
                    public void run() {

                        removeFooters();
                        footerTextView.setText("网络出错，搜索不到歌曲");
                        fragment.hideHotGrid();
                        addEmptyFooter();
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                        adapter.refreshMoreData(response.getSongs());
                        adapter.notifyDataSetChanged();

                        showSearchCount(localSongs.size());
                        setAdapter(adapter);
                        showResultList();
                        fragment.onSearchFinished();
                    }
                });
    		}
        }else{
        	fragment.runOnUITread(new Runnable() {
				@Override
				public void run() {
					if(NetSearchListDelegate.this.pageIndex==0){
						fragment.hideHotGrid();
					}
					showErrorView();
					fragment.onSearchFinished();
				}
        	});
        }
	}

	private void mergeLocalSongs(ArrayList<KGSong> net,
			ArrayList<KGSong> local) {

		moreLocalSongs.clear();
		// The stats result is set to the full local count, including the held-back songs.
		fragment.setStatsResult(local.size());
		if (local.size() > 3) {
			// Walking backwards and inserting at 0 keeps the original order; for example, five
			// matches a to e put a, b, c inline and d, e in moreLocalSongs.
			for (int i = local.size() - 1; i > -1; i--) {
				KGSong song = local.get(i);
				song.setSourceTag("8");
				if (i <= 2) {
					net.add(0, song);
				} else {
					moreLocalSongs.add(0, song);
				}
			}
			KGSong localsong = new KGSong(fragment.getSourcePath() + "/歌曲");
			localsong.setSourceTag("8");
			localsong.setSongType(2);
			localsong.setDisplayName("本地歌曲");
			net.add(0, localsong);

			KGSong kgsong = new KGSong(fragment.getSourcePath() + "/歌曲");
			// The "更多" row takes the local tag too (the header was tagged a second time).
			kgsong.setSourceTag("8");
			kgsong.setItemFlag(0);
			kgsong.setDisplayName("更多");
			kgsong.setFileId(Long.MIN_VALUE);
			// Index 4 falls right after the header and the three inline songs.
			net.add(4, kgsong);
		} else if (local.size() <= 3 && local.size() > 0) {
			KGSong localsong = new KGSong(fragment.getSourcePath() + "/歌曲");
			localsong.setSongType(2);
			localsong.setSourceTag("8");
			localsong.setDisplayName("本地歌曲");
			for (int i = local.size() - 1; i > -1; i--) {
				local.get(i).setSourceTag("8");
			}
			// The songs are inserted before the header is, so the header ends up first.
			net.addAll(0, local);
			net.add(0, localsong);
		}

	}

	public KGSong[] toSongArray(ArrayList<KGSong> arrayList) {
		// Null or empty input returns the shared empty array, so callers can loop over the result
		// without a null check.
		if (arrayList != null && arrayList.size() > 0) {
			KGSong[] tempArray = new KGSong[arrayList.size()];
			return arrayList.toArray(tempArray);
		}
		return SongArrays.EMPTY_SONGS;
	}

	@Override
	protected void onLoadMore() {
		super.onLoadMore();
		if (!NetworkUtils.isNetworkAvailable(fragment.getContext()))
		{
			fragment.showToast(R.string.no_net_tips);
			return;
		}

		if (!EnvManager.isOnline())
		{
			NetworkUtils.showOfflineDialog(fragment.getContext());
			return;
		}

		if (NetworkUtils.isNetworkRestricted(fragment.getContext()))
		{
			removeFooters();
			fragment.showToast(R.string.search_no_more_tips);
			return;
		}

		if (pageIndex > 0) {
			showLoadingFooter();
			fragment.searchSource = 0;
			setLoadingData(true);
			doSearch();
		}
	}

	@Override
	protected boolean isNoMoreData() {
		// With no response yet, load-more is not blocked.
		return netResponse != null ? netResponse.isNoMore() : false;
	}

	private void reportSearchStat(int isValidExtra) {
		// isValidExtra is 1 after a net success and 0 after a failure. When the realtime response
		// has stat info, its extra replaces the plain stat extra set just before.
		StatisticsData statsData = new StatisticsData();
		// The long total is cast to int for the count.
		statsData.setCount((int) searchTotal);

		statsData.setValid(isValidExtra);
		statsData.setModuleId(17);

		if (netResponse != null) {
			SearchResponse response = netResponse.getRealtimeResponse();
			if (response != null) {
				statsData.setExtra(response.getStatExtra());
				if (response.getStatInfo() != null) {
					statsData.setTypeName(response.getStatInfo().getTypeName());
					statsData.setExtra(response.getStatInfo().getExtraInfo());
					statsData.setSourceId(response.getStatInfo().getSourceId());
					statsData.setValidFlag(response.getStatInfo().getValidFlag());
				}
			}
		}

		StatisticsManager.send(new RealtimeStatisticsEvent(fragment
				.getContext(), statsData));
	}

	/**
	 * Drops the deleted ids from localSongs, strips the leading local block from the adapter list,
	 * merges the remaining local songs back in, and redraws with the updated count.
	 */
	private class DeletedSongsTask implements Runnable {
		private ArrayList<String> deleteIds = new ArrayList<String>();

		public void setDeleteIds(ArrayList<String> ids) {
			this.deleteIds = ids;
		}

		@Override
		public void run() {
			ArrayList<KGSong> deleteSongs = new ArrayList<KGSong>(
					deleteIds.size());
			for (KGSong song : localSongs) {
				// File ids are compared as strings; for example, file id 42 matches the id "42".
				if (deleteIds.contains(String.valueOf(song.getFileId()))) {
					deleteSongs.add(song);
				}
			}
			localSongs.removeAll(deleteSongs);
			deleteSongs.clear();

			// Strips the leading local block (the header, the inline local songs and the "更多" row)
			// from the adapter list. It stops at the first net song or item type 3, then re-merges
			// the surviving local songs so the layout from mergeLocalSongs is rebuilt. This runs
			// on the UI thread (the receiver's), where the list is also read and drawn.
			ArrayList<KGSong> songs = adapter.getData();
			for (KGSong song : songs) {
				if ((song.getSongType() != 0 || song.getItemType() == 3)
						&& song.getItemType() != 2) {
					break;
				} else {
					deleteSongs.add(song);
				}
			}
			songs.removeAll(deleteSongs);
			deleteSongs.clear();

			// Rebuilds the header, inline and "更多" rows from the remaining local songs, or adds
			// none when all of them were deleted.
			mergeLocalSongs(songs, localSongs);

			fragment.getContext().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					if (netResponse != null) {
						// The count shown is the net total plus the local songs still left.
						updateSearchCount(netResponse.getTotal()
								+ localSongs.size());
					}
				}
			});
		}
	}

	@Override
	protected boolean requiresOnline() {
		return true;
	}

	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			KGSong mSong=(KGSong)msg.obj;
			LocalMusic mlocal =LocalMusicDao.getLocalMusicByFileId(mSong.getFileId());
			LocalMusic fixedMusic = CloudSongFixer.fix(mlocal);
			if (fixedMusic != null) {
				if (fixedMusic.getSourceType() == 1) {
					uiHandler.removeMessages(10);
					uiHandler.obtainMessage(10, 0, 0, fixedMusic)
							.sendToTarget();
				} else {
					uiHandler.removeMessages(10);
					uiHandler.obtainMessage(10, 1, 0, fixedMusic)
							.sendToTarget();
				}
			} else {
				uiHandler.removeMessages(10);
				uiHandler.obtainMessage(10, 1, 0, new LocalMusic())
						.sendToTarget();
			}
		}

	  };

	private Handler uiHandler = new Handler() {
		// Message 10 closes the progress dialog, then downloads the fixed record or shows a toast
		// refusing it; 11 redraws the list; 1 inserts every queued position and clears the queue.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				fragment.dismissProgressDialog();
				if (msg.arg1 == 0) {
					LocalMusic fixedMusic = (LocalMusic) msg.obj;

					String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
					fragment.downloadMusicWithSelector(
						fixedMusic, saveDir);

				} else {
					fragment.showToast("第三方歌源，无法下载");
				}
				break;

			case 11:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				// 动画结束后再加入播放列表
				for (Integer index : selectedPositions) {
					// Each queued position is read from the adapter only now, when the animation
					// ends, and inserted without playing it at once.
					KGSong[] list = new KGSong[]{adapter
							.getItem(index)};
					PlaybackServiceUtil.insertPlay(fragment.getContext(),
							list[0], false, fragment.getPagePath());
				}
				selectedPositions.clear();
				break;
			default:
				break;
			}
		}
	};


	private DataLoader dataLoader;

	/** The loader of the tab's data, when one runs. */
	public DataLoader getDataLoader() {
		return dataLoader;
	}
}
