/*
 * Shows the songs of the favourites playlist, lets the user play, share, download, delete,
 * drag-reorder and time-sort them, and keeps the rows in step with playback, downloads and cloud
 * sync. Loading and database work run on FavListHandler, which sits on the work looper; view
 * changes run on mHandler. The two handlers post to each other by integer message codes, and the
 * same code means different things on each side. A BroadcastReceiver and a DownloadListener turn
 * outside events into messages for both handlers. onActivityCreated must build the views, the
 * adapter and mWorkHandler before any load result arrives, and onDestroyView drops every pending
 * message before it unregisters the receiver and listener.
 */
package com.zaltatro.android.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.KGPullListDelegate;
import com.zaltatro.android.common.delegate.PlayModeDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mymusic.playlist.AddToPlaylistFragment;
import com.zaltatro.android.mymusic.playlist.PlaylistSongAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncManager;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncWorker;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.OfflineTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Message code 7, for example, makes the worker reload from the database but makes the main
 * handler apply a song list, so check which handler a message is sent to before you reuse a code.
 */
public class FavAudioListFragment extends FavAudioSubFragmentBase implements View.OnClickListener {

	/**
	 * On this action, or on GET_PLAYERRESOLVER_FAILED, the receiver only calls
	 * notifyDataSetChanged on the current adapter, so rows are redrawn but the song list is not
	 * reloaded.
	 */
	public final static String FAV_LIST_CHANGED = "com.zaltatro.android.music.listchanged";
	// 播放状态的广播
	public final static String CHANGE_TO_STOPSTATE = "com.zaltatro.android.music.changeto_stopstate";
	public final static String GET_PLAYERRESOLVER_FAILED = "com.zaltatro.android.music.playbackend";
	/**
	 * The receiver answers this action by reloading the list from the database with the playing
	 * song selected.
	 */
	private final static String UPDATE_AUDIO_LIST = "com.zaltatro.android.update_audio_list";
	private final static String MV_PALYER_ACTION = "android.intent.action.ACION_PLAYER_REQUEST_MV";
	/**
	 * The worker broadcasts this after a multi-select delete. The receiver answers it with a
	 * background reload and, while a sort is running, by posting MSG_DISMISS_SORT.
	 */
	public final static String UPDATE_PLAYLIST = "com.zaltatro.android.update_playlist";
	/**
	 * Main handler case 1 sends this and the next two actions in a row once deleted rows are gone;
	 * the last one carries "result" set to 2.
	 */
	private final static String REMOVE_AUDIO = "com.zaltatro.android.remove_audio";
	private final static String DELETE_AUDIO_OVER = "com.zaltatro.android.delete_audio_over";
	private final static String REMOVE_WATTING_DIALOG = "com.zaltatro.android.remove_watting_dialog";

	/**
	 * Carries "type", "hashvalue" and "state" extras. The receiver forwards the hash and state to
	 * worker message 5, which maps them to row download states.
	 */
	private final static String OFF_LINE_REFRESH = "com.zaltatro.android.action.offline_list_refresh";
	/**
	 * Carries the KEY_SYNCING and KEY_SYNCING_REAL booleans, which decide between showing the
	 * loading view and reloading the list.
	 */
	private final static String FAV_CLOUD_SYNCING = "com.zaltatro.android.mymusic.fav.cloudsycing";
	private final static String SAVE_CLOUD_MUSIC_SUCCESS = "com.zaltatro.android.cloud_music_saved";
	private final static String USER_LOGIN_SUCCESS = "com.zaltatro.android.user_login_success";
	private final static String AUDIO_LIST_CHANGED = "com.zaltatro.android.action.audio_list_changed";

	/**
	 * Carries "sid", "AccompanimentHash" and "AccompanimentTime". Each row whose song id matches
	 * "sid" gets the hash and time.
	 */
	public static final String RESPONSE_PLAYER_REQUIRE_ACCOMPANIMENT = "android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT";
	/**
	 * Handled only when its "flag" extra is 1, which posts worker message 9 for a full reload.
	 */
	public static final String CHECK_CLOUD_MUSIC_CHANGED = "com.zaltatro.android.check_cloud_music_changed";
	public static final String REFRESH_CLOUD_MUSIC_LIST = "com.zaltatro.android.action.download_list_refresh";
	public static final String ACTION_UPDATE_PLAYLIST_MUSICS = "com.zaltatro.android.update_playlist_musics";
	private static final String ACTION_DELETE_FAVORATE_MUSIC = "com.zaltatro.android.cloud_music_delete_success";
	/**
	 * Answered by recomputing local-file marks on the songs already in the adapter, without
	 * reading the playlist again.
	 */
	private static final String ACTION_OFFLINE_UPDATE = "com.zaltatro.android.OfflineManager.offline_update";
	/**
	 * Sent by this fragment each time it changes the offline or download state of songs.
	 */
	private static final String ACTION_CLOUD_MUSIC_DOWNLOAD = "com.zaltatro.android.cloud_music_download";
	
	private static final String ACTION_SONGNAME_CHANGED = "com.zaltatro.android.song.change.name.success";
	/**
	 * Module name passed to TransferHelper.loadModule before the transfer screen class is looked
	 * up by name.
	 */
	private static final String ACTION_spread_transfer_music = "moduletransfer";//进入传歌页面

	private static final String TAG_CLOUDGACTION_SHARED = "android.intent.action.cloudmusic.success";
	/**
	 * Extra keys of TAG_CLOUDGACTION_SHARED: a success trace is sent only when the tag equals
	 * LOG_TAG and the flag is true.
	 */
	private static final String TAG_CLOUDGACTION_SHARED_FLAG = TAG_CLOUDGACTION_SHARED + ".flag";
	private static final String TAG_CLOUDGACTION_SHARED_TAG = TAG_CLOUDGACTION_SHARED + ".tag";
	private static final String LOG_TAG = "FavAudioListFragment";
	
	public static boolean sFragmentActive = false;

	/**
	 * Elapsed-realtime stamp taken in onCreateView. It is used as the start of the FAV_LIST_LOAD
	 * measurement, which is finished only once, by whichever of showContentView or showEmptyView
	 * runs first.
	 */
	private long mStartTime;
	// set in onCreateView, cleared once the first load result has been reported
	private boolean mFirstLoadPending = false;
	
	private Context mAppContext;
	/**
	 * Replaced in onActivityCreated by the "song_source" argument; an empty or missing value
	 * becomes "未知来源".
	 */
	private String mSongSource = "/我喜欢";

	/**
	 * True when the user id is non-zero at activity creation, or after enablePlayMode runs. It
	 * decides whether the sort view is shown and bound and whether the play mode delegate is
	 * initialised.
	 */
	private boolean mPlayModeEnabled = false;

	/**
	 * Pixel threshold for the header's top edge: above it the floating top bar is shown, below it
	 * the bar is hidden. On SDK 19 and later it includes the status bar height.
	 */
	private int mHeaderOffset;

	private View mBottomBar;
	private PlaylistSongAdapter mPlaylistAdapter;
	/**
	 * Row last started from this list, -1 until a row is clicked. In random play mode it is passed
	 * to DisplayUtil.getRandomPosition as the current position.
	 */
	private int mPlayPosition = -1;

	private TextView mPromptTitleView;
	private TextView mPromptSubtitleView;
	private View mBackgroundView;
	private View mPromptContainer;

	/** header */
	private View mTopBarView;
	private View mContentView;
	private View mCancelEditView;
	private View mAddToPlaylistView;
	private View mHeaderActionView;
	private CheckBox mSelectAllCheckBox;
	private TextView mTitleTextView;
	private View mToolbarView;
	private View mSelectAllRowView;
	private View mEmptyView;
	private View mLoadingView;
	public TextView mCountTextView;
	public TextView mLocalCountTextView;
	public View mLocalCountContainer;
	/**
	 * Count of adapter songs whose local file id is above zero. countLocalSongs recomputes it, and
	 * updateCountHeader shows it only when it is positive.
	 */
	private int mLocalSongCount;
	private View mEmptyActionView;

	private View mPlayModeView;
	/**
	 * Created in onActivityCreated on getWorkLooper(), so it is null before then. Early callbacks
	 * such as onFragmentFirstStart check for null before posting.
	 */
	private FavListHandler mWorkHandler;

	/**
	 * These codes start at 18, past the plain codes 1 to 16 used in the same switch of mHandler,
	 * so they never collide: 17 + 1 = 18 up to 17 + 5 = 22.
	 */
	private final int MSG_EDIT_MODE = 17 + 1;
	private final int MSG_SORT_REFRESH = 17 + 2;
	private final int MSG_PLAY_MODE_REFRESH = 17 + 3;
	private final int MSG_SHOW_PROGRESS = 17 + 4;
	private final int MSG_DISMISS_SORT = 17 + 5;



	/**
	 * Set by MSG_SHOW_PROGRESS and cleared by MSG_DISMISS_SORT for sort modes 0, 1 and 2. The
	 * UPDATE_PLAYLIST branch posts the dismiss only while this is true.
	 */
	private boolean mIsSorting = false;

