/*
 * Runs the song tab of a search. Each search first collects local songs that match the keyword. It
 * then fetches one page of network results, or builds an offline list when there is no network,
 * puts the local songs at the head through mergeLocalSongs, and pushes the groups into a
 * SearchResultAdapter on the UI thread. Adapter menu clicks pass through searchMenuListener, which
 * handles downloading local songs, and then songMenuListener, which dispatches by menu item id;
 * list clicks play or pause. A broadcast receiver, active between registerReceivers and
 * unregisterReceivers, keeps the rows in step with playback, renames, deletions, MV and
 * accompaniment updates. All of this shares localSongs, hiddenLocalSongs, matchedSongs,
 * searchResponse and currentPage.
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

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.ringtone.SetRingDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.JumpHelper;
import com.zaltatro.android.common.constant.EmptyArrays;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.utils.AnimationUtil;
import com.zaltatro.android.common.utils.FragmentDelegates;
import com.zaltatro.android.common.utils.SongActionUtil;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.netmusic.search.live.LiveSearchProtocol;
import com.zaltatro.android.netmusic.search.results.SearchResultAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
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
import com.zaltatro.framework.mymusic.cloudtool.LocalMusicFixer;
import com.zaltatro.framework.netmusic.search.SearchSongFetcher;
import com.zaltatro.framework.netmusic.search.result.SearchResult;
import com.zaltatro.framework.netmusic.search.result.SongVersionGroup;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchTraceRecord;
import com.zaltatro.framework.statistics.easytrace.task.SearchTraceState;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.SearchCountKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchPageKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchResultKpiTask;
import com.zaltatro.framework.statistics.kpi.SearchTypeKpiTask;
import com.zaltatro.framework.statistics.kpi.entity.SearchValidity;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchSongDelegate extends
		SearchDelegateBase {
	/**
	 * Null until initAdapter runs, which is why most callbacks and broadcast branches check it
	 * before use.
	 */
	private SearchResultAdapter adapter;
	/**
	 * Created on the first deleted-songs broadcast and reused after that; each later broadcast
	 * only swaps in its id list.
	 */
	private DeleteSongsTask deleteSongsTask;
	/**
	 * Adapter position chosen from the delete menu, or -1 when no deletion is pending; the
	 * delete_audio_over broadcast uses it to drop that row and then resets it.
	 */
	private int pendingDeletePosition = -1;
	/**
	 * The result the UI builds from: emptyResponse when a new keyword starts, the offline result
	 * when there is no network, or the fetched page only when its search count is still the
	 * latest.
	 */
	private SearchResult searchResponse;
	/**
	 * Placeholder held in searchResponse at the start of each new search, so hasMoreData and the
	 * failure path never see the previous keyword's result.
	 */
	private SearchResult emptyResponse = new SearchResult();
	/**
	 * Local matches for the current keyword, wrapped one song per group; filled only when
	 * currentPage is 0 and read again by later pages, deletions and playback.
	 */
	private ArrayList<SongVersionGroup> localSongs = new ArrayList();

	/**
	 * Local songs past the first three, kept off the list until the "更多" row is clicked;
	 * mergeLocalSongs clears and rebuilds it on every call.
	 */
	private ArrayList<SongVersionGroup> hiddenLocalSongs = new ArrayList();
	/**
	 * Positions queued by the add-to-queue menu; uiHandler message 1 inserts them into playback
	 * and then empties the list.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList();
	/**
	 * Total count from the last accepted network response; it goes into the search trace record
	 * and the realtime statistics.
	 */
	private long totalCount;
	private SearchMainFragment searchFragment;
	/**
	 * Passed to the adapter as its second menu listener. It takes over only the two download items
	 * for local songs (source type 0); every other case is forwarded to songMenuListener.
	 */
	private MenuItemClickListener searchMenuListener = new MenuItemClickListener() {
		@Override
		public void onMenuClick(MenuItem item, int position, View view) {
			if (adapter != null) {
				int i = item.getItemId();

				if ((i == 2131361975) || (i == 2131361976) ) {
					KGSong song = ((SongVersionGroup) adapter.getItem(position))
							.getSong();
					song.setDownloadSource(4);

					if (song.getSourceType() == 0) { // 本地搜索结果的下载菜单项对应的数据歌曲;
						TraceTask
								.traceMenuClick(item.getItemId(),
										searchFragment.getContext(),
										searchFragment.getSourcePath());

						// All three environment checks return early with their own message, so a
						// local download starts only with network settings on, the app online and
						// an SD card present.
						if (!NetworkUtils.isNetworkSettingAvailable(searchFragment.getActivity())) {
							searchFragment
									.showToast(2131427524);
							return;
						}
						if (!EnvManager.isOnline()) {
							NetworkUtils.showOfflineDialog(searchFragment.getActivity());
							return;
						}
						if (!NetworkUtils.hasSdCard()) {
							searchFragment.showToast("没有SD卡，暂时不能下载哦");
							return;
						}

						LocalMusic mLocalMusic = LocalMusicDao
								.getLocalMusicByFileId(song.getFileId());

						// No local record, or download state 2, ends the action without any
						// message.
						if ((mLocalMusic == null)
								|| (mLocalMusic.getDownloadState() == 2)) {
							return;
						}
						// State 0 needs the record repaired first: the progress dialog stays up
						// until localMusicHandler replies to uiHandler with message 10, whose
						// handler dismisses it.
						if (mLocalMusic.getDownloadState() == 0) {
							searchFragment.showProgressDialog();
							localMusicHandler.obtainMessage(0, 0, 0, song)
									.sendToTarget();
						} else if (searchFragment.getActivity() != null) {
							String saveDir = CommonConstants
									.getFullPath("/kugou/down_c/default/");
							searchFragment.downloadMusicWithSelector(
									song, saveDir);
						}
					} else { // 关键词结果的下载菜单项对应的数据歌曲;
						songMenuListener.onMenuClick(item, position, view);
					}
				} else {
					songMenuListener.onMenuClick(item, position, view);
				}
			}
		}
	};
	/**
	 * Main menu dispatcher keyed on the menu item id. Most branches first call setItemType to
	 * report the action for the row's version group, then act, then call traceSongAction with the
	 * song index and kind 1, or with a version index and kind 2 when the row has no song index.
	 */
	private MenuItemClickListener songMenuListener = new MenuItemClickListener() {
		@Override
		public void onMenuClick(MenuItem item, int position, View view) {
			LogUtil.debug("PanBC",
					"统计路径更新-----" + searchFragment.getSourcePath());
			if (adapter == null) {
				return  ;
			}

			if (adapter.isSpecialItem(position)) {
				BackgroundServiceUtil.trace(new TraceTask(
						searchFragment.getActivity(), EasyTraceEvent.SEARCH_SPECIAL_ITEM_CLICK
								.withValue(2)));
			}

			// One item id is traced as a song menu click with the host's source path; all other
			// ids go through traceMenuClick with the "/单曲" suffix.
			int i = item.getItemId();
			if (i != 2131361974) {
				TraceTask
						.traceMenuClick(item.getItemId(), searchFragment.getContext(), searchFragment.getSourcePath() + "/单曲");
			} else {
				BackgroundServiceUtil.trace(new TraceTask(
						hostFragment.getContext(),
								EasyTraceEvent.SEARCH_SONG_MENU_CLICK.withSource(hostFragment.getSourcePath() + "/单曲")));
			}

			// Example of the index convention: songIndex 3 is traced as (3, kind 1); songIndex 0
			// means the row is treated as a version row and kind 2 is sent instead.
			int songIndex = adapter.getSongIndex(position);
			if (i == 2131361968) {
				setItemType(position, 3);

				KGSong addsong = ((SongVersionGroup) adapter.getItem(position))
						.getSong();

				SongActionUtil.addToCloud(
						searchFragment.getContext(), addsong,
								-1L, "SongSearchResult");

				// For add-to-cloud the version case reports getVersionIndex(position), not
				// songIndex. The "SongSearchResult" tag passed above is what the
				// cloudmusic.success broadcast branch matches on.
				if (songIndex >= 1) {
					searchFragment.traceSongAction(3, addsong.getDisplayName(),
							songIndex, 1);
				} else {
					searchFragment.traceSongAction(3, addsong.getDisplayName(),
							adapter.getVersionIndex(position), 2);
				}
				return;
			}

			// Share checks network settings and online state before reporting, so a blocked share
			// is not counted as an action.
			if (i == 2131361973 ) {
				if (!NetworkUtils.isNetworkSettingAvailable(searchFragment.getContext())) {
					searchFragment
							.showToast(2131427524);
					return;
				}
				if (!EnvManager.isOnline()) {
					NetworkUtils.showOfflineDialog(searchFragment.getContext());
					return;
				}
				setItemType(position, 4);

				KGSong temp = ((SongVersionGroup) adapter
								.getItem(position)).getSong();
				// When a local record exists for the song's file id, its file id is written back
				// onto the song before the share fields are copied.
				if (temp.getFileId() != -1L) {
					LocalMusic kgsong = LocalMusicDao
							.getLocalMusicByFileId(temp.getFileId());
					if (kgsong != null) {
						temp.setFileId(kgsong.getFileId());
					}
				}


				ShareSong share = new ShareSong();
				share.displayName = temp.getDisplayName();
				share.singerName = temp.getSingerName();
				share.fileSize = temp.getFileSize();
				share.trackName = temp.getTrackName();
				share.hash = temp.getHash();
				share.duration = temp.getDuration();
				share.extName = temp.getExtName();
				share.fileId = temp.getFileId();
				share.albumId = temp.getAlbumId();
				ShareUtils.share(searchFragment.getContext(), share);

				if (songIndex >= 1) {
					searchFragment.traceSongAction(4,
							temp.getDisplayName(), songIndex, 1);
				} else {
					searchFragment.traceSongAction(4,
							temp.getDisplayName(), songIndex, 2);
				}
				return;
			}

			// Three item ids share the download path. Songs whose music source kind is 2, or whose
			// four hash fields are all empty, are refused. Example: hash, hq, sq and mq hashes all
			// "" gives the third-party toast and no download.
			if((i == 2131361975) ||
					(i == 2131361976) ||
					(i == 2131361986)){
				// 下载歌曲，第三方歌源不可下载
				setItemType(position,2);
				KGSong song = ((SongVersionGroup)adapter.getItem(position)).getSong();

				if(song!=null){
					if(song.toMusic().getSourceKind()==2 || (TextUtils.isEmpty(song.getHash()) && TextUtils.isEmpty(song.getHqHash()) &&
							TextUtils.isEmpty(song.getSqHash()) && TextUtils.isEmpty(song.getMqHash()))){
						hostFragment.showToast("第三方歌源，无法下载");
						return ;
					}
					song.setDownloadSource(4);

					String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
					searchFragment.downloadMusicWithSelector(song, saveDir);
				}

				if (songIndex >= 1) {
					searchFragment.traceSongAction(2,song.getDisplayName(), songIndex, 1);
				} else {
					searchFragment.traceSongAction(2,song.getDisplayName(), songIndex, 2);
				}

				return;
			}

			// Add-to-queue stores the position and inserts nothing yet. The animation callback
			// posts message 1, and uiHandler inserts every queued position at that moment, so
			// several quick taps are inserted together in tap order.
			if (i == 2131361967) {
				setItemType(position, 1);
				pendingPlayPositions.add(position);

				AnimationUtil.startAddToQueueAnimation(searchFragment.getContext(), view,
						new AnimationUtil.AnimationCallback() {
							public void onAnimationEnd() {
								uiHandler.sendEmptyMessage(1);
							}
						});
			} else {
				KGSong[] addsong;
				// This item inserts the song into playback right away with the insert flag true;
				// its animation callback does nothing.
				if (i == 2131361966) {
					setItemType(position, 1);
					addsong = new KGSong[1];
					addsong[0] = ((SongVersionGroup) adapter
							.getItem(position)).getSong();
					AnimationUtil.startAddToQueueAnimation(
							searchFragment.getContext(), view, new AnimationUtil.AnimationCallback() {
								public void onAnimationEnd() {
								}
							});

					PlaybackServiceUtil.insertPlay(
							searchFragment.getContext()
									.getApplicationContext(), addsong, true,
							searchFragment.getPagePath());

					if (songIndex >= 1) {
						searchFragment.traceSongAction(1,
								addsong[0].getDisplayName(), songIndex, 1);
					} else {
						searchFragment.traceSongAction(1,
								addsong[0].getDisplayName(), songIndex, 2);
					}
				} else {
					if (i == 2131361969) {
						KGSong sendsong = ((SongVersionGroup) adapter
								.getItem(position)).getSong();
						if (sendsong != null) {
							SongActionUtil.sendSong(
									searchFragment.getContext(),
									sendsong.toSendInfo());
						}
					} else if (i == 2131361974) {
						setItemType(position, 5);

						KGSong tmpLocalSong = ((SongVersionGroup) adapter
								.getItem(position)).getSong();

						if ((tmpLocalSong != null)
								&& (tmpLocalSong.getSourceType() == 0)) {
							LocalMusic localMusic = LocalMusicDao
									.getLocalMusicByFileId(tmpLocalSong
											.getFileId());
							SongActionUtil
									.openLocalSongMenu(localMusic, searchFragment);
						} else {
							SongActionUtil
									.openMusicDetail((KGMusic) ((SongVersionGroup) adapter
											.getItem(position))
											.getSong().toMusic(),
											(DelegateFragment) searchFragment);
						}

					} else if (i == 2131361972) {
						setItemType(position, 5);

						KGSong tmpLocalSong = ((SongVersionGroup) adapter
								.getItem(position)).getSong();
						if ((tmpLocalSong != null)
								&& (tmpLocalSong.getSourceType() == 0)) {
							LocalMusic localMusic = LocalMusicDao
									.getLocalMusicByFileId(tmpLocalSong
											.getFileId());
							SongActionUtil
									.openLocalSongMenu(localMusic, searchFragment);
						} else {
							SongActionUtil
									.openMusicMenu((KGMusic) ((SongVersionGroup) adapter
											.getItem(position))
											.getSong().toMusic(),
											(DelegateFragment) searchFragment);
						}

					} else if (i == 2131361971) {
						// Delete records the position first so the later delete_audio_over
						// broadcast can drop the row. Only local songs (source type 0) are passed
						// on to deleteLocalSong.
						Intent deleteIntent = new Intent();
						deleteIntent
								.putExtra(
										"mTitle",
										searchFragment.getArguments()
												.getString("title_key"));
						deleteIntent.putExtra("playlist", 0);

						pendingDeletePosition = position;
						localSongs.remove(adapter.getItem(position));

						KGSong tmpLocalSong = ((SongVersionGroup) adapter
								.getItem(position)).getSong();
						if ((tmpLocalSong != null)
								&& (tmpLocalSong.getSourceType() == 0)) {
							LocalMusic localMusic = LocalMusicDao
									.getLocalMusicByFileId(tmpLocalSong
											.getFileId());

							SongActionUtil
									.deleteLocalSong(searchFragment
													.getContext(),
											localMusic,
											1,
											deleteIntent);
						}
					} else if (i == 2131361978) {

						KGSong setringkgsong = ((SongVersionGroup) adapter
								.getItem(position)).getSong();
						SetRingDialog repeatTimeDlg = new SetRingDialog(
								searchFragment.getContext(),
								setringkgsong);
						repeatTimeDlg.show();

						if (songIndex >= 1) {
							searchFragment.traceSongAction(8,
									setringkgsong.getDisplayName(), songIndex, 1);
						} else {
							searchFragment.traceSongAction(8,
									setringkgsong.getDisplayName(), songIndex, 2);
						}

					} else if (i == 2131361979) {
						// Plays the MV list built from every song in the adapter, starting at the
						// clicked position, under the source path with "/MV" appended.
						setItemType(position, 6);

						MvOperator mvOperator = new MvOperator(searchFragment);
						mvOperator.playSongMv(extractSongs(adapter
								.getGroups()), searchFragment.getSourcePath()
								+ "/MV", position, 6);

						KGSong toMVKgSong = ((SongVersionGroup) adapter
								.getItem(position)).getSong();

						if (songIndex >= 1) {
							searchFragment.traceSongAction(5,
									toMVKgSong.getDisplayName(), songIndex, 1);
						} else {
							searchFragment.traceSongAction(5,
									toMVKgSong.getDisplayName(), songIndex, 2);
						}
					} else if (i == 2131361983) {
						// Recording needs network settings, online state and a wifi-only policy
						// that does not block the request; each failure shows its own message and
						// returns.
						if (!NetworkUtils.isNetworkSettingAvailable(searchFragment.getContext())) {
							searchFragment
									.showToast(2131427524);
							return ;
						}
						if (!EnvManager.isOnline()) {
							NetworkUtils.showOfflineDialog(searchFragment.getContext());
							return;
						}
						if (NetworkUtils.isWifiOnlyBlocked(searchFragment.getContext())) {
							NetworkUtils.showWifiOnlyDialog(
									searchFragment.getContext(),
									"继续下载");
							return ;
						}

						LogUtil.e("Rinfon", "all base loacl accom");
						if (adapter != null) {
							KGSong accKgsongs = ((SongVersionGroup) adapter
									.getItem(position)).getSong();
							if (accKgsongs != null) {
								JumpHelper.openKtvRecord(
										accKgsongs.getSingerName(),
										accKgsongs.getTrackName(),
										accKgsongs.getHash(),
										hostFragment.getActivity(),
										"ktv_ting_yueku_searchlib_gorecord");
							}
						}

					} else if (i == 2131361984) {
						LogUtil.e("Enter", "transfer");
						if(!NetworkUtils.hasSdCard()){
							searchFragment.showToast("SD卡未挂载,暂不能用传歌功能");
							return;
						}
						// Loads the transfer module and resolves the wifi transfer screen class by
						// name at runtime. Any exception, including a missing class, resets the
						// TransferHelper instance instead of opening the screen.
						try {
							TransferHelper
									.getInstance(
											KGCommonApplication
													.getAppContext())
									.loadModule(
											"moduletransfer");
							Class<?> c = Class
									.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
							Intent wifiTransferIntent = new Intent(
									searchFragment.getContext(), c);
							if (adapter != null) {
								KGSong sendKGsong = ((SongVersionGroup) adapter
										.getItem(position)).getSong();
								if (sendKGsong != null) {
									wifiTransferIntent.putExtra(
											"songFileId",
											sendKGsong.getFileId());
									searchFragment
											.startActivity(wifiTransferIntent);
								}
							}

						} catch (Exception e) {
							TransferHelper
									.getInstance(KGCommonApplication
											.getAppContext()).reset();

						}
					} else if (i == 2131361985) {
						// Builds a one-item MV list from the song's MV hash and an image URL
						// derived from that hash, then plays it from index 0. Exceptions are only
						// printed.
						try {
							MvOperator mvOperator = new MvOperator(
									searchFragment);
							if (adapter != null) {
								KGSong mvKGsong = ((SongVersionGroup) adapter
										.getItem(position)).getSong();

								if (mvKGsong != null) {
									ArrayList<MV> mvList = new ArrayList<MV>();
									MV mv = new MV(
											searchFragment
													.getSourcePath());
									mv.setMvName(mvKGsong.getTrackName());
									mv.setSingerName(mvKGsong.getSingerName());
									mv.setMvHash(mvKGsong.getMvHash());
									String imageURL = MvOperator
											.getImageUrl(mv.getMvHash());
									mv.setImageUrl(imageURL);
									mvList.add(mv);
									mvOperator.playMvList(mvList,
											searchFragment.getSourcePath(),
											0, 6);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (i == 2131361987) {
						// Only local songs get the detail page here; for other songs the item
						// reports statistics and nothing else happens.
						setItemType(position, 5);
						KGSong tmpLocalSong = ((SongVersionGroup) adapter
								.getItem(position)).getSong();

						if ((tmpLocalSong != null)
								&& (tmpLocalSong.getSourceType() == 0)) {
							LocalMusic localMusic = LocalMusicDao
									.getLocalMusicByFileId(tmpLocalSong
											.getFileId());
							SongActionUtil.openLocalSongDetail(
									localMusic, searchFragment);
							BackgroundServiceUtil.trace(new TraceTask(
									searchFragment.getContext(),
									EasyTraceEvent.LOCAL_SONG_MENU_ACTION
											.withSource("搜索-单曲")));
						}
					}
				}
			}
		}
	};
	/**
	 * Handler shared by this delegate's callbacks. Message 1 drains pendingPlayPositions, and the
	 * second switch then returns for it through default. Message 10 carries the localMusicHandler
	 * reply, and message 11 refreshes the list after a background accompaniment update.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each queued position is read against the adapter's contents at drain time, not
				// at tap time, and each song is inserted with the insert flag false.
				for (Iterator localIterator = pendingPlayPositions
						.iterator(); localIterator.hasNext();) {
					int i = ((Integer) localIterator.next()).intValue();
					KGSong[] localSong = new KGSong[1];
					localSong[0] = ((SongVersionGroup) adapter
							.getItem(i)).getSong();
					PlaybackServiceUtil.insertPlay(searchFragment.getContext(),
							localSong[0], false, searchFragment.getPagePath());
				}
				pendingPlayPositions.clear();
			}

			switch (msg.what) {
			default:
				return;
			case 10:
				searchFragment.dismissProgressDialog();
				// arg1 0 means localMusicHandler found the repaired record downloadable, so the
				// download starts from that record; any other arg1 shows the third-party toast.
				if (msg.arg1 == 0) {
					String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
					searchFragment.downloadMusicWithSelector((LocalMusic) msg.obj, saveDir);
					return;
				}

                searchFragment.showToast("第三方歌源，无法下载");
                return;

            case 11:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

			}
		}
	};
	/**
	 * Runs the database lookup and LocalMusicFixer for a local download on this handler's thread,
	 * then replies with message 10. Clearing pending 10 messages before each send leaves only the
	 * latest reply queued.
	 */
	private Handler localMusicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			KGSong mSong = (KGSong) msg.obj;
			LocalMusic mlocal = LocalMusicDao.getLocalMusicByFileId(mSong
					.getFileId());
			LocalMusic fixedMusic = LocalMusicFixer.fix(mlocal);

			// arg1 is 0 only when the repaired record has download state 1. A null repair also
			// replies with arg1 1, carrying an empty LocalMusic, so the progress dialog still gets
			// dismissed.
			if (fixedMusic != null) {
				if (fixedMusic.getDownloadState() == 1) {
					uiHandler.removeMessages(10);
					uiHandler.obtainMessage(10, 0, 0, fixedMusic)
							.sendToTarget();
				} else {
					uiHandler.removeMessages(10);
					uiHandler.obtainMessage(10, 1, 0, fixedMusic) // 如果不可下载则需要发送消息进行提示
							.sendToTarget();
				}
			} else {
				uiHandler.removeMessages(10);
				uiHandler.obtainMessage(10, 1, 0, new LocalMusic())
						.sendToTarget();
			}
		}
	};
	/**
	 * List positions include header views. Subtracting getHeaderViewsCount gives the adapter
	 * position, and a negative result (a header) is ignored. The click is always consumed.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,
				final View view, final int position,
				long id) {
			if(position - listView.getHeaderViewsCount()>=0){
				toggleItemSelected(position - listView.getHeaderViewsCount());
			}
			return true;
		}
	};
	/**
	 * Network groups with source type 1, collected across all pages of the current keyword and
	 * cleared on a new search. On page 1, an empty list makes onNetSearchSucceeded show the
	 * no-match tip.
	 */
	private ArrayList<SongVersionGroup> matchedSongs = new ArrayList(0);
	/**
	 * Handles the actions registered in registerReceivers. Most branches update KGSong objects
	 * reached through extractSongs, which returns the adapter's own song objects, then notify the
	 * adapter.
	 */
	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,
				final Intent tempIntent) {

			if ("com.zaltatro.android.music.metachanged".equals(tempIntent
					.getAction())) {
				adapter.notifyDataSetChanged();
			} else if ("com.zaltatro.android.delete_audio_over"
					.equals(tempIntent.getAction())) {
				// Drops the recorded row only if it is still inside the adapter's count, then
				// resets the marker, so each pending delete removes at most one row.
				if ((pendingDeletePosition != -1)
						&& (pendingDeletePosition < adapter.getCount())) {
					adapter.removeItem(pendingDeletePosition);
					adapter.notifyDataSetChanged();
					pendingDeletePosition = -1;
				}
			} else if ("com.zaltatro.android.music.changeto_stopstate"
					.equals(tempIntent.getAction())) {
				adapter.notifyDataSetChanged();
			} else if ("com.zaltatro.android.song.change.name.success"
					.equals(tempIntent.getAction())) {
				if (adapter != null) {
					ArrayList<KGSong> kgSongs = extractSongs(adapter
							.getGroups());
					Iterator localIterator = kgSongs.iterator();
					while (localIterator.hasNext()) {
						KGSong kgsong = (KGSong) localIterator.next();
						// Matches on the "_id" extra, which defaults to Long.MIN_VALUE when
						// absent; only the first song with that file id is renamed.
						if (kgsong.getFileId() == tempIntent.getLongExtra(
								"_id", -9223372036854775808L)) {
							kgsong.setDisplayName(tempIntent
									.getStringExtra("musicname"));
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			} else if (("com.zaltatro.android.action.local_audio_change"
					.equals(tempIntent.getAction()))
					|| ("com.zaltatro.android.action.update_local_audio_list"
					.equals(tempIntent.getAction()))) {
				// refreshAdapter(false) returns without notifying. The refresh comes from the
				// background thread, which runs ScanUtil on the adapter's songs and then posts a
				// notify to the UI thread.
				refreshAdapter(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						ScanUtil.setupLocalMarkByNetSong(extractSongs(adapter.getGroups()));
						searchFragment.getContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				}).start();
			} else if ("com.zaltatro.android.music.listchanged".equals(tempIntent
					.getAction())) {
				refreshAdapter(true);
			} else if ("android.intent.action.ACION_PLAYER_REQUEST_MV"
					.equals(tempIntent.getAction())) {
				if (adapter != null) {
					String hash = tempIntent.getStringExtra("hash");
					// Every song with the matching file id gets the MV hash and duration, not just
					// the first. The fileid extra defaults to -2L, and the adapter is notified
					// only when at least one song changed.
					long fileid = tempIntent.getLongExtra("fileid", -2L);
					long time = tempIntent.getLongExtra("time", -1L);
					boolean isNeedNotify = false;

					ArrayList<KGSong> kgSongs = extractSongs(adapter.getGroups());

					if (kgSongs != null) {
						for (KGSong kgsong : kgSongs) {
							if (kgsong.getFileId() == fileid) {
								kgsong.setMvHash(hash);
								kgsong.setMvDuration(time);

								isNeedNotify = true;
							}
						}
						if (isNeedNotify) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT"
					.equals(tempIntent.getAction())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						long fileid = tempIntent
								.getLongExtra("fileid", -1L);
						String hash = tempIntent
								.getStringExtra("AccompanimentHash");
						long time = tempIntent.getLongExtra(
								"AccompanimentTime", 0L);
						LogUtil.e("Rinfon", "id: " + fileid);
						boolean isNeedNotify = false;

						// Walks the adapter's visible items from last to first on a background
						// thread. Each row sits in its own try, so one failing row does not stop
						// the scan.
						int i = adapter.getVisibleCount() - 1;
						while (i >= 0) {
							try {
								if ((adapter.getItem(i) != null)
										&& ((SongVersionGroup) adapter
												.getItem(i)).getSong().getFileId() == fileid) {
									LogUtil.e("Rinfon", "notify history");
									((SongVersionGroup) adapter.getItem(i))
											.getSong().setAccompanyHash(hash);
									((SongVersionGroup) adapter.getItem(i))
											.getSong().setAccompanyDuration(time);
									isNeedNotify = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							i--;
						}

						// The UI refresh goes through message 11, and pending 11 messages are
						// removed first, so quick repeated broadcasts cause one refresh.
						if (isNeedNotify && uiHandler != null) {
							uiHandler.removeMessages(11);
							uiHandler.sendEmptyMessage(11);
						}
					}
				}).start();
			} else if ("com.zaltatro.android.send_deleted_songs_id"
					.equals(tempIntent.getAction())) {
				// The ids are file ids as strings, compared by DeleteSongsTask against
				// String.valueOf of each local song's file id.
				ArrayList<String> ids = tempIntent
						.getStringArrayListExtra("deleted_songs_id");
				if ((ids != null) && (ids.size() > 0)) {
					// One task instance is reused. Setting new ids replaces the list of the
					// previous run.
					if (deleteSongsTask == null) {
						deleteSongsTask = new DeleteSongsTask();
					}
					deleteSongsTask.setDeletedIds(ids);
					searchFragment.getContext().runOnUiThread(deleteSongsTask);
				}
			} else if ("android.intent.action.cloudmusic.success"
						.equals(tempIntent.getAction())
				){
				String callBackKey = tempIntent.getStringExtra("android.intent.action.cloudmusic.success.tag");
				boolean success = tempIntent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
				// Only results tagged "SongSearchResult", the tag used by the add-to-cloud menu
				// item, are traced, and only when the success flag is true.
				if ("SongSearchResult".equals(callBackKey)) {
					if (success) {
						BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(),
								EasyTraceEvent.SEARCH_ADD_CLOUD_SUCCESS));
					}
				}
			}
		}
	};
	/**
	 * Type 0 plays the single MV found by the song's MV hash. Any other type plays the MV list
	 * built from all adapter songs, starting at position, and traces it as action 5.
	 */
	private SearchResultAdapter.SongActionListener mvClickListener = new SearchResultAdapter.SongActionListener() { // MV点击事件
		@Override
		public void onMvClick(int position, int type) {
			if (adapter != null) {
				String source = searchFragment.getSourcePath();
				BackgroundServiceUtil.trace(new TraceTask(
						searchFragment.getContext(), EasyTraceEvent.SEARCH_SONG_MV_CLICK
								.withSource(source)));
				if(type == 0) {
					try {
						MvOperator mvOperator = new MvOperator(searchFragment);
						if (adapter != null) {
							KGSong mvKGsong = ((SongVersionGroup) adapter
									.getItem(position)).getSong();

							if (mvKGsong != null) {
								ArrayList<MV> mvList = new ArrayList<MV>();
								MV mv = new MV(source);
								mv.setMvName(mvKGsong.getTrackName());
								mv.setSingerName(mvKGsong.getSingerName());
								mv.setMvHash(mvKGsong.getMvHash());
								String imageURL = MvOperator
										.getImageUrl(mv.getMvHash());
								mv.setImageUrl(imageURL);
								mvList.add(mv);
								mvOperator.playMvListWithSource(mvList,
										searchFragment.getSourcePath(),
										0,"搜索/单曲",
										6);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					int songIndex = adapter.getSongIndex(position);
					setItemType(position, 6);

					MvOperator mvOperator = new MvOperator(searchFragment);
					mvOperator.playSongMvWithSource(extractSongs(adapter
							.getGroups()), source
							+ "/MV", position, "搜索/单曲", 6);

					KGSong toMVKgSong = ((SongVersionGroup) adapter
							.getItem(position)).getSong();

					if (songIndex >= 1) {
						searchFragment.traceSongAction(5,
								toMVKgSong.getDisplayName(), songIndex, 1);
					} else {
						searchFragment.traceSongAction(5,
								toMVKgSong.getDisplayName(), songIndex, 2);
					}
				}
			}
		}
	};

	/**
	 * The fragment is kept twice: by the base class, which reads it as hostFragment, and here as
	 * searchFragment for the fragment-specific calls.
	 */
	public SearchSongDelegate(SearchMainFragment fragment, SearchDelegateBase.Callback l) {
		super(fragment, l);
		searchFragment = fragment;
	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void initAdapter() {
		// The base setup must run first because the listView used below comes from it. The adapter
		// is built with both menu listeners and the MV listener, and song-name clicks are traced
		// as action 6 with the same song-index/version-index split as the menu.
		super.initAdapter();
		listView.setOnItemLongClickListener(this.itemLongClickListener);

		this.adapter = new SearchResultAdapter(
				this.searchFragment,
				null,
				FragmentDelegates.getImageDelegate(this.searchFragment),
				FragmentDelegates
						.getPlayDelegate(this.searchFragment),
				this.listView,
				null, null, null, this.songMenuListener, searchMenuListener, mvClickListener) {
			@Override
			public void onSongNameClick(String filename, int fileIndex) {
                int songIndex = adapter.getSongIndex(fileIndex);
				if (songIndex >= 1){
                    searchFragment.traceSongAction(6, filename,
                            songIndex, 1);
                }else {
                    searchFragment.traceSongAction(6, filename,
                            adapter
                                    .getVersionIndex(fileIndex) , 2);
                }

			}
		};
	}

	/**
	 * Resource ids handed to the base class for each view of this page.
	 */
	@Override
	protected int getTitleViewId() {
		return 2131368776;
	}

	@Override
	protected int getLoadingViewId() {
		return 2131368778;
	}

	@Override
	protected int getErrorViewId() {
		return 2131368779;
	}

	@Override
	protected int getEmptyViewId() {
		return 2131368780;
	}

	@Override
	protected int getListViewId() {
		return 2131362732;
	}

	@Override
	protected int getFooterViewId() {
		return 2131429335;
	}

	@Override
	protected int getProgressViewId() {
		return 2131368777;
	}

	@Override
	protected void refreshPage() {
		super.refreshPage();
		this.searchFragment.onSongPageRefresh();
	}

	/**
	 * Statistics are reported against the first row of the clicked row's version group. Any
	 * version row therefore counts toward its group's start position.
	 */
	private void setItemType(int position, int type) {
		int temp = adapter.findVersionGroupStart(position);
		adapter.reportPlayStatistics(temp, type);
	}

	protected SearchResultAdapter getAdapter() {

		return this.adapter;
	}

	/**
	 * Expands or collapses a version group. Rows with source type 2 or item type 1, 2 or 3 are
	 * never toggled; the "本地歌曲" header rows created in mergeLocalSongs use item type 2.
	 */
	private void toggleItemSelected(int position) {
		int count = adapter.getCount();
		if (position != count) {
			KGSong kgsong = ((SongVersionGroup) adapter.getItem(position)).getSong();
			if (kgsong != null && kgsong.getSourceType() != 2 && kgsong.getItemType() != 1
					&& kgsong.getItemType() != 2 && kgsong.getItemType() != 3) {
				adapter.setExpanded(position, !adapter.isExpanded(position));
			}
		}
	}

	@Override
	protected boolean isItemClickHandled(int position) {
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (adapter != null) {
			// Same header offset as the long click: list positions are turned into adapter
			// positions before any lookup.
			int itemStratPosition = position - l.getHeaderViewsCount();
			if (adapter.isSpecialItem(itemStratPosition)) {
				BackgroundServiceUtil.trace(new TraceTask(searchFragment.getActivity(),
						EasyTraceEvent.SEARCH_SPECIAL_ITEM_CLICK.withValue(2)));
			}
			int count = adapter.getCount();
			if (itemStratPosition >= 0 && itemStratPosition < count) {
				KGSong kgsong = ((SongVersionGroup) adapter.getItem(itemStratPosition)).getSong();
				if (kgsong != null && kgsong.getItemType() != 1 && kgsong.getItemType() != 2
						&& kgsong.getItemType() != 3) {
					if (kgsong.getSourceType() != 2) {
						// The "更多" row is the only one whose file id is Long.MIN_VALUE, set in
						// mergeLocalSongs. Clicking it adds hiddenLocalSongs to the adapter
						// instead of playing anything.
						if (Long.MIN_VALUE == kgsong.getFileId()) {
							// 点击“更多”后展开其余本地歌曲
							searchFragment.onLocalMoreClicked();
							adapter.expandLocalSongs(hiddenLocalSongs);
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
							setItemType(itemStratPosition, 1);
							KGSong song = ((SongVersionGroup) adapter.getItem(itemStratPosition)).getSong();
							KGFile localSong = null;
							// Only local songs resolve a KGFile; it stays null for network songs,
							// and the comparisons and local playback below depend on that.
							if (song != null && song.getSourceType() == 0) {
								localSong = FileServiceUtil.getFileById(song.getFileId());
								if (localSong != null) {
									localSong.setSourcePath(searchFragment.getSourcePath() + "/歌曲");
								}
							}
							boolean isAvalidNetSetting = NetworkUtils.isNetworkSettingAvailable(searchFragment.getActivity());
							boolean isOnLine = EnvManager.isOnline();
							boolean canOpen = com.zaltatro.common.settings.CommonSettings.getInstance().isTrafficProtected();
							// Enters when network settings are off, the app is offline, or traffic
							// protection is on. A network song with no cached file in the chosen
							// quality that is not downloaded is stopped by the first failing
							// check. If only traffic protection is on, it is stopped only when the
							// wifi-only policy blocks it.
							if (!isAvalidNetSetting || !isOnLine || canOpen) {
								boolean isDownload = song.isDownloaded();
								if (song.getSourceType() != 0) {
									SongQuality quality = SongActionUtil.getDownloadQuality(searchFragment.getActivity());
									int cacheType = KGSongDao.getDownloadFileCacheType(song, quality);
									if (cacheType == -1 && !isDownload) {
										if (!isAvalidNetSetting) {
											KGCommonApplication.showMsg(searchFragment.getActivity().getString(2131427524));
											return;
										}
										if (!isOnLine) {
											NetworkUtils.showOfflineDialog(searchFragment.getActivity());
											return;
										}
										if (NetworkUtils.isWifiOnlyBlocked(searchFragment.getActivity())) {
											NetworkUtils.showWifiOnlyDialog(searchFragment.getActivity(), "继续播放");
											return;
										}
									}
								}
							}
							// 点击的正是当前歌曲时切换播放/暂停
							if (PlaybackServiceUtil.comparePlaySongAndInputSong(localSong)) {
								if (PlaybackServiceUtil.isPlaying()) {
									PlaybackServiceUtil.pause();
									return;
								}
								PlaybackServiceUtil.play();
								return;
							}
							String albumName;
							// A null or empty album name becomes "" so the equals call below
							// compares safely against the song's album.
							if (TextUtils.isEmpty(PlaybackServiceUtil.getAlbumName())) {
								albumName = "";
							} else {
								albumName = PlaybackServiceUtil.getAlbumName();
							}
							if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && albumName.equals(song.getAlbumName())) {
								if (PlaybackServiceUtil.isPlaying()) {
									PlaybackServiceUtil.pause();
									return;
								}
								PlaybackServiceUtil.play();
								return;
							}
							// The row's view is looked up by its offset from the first visible
							// list position; the clicked view is used when that child is not
							// found.
							View view = l.getChildAt(position - l.getFirstVisiblePosition());
							if (view == null) {
								view = v;
							}
							final KGFile localSongtopaly = localSong;
							AnimationUtil.startPlayAnimation(searchFragment.getContext(), view, new AnimationUtil.AnimationCallback() {
								public void onAnimationEnd() {
									int songPosition = -1;
									KGSong[] list;
									// getLocalSongs returns the adapter's songs with source type
									// 1, so network songs play as the whole network list; other
									// songs are searched in localSongs.
									if (song.getSourceType() == 1) {
										list = getLocalSongs();
										BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(),
												EasyTraceEvent.SEARCH_PLAY_NET_SONG.withSource(searchFragment.getSourcePath()
														+ "/歌曲")));
									} else {
										list = toSongArray(localSongs);
										BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(),
												EasyTraceEvent.SEARCH_PLAY_LOCAL_SONG.withSource(searchFragment.getSourcePath()
														+ "/歌曲")));
									}
									if (list != null) {
										int i;
										for (i = 0; i < list.length; i++) {
											// The first entry with the same hash and bitrate wins.
											// Example: list [A(h1,128), B(h1,320)] and a clicked
											// song h1 at 320 gives position 1.
											if (song.getHash().equals(list[i].getHash()) && song.getBitrate() == list[i].getBitrate()) {
												songPosition = i;
												break;
											}
										}
										if (songPosition >= 0 && songPosition < list.length) {
											KGSong[] netPlaySongs = {list[songPosition]};
											String key = PlaySongKeys.buildKey(netPlaySongs[0].getHash(), netPlaySongs[0].getQuality(),
													netPlaySongs[0].getSourcePath());
											BackgroundServiceUtil.tracePlayNow(key);
											// Network songs play the whole list from the match,
											// with position + 1 traced as the 1-based song index.
											if (song.getSourceType() == 1) {
												PlaybackServiceUtil.playAll(searchFragment.getContext(), list, songPosition,
														-3L, searchFragment.getPagePath());
												searchFragment.traceSongAction(1, netPlaySongs[0].getDisplayName(), songPosition + 1, 1);
												return;
											}
											// A local file is inserted into the current queue
											// unless the FM or channel player is in use; in that
											// case it replaces playback as a one-file list. With
											// no resolved file, the not-found toast is shown
											// instead.
											if (localSongtopaly != null) {
												if (!KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()
														&& !KGFmPlaybackServiceUtil.isPlayChannelMusic()) {
													PlaybackServiceUtil.insertPlay(searchFragment.getContext(),
															localSongtopaly, true, searchFragment.getPagePath());
												} else {
													KGFile[] files = new KGFile[1];
													for (i = 0; i < 1; i++) {
														files[i] = localSongtopaly;
													}
													PlaybackServiceUtil.playAll(searchFragment.getContext(), files, 0, -1L,
															searchFragment.getPagePath());
												}
												searchFragment.traceSongAction(1, netPlaySongs[0].getDisplayName(), songPosition + 1, 2);
												return;
											}
											searchFragment.showToast(2131429401);
										}
										return;
									}
								}
							});
							BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(),
									EasyTraceEvent.SEARCH_SONG_ITEM_CLICK.withSource(searchFragment.getSourcePath()
											+ "/歌曲")));
							BackgroundServiceUtil.trace(new TraceTask(searchFragment.getContext(),
									EasyTraceEvent.SEARCH_RESULT_CLICK.withSource(searchFragment.getSourcePath())));
						}
					}
					searchFragment.hideSoftInput(searchFragment.searchEditText);
				}
			}
		}
	}

	/**
	 * Runs on the UI thread. Takes out the deleted local songs, rebuilds the local block at the
	 * head of the list, then refreshes the list and count on the UI thread.
	 */
	private class DeleteSongsTask implements Runnable {
		/**
		 * Replaced by reference through setDeletedIds, so the task reads whatever list the last
		 * broadcast supplied.
		 */
		private ArrayList<String> deletedIds = new ArrayList();

		DeleteSongsTask() {
		}

		public void setDeletedIds(ArrayList<String> ids) {
			deletedIds = ids;
		}

		@Override
		public void run() {
			// Deleted local groups are collected first and removed afterwards, so localSongs is
			// not changed while it is being iterated.
			int k = deletedIds.size();
			ArrayList<SongVersionGroup> deleteSongs = new ArrayList(k);
			// This runs on the UI thread and changes localSongs and the adapter's own group
			// list. The list view sees the result through the notify at the end.
			Iterator<SongVersionGroup> i = localSongs.iterator();
			SongVersionGroup mSearchVersionSongInfo = null;
			while (i.hasNext()) {
				mSearchVersionSongInfo = i.next();
				if (deletedIds.contains(String.valueOf(mSearchVersionSongInfo.getSong().getFileId()))) {
					deleteSongs.add(mSearchVersionSongInfo);
				}
			}
			localSongs.removeAll(deleteSongs);
			deleteSongs.clear();

			ArrayList<SongVersionGroup> songs = adapter.getGroups();

			// 列表开头的本地歌曲部分（含分组标题）需要重新生成
			for (SongVersionGroup mSearchVersionSongInfo2 : songs) {
				// Strips the local block at the head of the adapter's list. The condition reads as
				// (local and item type not 3) or item type 2, so it covers the "本地歌曲" header, the
				// local rows and the "更多" row. It stops at the first row that matches neither.
				if ( mSearchVersionSongInfo2.getSong().getSourceType() == 0 && mSearchVersionSongInfo2.getSong().getItemType() != 3 || mSearchVersionSongInfo2.getSong().getItemType() == 2) {
					deleteSongs.add(mSearchVersionSongInfo2);
				}else{
					break;
				}
			}

			songs.removeAll(deleteSongs);
			deleteSongs.clear();

			// Rebuilds the head from the remaining local songs. Example: 5 local songs with 2
			// deleted leaves 3, which come back as the header plus three rows with no "更多" row,
			// and the count becomes songTotal + 3.
			mergeLocalSongs(songs, localSongs);

			searchFragment.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					if(searchResponse!=null){
						updateResultCount(searchResponse.getSongTotal() + localSongs.size());
					}
				}
			});
		}
	}

	/**
	 * Collects the adapter's songs with source type 1 in list order; it returns an empty array,
	 * never null, when there are none.
	 */
	private KGSong[] getLocalSongs() {
		KGSong[] mKgsongList;
		ArrayList<SongVersionGroup> mAudios = adapter.getGroups();
		ArrayList<KGSong> mKGSongList = extractSongs(mAudios);

		ArrayList<KGSong> mSongList = new ArrayList<KGSong>();
		for (KGSong kgSong : mKGSongList) {
			if (kgSong.getSourceType() == 1) {
				mSongList.add(kgSong);
			}
		}

		mKgsongList = new KGSong[mSongList.size()];
		mSongList.toArray(mKgsongList);
		return mKgsongList;
	}

	/**
	 * Notifies only when notifyChanged is true and the adapter exists; with false the call does
	 * nothing.
	 */
	private void refreshAdapter(boolean notifyChanged) {
		if ((adapter == null) || (!notifyChanged))
			return;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		filter.addAction("com.zaltatro.android.music.metachanged");
		filter.addAction("com.zaltatro.android.action.update_local_audio_list");
		filter.addAction("com.zaltatro.android.delete_audio_over");
		filter.addAction("android.intent.action.ACION_PLAYER_REQUEST_MV");
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		filter.addAction("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT");
		filter.addAction("com.zaltatro.android.song.change.name.success");
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		filter.addAction("com.zaltatro.android.send_deleted_songs_id");
		filter.addAction("android.intent.action.cloudmusic.success");

		this.searchFragment.registerReceiver(this.changeReceiver, filter);
	}

	@Override
	public void unregisterReceivers() {
		this.searchFragment.unregisterReceiver(this.changeReceiver);
	}

	@Override
	protected void onSearchStarted(int searchCount) {
		super.onSearchStarted(searchCount);
		performSearch(searchCount);

		if (currentPage == 1) {
			hostFragment.runOnUITread(new Runnable() {
				@Override
				public void run() {
					hostFragment.onFirstSongPage();
				}
			});
			showLiveSearchEntry(hostFragment.keyword);
		}

	}

	/**
	 * An empty keyword returns before anything changes, so the previous results stay on screen and
	 * currentPage is not advanced.
	 */
	private void performSearch(int searchCount) {
		String keyWord = searchFragment.keyword;

		if (TextUtils.isEmpty(keyWord)) {
			return;
		}

		// currentPage 0 marks a new keyword: per-keyword state is cleared and local matches are
		// read from the database using the song source filter.
		if (currentPage == 0) {
			matchedSongs.clear();
			localSongs.clear();
			hiddenLocalSongs.clear();
			searchResponse = emptyResponse;

			ArrayList<KGSong> mLocalList = LocalMusicDao.searchAudioFromKGSongs(keyWord,
					"", searchFragment.getSongSourceDelegate().getFilterType());

			localSongs.addAll(wrapSongs(mLocalList));

			for (int i = 0; i < localSongs.size(); i++) {
				LogUtil.e("TIMON",
						"localKGSongs == " + localSongs);
			}
		}
		// Advanced before the request, so the page sent to the server is 1-based, and
		// onNetSearchFailed takes it back on failure.
		currentPage += 1;

		// Only the first page falls back to offline results; later pages go to the network and
		// fail there when it is unavailable.
		if ((currentPage == 1)
				&& ((!NetworkUtils.isNetworkSettingAvailable(searchFragment
				.getContext())) || (!EnvManager.isOnline()))) {
			fillOfflineResults();
			searchFragment.runOnUITread(new Runnable() {
				@Override
				public void run() {
					searchFragment.showSearchProgress(false);
				}
			});
		} else {
			searchFromNet(searchCount,
					keyWord);
		}
		setLoadingMore(false);
	}

	// 无网络情况下显示的布局
	private void fillOfflineResults() {
		// A fresh result marked successful with no more pages; its song list holds only the merged
		// local block, or stays empty when there are no local matches.
		searchResponse = new SearchResult();
		searchResponse.setSuccess(true);
		searchResponse.setNoMore(true);
		ArrayList<SongVersionGroup> netAudios = searchResponse
				.getSongs();
		if (localSongs != null && localSongs.size() > 0) {
			mergeLocalSongs(netAudios, localSongs);

		}
		if (!searchFragment.isExiting) {
			updateResultView();
		}
	}

	/**
	 * The returned list holds the same KGSong objects as the groups, so edits made through it
	 * (rename, MV, accompaniment) show in the adapter. A null input gives an empty list.
	 */
	private ArrayList<KGSong> extractSongs(
			ArrayList<SongVersionGroup> searchVersionSongInfo) {

		ArrayList<KGSong> kgSongs = new ArrayList<KGSong>();

		if (searchVersionSongInfo != null) {
			for (int i = 0; i < searchVersionSongInfo.size(); i++) {
				KGSong kgSong = searchVersionSongInfo.get(i).getSong();
				kgSongs.add(kgSong);
			}
		}
		return kgSongs;
	}

	/**
	 * One new group per song, in input order; a null input gives an empty list.
	 */
	private ArrayList<SongVersionGroup> wrapSongs(
			ArrayList<KGSong> KGSongs ) {

		ArrayList<SongVersionGroup> searchVersionSongInfos = new ArrayList<SongVersionGroup>();

		if (KGSongs != null) {
			for (int i = 0; i < KGSongs.size(); i++) {
				SongVersionGroup searchVersionSongInfo = new SongVersionGroup();
				searchVersionSongInfo.setSong(KGSongs.get(i));
				searchVersionSongInfos.add(searchVersionSongInfo);
			}
		}
		return searchVersionSongInfos;
	}

	/**
	 * Waits for the fragment's first start, then rebuilds the list on the UI thread. An empty
	 * result shows a tip with the keyword cut to 15 characters: a 20-character keyword shows its
	 * first 15 plus "...". The wording depends on whether network settings are available.
	 */
	private void updateResultView() {
		this.searchFragment.waitForFragmentFirstStart();
		this.searchFragment.runOnUITread(new Runnable() {
			public void run() {
				hideLoading();
				adapter.clearData();
				adapter.notifyDataSetChanged();
				searchFragment.dismissSearchLoading();
				ArrayList<SongVersionGroup> result = searchResponse
						.getSongs();
				if (result.size() == 0) {
					String tips = searchFragment.keyword;
					if (tips != null) {
						if (tips.length() > 15) {
							tips = tips.substring(0, 15) + "...";
						}
						if (!NetworkUtils.isNetworkSettingAvailable(searchFragment.getContext())) {
							showEmptyTip("本地音乐无“" + tips + "”的相关歌曲\n请连接网络后重新尝试");
						} else {
							showEmptyTip("本地音乐无“" + tips + "”的相关歌曲");
						}
					}
				} else {
					adapter.addData(result);
					adapter.notifyDataSetChanged();
					if (localSongs.size() == 0) {
						tipTextView.setText("没有搜索到符合的歌曲");
						showTipView();
					}

					setLocalResultCount(localSongs.size());
					setListAdapter(adapter);
					getAdapter().notifyDataSetChanged();
					updateListState();
				}
				searchFragment.onSearchFinished();
			}
		});
	}

	/**
	 * The fetch runs on the calling thread and returns its result directly. The flags firstRequest
	 * and searchedOnce are updated after each call, whether or not its result is used.
	 */
	private void searchFromNet(
			final int searchCount, final String keyWord) {
		SearchTraceRecord record = new SearchTraceRecord();
		record.setSearchSource(searchFragment.searchSource);

		final int page = currentPage;

		final SearchResult tempResponse = new SearchSongFetcher(
				searchFragment.getContext())
				.searchSong(keyWord, page,
						searchFragment.getSourcePath() + "/歌曲",
						searchFragment.searchedOnce,
						searchFragment.firstRequest);

		searchFragment.firstRequest = false;
		searchFragment.searchedOnce = true;
		int currentCount;
		synchronized (searchCounter) {
			currentCount = searchCounter;
		}
		// 只处理最近一次搜索的结果
		if (searchCount == currentCount) {
			searchResponse = tempResponse;

			if (searchResponse.isSuccess()) {
				// hasMorePages decides from the song total; when it says no, the result is marked
				// as having no more pages, and hasMoreData then reports false.
				if (!hasMorePages(searchResponse.getSongTotal())) {
					searchResponse.setNoMore(true);
				}

				record.setSuccess(true);

				record.setRelatedWords(tempResponse.getRelatedWords());

				ArrayList<SongVersionGroup> netAudios = tempResponse
						.getSongs();

				// Network songs from every page are added, so matchedSongs grows as more pages
				// load.
				for (SongVersionGroup searchVersionSongInfo : netAudios) {
					if (searchVersionSongInfo.getSong().getSourceType() == 1) {
						matchedSongs.add(searchVersionSongInfo);
					}
				}

				// Page-1-only work: mark the search valid, trace whether any network song carries
				// search tag 1 or fee type 2 (each traced once at most), record the song count,
				// and put the local block at the head of the network list.
				if (page == 1) {
					SearchValidity search = new SearchValidity();
					search.setValid(true);
					search.setSearchSource(searchFragment.searchSource);
					search.setKeyword(searchFragment.keyword);
					EnvManager.setSearchValidity(search);

					SearchTraceState.searchSucceeded = true;
					for (SongVersionGroup searchVersionSongInfo : netAudios) {
						if (searchVersionSongInfo.getSong().getSourceType() == 1
								&& searchVersionSongInfo.getSong().getSearchTag() == 1) {
							BackgroundServiceUtil.trace(new TraceTask(
									KGCommonApplication.getContext(),
									EasyTraceEvent.SEARCH_RESULT_HAS_FLAGGED_SONG));
							break;
						}
					}

					SearchTraceState.containsPaidSong = false;
					for (SongVersionGroup searchVersionSongInfo : netAudios) {
						if (searchVersionSongInfo.getSong().getSourceType() == 1
								&& searchVersionSongInfo.getSong().getFeeType() == 2) {
							SearchTraceState.containsPaidSong = true;
							BackgroundServiceUtil.trace(new TraceTask(
									KGCommonApplication.getContext(),
									EasyTraceEvent.SEARCH_RESULT_HAS_PAID_SONG));
							break;
						}
					}

					if (netAudios != null) {
						searchFragment.getSearchStats().setSongResultCount(
								netAudios.size());

					} else {
						searchFragment.getSearchStats().setSongResultCount(0);
					}

					if (localSongs != null && localSongs.size() > 0) {
						BackgroundServiceUtil.trace(new TraceTask(hostFragment
								.getContext(),
								EasyTraceEvent.SEARCH_RESULT_HAS_LOCAL
										.withValue(2)));
						mergeLocalSongs(netAudios, localSongs);
					}
				}
				if (!this.searchFragment.isExiting) {
					onNetSearchSucceeded(page);
				}
			} else {
				if (!this.searchFragment.isExiting) {
					onNetSearchFailed(page);
				}
				record.setSuccess(false);
				searchFragment.getSearchStats().setSongResultCount(0);
			}
			// Search counters and KPI tasks are sent for every accepted reply, success or failure;
			// the page KPI goes only with page 1.
			Context context = searchFragment.getContext();
			CommonSettings.getInstance().updateSearchTimes();
			if (page == 1) {
				StatisticsManager.send(new SearchPageKpiTask(context, "1"));
			}
			StatisticsManager.send(new SearchKpiTask(context));
			StatisticsManager.send(new SearchCountKpiTask(context));
			StatisticsManager.send(new SearchTypeKpiTask(context, 2));
			StatisticsManager.send(new SearchResultKpiTask(context));

			totalCount = tempResponse.getTotalCount();

			record.setKeyword(this.searchFragment.keyword);

			ArrayList<KGSong> kgsongs = extractSongs(tempResponse
					.getSongs());
			record.setHasResult(kgsongs.size() > 0);
			record.setTotalCount(totalCount);
			record.setSearchEntry(SearchTraceRecord.searchEntry);
			// The trace record is sent only when the shared search entry is non-zero.
			if (record.getSearchEntry() != 0) {
				record.setTotalCount(totalCount);
				sendSearchRecord(record);
			}
		}
	}

	/**
	 * Queries the live-search protocol with the keyword. A non-empty url gets a click listener
	 * attached on the UI thread; otherwise the entry view's listener is cleared.
	 */
	private void showLiveSearchEntry(String keyWord) {

		if(TextUtils.isEmpty(keyWord)){
			return ;
		}
		LiveSearchProtocol.LiveSearchResult liveSearchResult = new LiveSearchProtocol()
				.search(keyWord);

		if (liveSearchResult != null && !TextUtils.isEmpty(liveSearchResult.url)) {
			BackgroundServiceUtil.trace(new TraceTask(
					hostFragment.getContext(),
					EasyTraceEvent.LIVE_SEARCH_ENTRY_SHOW));
			hostFragment.waitForFragmentFirstStart();
			final LiveSearchProtocol.LiveSearchResult liveSearchResult2 = liveSearchResult;
			hostFragment.runOnUITread(new Runnable() {
				@Override
				public void run() {
					setLiveEntryClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The live page opens only while MusicFeesUtils does not report the
							// live entry as disabled; the search is marked inactive before
							// jumping.
							if (!MusicFeesUtils.isLiveEntryDisabled()) {
								hostFragment.setSearchActive(false);

								BackgroundServiceUtil.trace(new TraceTask(
										hostFragment.getContext(), EasyTraceEvent.LIVE_SEARCH_ENTRY_CLICK));

								JumpHelper.openLive(
										hostFragment.getContext(),
										liveSearchResult2.url,
										Integer.valueOf(0));
							}
						}
					});

				}
			});

		} else {
			View v = getLiveEntryView();
			if (v != null) {
				v.setOnClickListener(null);
			}
		}
	}

	/**
	 * The posted runnable reads searchResponse when it runs, not when it was posted, and compares
	 * against currentPage at that moment too.
	 */
	private void onNetSearchSucceeded(final int page) {
		LogUtil.e("search", "网络搜索歌曲成功");
		this.searchFragment.waitForFragmentFirstStart();
		this.searchFragment.runOnUITread(new Runnable() {
			public void run() {
				SearchResult response = searchResponse;

				if (response != null) {
					hideLoading();

					// Page 1 clears old rows and picks the header style: related words in
					// merged-header mode, otherwise the split header when the merged header view
					// is gone.
					if (page == 1) {
						adapter.clearData();
						adapter.notifyDataSetChanged();
						if(isMergedHeaderMode()){
							relatedWords.addAll(response.getRelatedWords());
							searchFragment.showRelatedWords(relatedWords);
						}else if(searchFragment.mergedHeaderView.getVisibility() == View.GONE){

							showSplitHeader();
						}
						if (response.getHeaderInfo() != null) {
						}

						if (response.getRecommendInfo() != null) {
							searchFragment.showRecommendInfo(response.getRecommendInfo());
						}
					}

					ArrayList<SongVersionGroup> result = response
							.getSongs();

					// An empty later page is marked as having no more pages and shows the end tip;
					// an empty first page shows the empty view.
					if (result.size() == 0) {
						if (page == 1) {
							showEmptyView();
						} else if (page > 1) {
							response.setNoMore(true);
							tipTextView.setText(2131429383);
							showTipView();
							getAdapter().notifyDataSetChanged();
							updateListState();
						}
					} else {
						adapter.addData(result);
						adapter.notifyDataSetChanged();
						// Example of the footer rules with 20 songs per page: on page 1 a total of
						// 45 shows the load-more footer. Later, 45 > 40 still shows it at
						// currentPage 2, while 45 > 60 fails at page 3 and shows the no-more
						// footer.
						if (page == 1) {
							if (matchedSongs.size() == 0) {
								tipTextView.setText("没有搜索到符合的歌曲");
								showTipView();
							} else if (response.getSongTotal() > 20) {
								showFooter();
								enableLoadMore();
							}

							// The header count adds local matches to the server's song total.
							showResultHeader(response
									.getHeaderInfo(), response.getSongTotal()
									+ localSongs.size());

							setListAdapter(adapter);
						} else {
							if (response.getSongTotal() > 20 * currentPage) {
								showFooter();
								enableLoadMore();
							} else {
								showNoMoreFooter();
							}
						}
						getAdapter().notifyDataSetChanged();

						sendStatistics(1);
						updateListState();
					}
					adapter.setKeyword(searchFragment.keyword);
					adapter.setSearchSource(searchFragment.searchSource);

					searchFragment.onSearchFinished();

				}
			}
		});
	}

	/**
	 * Rolls currentPage back so the next load asks for the same page again.
	 */
	private void onNetSearchFailed(final int page) {
		sendStatistics(0);
		LogUtil.e("search", "网络搜索失败");
		searchFragment.waitForFragmentFirstStart();
		searchFragment.runOnUITread(new Runnable() {
			public void run() {
				searchFragment.showSearchProgress(false);
			}
		});

		currentPage -= 1;
		// A failed first page with local matches still lists the local block under a network-error
		// tip. Any other failure shows the error view instead.
		if ((currentPage == 0) && (localSongs.size() > 0)) {

			final SearchResult response = this.searchResponse;
			if (response != null) {
				final ArrayList<SongVersionGroup> audiosTemp = response
						.getSongs();

				mergeLocalSongs(audiosTemp, localSongs);

				searchFragment.runOnUITread(new Runnable() {
					public void run() {
						hideLoading();
						tipTextView.setText("网络出错，搜索不到歌曲");

						searchFragment.dismissSearchLoading();
						showTipView();
						adapter.clearData();
						adapter.notifyDataSetChanged();

						adapter.addData(response
								.getSongs());

						adapter.notifyDataSetChanged();
						setLocalResultCount(localSongs.size());
						setListAdapter(
								adapter);
						updateListState();
						searchFragment.onSearchFinished();
					}
				});
			}
		} else {
			searchFragment.runOnUITread(new Runnable() {
				public void run() {
					if (currentPage == 0) {
						searchFragment.dismissSearchLoading();
					}

					showErrorView();
					searchFragment.onSearchFinished();
				}
			});
		}
	}

	// 本地歌曲超过3首时只在网络结果前显示前3首，其余的放入“更多”中
	private void mergeLocalSongs(final ArrayList<SongVersionGroup> net,
			final ArrayList<SongVersionGroup> local) {

		// Example with five local songs a–e: the network list starts with header, a, b, c, "更多",
		// and hiddenLocalSongs holds d, e. With three or fewer there is no "更多" row and all of
		// them follow the header. With none, only the hidden list and the local count are reset.
		hiddenLocalSongs.clear();

		searchFragment.setLocalSongCount(local.size());

		if (local.size() > 3) {
			// Walking from the end and inserting each copy at index 0 keeps the local order. The
			// copies wrap the same KGSong objects, now with mark type "8".
			for (int i = local.size() - 1; i > -1; i--) {
				SongVersionGroup searchVersionSongInfo = new SongVersionGroup();
				KGSong song = local.get(i).getSong();
				song.setMarkType("8");
				searchVersionSongInfo.setSong(song);
				if (i <= 2) {
					net.add(0, searchVersionSongInfo);
				} else {
					hiddenLocalSongs.add(0, searchVersionSongInfo);
				}
			}

			SongVersionGroup searchLocalVersionSongInfo = new SongVersionGroup();
			KGSong localsong = new KGSong(searchFragment.getSourcePath() + "/歌曲");
			localsong.setMarkType("8");
			localsong.setItemType(2);
			localsong.setDisplayName("本地歌曲");
			searchLocalVersionSongInfo.setSong(localsong);
			net.add(0, searchLocalVersionSongInfo);

			SongVersionGroup searchVersionSongInfo = new SongVersionGroup();
			KGSong kgsong = new KGSong(searchFragment.getSourcePath() + "/歌曲");
			kgsong.setMarkType("8");
			kgsong.setSourceType(0);
			kgsong.setDisplayName("更多");
			kgsong.setFileId(Long.MIN_VALUE);
			searchVersionSongInfo.setSong(kgsong);
			// Index 4 is right after the header and the first three local rows, which is where the
			// "更多" row must sit.
			net.add(4, searchVersionSongInfo);
		} else if (local.size() <= 3 && local.size() > 0) {

			SongVersionGroup searchLocalVersionSongInfo = new SongVersionGroup();
			KGSong localsong = new KGSong(searchFragment.getSourcePath() + "/歌曲");
			localsong.setItemType(2);
			localsong.setMarkType("8");
			localsong.setDisplayName("本地歌曲");
			searchLocalVersionSongInfo.setSong(localsong);
			for (int i = local.size() - 1; i > -1; i--) {
				local.get(i).getSong().setMarkType("8");
			}
			// Unlike the branch above, the original groups from local are inserted here, not
			// copies.
			net.addAll(0, local);
			net.add(0, searchLocalVersionSongInfo);
		}
	}

	/**
	 * A null or empty input returns the shared EmptyArrays.EMPTY_SONGS instead of a new array.
	 */
	public KGSong[] toSongArray(ArrayList<SongVersionGroup> arrayList) {

		ArrayList<KGSong> list = extractSongs(arrayList);

		KGSong[] songs;
		if ((list != null) && (list.size() > 0)) {
			KGSong[] arrayOfKGsong = new KGSong[list.size()];
			songs = list.toArray(arrayOfKGsong);

		} else {
			songs = EmptyArrays.EMPTY_SONGS;
		}

		return songs;
	}

	@Override
	protected void onLoadMore() {
		super.onLoadMore();
		if (!NetworkUtils.isNetworkSettingAvailable(searchFragment.getContext()))
			searchFragment.showToast(2131427524);
		else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineDialog(searchFragment.getContext());
		} else if (NetworkUtils.isMobileTrafficBlocked(searchFragment.getContext())) {
			hideLoading();
			searchFragment.showToast(2131429744);
		} else {
			if (currentPage <= 0)
				return;

			showFooterLoading();

			searchFragment.searchSource = 0;
			setLoadingMore(true);
			refreshPage();
		}
	}

	@Override
	protected boolean hasMoreData() {
		SearchResult response = searchResponse;
		boolean ret = (response != null ? response.hasMore() : false);
		return ret;
	}

	/**
	 * Type 1 is sent after a successful page and 0 after a failure. Host and network details come
	 * from the last request of searchResponse when present, and totalCount is narrowed to int.
	 */
	private void sendStatistics(final int type) {
		StatisticsData data = new StatisticsData();
		data.setTotalCount((int) totalCount);
		data.setResultType(type);
		data.setBizType(17);

		if (searchResponse != null) {

			SearchResult temp = searchResponse.getLastRequest();
			if (temp != null) {

				data.setRequestHost(temp.getRequestHost());
				if (temp.getNetworkStats() != null) {
					data.setServerIp(temp.getNetworkStats().getServerIp());
					data.setErrorMessage(temp.getNetworkStats().getErrorMessage());
					data.setRequestTime(temp.getNetworkStats().getRequestTime());
					data.setErrorCode(temp.getNetworkStats().getErrorCode());
				}
			}
		}
		StatisticsManager.send(new RealtimeStatisticsEvent(this.searchFragment.getContext(),
				data));
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}


}