	private ConfirmDialog mConfirmDialog;
	/**
	 * -1 means no sort pending, 0 a drag-order commit, 1 oldest first, 2 newest first. Cancelling
	 * the dialog resets it to -1, and so does every MSG_DISMISS_SORT.
	 */
	private int mSortMode = -1;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Every view change below relies on that being the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            // Deletion result. For each id the song's hash is looked up before the row is removed,
            // so the playback queue can drop the same tracks. When obj is null, as after a partial
            // delete in worker case 2, both steps are skipped, but the list still refreshes, the
            // dialog closes and all three broadcasts go out.
            case 1: {
                long[] ids = (long[]) msg.obj;
                List<String> removeHashList = new ArrayList<String>();
                if (ids != null) {
                    for (long id : ids) {
                        List<KGMusicForUI> musics = mPlaylistAdapter.getAudios();
                        for (KGMusicForUI musicForUI : musics) {
                            if (musicForUI.getSongId() == id) {
                                removeHashList.add(musicForUI.getHashValue());
                                break;
                            }
                        }
                        mPlaylistAdapter.removeById(id);
                    }
                    if (removeHashList.size() > 0) {
                        String[] removeHashArray = removeHashList.toArray(new String[removeHashList.size()]);
                        PlaybackServiceUtil.removeTrackByHashValue(removeHashArray);
                    }
                }
                getListDelegate().refresh(mPlaylistAdapter);
                sendBroadcast(new Intent(REMOVE_AUDIO));
                dismissProgressDialog();
                sendBroadcast(new Intent(DELETE_AUDIO_OVER));
                sendBroadcast(new Intent(REMOVE_WATTING_DIALOG).putExtra("result", 2));
                break;
            }
            // Attaches the adapter and, when obj is true, scrolls to the playing row. Example: one
            // header and playing index 5 give selection 6, while index 0 gives 0. Selection 0 is
            // never applied, so the list stays at its top.
            case 3:
                getListDelegate().setAdapter(mPlaylistAdapter);
                if ((Boolean) msg.obj) {
                    int headSize = getKGPullListDelegate().getListView().getHeaderViewsCount();
                    int audioPos = mPlaylistAdapter.getPlayingPosition();
                    int selection;
                    if (audioPos == 0) {
                        selection = 0;
                    } else {
                        selection = headSize + audioPos;
                    }
                    if (selection > 0) {
                        getKGPullListDelegate().getListView().setSelection(selection);
                    }
                }
                break;
            // Load result with at least one song: recount local songs, close any open quick menu,
            // then switch to the content view and update the header text.
            case 4:
                countLocalSongs();
                dismissProgressDialog();
                if (mPlaylistAdapter != null) {
                    mPlaylistAdapter.hideQuickMenu((QuickMenuHelper.AnimListener) null);
                }
                showContentView();
                updateCountHeader();
                break;
            // Load result with no songs: show the empty view, which also leaves edit mode.
            case 5:
                dismissProgressDialog();
                showEmptyView();
                break;
            case 6:
                handleLoadedMessage(msg);
                break;
            // obj is a song list when the worker's case 11 posts it. It is null when the
            // DownloadListener posts an empty message; in that case applySongs does nothing, and
            // the prompt check and list refresh still run.
            case 7: {
                @SuppressWarnings("unchecked")
                List<KGMusicForUI> playlistSongs = (List<KGMusicForUI>) msg.obj;
                applySongs(playlistSongs);
                if (FavAudioListFragment.this.mHandler != null) {
                    FavAudioListFragment.this.mHandler.sendEmptyMessageDelayed(13, 500);
                }
                getListDelegate().refresh(mPlaylistAdapter);
                break;
            }
            // Scrolls to the song DeviceUtils.findPlayingPosition reports. Unlike case 3, no
            // header count is added, and only non-negative results are applied.
            case 9:
                if (mPlaylistAdapter != null) {
                    List<KGMusicForUI> kgMusicForUIs = mPlaylistAdapter.getAudios();
                    int selection = DeviceUtils.findPlayingPosition(kgMusicForUIs);
                    if (selection >= 0) {
                        getKGPullListDelegate().getListView().setSelection(selection);
                    }
                }
                break;
            // Hides the sync or backup prompt. updatePromptViews posts this 5000 ms or 3000 ms
            // after it shows the prompt.
            case 10:
                mPromptTitleView.setVisibility(View.GONE);
                mPromptSubtitleView.setVisibility(View.GONE);
                mPromptContainer.setVisibility(View.GONE);
                break;
            // The list is applied at once. 500 ms later the worker recomputes local marks on the
            // adapter songs and posts case 7 back here with the result.
            case 11:
                handleLoadedMessage(msg);
                mWorkHandler.sendEmptyMessageDelayed(11, 500);
                break;
            case 13:
                updatePromptViews();
                break;
            case 14: {
                @SuppressWarnings("unchecked")
                List<KGMusicForUI> downloadsongs = (List<KGMusicForUI>) msg.obj;
                applySongs(downloadsongs);
                break;
            }
            // Result of reloadSongsFromDb on the worker. It is applied like case 7, and the prompt
            // check runs 500 ms later.
            case 15: {
                @SuppressWarnings("unchecked")
                List<KGMusicForUI> importSongs = (List<KGMusicForUI>) msg.obj;
                applySongs(importSongs);
                if (FavAudioListFragment.this.mHandler != null) {
                    FavAudioListFragment.this.mHandler.sendEmptyMessageDelayed(13, 500);
                }
                break;
            }
            // Result of worker case 8 after local marks were set. It replaces the rows without
            // updating the count header or closing the dialog.
            case 16: {
                @SuppressWarnings("unchecked")
                List<KGMusicForUI> audios = (List<KGMusicForUI>) msg.obj;
                mPlaylistAdapter.setAudios(audios);
                mPlaylistAdapter.notifyDataSetChanged();
                break;
            }
            case MSG_EDIT_MODE:
                turnToEditMode();
                break;
            case MSG_SORT_REFRESH: {
                @SuppressWarnings("unchecked")
                List<KGMusicForUI> songs = (List<KGMusicForUI>) msg.obj;
                mPlaylistAdapter.setAudios(songs);
                getKGPullListDelegate().refresh(mPlaylistAdapter);
                break;
            }
            // The play mode is read again from KGPlayListDao, and only for a logged-in user (user
            // id above zero).
            case MSG_PLAY_MODE_REFRESH:
                if (UserEnvironment.getUserId() > 0) {
                    getPlayModeDelegate().refreshSortMode(KGPlayListDao.getPlayMode((int) mPlaylistId));
                }
                break;
            case MSG_SHOW_PROGRESS:
                mIsSorting = true;
                showProgressDialog();
                break;
            // Modes 1 and 2 close the dialog and show a toast naming the order; mode 0, a drag
            // commit, closes it silently. With -1 the dialog and mIsSorting stay as they are, and
            // the mode is reset to -1 in every case.
            case MSG_DISMISS_SORT:
                if (mSortMode == 1) {
                	dismissProgressDialog();
                    mIsSorting = false;
                    ToastUtils.show(getContext(), "歌曲已按从旧到新排");
                } else if (mSortMode == 2) {
                	dismissProgressDialog();
                    mIsSorting = false;
                    ToastUtils.show(getContext(), "歌曲已按从新到旧排");
                } else if (mSortMode == 0) {
                	dismissProgressDialog();
                    mIsSorting = false;
                }
                mSortMode = -1;
                break;
            default:
                break;
            }
        }
    };
	
	@Override
	public int getPageType() {
		return 0;
	}

	@Override
	public void onUserLogin() {
		// A login reloads the list with the playing row selected; onUserLogout below does the
		// same.
		reloadPlaylist(getArguments(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arms the one-time load measurement and stamps its start before the layout is inflated.
		mFirstLoadPending = true;
		mStartTime = SystemClock.elapsedRealtime();
		return inflater.inflate(R.layout.my_music_fav_audio_list, container, false);
	}

	@Override
	public void onUserLogout() {
		reloadPlaylist(getArguments(), true);
	}

	@Override
	public void onTabLeave() {
		refreshPlayModeDelegate();
	}

	@Override
	public int getThisPage() {
		return 16;
	}

	/**
	 * No-op when the adapter is not built yet or the list is null. Otherwise it replaces the rows,
	 * refreshes, updates the count header and closes the progress dialog.
	 */
	private void applySongs(List<KGMusicForUI> songs) {
		if (mPlaylistAdapter != null && songs != null) {
			
			mPlaylistAdapter.setAudios(songs);
			getKGPullListDelegate().refresh(mPlaylistAdapter);
			updateCountHeader();

			dismissProgressDialog();
		}
	}

	/**
	 * Copies only KGMusicForUI items out of msg.obj, so an obj that is not a List does nothing.
	 * arg1 == 1 asks for the playing row to be selected and arg2 == 1 marks an initial load,
	 * matching how sendSongsDelayed packs them.
	 */
	private void handleLoadedMessage(Message msg) {
		List<KGMusicForUI> musicForUIs = new ArrayList<KGMusicForUI>();
		if (msg.obj != null && msg.obj instanceof List) {
			List<?> objList = (List<?>) msg.obj;
			for (int i = 0; i < objList.size(); i++) {
				Object item = objList.get(i);
				if (item instanceof KGMusicForUI) {
					musicForUIs.add((KGMusicForUI) item);
				}
			}
			boolean setSelection = (msg.arg1 == 1);
			updateSongs(musicForUIs, setSelection, msg.arg2 == 1);
		}
	}

	/**
	 * Runs on the work looper from getWorkLooper(). It does the database reads and writes and
	 * posts results to mHandler. Its codes are independent of mHandler's: its 7 reloads from the
	 * database, while mHandler's 7 applies a list.
	 */
	private class FavListHandler extends Handler {

		public FavListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Deletes the ids selected in ForeAppWrapper from this playlist and always hands the
			// same ids to main case 1, however many rows the DAO reports deleted.
			case 1: {

				long selectIds[] = ForeAppWrapper.getSelectedIds();
				PlaylistMusicDao.deleteMusics(
						FavAudioListFragment.this.mPlaylistId, selectIds);
				if (mHandler != null) {
					Message message = mHandler.obtainMessage(1);
					message.obj = selectIds;
					mHandler.sendMessage(message);
				}
				break;
			}
			// The ids are handed on only when the DAO deletes exactly as many rows as were
			// selected. Example: 3 selected and 2 deleted leaves obj null, so the UI keeps its
			// rows until the UPDATE_PLAYLIST reload sent here rebuilds them.
			case 2: {
				
				long[] selectIds = ForeAppWrapper.getSelectedIds();
				Message message = mHandler.obtainMessage(1);
				int actualDeleteNum = PlaylistMusicDao.deleteMusics(
						FavAudioListFragment.this.mPlaylistId, selectIds);
				if (actualDeleteNum == selectIds.length) {
					message.obj = selectIds;
				}
				sendBroadcast(new Intent(UPDATE_PLAYLIST));
				mHandler.sendMessage(message);
				break;
			}
			// Removes the selected ids from the UI and playback queue only; this case writes
			// nothing to the database.
			case 3: {
				long[] selectIds = ForeAppWrapper.getSelectedIds();
				Message message = mHandler.obtainMessage(1);
				message.obj = selectIds;
				mHandler.sendMessage(message);
				break;
				
			}
			// Applies the offline flag already set on mPlaylist. State 1 stores it, queues
			// downloads of every adapter song under this playlist id and listens for progress. Any
			// other state cancels this playlist's downloads and stops listening. Exceptions are
			// printed and swallowed, so a failure skips the ACTION_CLOUD_MUSIC_DOWNLOAD broadcast.
			case 4: {
				try{
					List<KGMusicForUI> songs = mPlaylistAdapter.getAudios();
					if (mPlaylist.getOfflineState() == 1) {
						// 设置为离线
						LogUtil.log("开启列表离线");
						BackgroundServiceUtil.trace(new OfflineTraceTask(mAppContext, true, "我喜欢"));
						KGPlayListDao.updateOfflineState(mPlaylistId, 1);
						DownloadManager.getInstance().downloadSongs(songs.toArray(new KGMusic[0]), (int) mPlaylistId);
						DownloadManager.getInstance().removeListener(mDownloadListener);
						DownloadManager.getInstance().addListener(mDownloadListener);
						mHandler.sendEmptyMessage(7);
					}else{
						BackgroundServiceUtil.trace(new OfflineTraceTask(mAppContext, false, "我喜欢"));
						DownloadManager.getInstance().cancelByPlaylist((int) mPlaylistId);
						KGPlayListDao.updateOfflineState(mPlaylistId, 0);
						DownloadManager.getInstance().removeListener(mDownloadListener);
						LogUtil.log("关闭列表离线");
					}
					sendBroadcast(new Intent(ACTION_CLOUD_MUSIC_DOWNLOAD));
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
				
			}
			// Maps the broadcast download state onto every row with the same hash: state 2 becomes
			// 1, state 1 becomes 2, anything else becomes 3. An empty hash matches nothing, but
			// the list is still reapplied through main case 7.
			case 5: {
				try{
					String hash = msg.getData().getString("hash");
					int state = msg.getData().getInt("state");
					KGPlayListDao.updateOfflineState(mPlaylistId, mPlaylist.getOfflineState());
					List<KGMusicForUI> cloudSongs =mPlaylistAdapter.getAudios();
					for (int i = 0; i < cloudSongs.size(); i++) {
						KGMusicForUI kgsong = cloudSongs.get(i);
						if (!TextUtils.isEmpty(hash) && hash.equals(kgsong.getHashValue())) {
							if (state == 2) {
								cloudSongs.get(i).setDownloadState(1);
							} else if (state == 1) {
								cloudSongs.get(i).setDownloadState(2);
							} else {
								cloudSongs.get(i).setDownloadState(3);
							}
						}
					}
					mHandler.sendEmptyMessage(7);
					sendBroadcast(new Intent(ACTION_CLOUD_MUSIC_DOWNLOAD));
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			}
			// arg1 == 1 skips the later local-mark pass, so the result reaches main case 6. Any
			// other arg1 sends it through main case 11 first. arg2 == 1 marks an initial load.
			case 6: {
				boolean checkLocal = (msg.arg1 != 1);
				boolean initData = (msg.arg2 == 1);
				loadPlaylistMusics(getArguments(), true, checkLocal, initData);
				if (CommonSettings.getInstance().getPlayingPlaylistId() == mPlaylistId && mHandler != null) {
					// Queued behind the delayed song list posted by sendSongsDelayed.
					mHandler.sendEmptyMessageDelayed(9, 500);
				}
				break;
			}
			case 7: {
				reloadSongsFromDb();
				break;
			}
			// Sets local-file marks on the list it is given, on this thread, then passes the same
			// list to main case 16 for display.
			case 8: {
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<KGMusicForUI> songs = (List<KGMusicForUI>) msg.obj;
					ScanUtil.setupLocalMark(songs, (int) mPlaylistId);
					mHandler.obtainMessage(16, songs).sendToTarget();
				}
				break;
			}
			case 9:
				reloadPlaylist(getArguments(), true);
				break;
			// Runs the no-argument reloadPlaylist of the base class, then reloads the songs with
			// the playing row selected, then posts code 17 to mHandler.
			case 10: {
				reloadPlaylist();
				reloadPlaylist(getArguments(), true);
				mHandler.sendEmptyMessage(17);
				break;
			}
			// Reads the adapter's current songs on this thread, marks the ones with local files,
			// and passes them to main case 7.
			case 11: {
				List<KGMusicForUI> musicForUIs = mPlaylistAdapter.getAudios();
				ScanUtil.setupLocalMark(musicForUIs, (int) mPlaylistId);
				mHandler.obtainMessage(7, musicForUIs).sendToTarget();
				break;
			}
			// The chosen sort runs here, on the worker, with mSortMode as set by
			// onSortModeSelected, and is then traced.
			case 12: {	
				handleSortAction(mSortMode);
				traceSortMode(mSortMode);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Enables the delegates in a fixed order, then calls initDelegates. The play mode delegate is
	 * initialised with the stored play mode only when mPlayModeEnabled is already true.
	 */
	private void setupDelegates() {
		enablePlayModeDelegate();
		enableKGPullListDelegate(new KGPullListDelegate.Callback() {
			
			@Override
			public boolean isItemDraggable(int position) {
				boolean draggable = true;
				if (position != mPlaylistAdapter.getSongCount()) {
					int adjustedPos = position - getKGPullListDelegate().getListView().getHeaderViewsCount();
					
					KGMusicForUI data  = (KGMusicForUI) mPlaylistAdapter.getItem(adjustedPos);
					if(data != null && data.isDisabled()){
						draggable = false;
					}
				}
				return draggable;
			}
			
			@Override
			public void onMenuToggle(int position) {
				if (position == mPlaylistAdapter.getCount()) {
					return;
				}
				if (getEditModeDelegate().isEditMode()) {
        			return;
        		}
        		mPlaylistAdapter.openQuickMenu(position);
			}

			@Override
			public void onItemClick(ListView l, View view, int position, long id) {
				int headerCount = getKGPullListDelegate().getListView().getHeaderViewsCount();
				final int realPos = position - headerCount;
        		if (realPos == mPlaylistAdapter.getSongCount()) {
        			return;
        		}
        		getListDelegate().refresh(mPlaylistAdapter);
    			Object obj = mPlaylistAdapter.getItem(realPos);
    			KGMusicForUI kGMusicForUI = null;
					if (obj instanceof KGMusicForUI) {
						kGMusicForUI = (KGMusicForUI) obj;
					} else {
						LogUtil.d("BLUE", "favAudioListFragment onclick got null item");
					}

					mPlayPosition = realPos;
					// Clicking the song that is already current in this same playlist toggles
					// pause and play instead of restarting the whole list.
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(kGMusicForUI) && CommonSettings.getInstance().getPlayingPlaylistId()==mPlaylistId) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
						} else {
							PlaybackServiceUtil.play();
						}
					} else {
						final KGMusicForUI[] songs = mPlaylistAdapter.getAudioArray();
						
						// ListView children are indexed from the first visible row, so the visible
						// offset is subtracted. The clicked view is the fallback when no child is
						// found at that index.
						View checkView = l.getChildAt(position - l.getFirstVisiblePosition());
						if (checkView == null) {
							checkView = view;
						}
	
						SongAnimHelper.playClickAnim(getContext(), checkView,
								new SongAnimHelper.AnimEndCallback() {
	
									@Override
									public void onAnimEnd() {
										// Playback starts only when the click animation ends, with
										// the snapshot array taken before the animation and the
										// clicked index.
										PlaybackServiceUtil.playAll(getContext(), songs, realPos, mPlaylistId, getPagePath());
									}
								});
					}
					
					getListDelegate().refresh(mPlaylistAdapter);
					BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_SONG_CLICK));
			}

			@Override
			public void onMenuItemClick(MenuItem item, int position, View view) {
				TraceTask.traceMenuClick(item.getItemId(),getContext(), 6);
				Object obj = mPlaylistAdapter.getItem(position);
				KGMusicForUI kgsong;
				if (obj instanceof KGMusicForUI) {
					kgsong = (KGMusicForUI) obj;
				} else {
					LogUtil.d("BLUE", "kgmusicAdapter returned a none kgMusic object");
					kgsong = new KGMusicForUI(new KGMusic());
				}
					
				switch (item.getItemId()) {
				// 下一首播放
				case R.id.my_music_song_menu_play_next_m:
					PlaybackServiceUtil.insertPlay(getContext()
							.getApplicationContext(),
							kgsong, true, getPagePath());
					break;
				// 立即播放
				case R.id.my_music_song_menu_play:
					KGMusicForUI[] current = new KGMusicForUI[] {kgsong};
					SongAnimHelper.playInsertAnim(getContext(),view);
					PlaybackServiceUtil.insertPlay(getContext()
							.getApplicationContext(), current[0], false, getPagePath());
					break;
				case R.id.my_music_song_menu_to_tone:
					DeviceUtils.setAsRingtone(kgsong, FavAudioListFragment.this);
					break;
				
				case R.id.my_music_song_menu_detail: {
					DeviceUtils.showSongDetail(getContext(), kgsong.toKGSong(), mPlaylist.getId(), null);
					break;
				}

				// 重新下载
				case R.id.my_music_song_menu_download_again_lq:
				case R.id.my_music_song_menu_download: {
					
					if (kgsong != null) {
						String path = CommonConstants.getFullPath("/kugou/down_c/default/");
						FavAudioListFragment.this.downloadMusicWithSelector(kgsong, path);
					}
					break;
				}
				// 定位至本地文件
				case R.id.my_music_song_menu_locate: {
					// Of all files with the song's hash, the one with the highest bitrate is
					// opened. Because the comparison is strict, a tie keeps the earlier file.
					// Example: bitrates 128, 320, 320 open the first 320 file.
					boolean sendsongexist=false;
					if (kgsong != null) {
						List<KGFile> localFiles = FileServiceUtil
								.getFilesByHash(kgsong.getHashValue());
						if (localFiles != null) {
							KGFile localFile = null;
							for (int i = 0; i < localFiles.size(); i++) {
								if (localFile == null) {
									localFile = localFiles.get(i);
								} else {
									if (localFiles.get(i).getBitrate() > localFile
											.getBitrate()) {
										localFile = localFiles.get(i);
									}
								}
							}
							if (localFile != null) {
								sendsongexist=true;
								DeviceUtils.locateFile(getContext(),
										localFile.getFilePath());
							}

						} 
					}
					if(!sendsongexist) {
						LogUtil.d("BLUE", "no local song exist but trying to send local song");
						break;
					}
					break;
				}
				case R.id.popup_delete_fanxing: // the list adapter's 删除 and 分享
				// The row is wrapped as a PlaylistMusic that carries its sort weight and local
				// file id. CloudMusicUtil shows the confirmation and does the deletion.
				case R.id.my_music_song_menu_delect: {
					List<PlaylistMusic> tempsongs = new ArrayList<PlaylistMusic>();
					PlaylistMusic playlistmusic = new PlaylistMusic();
					playlistmusic.setSortWeight(kgsong.getSortWeight());
					playlistmusic.setMusic(kgsong);
					playlistmusic.setLocalFileId(kgsong.getLocalFileId());
					tempsongs.add(playlistmusic);
					CloudMusicUtil.getInstance().deleteMusicDialogConfirm(
							getContext(),tempsongs, mPlaylistId,
							getString(R.string.my_favorite));
					break;
				}
				case R.id.my_music_song_menu_lookmv: {
					// Plays a one-item MV list built from the song's names and MV hash, with the
					// thumbnail URL taken from that hash. Any exception is printed and the menu
					// action ends.
					try {
						MvPlaybackHelper mvOperator = new MvPlaybackHelper(FavAudioListFragment.this);
						if(kgsong!=null){
							ArrayList<MV> temList=new ArrayList<MV>();
							MV temmv=new MV(FavAudioListFragment.this.getSourcePath());
							temmv.setSongName(kgsong.getSongName());
							temmv.setSingerName(kgsong.getSingerName());
							temmv.setMvHash(kgsong.getMvHash());
							String img=MvPlaybackHelper.buildMvThumbUrl(temmv.getMvHash());
							temmv.setImageUrl(img);
							temList.add(temmv);
							mvOperator.playMvList(temList,FavAudioListFragment.this.getSourcePath(), 0,
									2);
						}
								
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.my_music_song_menu_search_alum_st://查看专辑
				{
					DeviceUtils.showInAlbum(kgsong, FavAudioListFragment.this);
					BackgroundServiceUtil.trace(new TraceTask(getContext(),EasyTraceEvent.VIEW_ALBUM.withSource("我喜欢-单曲")));
				}
				break;
				case R.id.my_music_song_menu_record_ringtones_st:
				{
					// Three checks stop the recording flow early, each with its own message: no
					// network, offline mode, and the wifi-only setting.
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						showToast(R.string.ktv_err_no_network);
						return;
					}
					if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getActivity());
						return;
					}
					if (NetworkUtils.isWifiOnly(getActivity())) {
						NetworkUtils.showWifiOnlyDialog(getActivity(), "继续下载");
						return;
					}
					if (kgsong != null) {
						AccompanimentLauncher.launch(kgsong.getSongName(),kgsong.getSingerName(), getActivity(), "ktv_ting_ilike_gorecord");
					}
				}
				break;
				case R.id.my_music_song_menu_transform://传歌
					LogUtil.e("Enter", "transfer");
					// Loads the transfer module, then finds the screen class by name. The screen
					// opens only when a local file for the song is found. Any exception resets the
					// transfer helper.
					if(!NetworkUtils.isSdCardMounted()){
						showToast("SD卡未挂载,暂不能用传歌功能");
						break;
					}	
					Class<?> clzz;
					try {
						TransferHelper.getInstance(KGCommonApplication.getContext()).loadModule(ACTION_spread_transfer_music);
						clzz = Class.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
						Intent intent = new Intent(getApplicationContext(), clzz);
						if(mPlaylistAdapter != null){
							KGMusicForUI sendKGsong=(KGMusicForUI) mPlaylistAdapter.getItem(position);
							if(sendKGsong!=null){
								KGFile kgfile= DeviceUtils.findLocalFile(sendKGsong.getHashValue(), sendKGsong.getDisplayName());
								if (kgfile != null) {
									intent.putExtra("songFileId", kgfile.getFileId());
									startActivity(intent);
								}
							}	
						 }				
					} catch (Exception e1) {
						TransferHelper.getInstance(KGCommonApplication.getContext()).reset();
					}
					break;
				
				case R.id.net_song_menu_share:
				case R.id.my_music_song_menu_share: {
					// Sharing needs a network and online mode. The album id text is parsed to a
					// long with StringUtils.parseLong.
					if (!NetworkUtils
							.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.song_detail_err_no_network);
						return;
					}
					if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getContext());
						return;
					}
					ShareSong share_song = new ShareSong();
					share_song.displayName = kgsong.getDisplayName();
					share_song.singerName = kgsong.getSingerName();
					share_song.songName = kgsong.getSongName();
					share_song.hash = kgsong.getHashValue();
					share_song.duration = kgsong.getDuration();
					share_song.albumId = StringUtils.parseLong(kgsong.getAlbumId());
					share_song.songId = kgsong.getSongId();
					ShareUtils.share(getContext(), share_song);
					break;
				}
				default:
					break;
				}
			}

		});

		enableSongListDelegate();
		enableSongSourceDelegate();
		enableEditModeDelegate(new EditModeDelegate.Callback() {

			@Override
			public void onEditModeExit() {
				getView().findViewById(R.id.kg_playing_songlist_header_play).setVisibility(View.VISIBLE);
				if (null != mTopBarView) {
					mTopBarView.findViewById(R.id.kg_playing_songlist_header_play).setVisibility(View.VISIBLE);
					mTopBarView.findViewById(R.id.kg_playmusic_toolbar).setVisibility(View.GONE);
					mSelectAllCheckBox.setChecked(false);
				}
				if (getKGPullListDelegate() != null && getKGPullListDelegate().getListView() != null) {
					getKGPullListDelegate().getListView().resetEditState();
				}
				mPlaylistAdapter.setEditMode(false);
				commitOrderChange();
                mOrderChanged = false;
                ForeAppWrapper.setSeleteIsUseID(false);
			}

			@Override
			public void onSelectionChanged() {
				// The select-all box follows the delegate: it is checked only while every row is
				// selected.
				mSelectAllCheckBox.setChecked(getEditModeDelegate().isAllSelected());
			}

			@Override
			public void onSelectAllChanged(boolean selectAll) {
				mSelectAllCheckBox.setChecked(selectAll);
			}

			@Override
			public void onTitleChanged(String message) {
				mTitleTextView.setText(message);
			}
		});

		initDelegates();

		if (mPlayModeEnabled) {
			getPlayModeDelegate().init(KGPlayListDao.getPlayMode((int) mPlaylistId));
		}
	}

	/**
	 * Runs only when a drag changed the order during edit mode and a snapshot was taken when edit
	 * mode began. Both lists are copied before the sort call, and the snapshot is emptied
	 * afterwards, so a second exit does not commit again.
	 */
	private void commitOrderChange() {
		if (mOrderChanged && mOriginalOrder.size() != 0) {
			ArrayList<KGMusicForUI> oldKGMusicForUI = new ArrayList<KGMusicForUI>();
			ArrayList<KGMusicForUI> newKGMusicForUI = new ArrayList<KGMusicForUI>();
			oldKGMusicForUI.addAll(mOriginalOrder);
			newKGMusicForUI.addAll(mPlaylistAdapter.getAudios());
			
			// Mode 0 makes MSG_DISMISS_SORT close the progress dialog without a toast once the
			// UPDATE_PLAYLIST broadcast arrives.
			mSortMode = 0;
			
			mHandler.removeMessages(MSG_SHOW_PROGRESS);
	        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
			Playlist playlist = KGPlayListDao.getPlaylist(mPlaylistId);
			CloudMusicUtil.getInstance().sortMusicToPlayList(getContext(), newKGMusicForUI, oldKGMusicForUI, playlist);
			
			mOriginalOrder.clear();
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAppContext = getContext();
		// getArguments() must be non-null here, because "song_source" is read from it without a
		// check.
		mSongSource = getArguments().getString("song_source");
		mPlayModeEnabled = UserEnvironment.getUserId() != 0;

		if (TextUtils.isEmpty(mSongSource)) {
			mSongSource = "未知来源";
		}

		reloadPlaylist();
		// setupDelegates must run before initViews and registerForContextMenu, because both use
		// the pull-list delegate's list view.
		setupDelegates();
		initViews();
		registerForContextMenu(getKGPullListDelegate().getListView());
		
		// These actions are what the receiver gets through this registration; it is unregistered
		// in onDestroyView.
		IntentFilter filter = new IntentFilter();

		filter.addAction(FAV_LIST_CHANGED);
		filter.addAction(CHANGE_TO_STOPSTATE);
		filter.addAction(GET_PLAYERRESOLVER_FAILED);
		filter.addAction(ACTION_SONGNAME_CHANGED);
		filter.addAction(CHECK_CLOUD_MUSIC_CHANGED);
		filter.addAction(REFRESH_CLOUD_MUSIC_LIST);
		filter.addAction(UPDATE_AUDIO_LIST);

		filter.addAction(ACTION_DELETE_FAVORATE_MUSIC);
		filter.addAction(MV_PALYER_ACTION);
		filter.addAction(OFF_LINE_REFRESH);
		filter.addAction(SAVE_CLOUD_MUSIC_SUCCESS);
		filter.addAction(EditModeDelegate.ACTIONS[3]);
		filter.addAction(UPDATE_PLAYLIST);
		filter.addAction(ACTION_UPDATE_PLAYLIST_MUSICS);
		filter.addAction(ACTION_OFFLINE_UPDATE);
		filter.addAction(FAV_CLOUD_SYNCING);
		filter.addAction(RESPONSE_PLAYER_REQUIRE_ACCOMPANIMENT);
		filter.addAction(TAG_CLOUDGACTION_SHARED);
        
		registerReceiver(mMusicChangeReceiver, filter);

		// Uses the views that initViews looked up, so it must come after that call.
		showLoadingView();
		// From this point load results can be posted; onFragmentFirstStart posts nothing while
		// this is still null.
		mWorkHandler = new FavListHandler(getWorkLooper());
		// initAdapter queues message 3, which calls setAdapter. That message runs after this
		// method returns, so the count header added below is already in the list when the adapter
		// is attached.
		initAdapter();
		updatePromptViews();
		getKGPullListDelegate().getListView().setDividerHeight(0);
		View header = getContext().getLayoutInflater().inflate(R.layout.local_song_list_header, null);
		mCountTextView = (TextView) header.findViewById(R.id.count_title);
		mLocalCountContainer = header.findViewById(R.id.count_local_title_container);
		mLocalCountTextView = (TextView) header.findViewById(R.id.count_local_title);
		getListDelegate().addHeaderView(header, null, false);
		updateCountHeader();
		DownloadManager.getInstance().addListener(mDownloadListener);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		LogUtil.i("BLUE", "fav fragment: onFragmentFirstStart");
		if (mWorkHandler != null) {
			if (!CloudSyncWorker.isWorking) {
				if (CloudSyncManager.getInstance().isSyncing() && !CloudSyncWorker.isWorking) {
					if (mPlaylistId > 0) {
						int playlistAudioCount = PlaylistMusicDao.getCount((int) mPlaylistId);
						if (playlistAudioCount > 0) {
							mWorkHandler.obtainMessage(6, 0, 1).sendToTarget();
						}
					}
				} else {
					mWorkHandler.obtainMessage(6, 1, 1).sendToTarget();
				}
			}
		}
	}

	/** Back on 我喜欢 after its page was built again (it shows its loading view): the list loads again. */
	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		if (mLoadingView.getVisibility() == View.VISIBLE) {
			onFragmentFirstStart();
		}
	}

	/**
	 * The sync prompt shows once per cloud list version and counts only songs with a local file
	 * that have not been prompted before, marking each as shown. Example: 3 local songs, 1 already
	 * prompted, gives a count of 2. Otherwise a pending backup prompt shows if the backup
	 * playlist's cloud id matches. Either prompt hides itself later.
	 */
	private void updatePromptViews() {
		List<KGMusicForUI> songs = null;
		if (mPlaylist != null && CommonSettings.getInstance().isSyncPromptPending(mPlaylist.getCloudListId(), mPlaylist.getListVersion())) {
			int downloadSongCount = 0;
			songs = mPlaylistAdapter.getAudios();
			for (KGMusicForUI song : songs) {
				if (song.getLocalFileId() > 0) {
					if (!CommonSettings.getInstance().isSongPromptShown(song.getSongId())) {
						downloadSongCount++;
						CommonSettings.getInstance().markSongPromptShown(song.getSongId());
					}
				}
			}
			if (downloadSongCount > 0) {
				mPromptTitleView.setVisibility(View.VISIBLE);
				mPromptTitleView.setText(getString(R.string.favorite_sync_completed, downloadSongCount));
				mPromptSubtitleView.setVisibility(View.VISIBLE);
				mPromptSubtitleView.setText(getString(
						R.string.favorite_sync_completed_tip,
						downloadSongCount));
				mPromptContainer.setVisibility(View.VISIBLE);
				CommonSettings.getInstance().markSyncPromptShown(mPlaylist.getCloudListId(), mPlaylist.getListVersion());
				mHandler.sendEmptyMessageDelayed(10, 5000);
				CommonSettings.getInstance().setBackupPromptPending(false);
			}
		} else if (CommonSettings.getInstance().isBackupPromptPending() && CommonSettings.getInstance().isBackupCompleted()
					&& mPlaylist != null
					&& CommonSettings.getInstance().getBackupPlaylistCloudId() == mPlaylist.getCloudListId()) {
			mPromptTitleView.setVisibility(View.VISIBLE);
			mPromptTitleView.setText(R.string.favorite_backup_completed);
			CommonSettings.getInstance().setBackupPromptPending(false);
			mHandler.sendEmptyMessageDelayed(10, 3000);
		}
		countLocalSongs();
		updateCountHeader();
		// songs is set only when the sync branch ran. The same adapter list is written back and
		// the list is refreshed, so the new marks are drawn.
		if (songs != null) {
			mPlaylistAdapter.setAudios(songs);
			getListDelegate().refresh(mPlaylistAdapter);
		}
	}

	/**
	 * Example: 12 songs with 5 local gives "共有12首歌，其中5首" and shows the local-count views; 0 local
	 * gives "共有12首歌" and hides them. It does nothing until the header has been inflated.
	 */
	public void updateCountHeader() {
		if (mCountTextView != null) {
			if (mLocalSongCount > 0) {
				mCountTextView.setText("共有"+ (mPlaylistAdapter.getSongCount()) + "首歌，其中" + mLocalSongCount + "首");
				mLocalCountContainer.setVisibility(View.VISIBLE);
				mLocalCountTextView.setVisibility(View.VISIBLE);
			} else {
				mCountTextView.setText("共有"+(mPlaylistAdapter.getSongCount()) + "首歌");
				mLocalCountContainer.setVisibility(View.GONE);
				mLocalCountTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The count is reset first, so each call counts from zero.
	 */
	private void countLocalSongs() {
		mLocalSongCount = 0;
		List<KGMusicForUI> songs = mPlaylistAdapter.getAudios();
		for (KGMusicForUI song : songs) {
			if (song.getLocalFileId() > 0) {
				mLocalSongCount++;
			}
		}
	}

	/**
	 * Starts with an empty list, then asks the adapter to load this playlist. Message 3 with true
	 * attaches the adapter on the main thread and scrolls to the playing row; any pending 3 is
	 * dropped first, so it is attached only once.
	 */
	private void initAdapter() {
		if (mHandler != null) {
			List<KGMusicForUI> localSongs = new ArrayList<KGMusicForUI>();
			mPlaylistAdapter = new PlaylistSongAdapter(this, localSongs,
					getKGPullListDelegate().getItemTouchHandler(), getKGPullListDelegate().getItemTouchHandler(),
					getListDelegate().getMenuListener(), buildSongMenu(),
					QuickMenuHelper.create(this), QuickMenuHelper.create(this));
			mPlaylistAdapter.setSource(getSourcePath());
			mPlaylistAdapter.setSourceType(0);
			mPlaylistAdapter.setMyPlaylist(true);
			mPlaylistAdapter.registerDataSetObserver(mDataObserver);
			mPlaylistAdapter.loadPlaylist((int) mPlaylistId);
			Message message = new Message();
			message.what = 3;
			message.obj = true;
			mHandler.removeMessages(message.what);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Turns on drag sorting and the list listeners, then looks up the layout views. mHeaderOffset
	 * must be set before the scroll listener reads it.
	 */
	private void initViews() {
		
		getKGPullListDelegate().getListView().setHeaderDividersEnabled(false);
		getKGPullListDelegate().getListView().setDivider(null);
		getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_delete_cove);
		
		getKGPullListDelegate().getListView().setDropListener(mDropListener);
		getKGPullListDelegate().getListView().setDragScrollProfile(mDragScrollProfile);
		getKGPullListDelegate().getListView().setDragActionListener(mDragActionListener);
		getKGPullListDelegate().getListView().setDragListener(mDragListener);
		getKGPullListDelegate().getListView().setDragEnabled(true);

		mEmptyView = findViewById(R.id.mymusic_song_empty);
		mContentView = findViewById(R.id.song_list_content);
		mLoadingView = findViewById(R.id.fav_audio_list_loading);
		mBottomBar = findViewById(R.id.playbuttons_container);
		mTopBarView = findViewById(R.id.kg_home_playtoolbar);
		mPromptTitleView = (TextView) findViewById(R.id.prompt_title);
		mPromptSubtitleView = (TextView) findViewById(R.id.prompt_subtitle);
		mPromptContainer = findViewById(R.id.list_prompt_container);

		mBackgroundView = getView().findViewById(R.id.main_content);
		mHeaderOffset = getContext().getResources().getDimensionPixelSize(R.dimen.kg_song_list_header_offset);
		adjustHeaderOffset();
		initTopBar();

		mTopBarView.setOnClickListener(this);
		// When no playlist is loaded yet, a placeholder with id 1 and the name "我喜欢" is used, so
		// later code that reads mPlaylist does not meet null.
		if (mPlaylist == null) {
			mPlaylist = new Playlist();
			mPlaylist.setId(1);
			mPlaylist.setName("我喜欢");
		}

		getKGPullListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == 0) {
					if(mPlaylistAdapter != null){
					}
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int scrollIndex = getKGPullListDelegate().getListView().getHeaderViewsCount()-1;
				View h = view.getChildAt(scrollIndex);
				if (h == null) {
					return;
				}
				int into = h.getTop();
				int addupdateHeight = 0;
				if (into < mHeaderOffset-addupdateHeight
						&& mTopBarView.getVisibility() == View.GONE) {
					mTopBarView.setVisibility(View.VISIBLE);
				} else if (into > mHeaderOffset-addupdateHeight
						&& mTopBarView.getVisibility() == View.VISIBLE && firstVisibleItem ==0) {
					mTopBarView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void adjustHeaderOffset() {
		// From SDK 19 the threshold also includes the status bar height, because the content area
		// is measured from the top of the screen.
		if (NetworkUtils.getSdkVersion() >= 19) {
			mHeaderOffset = getContext().getResources().getDimensionPixelSize(R.dimen.kg_song_list_header_offset)+NetworkUtils.getStatusBarHeight(mAppContext);
		}
	}

	/**
	 * Looks up the top bar's controls and sends their clicks to onClick. The sort view is bound,
	 * and its choices sent to onSortModeSelected, only when play mode is enabled.
	 */
	public void initTopBar() {
		mCancelEditView = mTopBarView.findViewById(R.id.my_music_song_list_header_play_btn);
		mAddToPlaylistView = mTopBarView.findViewById(R.id.my_music_playall_material);
		mHeaderActionView = mTopBarView.findViewById(R.id.kg_edit_mode);
		
		if (mPlayModeEnabled) {
			mAddToPlaylistView.setVisibility(View.VISIBLE);
		} else {
			mAddToPlaylistView.setVisibility(View.GONE);
		}
		mSelectAllCheckBox = (CheckBox) mTopBarView.findViewById(R.id.my_music_song_list_header_all_select_cb);
		mTitleTextView = (TextView) mTopBarView.findViewById(R.id.kg_title_playmusic_4asg);
		mToolbarView = mTopBarView.findViewById(R.id.edit_bar_cancel);
		mSelectAllRowView = mTopBarView.findViewById(R.id.my_music_song_list_header_select_all_row);
		mEmptyActionView = mTopBarView.findViewById(R.id.kg_playpause);

		mPlayModeView = mTopBarView.findViewById(R.id.play_bar_edit);

		mSelectAllRowView.setOnClickListener(this);
		mToolbarView.setOnClickListener(this);
		mCancelEditView.setOnClickListener(this);
		mAddToPlaylistView.setOnClickListener(this);
		mHeaderActionView.setOnClickListener(this);
		findViewById(R.id.playall_view).setOnClickListener(this);
		mPlayModeView.setOnClickListener(this);

		hideAddToPlaylistIcon(mAddToPlaylistView);
		((TextView) mTopBarView.findViewById(R.id.my_music_playall_text)).setText(R.string.kg_play_all_material);

		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindPlayAllView(mCancelEditView, getSourcePath());
			if (mPlayModeEnabled) {
				getPlayModeDelegate().bindSortView(mAddToPlaylistView);
				getPlayModeDelegate().setCallback(new PlayModeDelegate.Callback() {

					@Override
					public void onSortSelected(int id) {
						onSortModeSelected(id);
					}
				});
			}
		}
		updateHeaderButtons();
	}

	public void hideAddToPlaylistIcon(View parent) {
		ImageView imageView = (ImageView) parent.findViewById(R.id.add_to_playlist);
		imageView.setVisibility(View.GONE);
	}

	/**
	 * Name sort maps to mode 1 and time sort to mode 2. The play mode delegate gets mSortMode % 2,
	 * so 1 stays 1 and 2 becomes 0. With no songs the choice is stored at once and no dialog is
	 * shown.
	 */
	private void onSortModeSelected(int id) {
		if (id == R.id.playlist_sort_by_name) {
			mSortMode = 1;
		} else if (id == R.id.playlist_sort_by_time) {
			mSortMode = 2;
		}

		if (mPlaylistAdapter == null || mPlaylistAdapter.getSongCount() == 0) {
			getPlayModeDelegate().setSortMode(mSortMode % 2);
			KGPlayListDao.updateSortType(mPlaylistId, mSortMode);
			return;
		}
		showSortConfirmDialog();
	}

	private void showSortConfirmDialog() {
		// Confirming stores the sort type and posts worker message 12, dropping any earlier 12
		// still queued. Cancelling clears mSortMode so no sort runs.
		mConfirmDialog = new ConfirmDialog(getContext(), new DialogCallback() {

			@Override
			public void onConfirm(Bundle data) {
				getPlayModeDelegate().setSortMode(mSortMode % 2);
				KGPlayListDao.updateSortType(mPlaylistId, mSortMode);
				mWorkHandler.removeMessages(12);
				mWorkHandler.sendEmptyMessage(12);
			}

			@Override
			public void onCancel(Bundle data) {
				mSortMode = -1;
			}
		});
		mConfirmDialog.setTitleText(getContext().getString(R.string.change_sort_mode));
		String msg = null;
		if (mSortMode == 1) {
			msg = getContext().getString(R.string.sort_by_old);
		} else if (mSortMode == 2) {
			msg = getContext().getString(R.string.sort_by_new);
		}
		mConfirmDialog.setMessageText(msg);
		mConfirmDialog.show();
	}

	private void updateHeaderButtons() {
		// The empty-state action is shown only when there is no playlist with a positive id. The
		// play mode view is hidden on both paths.
		if (mPlaylist == null || mPlaylist.getId() <= 0) {
			mEmptyActionView.setVisibility(View.VISIBLE);
			mPlayModeView.setVisibility(View.GONE);
		} else {
			mEmptyActionView.setVisibility(View.GONE);
			mPlayModeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The first call after onCreateView finishes the load measurement with "sf" set to "0". The
	 * empty state also leaves edit mode.
	 */
	private void showEmptyView() {
		if (mFirstLoadPending) {
			mFirstLoadPending = false;
			
			ApmManager.getInstance().setStartTime(ApmDataEnum.FAV_LIST_LOAD, mStartTime);
			ApmManager.getInstance().addParam(ApmDataEnum.FAV_LIST_LOAD, "sf", "0");
			ApmManager.getInstance().finish(ApmDataEnum.FAV_LIST_LOAD, -2);
		}

		LogUtil.i("nathaniel","showEmptyView");
		
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mTopBarView.setVisibility(View.GONE);
		if (getEditModeDelegate().isEditMode()) {
			getEditModeDelegate().exitEditMode();
		}
		mBottomBar.setVisibility(View.VISIBLE);

	}

	private void showContentView() {
		if (mFirstLoadPending) {
			mFirstLoadPending = false;
			
			ApmManager.getInstance().setStartTime(ApmDataEnum.FAV_LIST_LOAD, mStartTime);
			// "sf" reports the adapter's item count at the time the first content view is shown.
			ApmManager.getInstance().addParam(ApmDataEnum.FAV_LIST_LOAD, "sf", mPlaylistAdapter != null ? (mPlaylistAdapter.getCount() + "") : "0");
			ApmManager.getInstance().finish(ApmDataEnum.FAV_LIST_LOAD, -2);
		}
		
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mTopBarView.setVisibility(View.VISIBLE);
		mBottomBar.setVisibility(View.GONE);

	}

	private void showLoadingView() {
		mEmptyView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mTopBarView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mBottomBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Does nothing while a cloud sync is running. Otherwise it reads the favourites from the
	 * database, posts them to worker case 8 for local marks, and after 500 ms posts them to
	 * mHandler as code 11 when checkLocal is set, or 6 when it is not.
	 */
	private void loadPlaylistMusics(Bundle intent, boolean setSelection,
			boolean checkLocal, boolean initData) {

		if (!CloudSyncManager.getInstance().isSyncing()) {
			List<PlaylistMusic> songs = PlaylistMusicDao.getMusics((int) mPlaylistId, true, SourceConstants.FAV_AUDIO);
			LogUtil.i("BLUE", "handleIntent: got fav music count " + (songs != null?songs.size():"null") + ", playlist id is " + this.mPlaylistId);
			List<KGMusicForUI> kgMusicForUIs = new ArrayList<KGMusicForUI>();
			for (int i = 0; i < songs.size(); i++) {
				KGMusicForUI kGMusicForUI = new KGMusicForUI(songs.get(i)
						.getMusic());
				kGMusicForUI.setLocalFileId(songs.get(i).getLocalFileId());
				kGMusicForUI.setSortWeight(songs.get(i).getSortWeight());
				// Every loaded song gets hash type 2; loadPlaylistSongs and reloadSongsFromDb set
				// the same value.
				kGMusicForUI.setHashType(2);
				kgMusicForUIs.add(kGMusicForUI);
			}
			int what = 6;
			mWorkHandler.obtainMessage(8, kgMusicForUIs).sendToTarget();
			sendSongsDelayed(checkLocal ? 11 : what, kgMusicForUIs, setSelection,
					initData);
		}
	}

	private void reloadPlaylist(Bundle intent, boolean setSelection) {
		// Always takes the local-mark path (checkLocal true) and never flags an initial load.
		loadPlaylistMusics(intent, setSelection, true, false);
	}

	/**
	 * Turns on play mode after a sync delivers songs: it loads the stored play mode, shows the
	 * sort view and sends its choices to onSortModeSelected.
	 */
	private void enablePlayMode() {
		mPlayModeEnabled = true;
		getPlayModeDelegate().init(KGPlayListDao.getPlayMode((int) mPlaylistId));
		mAddToPlaylistView.setVisibility(View.VISIBLE);
		getPlayModeDelegate().bindSortView(mAddToPlaylistView);
		getPlayModeDelegate().setCallback(new PlayModeDelegate.Callback() {

			@Override
			public void onSortSelected(int id) {
				onSortModeSelected(id);
			}
		});
	}

	/**
	 * Packs the two flags into arg1 and arg2 as 1 or 0 and delivers the message 500 ms later.
	 * Example: setSelection true and initData false give arg1 1 and arg2 0.
	 */
	private void sendSongsDelayed(int what,
			List<KGMusicForUI> kgMusicForUIs, boolean setSelection,
			boolean initData) {
		if (mHandler != null) {
			Message message = new Message();
			message.what = what;
			message.obj = kgMusicForUIs;
			message.arg1 = setSelection ? 1 : 0;
			message.arg2 = initData ? 1 : 0;
			mHandler.sendMessageDelayed(message, 500);
		}
	}

	/**
	 * The view switch goes out as message 4 or 5, each replacing any pending copy, so only the
	 * latest state is applied. A missing adapter is built with the songs, attached through message
	 * 3, and told to select the playing row when setSelection is true.
	 */
	private void updateSongs(List<KGMusicForUI> songs, boolean setSelection,
			boolean initData) {
		if (songs == null) {
			LogUtil.d("BLUE", "got null data in FavAudioListFragment");
		} else if (mHandler != null) {
			if (songs.size() > 0) {
				Message message = new Message();
				message.what = 4;
				message.obj = songs.size();
				mHandler.removeMessages(message.what);
				mHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 5;
				message.obj = songs.size();
				mHandler.removeMessages(message.what);
				mHandler.sendMessage(message);
			}

			if (mPlaylistAdapter == null) {
				mPlaylistAdapter = new PlaylistSongAdapter(this, songs,
						getKGPullListDelegate().getItemTouchHandler(), getKGPullListDelegate().getItemTouchHandler(),
						getListDelegate().getMenuListener(), buildSongMenu(),
						QuickMenuHelper.create(this), QuickMenuHelper.create(this));
				mPlaylistAdapter.setSource(getSourcePath());
				mPlaylistAdapter.setSourceType(0);
				mPlaylistAdapter.registerDataSetObserver(mDataObserver);
				Message message = new Message();
				message.what = 3;
				message.obj = setSelection;
				mHandler.removeMessages(message.what);
				mHandler.sendMessage(message);
			} else {
				mPlaylistAdapter.setAudios(songs);
			}
			// Runs on both paths, so an adapter that already existed is also told to load this
			// playlist.
			mPlaylistAdapter.loadPlaylist((int) mPlaylistId);
			getListDelegate().refresh(mPlaylistAdapter);
		}
	}

	@Override
	public void onDestroyView() {
		// Pending messages on both handlers are dropped first, so no queued load or view update
		// runs against views that are gone.
		super.onDestroyView();
		
		if (mWorkHandler != null) {
			mWorkHandler.removeCallbacksAndMessages(null);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		ForeAppWrapper.setSeleteIsUseID(false);
		DownloadManager.getInstance().removeListener(mDownloadListener);
		unregisterReceiver(mMusicChangeReceiver);
		sFragmentActive = false;
		refreshPlayModeDelegate();
	}

	@Override
	public void onClick(View view) {

		// An ImageView tagged with download info deletes that download's file and asks lists to
		// refresh, before the switch on the view id.
		if (view instanceof ImageView) {
			Object tag = view.getTag(R.id.tag0);
			if (tag != null && tag instanceof KGDownloadingInfo) {
				KGDownloadingInfo delectfile = (KGDownloadingInfo) tag;
				FileServiceUtil.deleteFile(delectfile.getKey());
				sendBroadcast(new Intent(REFRESH_CLOUD_MUSIC_LIST));
			}
		}
		TraceTask.traceViewClick(view.getId(), getContext(), 6);
		switch (view.getId()) {
		case R.id.my_music_song_list_header_play_btn: {
			KGMusicForUI[] songs = mPlaylistAdapter.getAudioArray();
			if (songs != null && songs.length > 0) {
				Random rand = new Random();
				// A random index in the array's range starts shuffle play; 10 songs give an index
				// from 0 to 9, and that row is selected.
				int index = songs != null && songs.length != 0 ? rand.nextInt(songs.length) : 0;
				PlaybackServiceUtil.playAllWithRandom(getContext(), songs, index, mPlaylistId, getPagePath());
				getKGPullListDelegate().getListView().setSelection(index);
				break;
			} else {
				showToast(R.string.kg_list_empty_toast);
			}
			break;
		}
		case R.id.playall_view : 
			DeviceUtils.startLocalImport(getContext(), true, false);
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_IMPORT_CLICK.withSource(FavAudioListFragment.this.getSourcePath())));
			
			break;

		case R.id.my_music_playall_material: {
		    // Writes into this fragment's own arguments bundle and passes that same bundle to
		    // AddToPlaylistFragment.
		    Bundle bundle = getArguments();
		    bundle.putInt("playlist_id", (int) mPlaylistId);
              bundle.putString("playlist_name", "我喜欢");
              bundle.putBoolean("from_fav_fragment", true);
              startFragment(AddToPlaylistFragment.class, bundle);
			break;
		}
		case R.id.my_music_song_list_header_select_all_row: {
			getEditModeDelegate().toggleSelectAll();
			break;
		}
		case R.id.kg_edit_mode: {
			turnToEditMode();
			break;
		}
		case R.id.edit_bar_cancel: {
			getEditModeDelegate().exitEditMode();
			break;
		}
		case R.id.kg_play_mode: {
			// In random mode the start row comes from DisplayUtil.getRandomPosition using the song
			// count and mPlayPosition; otherwise play starts at row 0.
			PlayMode playMode = PlaybackServiceUtil.getPlayMode();
			int playPos = 0;
			if (playMode == PlayMode.RANDOM) {
				playPos = DisplayUtil.getRandomPosition(mPlaylistAdapter.getSongCount(), mPlayPosition);
			}
			playFromPosition(playPos);
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_PLAY_ALL.withSource(FavAudioListFragment.this.getSourcePath())));
			
			break;
		}
		
		default:
			break;
		}
	}

	/**
	 * Builds the play queue on a new thread at maximum priority. The adapter converts the row
	 * position to a song position first.
	 */
	private void playAllFrom(final int playPos) {

		Thread mGetSong = new Thread(new Runnable() {

			@Override
			public void run() {
				List<KGMusicForUI> songs = mPlaylistAdapter.getAudios();
				PlaybackServiceUtil.playAll(mAppContext, songs, mPlaylistAdapter.toSongPosition(playPos),mPlaylistId, getPagePath());
			}
		});
		mGetSong.setPriority(Thread.MAX_PRIORITY);
		mGetSong.start();
	}

	private void playFromPosition(int playPos) {
		// mPlayPosition is set right after the thread starts, not when playback actually begins.
		playAllFrom(playPos);
		mPlayPosition = playPos;
		refreshList();
	}

	private void refreshList() {
		getKGPullListDelegate().refresh(mPlaylistAdapter);
		updateCountHeader();
	}
	
	public void handleSortAction(int whichSort) {
		// 0 enters edit mode through the main handler, 1 sorts oldest first, 2 newest first; other
		// values do nothing.
		switch (whichSort) {
		case 0:
			mHandler.removeMessages(MSG_EDIT_MODE);
			mHandler.sendEmptyMessage(MSG_EDIT_MODE);
			break;
		case 1:
			sortByOldest();
			break;
		case 2:
			sortByNewest();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only modes 1 and 2 are traced, as ascending and descending.
	 */
	public void traceSortMode(int whichSort) {
		switch (whichSort) {
		case 1:
	                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_SORT_ASC));
	                LogUtil.e("playlist_sort","asc");
			break;
		case 2:
		        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_SORT_DESC));
		        LogUtil.e("playlist_sort","desc");
			break;
		default:
			break;
		}
	}

	/**
	 * Selection sort on the worker thread: each pass moves the item pickForOldest ranks highest to
	 * the end of the unsorted part. Example: weights 5, 0, 3 become 3, 5, 0, because zero-weight
	 * songs rank above all others. The result goes to the UI and then to CloudMusicUtil with
	 * playlist data read from the database.
	 */
	private void sortByOldest() {
		mHandler.removeMessages(MSG_SHOW_PROGRESS);
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		
		List<KGMusicForUI> mSortByTimePlaylistTemp = new ArrayList<KGMusicForUI>();
		int temp = 0;
		mSortByTimePlaylistTemp = loadPlaylistSongs();
		long startTime = SystemClock.elapsedRealtime();
		for (int i = mSortByTimePlaylistTemp.size() - 1; i > 0; i--) {
			for (int j = 1; j < i + 1; j++) {
				temp = pickForOldest(j, mSortByTimePlaylistTemp, temp);
			}
			KGMusicForUI tempData = mSortByTimePlaylistTemp.get(temp);
			mSortByTimePlaylistTemp.set(temp, mSortByTimePlaylistTemp.get(i));
			mSortByTimePlaylistTemp.set(i, tempData);
			temp = 0;
		}
	
		LogUtil.log("delay: " + (SystemClock.elapsedRealtime() - startTime));
		mHandler.removeMessages(MSG_SORT_REFRESH);
		mHandler.obtainMessage(MSG_SORT_REFRESH, mSortByTimePlaylistTemp).sendToTarget();
		Playlist playlist = KGPlayListDao.getPlaylist(mPlaylistId);
		CloudMusicUtil.getInstance().sortMusicToPlayList(getContext(),
				mSortByTimePlaylistTemp, mSortByTimePlaylistTemp, playlist);
	}

	/**
	 * Reads the favourites from the database again instead of using the adapter, and adds
	 * local-file marks on the calling thread.
	 */
	private List<KGMusicForUI> loadPlaylistSongs() {

		List<PlaylistMusic> songs = PlaylistMusicDao.getMusics((int) mPlaylistId, true, SourceConstants.FAV_AUDIO);
		List<KGMusicForUI> kgMusicForUIs = new ArrayList<KGMusicForUI>();
		for (int i = 0; i < songs.size(); i++) {
			KGMusicForUI kGMusicForUI = new KGMusicForUI(songs.get(i)
					.getMusic());
			kGMusicForUI.setSortWeight(songs.get(i).getSortWeight());
			kGMusicForUI.setLocalFileId(songs.get(i).getLocalFileId());
			kGMusicForUI.setHashType(2);
			kgMusicForUIs.add(kGMusicForUI);
		}
		ScanUtil.setupLocalMark(kgMusicForUIs, (int) mPlaylistId);
		return kgMusicForUIs;
	}

	// sort method
	private int pickForOldest(int i, List<KGMusicForUI> kgMusicForUIs, int temp) {
		if (kgMusicForUIs.get(temp).getSortWeight() > kgMusicForUIs.get(i).getSortWeight()) {
			if (kgMusicForUIs.get(i).getSortWeight() == 0) {
				temp = i;
			}
		} else if (kgMusicForUIs.get(temp).getSortWeight() < kgMusicForUIs.get(i).getSortWeight()) {
			if (kgMusicForUIs.get(temp).getSortWeight() != 0) {
				temp = i;
			}
		} else {
			if (kgMusicForUIs.get(temp).getSortWeight() == 0
					&& kgMusicForUIs.get(i).getSortWeight() == 0) {
				if (kgMusicForUIs.get(temp).getAddTime() < kgMusicForUIs
						.get(i).getAddTime()) {
					temp = i;
				}
			}
		}
		return temp;
	}

	/**
	 * Returns the index of the lower-ranked of temp and i, which ends up at the back. A non-zero
	 * weight beats zero, a smaller non-zero weight beats a larger one, and between zero weights
	 * the earlier add time wins.
	 */
	private int pickForNewest(int i, List<KGMusicForUI> kgMusicForUIs, int temp) {
		if (kgMusicForUIs.get(temp).getSortWeight() > kgMusicForUIs.get(i).getSortWeight()) {
			if (kgMusicForUIs.get(i).getSortWeight() != 0) {
				temp = i;
			}
		} else if (kgMusicForUIs.get(temp).getSortWeight() < kgMusicForUIs.get(i).getSortWeight()) {
			if (kgMusicForUIs.get(temp).getSortWeight() == 0) {
				temp = i;
			}
		} else {
			if (kgMusicForUIs.get(temp).getSortWeight() == 0
					&& kgMusicForUIs.get(i).getSortWeight() == 0) {
				if (kgMusicForUIs.get(temp).getAddTime() > kgMusicForUIs
						.get(i).getAddTime()) {
					temp = i;
				}
			}
		}
		return temp;
	}

	/**
	 * Same selection sort using pickForNewest. Example: weights 5, 0, 3 become 0, 5, 3, with
	 * zero-weight songs first, latest added first, then non-zero weights from high to low.
	 */
	private void sortByNewest() {
		mHandler.removeMessages(MSG_SHOW_PROGRESS);
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

		List<KGMusicForUI> mSortByTimePlaylistTemp = new ArrayList<KGMusicForUI>();
		int temp = 0;
		mSortByTimePlaylistTemp = loadPlaylistSongs();
		for (int i = mSortByTimePlaylistTemp.size() - 1; i > 0; i--) {
			for (int j = 1; j < i + 1; j++) {
				temp = pickForNewest(j, mSortByTimePlaylistTemp, temp);
			}
			KGMusicForUI tempData = mSortByTimePlaylistTemp.get(temp);
			mSortByTimePlaylistTemp.set(temp, mSortByTimePlaylistTemp.get(i));
			mSortByTimePlaylistTemp.set(i, tempData);
			temp = 0;
		}
		mHandler.removeMessages(MSG_SORT_REFRESH);
		mHandler.obtainMessage(MSG_SORT_REFRESH, mSortByTimePlaylistTemp).sendToTarget();
		Playlist playlist = KGPlayListDao.getPlaylist(mPlaylistId);
		CloudMusicUtil.getInstance().sortMusicToPlayList(getContext(),
				mSortByTimePlaylistTemp, mSortByTimePlaylistTemp, playlist);
	}

	/**
	 * Reads the playlist again and marks local files on the worker. Any pending main message 15 is
	 * dropped, so only the newest list is applied.
	 */
	private void reloadSongsFromDb() {

		if (mPlaylistAdapter != null) {
			List<PlaylistMusic> songs = PlaylistMusicDao.getMusics((int) mPlaylistId, true, SourceConstants.FAV_AUDIO);
			List<KGMusicForUI> kgMusicForUIs = new ArrayList<KGMusicForUI>();
			for (int i = 0; i < songs.size(); i++) {
				KGMusicForUI kGMusicForUI = new KGMusicForUI(songs.get(i)
						.getMusic());
				kGMusicForUI.setSortWeight(songs.get(i).getSortWeight());
				kGMusicForUI.setLocalFileId(songs.get(i).getLocalFileId());
				kGMusicForUI.setHashType(2);
				kgMusicForUIs.add(kGMusicForUI);
			}
			ScanUtil.setupLocalMark(kgMusicForUIs,(int) mPlaylistId);
			mHandler.removeMessages(15);
			mHandler.obtainMessage(15, kgMusicForUIs).sendToTarget();
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		// A skin change resets the list divider, which the base update may otherwise bring back.
		getKGPullListDelegate().getListView().setDivider(null);
		getKGPullListDelegate().getListView().setDividerHeight(0);
		if (mBackgroundView != null) {
			mBackgroundView.setBackgroundColor(SkinResources.getBackgroundColor(getContext()));
		}
	}
	
    public Menu buildSongMenu() {
        Menu left = NetworkUtils.createSongMenu(getContext());
        return left;
    }
	
	/**
	 * Hides the play header, sets up the edit delegate for this playlist, and snapshots the
	 * current order into mOriginalOrder, which commitOrderChange later compares with the new
	 * order.
	 */
	public void turnToEditMode() {
		getView().findViewById(R.id.kg_playing_songlist_header_play).setVisibility(View.GONE);
		getEditModeDelegate().setPlaylistId(mPlaylistId);
		getEditModeDelegate().setEditType(9);
		getEditModeDelegate().setSourcePath(getSourcePath());
		getEditModeDelegate().setTitle(getContext().getString(R.string.kg_editing));
		getEditModeDelegate().enterEditMode(mPlaylistAdapter, getKGPullListDelegate().getListView());

		mTopBarView.findViewById(R.id.kg_playing_songlist_header_play).setVisibility(View.GONE);
		mTopBarView.findViewById(R.id.kg_playmusic_toolbar).setVisibility(View.VISIBLE);
		mOriginalOrder.clear();
        mOriginalOrder.addAll(mPlaylistAdapter.getAudios());
        // While this is true, selections are tracked by song id, which the drop listener uses to
        // remap them. Leaving edit mode and onDestroyView set it back to false.
        ForeAppWrapper.setSeleteIsUseID(true);
	}

    /**
     * Returns the first row whose song id matches, or -1 when the adapter, its list or the id is
     * missing.
     */
    private int findPositionById(long sortid) {
        if (mPlaylistAdapter == null || mPlaylistAdapter.getAudios() == null) {
            return -1;
        }
        List<KGMusicForUI> mtemmusics = mPlaylistAdapter.getAudios();
        int position = 0;
        for (KGMusic kgsong : mtemmusics) {
            if (kgsong != null && kgsong.getSongId() == sortid) {
                return position;
            }
            position++;
        }
        return -1;
    }
	
	/**
	 * Broadcasts AUDIO_LIST_CHANGED on each data change while the adapter holds at least one song.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
              int count = mPlaylistAdapter == null ? 0 : mPlaylistAdapter.getSongCount();
              if (count > 0) {
	                sendBroadcast(new Intent(AUDIO_LIST_CHANGED));
              }
        }

        @Override
        public void onInvalidated() {
        }
	};

	/**
	 * Order snapshot from when edit mode began. It is emptied after a commit and refilled on the
	 * next entry.
	 */
	private final List<KGMusicForUI> mOriginalOrder = new ArrayList<KGMusicForUI>(0);

	/**
	 * Releases the play mode delegate when there is one; it runs on tab leave and in
	 * onDestroyView.
	 */
	private void refreshPlayModeDelegate() {
		PlayModeDelegate delegate = getPlayModeDelegate();
		if (delegate != null) {
			delegate.release();
		}
	}

    /**
     * Runs on the thread that delivers broadcasts. Slow reloads are handed to new threads or to
     * mWorkHandler, and view refreshes are done directly.
     */
    private final BroadcastReceiver mMusicChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FAV_LIST_CHANGED.equals(action) || GET_PLAYERRESOLVER_FAILED.equals(action)) {
                PlaylistSongAdapter adapter = mPlaylistAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (CHANGE_TO_STOPSTATE.equals(action)) {
            	// The playing hash is passed to the adapter only when both extras are present; the
            	// list refreshes in every case.
            	String hash = intent.getStringExtra("currentplayhashvalue");
            	String ext = intent.getStringExtra("currentplayextname");
            	if (hash != null && ext != null && mPlaylistAdapter != null ) {
            		mPlaylistAdapter.setHash(hash);
            	}
				getListDelegate().refresh(mPlaylistAdapter);
            } else if (UPDATE_AUDIO_LIST.equals(action)) {//标签修改成功后，歌单界面通知更新
                reloadPlaylist(getArguments(), true);
            } else if (USER_LOGIN_SUCCESS.equals(action)) {
                reloadPlaylist();
                reloadPlaylist(getArguments(), true);
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_LOGIN_REFRESH));
                reloadPlaylist(getArguments(), true);
                mWorkHandler.sendEmptyMessage(9);
            } else if (USER_LOGIN_SUCCESS.equals(action)) {
                mWorkHandler.sendEmptyMessage(10);
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_LOGIN_REFRESH));
            } else if (EditModeDelegate.ACTIONS[3].equals(action)) {
                handleEditAction(intent);
            } else if (EditModeDelegate.ACTIONS[2].equals(action)) {
                int type = intent.getIntExtra("type", -1);
                if (mWorkHandler != null) {
                    mWorkHandler.removeMessages(3);
                    mWorkHandler.sendEmptyMessage(3);
                }
                sendBroadcast(new Intent(EditModeDelegate.ACTIONS[0]).putExtra("type", type));
            } else if (ACTION_UPDATE_PLAYLIST_MUSICS.equals(action)) {
                if (mWorkHandler == null) {
                    return;
                }
                int playlistId = intent.getIntExtra("playlist_id", -1);
                if (FavAudioListFragment.this.mPlaylistId == playlistId && FavAudioListFragment.this.mPlaylistId > 0) {
                    mWorkHandler.sendEmptyMessage(7);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reloadPlaylist(getArguments(), false);
                        }
                    }).start();
                }
            } else if (UPDATE_PLAYLIST.equals(action)) {
                // The reload runs without selection and without the local-mark pass. A drag commit
                // or sort that is in progress ends here through MSG_DISMISS_SORT.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadPlaylistMusics(getArguments(), false, false, false);
                    }
                }).start();
                if (mIsSorting) {
                    mHandler.removeMessages(MSG_DISMISS_SORT);
                    mHandler.sendEmptyMessage(MSG_DISMISS_SORT);
                }
            } else if (EditModeDelegate.ACTIONS[0].equals(action)) {
				handleEditAction(intent);
            } else if (ACTION_DELETE_FAVORATE_MUSIC.equals(action)) {
            	removeDeletedSongs(intent);
                countLocalSongs();
                updateCountHeader();
            } else if (ACTION_OFFLINE_UPDATE.equals(action)) {
                // The current list goes to worker case 8, which marks local files again and passes
                // the list back to main case 16.
                if (mPlaylistAdapter == null || mPlaylistAdapter.getAudios() == null) {
                    return;
                }
                List<KGMusicForUI> temKGMusics = mPlaylistAdapter.getAudios();
                mWorkHandler.obtainMessage(8, temKGMusics).sendToTarget();
            } else if (FAV_CLOUD_SYNCING.equals(action)) {
				boolean syncing = intent.getBooleanExtra(
						"KEY_SYNCING", false);
				boolean syncingReal = intent.getBooleanExtra(
						"KEY_SYNCING_REAL", false);
				LogUtil.i("BLUE","ACTION_FAV_CLOUD_SYNCING: fav cloud syncing " + syncing + ", real syncing " + syncingReal);
				Playlist playlist = KGPlayListDao.getPlaylistByName(
						mAppContext.getString(R.string.fav_audio_list_fragment_string1),
						2);
				boolean hasSong = false;
				if (playlist != null) {
					int count = PlaylistMusicDao.getCount(playlist
							.getId());
					if (count > 0) {
						hasSong = true;
					}
				}
				// A real sync with no songs stored shows the loading view. A marked but not real
				// sync loads only when this playlist has songs. A finished sync always reloads and
				// turns on play mode. The song count is read from the playlist named by
				// fav_audio_list_fragment_string1 with type 2.
				if (syncingReal && !hasSong) {
					showLoadingView();
				} else if (!syncingReal && syncing) {
					reloadPlaylist();
					if (mPlaylistId > 0) {
						int playlistAudioCount = PlaylistMusicDao
								.getCount((int) mPlaylistId);
						if (playlistAudioCount > 0) {
							mWorkHandler.sendEmptyMessage(6);
							enablePlayMode();
						}
					}
				} else {
					reloadPlaylist();
					if (mWorkHandler != null) {
						mWorkHandler.sendEmptyMessage(6);
						enablePlayMode();
					}
				}
			} else if (RESPONSE_PLAYER_REQUIRE_ACCOMPANIMENT.equals(action)) {
			     // Scans the rows on a new thread, from the last song back, and updates every
			     // matching song. The list refreshes on the UI thread only when at least one row
			     // changed. Any exception is printed and dropped.
			     new Thread(new Runnable() {
			         @Override
			         public void run() {
			             try {
			                 final long songId = intent.getLongExtra("sid", -1);
			                 final String accompanimentHash = intent.getStringExtra("AccompanimentHash");
			                 final long accompanimentTime = intent.getLongExtra("AccompanimentTime", 0);
			                 LogUtil.e("Rinfon", "id: " + songId);
			                 boolean needNotify = false;
			                 for (int i = mPlaylistAdapter.getSongCount() - 1; i >= 0; i--) {
			                     if (mPlaylistAdapter.getItem(i) instanceof KGMusicForUI) {
			                         KGMusicForUI mKGMusic = (KGMusicForUI) mPlaylistAdapter.getItem(i);
			                         if (mKGMusic.getSongId() == songId) {
			                             LogUtil.e("Rinfon", "notify");
			                             mKGMusic.setAccompanimentHash(accompanimentHash);
			                             mKGMusic.setAccompanimentTime(accompanimentTime);
			                             needNotify = true;
			                         }
			                     }
			                 }
			                 if (needNotify) {
			                     refreshListOnUiThread();
			                 }
			             } catch (Exception e) {
			                 e.printStackTrace();
			             }
			         }
			     }).start();
			} else if (MV_PALYER_ACTION.equals(action)) {
				if (mPlaylistAdapter == null) {
					return;
				}
				// Every row with the given song id gets the MV hash and time; -1 is used when the
				// extras are missing.
				List<KGMusicForUI> mtemmusics = mPlaylistAdapter.getAudios();
				long sortid = intent.getLongExtra("sid", -1);
				String hash = intent.getStringExtra("hash");
				long time = intent.getLongExtra("time", -1);
				if (mtemmusics == null) {
					return;
				}
				for (KGMusicForUI kgsong : mtemmusics) {
					if (kgsong.getSongId() == sortid) {
						kgsong.setMvHash(hash);
						kgsong.setMvTime(time);
					}
				}
				getListDelegate().refresh(mPlaylistAdapter);
			} else if (CHECK_CLOUD_MUSIC_CHANGED.equals(action)) {
				int flag = intent.getIntExtra("flag", -1);
				if (flag == 1) {
					mWorkHandler.sendEmptyMessage(9);
				}
			} else if (REFRESH_CLOUD_MUSIC_LIST.equals(action)) {
				mWorkHandler.sendEmptyMessage(9);
			} else if (SAVE_CLOUD_MUSIC_SUCCESS.equals(action)) {
				reloadPlaylist();
				reloadPlaylist(getArguments(), true);
				mWorkHandler.sendEmptyMessage(10);
			} else if (ACTION_SONGNAME_CHANGED.equals(action)) {
				LogUtil.d("BLUE", "got song name change success msg");
				if (mPlaylistAdapter == null) {
					return;
				}
				List<KGMusicForUI> mtemmusics = mPlaylistAdapter.getAudios();
				// Long.MIN_VALUE is the fallback id, and only the first matching row is renamed.
				long sortid = intent.getLongExtra("_id", Long.MIN_VALUE);
				if (mtemmusics == null)
					return;
				for (KGMusicForUI kgsong : mtemmusics) {
					if (kgsong.getSongId() == sortid) {
						kgsong.setDisplayName(intent.getStringExtra("display_name"));
						break;
					}
				}
				getListDelegate().refresh(mPlaylistAdapter);
			} else if (OFF_LINE_REFRESH.equals(action)) {
				int currentHashToDownloadType = intent.getIntExtra("type", 1);
				final String currentHashToDownload = intent.getStringExtra("hashvalue");
				int currentDownloadState = intent.getIntExtra("state", -1);
				LogUtil.log("当前离线状态:" + currentDownloadState + "-hash:" + currentHashToDownload + "-type:" + currentHashToDownloadType);
				// Any earlier pending worker message 5 is dropped, so only the latest state
				// reported for a hash is applied.
				if (currentHashToDownload != null && mWorkHandler != null) {
					mWorkHandler.removeMessages(5);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("hash", currentHashToDownload);
					b.putInt("state", currentDownloadState);
					msg.what = 5;
					msg.setData(b);
					mWorkHandler.sendMessage(msg);
				}

			} else if (TAG_CLOUDGACTION_SHARED.equals(action)) {
                final String tag = intent.getStringExtra(TAG_CLOUDGACTION_SHARED_TAG);
                final Boolean isSuccess = intent.getBooleanExtra(TAG_CLOUDGACTION_SHARED_FLAG, false);
                handleCloudMusicAction(tag, isSuccess);
            }
        }

        private void handleCloudMusicAction(String tag, final Boolean success) {
            if (LOG_TAG.equals(tag) && success){
            	BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_CLOUD_SHARE_SUCCESS));
            }
		}

		// Deletes rows whose display name equals any name in the extra, and only for this playlist
		// with a positive id. Duplicate names remove every matching row. Any exception, for
		// example a null display name, falls back to a full reload.
		private void removeDeletedSongs(Intent intent) {
			try {
				String[] songNames = intent.getStringArrayExtra(getString(R.string.fav_songs_delete_success));
				long currentPlaylistId = intent.getLongExtra("playlistId", 0); 
				if (mPlaylistId == currentPlaylistId && mPlaylistId > 0)  {
					List<KGMusicForUI> allMusics = mPlaylistAdapter.getAudios();
					if (songNames != null && songNames.length > 0 && allMusics != null && allMusics.size() > 0) {
						List<KGMusicForUI> deleted = new ArrayList<KGMusicForUI>();
						for (int j = 0; j < songNames.length; j++) {
							for (int i = 0; i < allMusics.size(); i++) {
								KGMusicForUI music = allMusics.get(i);
								if (music.getDisplayName().equals(songNames[j])) {
									deleted.add(music);
								}
							}
						}
						allMusics.removeAll(deleted);
					}
					mPlaylistAdapter.setAudios(allMusics);
					refreshListOnUiThread();
				}
			} catch (Exception e) {
				reloadPlaylist(getArguments(), true);
			}
		}
	};

	/**
	 * Needed for updates made from background threads; it requires the fragment to still be
	 * attached to an activity.
	 */
	private void refreshListOnUiThread() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getListDelegate().refresh(mPlaylistAdapter);
			}
		});
		
	}

	private void handleEditAction(Intent intent) {
		// Type 1 deletes with a check that the deleted count matches, through worker case 2. Type
		// 2 deletes without that check, through case 1. Each drops its own pending message first.
		int type = intent.getIntExtra("type", -1);
		if (mWorkHandler != null) {
			switch (type) {
			case 1:
				mWorkHandler.removeMessages(2);
				mWorkHandler.sendEmptyMessage(2);
				break;
			case 2:
				mWorkHandler.removeMessages(1);
				mWorkHandler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	}

	private final DragSortListView.DropListener mDropListener = new DragSortListView.DropListener() {

		// Ignores an origin past the end of the list. Otherwise it moves the item and, when it
		// actually moved, marks the order as changed and rebuilds the selection from song ids.
		// Example: dragging row 2 to 0 moves a selected song from row 0 to row 1.
		@Override
		public void drop(int from, int to) {
            if (mPlaylistAdapter.getAudios().size() > from) {
                KGMusicForUI tempData = mPlaylistAdapter.getAudios().get(from);
                mPlaylistAdapter.notifyDataSetChanged();
                mPlaylistAdapter.removeAt(from);
                mPlaylistAdapter.insertAt(tempData, to);
                if (from != to) {
                    mOrderChanged = true;
                    int size = ForeAppWrapper.getSelectedSize();
					if (size > 0) {
						long temIds[] = ForeAppWrapper.getSelectedIds();
						ForeAppWrapper.clearSelectedList();
						for (int i = 0; i < size; i++) {
							int currentPosition = findPositionById(temIds[i]);
							ForeAppWrapper.addToSelectedList(currentPosition, Long.valueOf(temIds[i]));
						}
					}
                }
                EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.DRAG_SORT_SONG));
            }
        }
	};
    private boolean mOrderChanged = false;

	private DragSortListView.DragScrollProfile mDragScrollProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long offsetY) {
			if (w > 0.85f) {
	            return mPlaylistAdapter.getCount()/0.001f;
	        } else if (w >= 0.60f) {
	        	float acceleration = 1.5f;
	            return acceleration * w;
	        } else {
	            return 1 * w;
	        }
		}
	};

	/**
	 * Marks rows by hash: a finished download sets state 1, or 0 on failure, and a started
	 * download sets state 2. Only real changes post main message 7 after 50 ms, replacing any
	 * pending one, so bursts cause one refresh.
	 */
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadFinish(String hashValue, boolean success) {
			List<KGMusicForUI> music = mPlaylistAdapter.getAudios();
			boolean isChanged = false;
			if (music != null) {
				for (int i = 0; i < music.size(); i++) {
					KGMusicForUI kgMusic = music.get(i);
					if (hashValue != null && hashValue.equals(kgMusic.getHashValue())) {
						if (success) {
							if (kgMusic.getDownloadState() != 1) {
								isChanged = true;
								kgMusic.setDownloadState(1);
							}
						} else {
							if (kgMusic.getDownloadState() != 0) {
								isChanged = true;
								kgMusic.setDownloadState(0);
							}
						}
					}
				}
				if (isChanged) {
					mHandler.removeMessages(7);
					mHandler.sendEmptyMessageDelayed(7, 50);
					sendBroadcast(new Intent(ACTION_CLOUD_MUSIC_DOWNLOAD));
				}
			}
		}

		@Override
		public void onDownloadStart(String hashValue) {
			List<KGMusicForUI> music = mPlaylistAdapter.getAudios();
			boolean isChanged = false;
			if (music != null) {
				for (int i = 0; i < music.size(); i++) {
					KGMusicForUI kgMusic = music.get(i);
					if (hashValue != null && hashValue.equals(kgMusic.getHashValue())) {
						if (kgMusic.getDownloadState() != 2) {
							isChanged = true;
							kgMusic.setDownloadState(2);
						}
					}
				}
				if (isChanged) {
					mHandler.removeMessages(7);
					mHandler.sendEmptyMessageDelayed(7, 50);
					sendBroadcast(new Intent(ACTION_CLOUD_MUSIC_DOWNLOAD));
				}
			}
		}

	};
	
	private DragSortListView.DragListener mDragListener = new DragSortListView.DragListener() {
		@Override
		public void drag(int from, int to) {
			// Swipe-to-slide is turned off while a row is dragged and turned back on in
			// onDragFinished.
			getKGPullListDelegate().getListView().setSlideEnable(false);
		}
	};
	
	private DragSortListView.DragActionListener mDragActionListener = new DragSortListView.DragActionListener() {
		@Override
		public void onLongPress(int position) {
			// Outside edit mode, a long press is passed to the list's item long-click listener
			// with the position shifted by the header count. Nothing is passed when that row is
			// not on screen.
			if (getKGPullListDelegate() != null && getKGPullListDelegate().getListView() != null
					&& getEditModeDelegate() != null && !getEditModeDelegate().isEditMode()) {
				ListView mySongList = getKGPullListDelegate().getListView();
				int realPosition = position + mySongList.getHeaderViewsCount();
				View view = mySongList.getChildAt(realPosition - mySongList.getFirstVisiblePosition());
				if (view != null) {
					mySongList.getOnItemLongClickListener().onItemLongClick(mySongList, view, realPosition, mPlaylistAdapter.getItemId(position));
				}
			}
			getKGPullListDelegate().getListView().setSlideEnable(false);
		}
		
		@Override
		public void onDragFinished() {
			getKGPullListDelegate().getListView().setSlideEnable(true);
		}

	};

}
