/*
 * Runs a network song-list page: it loads a list through the request hooks of
 * AbstractNetRequestFragment and shows it in a pull list with a slide header, a play/save header
 * row, a floating bottom bar, edit mode and a per-song context menu. loadData posts msgInitData to
 * a worker-thread WorkHandler, which looks up any locally saved copy of the list and then signals
 * the request handler; loadNetData calls the subclass loaders, and onLoadSuccess binds the songs
 * and list metadata on the UI thread. Broadcasts, download callbacks and worker jobs feed back
 * through uiHandler, which refreshes the adapter or adds headers. onActivityCreated must run
 * first, because it creates the worker handler, enables the delegates and builds every view the
 * other methods touch.
 */
package com.zaltatro.android.netmusic.bills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.KGPullListDelegate;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.CloudPlayListFavUserFragment;
import com.zaltatro.android.musiczone.protocol.FavUserListApi;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.adapter.BillSongAdapter;
import com.zaltatro.android.netmusic.bills.classfication.request.AlbumInfoProtocol.AlbumInfoResult;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.RequestResultTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络歌曲列表的基础页面
 */
public abstract class AbstractNetSongPullListFragment extends AbstractNetRequestFragment {

    /**
     * Cached in onActivityCreated before initViews runs, because the header inflater, image
     * loader, playback calls and animations all take it from here.
     */
    private Activity hostActivity;
    protected String titleName;
    protected String listTitle;
    /**
     * listId and createUserName are overwritten on each successful load from the classification
     * data; the favourite-success broadcast compares against both to decide whether it concerns
     * this list.
     */
    protected int listId;
    protected int listUserId;
    protected String createUserName;
    protected String listTag;
    protected String imageUrl;
    protected String headerImagePath;
    protected int listType;

    protected String editModeTitle;

    /**
     * A row id of -1 means the local playlist has not been looked up yet, so msgInitData queries
     * it only then. A local list id above 0, with a logged-in user, means the list is already
     * saved, and the save button switches to its done state.
     */
    protected int localPlaylistRowId = -1;
    protected int localPlaylistId = -1;
    protected boolean pendingReload;
    protected AsyncImageLoader imageLoader;
    protected BillSongAdapter songAdapter;

    /**
     * When true, onLoadSuccess rebuilds imageUrl through getSizedImageUrl and clears
     * headerImagePath, which sends loadHeaderImage down its download branch instead of reusing the
     * cached file.
     */
    protected boolean needReloadImage;


    /**
     * Message codes for WorkHandler only; uiHandler and insertPlayHandler read their own small
     * codes, so the same number in different handlers does not clash.
     */
    private final int msgPlaySelected = 1;
    private final int msgOfflineSwitch = 3;
    private final int msgOfflineRefresh = 4;
    private final int msgFavUsers = 5;
    private final int msgInitData = 6;
    private final int msgLocalChange=7;

    private TextView tipText = null;
    /**
     * Makes sure setAdapter runs once, from whichever of onLoadSuccess or uiHandler case 3 arrives
     * first, after initViews has added the list headers.
     */
    private boolean adapterSet = false;

    /**
     * Holds an adapter position with the header rows already subtracted; -1 means nothing has been
     * started from this page.
     */
    protected int playingPosition = -1;

    /**
     * Copied from the local playlist in msgInitData; 1 makes the offline-refresh broadcast do work
     * and selects the download branch of msgOfflineSwitch.
     */
    private int offlineState = 0;
    private View slideHeaderView;

    /**
     * Tracks whether the scroll listener last showed the bottom bar, so entering or leaving edit
     * mode re-applies showEditBar only while the bar is on screen.
     */
    private boolean floatBarShown = false;
    /**
     * While true, setupDelegates enables the play-mode delegate and applySkin leaves the play
     * icons' backgrounds as set during view setup.
     */
    private boolean playModeEnabled = true;
    /**
     * Filled by loadNetConfig during loadNetData; reportPageStat copies its timing fields only
     * when it is not null.
     */
    private RequestTiming statInfo = null;


    private View playAllView;
    protected View headPlayButton;
    private View addButton, downloadButton, downloadedIcon;

    private LinearLayout editAllLayout;
    private TextView editTitleText;
    private View editBar;
    private View floatingBar;
    private CheckBox selectAllBox;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private View emptyLayout;
    private View playLayout;
    private View editButton;
    private View playBar;

    private View normalHeadView;
    private View editHeadView;
    private ImageView headIcon;
    private TextView countText;
    private TextView titleText;
    private TextView editText;
    private ImageView playIcon;

    private ImageView downloadIconView;
    private TextView playText;
    private TextView downloadText;
    private WorkHandler workHandler;
    /**
     * Snapshot of the adapter's songs taken on the UI thread by the play-all click and read later
     * on the worker thread by msgPlaySelected.
     */
    private KGSong[] selectedSongs;
    private AbstractNetRequestFragment.RequestHandler requestHandler;
    private SongListResult netSongData;
    private AlbumInfoResult classificationData;

    /**
     * Positions queued by the insert-play menu item while its animation runs; they are touched
     * only from main-thread callbacks, so the list needs no lock.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * Set when the save button is tapped while logged out, so that the later cloud_music_saved
     * broadcast can finish the save.
     */
    private boolean waitingLogin = false;

    /**
     * The default constructor binds this handler to the looper of the thread that builds the
     * fragment. Code 1 is posted when an insert-play animation ends and flushes every queued
     * position, in tap order.
     */
    private Handler insertPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (Integer position : selectedPositions) {
                        // The false flag queues the song as next, unlike the instant-play menu
                        // item, which passes true.
                        PlaybackServiceUtil.insertPlay(getApplicationContext(),
                                AbstractNetSongPullListFragment.this.songAdapter.getItem(position.intValue()), false, getPagePath());
                    }
                    // Clearing after the loop means taps whose animations end together are all
                    // inserted by the first message, and the later messages find the list empty.
                    selectedPositions.clear();
                    break;
            }
        }
    };

    /**
     * Hook called after each rebind of the list, from onLoadSuccess and from uiHandler case 3,
     * once buttons and counts are updated.
     */
    protected void onListRefreshed() {
    }

    /**
     * Registered in initViews and unregistered in onDestroyView; each action it handles is one of
     * those listed in the IntentFilter there.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.music.listchanged".equals(action))
                notifyDataSetChanged(AbstractNetSongPullListFragment.this.songAdapter);
            else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                // The adapter's playing marker moves only when both extras are present; the list
                // is redrawn in either case.
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if ((hash != null) && (ext != null)) {
                    AbstractNetSongPullListFragment.this.songAdapter.setPlayInfo(hash, ext);
                }
                notifyDataSetChanged(AbstractNetSongPullListFragment.this.songAdapter);
            } else if ("com.zaltatro.android.net_music_list_edit_mode_action".equals(action)) {
                AbstractNetSongPullListFragment.this.editModeTitle = intent.getStringExtra("mTitle");
                turnToEditMode();
            } else if ("com.zaltatro.android.add_net_fav_success".equals(action)) {
                // Missing extras default to 0 or null and so never match, since the check needs a
                // non-empty creator name and a positive list id, and both must equal this page's
                // values.
                int playlistId = intent.getIntExtra("playlistId", 0);
                String createUserName = intent.getStringExtra("createUserName");
                int albumlistId = intent.getIntExtra("createListId", 0);
                // 收藏成功之后，看是不是本列表，如果是本列表，则刷新数据
                if (!TextUtils.isEmpty(createUserName) && albumlistId > 0 && createUserName.equals(AbstractNetSongPullListFragment.this.createUserName)
                        && albumlistId == AbstractNetSongPullListFragment.this.listId) {
                    AbstractNetSongPullListFragment.this.localPlaylistId = playlistId;
                    resetUserState(playlistId);
                }

            } else if ("com.zaltatro.android.action.offline_list_refresh".equals(action)) {
                // Ignored unless offline mode is on. A state missing from the intent arrives as
                // -1, and sendWorkMessage drops any still-pending refresh so only the newest one
                // reaches the worker.
                if (offlineState == 1) {
                    String hash = intent.getStringExtra("hashvalue");
                    int state = intent.getIntExtra("state", -1);
                    LogUtil.print("当前离线状态:" + state + "-hash:" + hash);
                    if (hash != null) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("hash", hash);
                        data.putInt("state", state);
                        msg.what = msgOfflineRefresh;
                        msg.setData(data);
                        sendWorkMessage(msg);
                    }
                }
            }
            else if("com.zaltatro.android.action.local_audio_change".equals(action))
            {

                // Removing before sending collapses a burst of local-audio broadcasts into one
                // rescan of local marks.
                workHandler.removeMessages(msgLocalChange);
                workHandler.sendEmptyMessage(msgLocalChange);
            }else if ("com.zaltatro.android.action.finish_login".equals(action)) {
                // The flag survives only if a save was already waiting and the login succeeded; a
                // failed or cancelled login, or a login started elsewhere, clears it.
                if (waitingLogin && intent.getBooleanExtra("result_login", false)) {
                    waitingLogin = true;
                } else {
                    waitingLogin = false;
                }
            } else if ("com.zaltatro.android.cloud_music_saved".equals(action)) {
                // Reloads the local copy first; if a save was pending and no local copy exists yet
                // (id 0 or below), it now runs saveToCloud. The flag is cleared either way, so one
                // login leads to at most one save.
                loadLocalPlaylist();
                if (waitingLogin && localPlaylistId <= 0) {
                    saveToCloud();
                }
                waitingLogin = false;
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                // Logout resets the page to the not-saved state by passing 0 as the local list id.
                resetUserState(0);
            } else if ("com.zaltatro.android.user_login_success".equals(action)) {
            } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                Boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                // Only callbacks tagged with this class's simple name are traced, which is the
                // same tag the context menu passes to DeviceUtils.addToCloud.
                if (AbstractNetSongPullListFragment.class.getSimpleName().equals(callBackKey)&&success) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLOUD_MUSIC_SUCCESS));
                }
            }
        }
    };

    /**
     * Shared by the header row and the floating bar; each branch pairs a bar button id with its
     * header equivalent, so both places act the same.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            EasyTraceTasks.traceClick(v.getId(), getContext(), getSourcePath());
            if (id == R.id.bar_add_favorate || id == R.id.play_all_button) {
                // Only an empty array shows the toast; otherwise playing is handed to the worker
                // thread through msgPlaySelected.
                selectedSongs = songAdapter.getSongArray();
                if (selectedSongs != null && selectedSongs.length == 0) {
                    showToast(R.string.no_song_selected);
                } else {
                    sendWorkEmptyMessage(msgPlaySelected);
                }
            } else if (id == R.id.bar_play_layout || id == R.id.part_play_button) {
                // Saving checks, in order, that a network exists, that the app is in online mode,
                // and that a user is logged in; each failed check stops at its own prompt.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showToast(R.string.connect_net_first);
                    return;
                }
                if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineTip(getContext());
                    return;
                }

                // A user id of 0 means logged out: login starts, and waitingLogin lets the
                // cloud_music_saved broadcast complete the save later.
                if (UserEnvironment.getUserId() == 0) {
                    NetworkUtils.startLogin(getContext());
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SAVE_LIST_NOT_LOGIN.withSource(getSourcePath())));
                    waitingLogin = true;
                } else {
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SAVE_LIST.withSource(getSourcePath())));
                    saveToCloud();
                }
            } else if (id == R.id.bar_edit_layout || id == R.id.add_button) {
                turnToEditMode();
            }else if (id == R.id.bar_select_all_layout || id == R.id.multi_select_all_layout || id == R.id.select_all_text) {
                if (getEditModeDelegate() != null) {
                    getEditModeDelegate().toggleSelectAll();
                }
            }
        }
    };

    /**
     * Only inflates the container; views are looked up and wired in onActivityCreated, once the
     * delegates exist.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.net_songlist_container, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 256 is forwarded to onMusicQualitySelected;
        // the super call runs for every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 256) {
                onMusicQualitySelected(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before anything can post work, since the send helpers drop messages silently
        // while workHandler is null.
        this.workHandler = new WorkHandler(getWorkLooper());
        this.requestHandler = getRequestHandler();
        // 这里决定使用了哪些委托
        setupDelegates();
        // Set before initViews because createHeadView and the image loader use it.
        this.hostActivity = getActivity();
        initViews(getView());
        // editHeadView exists only after initViews has built the header.
        editHeadView.findViewById(R.id.select_all_text).setOnClickListener(clickListener);
        if (isTitleVisible()) {
            getTitleDelegate().setTitle(titleName + "");
            // The favourite tip view is shown or hidden together with the title.
            favTipView.setVisibility(View.VISIBLE);
        } else {
            favTipView.setVisibility(View.GONE);
        }
        getTitleDelegate().setBackIcon(R.drawable.common_btn_back_nor);
        getTitleDelegate().setTitleBarOpaque(false);
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.TitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                onTitleClicked(v);
            }
        });
    }

    /**
     * Starts loading on the worker thread; the page calls it once its views exist, since the
     * results are shown through the UI handler.
     */
    protected void loadData() {
        // Going through sendWorkEmptyMessage drops a still-pending init, so repeated calls lead to
        // one lookup and one request.
        sendWorkEmptyMessage(msgInitData);
    }

    private void setupDelegates() {
        // The play-mode delegate is enabled only while playModeEnabled is true; initHeadViews and
        // initFloatBar then bind the play-all views to it instead of clickListener.
        if (playModeEnabled) {
            enablePlayModeDelegate();
        }
        enableTitleDelegate();
        enableKGPullListDelegate(new KGPullListDelegate.ListCallback() {
            @Override
            public void onItemSelected(int position) {
                // Outside edit mode a tap on a song opens its quick menu; in edit mode the tap is
                // left to the edit delegate.
                if (!getEditModeDelegate().isEditMode())
                    AbstractNetSongPullListFragment.this.songAdapter.showQuickMenu(position);
            }

            @Override
            public boolean isItemSelectable(int position) {
                // Routed through the overridable isPositionSelectable, which by default excludes
                // position 0.
                return isPositionSelectable(position);
            }

            @Override
            public void onContextMenuItemClick(MenuItem item, final int position, View view) {
                LogUtil.debug("PanBC", "统计路径更新-----" + getSourcePath());
                TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
                int id = item.getItemId();
                // Each menu action reads the song by position from the adapter; the position is
                // used as given, with no header offset subtracted.
                if (id == R.id.bottombar_curlist_p_menu_add) {
                    KGSong addsong = AbstractNetSongPullListFragment.this.songAdapter.getItem(position);
                    // The class's simple name is the callback tag that actionReceiver matches when
                    // the cloud-music success broadcast arrives.
                    DeviceUtils.addToCloud(hostActivity, addsong, -1L, AbstractNetSongPullListFragment.class.getSimpleName());
                } else if (id == R.id.share) {
                    // Sharing needs a network and online mode; the share payload copies the song's
                    // names, hash, duration, mix id and extension.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showToast(R.string.connect_net_first);
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineTip(getContext());
                    } else {
                        final KGSong kgsong = songAdapter.getItem(position);
                        final ShareSong shareSong = new ShareSong();
                        shareSong.displayName = kgsong.getDisplayName();
                        shareSong.songName = kgsong.getSongName();
                        shareSong.singerName = kgsong.getSingerName();
                        shareSong.hash = kgsong.getHashValue();
                        shareSong.duration = kgsong.getDuration();
                        shareSong.mixId = kgsong.getMixId();
                        shareSong.extName = kgsong.getExtName();
                        ShareUtils.share(getContext(), shareSong);
                    }
                } else if (id == R.id.cloud_song_redownload || id == R.id.cloud_song_download) {
                    KGSong song = AbstractNetSongPullListFragment.this.songAdapter.getItem(position);
                    if (song != null) {
                        // Both download menu items save into the same folder, built by
                        // CommonConstants.getFullPath, and let the quality selector choose the
                        // file.
                        String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
                        downloadMusicWithSelector(song, saveDir);
                    }
                } else if (id == R.id.bottombar_curlist_p_menu_insertplay) {
                    // The position is queued first, and the insert happens only when the animation
                    // ends and posts code 1 to insertPlayHandler.
                    selectedPositions.add(position);
                    SongAnimHelper.animateInsertPlay(hostActivity, view, new SongAnimHelper.AnimEndCallback() {

                        @Override
                        public void onAnimEnd() {
                            insertPlayHandler.sendEmptyMessage(1);
                        }
                    });
                } else if (id == R.id.bottombar_curlist_p_menu_instant_play) {
                    // Plays the song at once, through the same insertPlay call with the flag set
                    // to true.
                    PlaybackServiceUtil.insertPlay(getApplicationContext(),
                            AbstractNetSongPullListFragment.this.songAdapter.getItem(position), true, getPagePath());
                } else if (id == R.id.set_ringtone) {
                    KGSong kgSong = AbstractNetSongPullListFragment.this.songAdapter.getItem(position);
                    DeviceUtils.setAsRingtone(kgSong.toKGMusic(), AbstractNetSongPullListFragment.this);
                } else if (id == R.id.bar_set_alram) {
                    KGSong kgSong = AbstractNetSongPullListFragment.this.songAdapter.getItem(position);
                    DeviceUtils.setAsAlarm(kgSong.toKGMusic(), AbstractNetSongPullListFragment.this);
                } else if (id == R.id.bottombar_curlist_p_menu_status_mv) {
                    MvPlaybackHelper mvOperator = new MvPlaybackHelper(AbstractNetSongPullListFragment.this);
                    // The whole adapter list is handed over with the tapped position as the start,
                    // so the MV player can move through the rest.
                    mvOperator.playSongs(AbstractNetSongPullListFragment.this.songAdapter.getSongList(), getSourcePath(), position, 2);
                } else if(id == R.id.accompany_to_play) {
                	
                    // The accompaniment launch uses the same network and online checks as sharing,
                    // and in traffic-saving mode shows a confirmation dialog instead.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast(R.string.connect_net_first);
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineTip(getActivity());
                    }else if(NetworkUtils.isTrafficSavingMode(getActivity())){
                        NetworkUtils.showTrafficSavingDialog(getActivity(), "继续下载");

                    }else{
                    	
            			final int pos=position;
            			 // 点击 显示伴奏 按钮
            			KGSong song = songAdapter.getItem(pos);
            			if(song != null){
            				// A null song launches nothing; otherwise its name, singer and hash go
            				// to the launcher along with the subclass's source key.
            				AccompanimentLauncher.launch(song.getSongName(),song.getSingerName(),song.getHashValue(),getActivity(),
            						getSourceKey());
            			}
    				}
                } 
            }

            @Override
            public void onListItemClick(ListView listview, View v, int position, long id) {
                LogUtil.error("test1", "1111111111111111111111position:" + position);
                // The list position counts header rows, so each song lookup below subtracts
                // getHeaderViewsCount; with 2 headers, a tap at position 5 is song 3.
                boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(getApplicationContext());
                boolean isOnLine = EnvManager.isOnline();
                boolean canOpen = AccountManager.getInstance().isNetCheckEnabled();
                boolean isAllowed = false;
                // This check runs only when playing is allowed, or when offline, where only a
                // cached or downloaded song goes on to play.
                if (!isAvalidNetSetting || !isOnLine || canOpen) {
                    int tempPos = position - listview.getHeaderViewsCount();
                    if (tempPos < songAdapter.getCount()) {
                        KGSong song = songAdapter.getItem(tempPos);
                        if (song == null) {
                            return;
                        }
                        // Tapping the song that is already playing only pauses it, and nothing
                        // else runs.
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                            return;
                        }
                        // 这里还应该先检查对应质量的下载记录
                        boolean isDownload = false;
                        if (song != null) {
                            isDownload = song.isDownloaded();
                        }
                        SongQuality quality = DeviceUtils.getPlayQuality(getApplicationContext());
                        // A cache type of -1 for the chosen quality, together with no download,
                        // means the song must stream, so only then do the network, online and
                        // traffic-saving checks apply.
                        if (KGSongDao.getDownloadFileCacheType(song, quality) == -1 && !isDownload) {
                            if (!isAvalidNetSetting) {
                                showToast(R.string.connect_net_first);
                                return;
                            }
                            if (!isOnLine) {
                                NetworkUtils.showOfflineTip(getContext());
                                return;
                            }
                            // 如果是省流量模式中的3G网络
                            if (NetworkUtils.isTrafficSavingMode(getActivity())) {
                                NetworkUtils.showTrafficSavingDialog(getActivity(), "继续播放");
                                return;
                            }
                        }
                        // Reaching this point means the song can play, either from local data or
                        // over a usable network.
                        isAllowed = true;
                    }
                }
                // A cached or downloaded song allowed through the check above plays without the
                // network.
                if (!isAvalidNetSetting && !isAllowed) {
                    showToast(R.string.connect_net_first);
                } else if (!isOnLine && !isAllowed) {
                    NetworkUtils.showOfflineTip(getContext());
                } else {
                    // The same header offset as in the first stage; positions past the end of the
                    // adapter do nothing.
                    final int playPosition = position - listview.getHeaderViewsCount();
                    int curLen = songAdapter.getCount();
                    if (playPosition < curLen) {
                        KGSong song = songAdapter.getItem(playPosition);
                        notifyDataSetChanged(songAdapter);
                        // When the player already holds this song, the tap toggles between pause
                        // and play instead of restarting it.
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                            LogUtil.error("test1", "222222222222222222222222222");
                            LogUtil.error("test1", "position:" + playPosition);
                            if (PlaybackServiceUtil.isPlaying()) {
                                PlaybackServiceUtil.pause();
                            } else {
                                PlaybackServiceUtil.play();
                            }

                            AbstractNetSongPullListFragment.this.playingPosition = playPosition;
                        } else if (AbstractNetSongPullListFragment.this.playingPosition == playPosition && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                            LogUtil.error("test1", "333333333333333333333333");
                            LogUtil.error("test1", "position:" + playPosition);
                            // 只是去调用一下start
                            View target = listview.getChildAt(playPosition - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount());
                            if (target == null) {
                                target = v;
                            }
                            SongAnimHelper.animatePlayItem(getApplicationContext(), target, new SongAnimHelper.AnimEndCallback() {
                                @Override
                                public void onAnimEnd() {
                                    PlaybackServiceUtil.play();
                                }
                            });

                        } else {
                            LogUtil.error("test1", "4444444444444444444444444444444");
                            LogUtil.error("test1", "position:" + playPosition);
                            // Child views are indexed from the first visible row, headers
                            // included, so the previous spinner sits at lastClickPosition -
                            // firstVisible + headerCount; for example 4 - 2 + 2 gives child 4. A
                            // null child means that row has scrolled away.
                            View targetView = getKGPullListDelegate().getListView().getChildAt(lastClickPosition - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount());
                            if (targetView != null) {
                                if (targetView.findViewById(android.R.id.progress) != null) {
                                    targetView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
                                }
                            }
                            if (v.findViewById(android.R.id.progress) != null) {
                                v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                            }
                            // Recorded before playing starts, so the next tap on another song can
                            // hide this row's spinner.
                            lastClickPosition = playPosition;
                            if (song != null) {
                                View target = listview.getChildAt(playPosition - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount());
                                if (target == null) {
                                    target = v;
                                }
                                // The whole list is queued only after the animation ends, while
                                // playingPosition is updated right away.
                                SongAnimHelper.animatePlayItem(getApplicationContext(), target, new SongAnimHelper.AnimEndCallback() {
                                    @Override
                                    public void onAnimEnd() {

                                        playSongAt(playPosition);
                                    }
                                });
                                AbstractNetSongPullListFragment.this.playingPosition = playPosition;
                            }

                            // 播放上报
                            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAY_SONG.withSource(getSourcePath())));
                        }
                    }
                }
            }

        });
        // These callbacks keep the header and bottom bar in step with the edit delegate: leaving
        // edit mode restores the normal header view and unchecks select-all.
        enableEditModeDelegate(new EditModeDelegate.EditModeCallback() {
            @Override
            public void onEditModeExit() {
                if (AbstractNetSongPullListFragment.this.normalHeadView != null)
                    AbstractNetSongPullListFragment.this.normalHeadView.setVisibility(View.VISIBLE);
                if (AbstractNetSongPullListFragment.this.editHeadView != null)
                    AbstractNetSongPullListFragment.this.editHeadView.setVisibility(View.GONE);
                if (AbstractNetSongPullListFragment.this.selectAllBox != null)
                    AbstractNetSongPullListFragment.this.selectAllBox.setChecked(false);
                // Showing the bar again on exit switches it from the edit bar back to the floating
                // play bar, but only while scrolling has it on screen.
                if (AbstractNetSongPullListFragment.this.floatBarShown) {
                    AbstractNetSongPullListFragment.this.showEditBar();
                }
            }

            @Override
            public void onTitleChanged(String titleText) {
                if (AbstractNetSongPullListFragment.this.editTitleText != null)
                    AbstractNetSongPullListFragment.this.editTitleText.setText(getEditModeDelegate().getTitle());
            }

            @Override
            public void onToggleSelectAll() {
                if (AbstractNetSongPullListFragment.this.selectAllBox != null)
                    AbstractNetSongPullListFragment.this.selectAllBox.toggle();
            }

            @Override
            public void onSelectAllChanged(boolean checked) {
                if (AbstractNetSongPullListFragment.this.selectAllBox != null)
                    AbstractNetSongPullListFragment.this.selectAllBox.setChecked(checked);
            }
        });
        // Runs after every enable call so the delegates are set up together.
        initDelegates();
    }

    private View favTipView;
    /**
     * Passed to the accompaniment launcher as the source of the launch.
     */
    protected abstract String getSourceKey();

    /**
     * The header row's top is compared against titleBarHeight to switch the title bar's opacity
     * and the floating bar; headerOffset widens the opacity threshold only.
     */
    private int titleBarHeight;
    private int headerOffset;

    // 这里开始真正初始化界面元素
    private void initViews(View view) {
        // 调整状态栏高度
        titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        // Must follow the line above, because on KitKat and later adjustHeaderLayout replaces
        // titleBarHeight with the bar height plus the status bar height.
        adjustHeaderLayout((LinearLayout) this.findViewById(R.id.edit_header_layout));
        headerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.padding_top);
        headerOffset = getContext().getResources().getDimensionPixelSize(R.dimen.play_bar_height5);
        loadingLayout = (LinearLayout) view.findViewById(R.id.kg_common_loading);
        errorLayout = (LinearLayout) view.findViewById(R.id.kg_common_error);
        emptyLayout = view.findViewById(R.id.kg_common_empty);
        favTipView = view.findViewById(R.id.kg_tips_msg);
        tipText = (TextView) view.findViewById(R.id.list_empty);
        // Retry calls the header hook, shows the spinner and reruns the whole init path, including
        // the local playlist lookup.
        errorLayout.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClicked();
                showLoading();
                sendWorkEmptyMessage(msgInitData);
            }
        });
        // Makes long presses on list rows open the context menu that onContextMenuItemClick
        // handles.
        registerForContextMenu(getKGPullListDelegate().getListView());

        // Runs before createHeadView, so refreshButtons at its end finds headPlayButton still null
        // and updates only the floating bar.
        initFloatBar(view);
        slideHeaderView = createSlideHeader();
        findViewById(R.id.play_bar).setOnClickListener(clickListener);
        // Each action here has a matching branch in actionReceiver; an action added on only one
        // side is never handled.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.net_music_list_edit_mode_action");
        filter.addAction("com.zaltatro.android.add_net_fav_success");
        filter.addAction("com.zaltatro.android.action.offline_list_refresh");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        filter.addAction("com.zaltatro.android.action.finish_login");
        filter.addAction("com.zaltatro.android.cloud_music_saved");
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        filter.addAction("android.intent.action.cloudmusic.success");
        registerReceiver(actionReceiver, filter);
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_slide_header_bg);
        getKGPullListDelegate().getListView().setSlideHeaderView(slideHeaderView);
        // The slide header must be set before addHeaderView, and all headers must be added before
        // setAdapter in onLoadSuccess.
        getKGPullListDelegate().getListView().addHeaderView(createHeadView());

        // Must exist before loadHeaderImage, which loads through it.
        imageLoader = new AsyncImageLoader(hostActivity);
        loadHeaderImage();
        floatingBar.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setHeaderDividersEnabled(false);
        getKGPullListDelegate().getListView().setDivider(null);
        // The adapter is built here but attached only on the first load success, after all headers
        // are in place.
        songAdapter = new BillSongAdapter(this, false, null, getKGPullListDelegate().getMenuListener(), null,QuickMenuHelper.create(this));
        showLoading();
        getKGPullListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 这个位置有可能是-1
                int floaterViewBarPosition = getKGPullListDelegate().getListView().getHeaderViewsCount() - 1;
                View commonNetBar = view.getChildAt(floaterViewBarPosition);
                if (commonNetBar != null) {
                    int top = commonNetBar.getTop();
                    // With, for example, titleBarHeight 150 and headerOffset 60, the title bar
                    // turns opaque once the header row's top goes above 210 pixels, and turns
                    // clear again only when it is below 210 and the list is scrolled to its first
                    // row.
                    if (top < titleBarHeight + headerOffset) {
                        getTitleDelegate().setTitleBackgroundColor(SkinResources.getTitleBarColor(getContext()));
                        getTitleDelegate().setTitleBarOpaque(true);
                    } else if (top > (titleBarHeight + headerOffset) && firstVisibleItem == 0) {
                        getTitleDelegate().setBackIcon(R.drawable.common_btn_back_nor);
                        getTitleDelegate().setTitleBarOpaque(false);
                    }
                    // With the extra height at 0 the bar threshold is titleBarHeight itself; the
                    // bar hides only when the row is below it at the top of the list, and every
                    // other case, including a top exactly at the threshold, shows it.
                    int addupdateHeight = 0;
                    if (top < titleBarHeight - addupdateHeight) {
                        showEditBar();
                        floatBarShown = true;
                    } else if (top > (titleBarHeight - addupdateHeight) && firstVisibleItem == 0) {
                        hideEditBar();
                        floatBarShown = false;
                    } else {
                        showEditBar();
                        floatBarShown = true;
                    }
                }
            }
        });
        applySkin();
    }

    private void adjustHeaderLayout(LinearLayout header) {
        // Below KitKat the header keeps its layout params and titleBarHeight stays at the plain
        // dimension.
        if (NetworkUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
            this.titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height) + NetworkUtils.getStatusBarHeight(hostActivity);
        }
    }

    protected void updatePlayButtons() {
        playLayout.setVisibility(View.VISIBLE);
        if(headPlayButton != null){
            headPlayButton.setVisibility(View.VISIBLE);
        }
        // A saved copy with a logged-in user makes the save controls inert and shows the done text
        // and downloaded icon; otherwise the save controls stay clickable.
        if (localPlaylistId > 0 && UserEnvironment.getUserId() > 0) {
            playLayout.setClickable(false);
            downloadIconView.setVisibility(View.GONE);
            downloadText.setVisibility(View.VISIBLE);

            // The header part is skipped while the header is not built yet, which is the case
            // during initFloatBar.
            if(headPlayButton != null){
                headPlayButton.setClickable(false);
                downloadedIcon.setClickable(true);

                downloadButton.setVisibility(View.GONE);
                downloadedIcon.setVisibility(View.VISIBLE);
            }
        } else {
            playLayout.setClickable(true);
            downloadIconView.setVisibility(View.VISIBLE);
            downloadText.setVisibility(View.GONE);
            if(headPlayButton != null){
                headPlayButton.setClickable(true);

                downloadButton.setVisibility(View.VISIBLE);
                downloadedIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    /**
     * 设置浮层底栏样式
     */
    private void showEditBar() {
        // The edit bar and the floating bar are never shown together; the surrounding play_bar is
        // always shown and the play buttons are refreshed against the current save state.
        if (getEditModeDelegate().isEditMode()) {
            editBar.setVisibility(View.VISIBLE);
            floatingBar.setVisibility(View.GONE);
        } else {
            editBar.setVisibility(View.GONE);
            floatingBar.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.play_bar).setVisibility(View.VISIBLE);
        updatePlayButtons();
    }

    private void hideEditBar() {
        // Called on pause and when scrolling back to the top; the next scroll past the threshold
        // shows the bars again.
        editBar.setVisibility(View.GONE);
        floatingBar.setVisibility(View.GONE);
        findViewById(R.id.play_bar).setVisibility(View.GONE);
    }

    private View createHeadView() {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One inflated header holds both the normal row and the edit row; only the root is added
        // to the list.
        View head = inflater.inflate(R.layout.usercenter_common_list_header, null);
        // The views toggled for normal and edit mode are those with ids divider_line and
        // divider_line2, which the two init helpers return.
        normalHeadView = initHeadViews(head);
        editHeadView = initEditHeadViews(head);
        normalHeadView.setVisibility(View.VISIBLE);
        editHeadView.setVisibility(View.GONE);
        return head;
    }

    private View initHeadViews(View head) {
        playAllView = head.findViewById(R.id.play_all_button);
        headIcon = (ImageView) head.findViewById(R.id.play_icon);
        headIcon.setBackgroundResource(R.drawable.kg_bt_mylist_play);

        addButton = head.findViewById(R.id.add_button);
        headPlayButton = head.findViewById(R.id.part_play_button);

        downloadButton = head.findViewById(R.id.download_button);
        downloadedIcon = head.findViewById(R.id.downloaded_icon);

        countText = (TextView) head.findViewById(R.id.song_num_text);
        titleText = (TextView) head.findViewById(R.id.play_all_text);
        titleText.setText(getContext().getString(R.string.play_all));

        headPlayButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);

        headPlayButton.setVisibility(View.VISIBLE);

        // Needs headPlayButton and both download views, all looked up just above.
        updateDownloadButtons();

        // Play-all goes to the play-mode delegate when it exists; otherwise clickListener handles
        // it by playing the whole list on the worker.
        if(getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(playAllView, getSourcePath());
        } else {
            playAllView.setOnClickListener(clickListener);
        }

        View dividerLine = head.findViewById(R.id.divider_line);

        return dividerLine;
    }

    @Override
    protected void showDownloadErrorMsg(String errorMsg) {
        super.showDownloadErrorMsg(errorMsg);
    }

    protected void updateDownloadButtons() {
        // Writes the same views as updatePlayButtons, so whichever runs last wins; onLoadSuccess
        // calls this one after refreshButtons, so isAllDownloaded decides the final state there.
        if(isAllDownloaded()) {
            downloadButton.setVisibility(View.GONE);
            downloadedIcon.setVisibility(View.VISIBLE);

            headPlayButton.setClickable(false);
            downloadedIcon.setClickable(true);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            downloadedIcon.setVisibility(View.GONE);

            headPlayButton.setClickable(true);
        }
    }

    private View initEditHeadViews(View head) {
        editTitleText = (TextView) head.findViewById(R.id.actionbar_title_text);
        // Cancel leaves edit mode through the delegate, whose exit callback then swaps the header
        // views back.
        head.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getEditModeDelegate() != null) {
                    getEditModeDelegate().exitEditMode();
                }
            }
        });
        selectAllBox = (CheckBox) head.findViewById(R.id.select_all_checkbox);
        editAllLayout = (LinearLayout) head.findViewById(R.id.multi_select_all_layout);
        // The select-all row goes through clickListener, which asks the delegate to toggle; the
        // delegate reports back through onToggleSelectAll to flip the checkbox.
        editAllLayout.setOnClickListener(clickListener);
        View dividerLine = head.findViewById(R.id.divider_line2);
        return dividerLine;
    }

    private void initFloatBar(View view) {
        // Both bars start hidden; the scroll listener shows them once the header row passes under
        // the title bar.
        editBar = view.findViewById(R.id.edit_bar);
        floatingBar = view.findViewById(R.id.play_bar_container);
        editBar.setVisibility(View.GONE);
        floatingBar.setVisibility(View.GONE);
        playBar = view.findViewById(R.id.bar_add_favorate);
        playIcon = (ImageView) view.findViewById(R.id.bottombar_curlist_p_add);
        playIcon.setBackgroundResource(R.drawable.kg_bt_mylist_play);
        playText = (TextView) view.findViewById(R.id.bottombar_curlist_p_add_favor);
        playText.setText(getContext().getString(R.string.play_all));

         editButton = view.findViewById(R.id.bar_edit_layout);
         editText = (TextView) view.findViewById(R.id.bottombar_curlist_p_add_text);
        
         playLayout = view.findViewById(R.id.bar_play_layout);
         downloadIconView = (ImageView) view.findViewById(R.id.bar_download_image);
         downloadText = (TextView) view.findViewById(R.id.bar_download_text);

         
         
         playLayout.setOnClickListener(clickListener);
         editButton.setOnClickListener(clickListener);

         // The whole edit bar is wired to clickListener, whose branches act only on the ids they
         // list.
         editBar.setOnClickListener(clickListener);// 整个底栏都可以点击
        // Depends on setupDelegates having run, since that decides whether the play-mode delegate
        // exists.
        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(playBar, getSourcePath());
        } else {
            playBar.setOnClickListener(clickListener);
        }
        refreshButtons();
    }

    public void refreshButtons() {
        // Public entry point that re-applies the save-state look of the bar and header.
        updatePlayButtons();
   }

    protected void playWithAnimation(final int playPos, View v) {
        // Playing, the position update and the redraw all wait for the animation to end, so the
        // row shows as playing only afterwards.
        SongAnimHelper.animatePlay(getContext(), v, new SongAnimHelper.AnimEndCallback() {
            @Override
            public void onAnimEnd() {
                playSongAt(playPos);
                playingPosition = playPos;
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        notifyDataSetChanged(this.songAdapter);
    }

    private void playSongAt(int playPosition) {
        // The position indexes the adapter's full array and must be in range; with songs A, B and
        // C and position 1, the trace key is built from B's hash and size, and all three songs are
        // queued starting at B.
        KGSong[] songs = this.songAdapter.getSongArray();
        if (songs != null && songs.length > 0) {
            KGSong[] netPlaySongs = {songs[playPosition]};
            // The trace key is built from the hash, an empty string and the file size, and is
            // traced before playAll is called.
            String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getFileSize());
            BackgroundServiceUtil.tracePlayNow(key);
            PlaybackServiceUtil.playAll(hostActivity, songs, playPosition, -3L, getPagePath());
        }
    }

    private void loadLocalPlaylist() {
        int singerid = UserEnvironment.getUserId();
        // Looks up the row by the current user's id and this list's id; when no playlist is found,
        // localPlaylistId keeps its old value before resetUserState runs.
        localPlaylistRowId = KGPlayListDao.getRowIdByUserList(singerid, listId);
        Playlist localPlayList = KGPlayListDao.getPlaylist(localPlaylistRowId);
        if (localPlayList != null) {
            localPlaylistId = localPlayList.getListId();
        }
        resetUserState(localPlaylistId);
    }

    private void showLoading() {
        // The four display states are loading, list, empty and error; each helper sets all of them
        // so only one is visible.
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setVisibility(View.GONE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The list is made INVISIBLE rather than GONE, and the retry button is hidden, since an
        // empty result has nothing to retry.
        getKGPullListDelegate().getListView().setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.retry_btn).setVisibility(View.INVISIBLE);
    }

    protected BillSongAdapter getAdapter() {
        return songAdapter;
    }

    public void turnToEditMode() {
        BillSongAdapter adapter = getAdapter();
        // Edit mode needs at least one song; otherwise only a toast is shown and the header stays
        // as it is.
        if (adapter != null && adapter.getCount() > 0) {
            normalHeadView.setVisibility(View.GONE);
            editHeadView.setVisibility(View.VISIBLE);

            getEditModeDelegate().setColumnCount(4);
            // The title is the one last delivered by the edit-mode broadcast and may still be null
            // if none has arrived.
            getEditModeDelegate().setTitle(editModeTitle);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().enterEditMode(adapter, getKGPullListDelegate().getListView());
            // 切换到浮层样式
            if (floatBarShown) {
                showEditBar();
            }
        } else {
            showToast(R.string.no_song_to_edit);
        }
    }

    /**
     * 重置用户操作状态
     *
     * @param localPlaylistId
     */
    public abstract void resetUserState(int localPlaylistId);

    /**
     * 是否将标题栏显示出来
     * 
     * @return true:将标题显示，false:将标题隐藏
     */
    protected boolean isTitleVisible() {
        // Subclasses override this to hide the title and the favourite tip view in
        // onActivityCreated.
        return true;
    }

    protected void reportPageStat(int opCode) {
        // Callers pass 1 after a successful load and 0 after a failed one; the other fields are
        // fixed values, and timing is added only when statInfo exists.
        StatisticsData data = new StatisticsData();
        data.setType(8);
        data.setState(opCode);
        data.setModuleId(22);
        data.setNetFlag(1);
        if (this.statInfo != null) {
            data.setRequestTime(this.statInfo.getRequestTime());
            data.setHost(this.statInfo.getHost());
            data.setUrl(this.statInfo.getUrl());
            data.setCostTime(this.statInfo.getCostTime());
        }
        data.setReportFlag(1);
        StatisticsManager.report(new RealtimeStatisticsEvent(getApplicationContext(), data));
    }

    private void applySkin() {
        // Needs the views from initViews and the header views, so it runs last there.
        titleText.setTextColor(SkinManager.getTextColor());
        // With play mode enabled the play icons keep the backgrounds set during view setup.
        if (!playModeEnabled) {
            headIcon.setBackgroundResource(SkinManager.getPlayIconBackground());
        }

        playText.setTextColor(SkinManager.getTextColor());
        if (!playModeEnabled) {
            playIcon.setBackgroundResource(SkinManager.getPlayIconBackground());
        }

         downloadIconView.setBackgroundResource(SkinManager.getDownloadIconBackground());
        notifyDataSetChanged(this.songAdapter);

    }

    protected void notifyDataSetChanged(BaseAdapter adapter) {
        // Null-safe, so broadcasts arriving before the adapter exists do nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected boolean isPositionSelectable(int position) {
        // Position 0 is excluded by default; subclasses can widen or narrow the rule.
        return position != 0;
    }

    /**
     * 是否隐藏上显示信息
     */
    protected boolean isHeaderHidden() {
        return false;
    }

    /**
     * Empty hook called from the title delegate's click listener.
     */
    protected void onTitleClicked(View v) {
    }

    @Override
    protected boolean loadNetData() {
        try {
            // The subclass loaders run in order: songs, classification data, then network config;
            // an exception from any of them skips the rest.
            netSongData = loadNetSongData();
            classificationData = loadClassificationData();

            // A null song result makes this call throw, which lands in the catch and counts as a
            // failure.
            ScanUtil.setupLocalMarkByNetSong(netSongData.getSongs());

            /** 网络配置 */
            statInfo = loadNetConfig();
        } catch (Exception e) {
            // Any failure reports the request result and a page stat with code 0, then returns
            // false.
            StatisticsManager.report(new RequestResultTask(KGCommonApplication.getContext(), 2));
            reportPageStat(0);
            e.printStackTrace();
            return false;
        }
        // Success depends on the song result alone; the classification data may still be null.
        return (netSongData != null);
    }

    @Override
    protected void onLoadSuccess() {
        if (this.netSongData != null) {
            // The first success attaches the adapter; later reloads reuse it.
            if (!adapterSet) {
                adapterSet = true;
                getKGPullListDelegate().getListView().setAdapter(this.songAdapter);
            }

            ArrayList<KGSong> netSongs = this.netSongData.getSongs();
            // Three cases: a non-empty list is shown with its count header, an empty list shows
            // the empty view, and a null list shows whatever the adapter already holds.
            if ((netSongs != null) && (netSongs.size() > 0)) {
                this.songAdapter.setData(netSongs);
                notifyDataSetChanged(songAdapter);
                notifyDataSetChanged(songAdapter);
                // The edit delegate's count is refreshed after new data so a selection made before
                // the reload is counted against the new rows.
                getEditModeDelegate().updateSelectedCount();
                showList();
                showSongCountHeader(netSongs.size());
            } else if (netSongs != null && netSongs.size() == 0) {
                showEmpty();
            } else {
                notifyDataSetChanged(songAdapter);
                showList();
            }
            reportPageStat(1);
            refreshButtons();
            updateDownloadButtons();
            onListRefreshed();

            // Metadata is copied only when classification data arrived, and onDataBound runs only
            // then, after all seven fields are set.
            if(this.classificationData != null) {
                this.createUserName = this.classificationData.createUserName;
                this.listTitle = this.classificationData.title;
                this.imageUrl = this.classificationData.imageUrl;
                this.listTag = this.classificationData.tags;
                this.listId = classificationData.listId;
                this.listUserId = classificationData.userId;
                this.listType = classificationData.type;

                onDataBound();

                if(needReloadImage) {
                    // For example, with needReloadImage set, a new URL gives a new MD5-based cache
                    // path in loadHeaderImage, because the old path is cleared here first.
                    this.imageUrl = NetworkUtils.getSizedImageUrl(getContext(), this.classificationData.imageUrl, 1, true);
                    this.headerImagePath = null;
                    loadHeaderImage();
                }
            }
        }
    }

    /**
     * onDataBound开始数据绑定操作
     */
    protected abstract void onDataBound();

    /**
     * 解析数据
     * 
     * @return
     * @throws Exception
     */
    protected abstract SongListResult loadNetSongData() throws Exception;
    
    /**
     * A null result leaves the list metadata from earlier loads or from the subclass untouched.
     */
    protected abstract AlbumInfoResult loadClassificationData() throws Exception;

    /**
     * 加载配置.
     */
    protected abstract RequestTiming loadNetConfig();
    
    /**
     * Called once in initViews, before the header view is added to the list.
     */
    protected abstract View createSlideHeader();

    /**
     * 显示错误消息.
     */
    @Override
    protected void onLoadFailed() {
        // The empty view is not touched here; the error view's retry button starts the whole load
        // again.
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        getKGPullListDelegate().getListView().setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The pending work and request messages are removed and the receiver and download listener
        // are detached before super, so no queued job or callback runs against a torn-down view.
        this.workHandler.removeCallbacksAndMessages(null);
        this.requestHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(this.actionReceiver);
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroyView();
    }

    @Override
    public void onFragmentResume() {
        ForeAppWrapper.setActivityIndex(29);
        super.onFragmentResume();
    }

    /**
     * Runs on the looper returned by getWorkLooper, so its database and network calls stay off the
     * UI thread; results reach the UI through postUiMessage or runOnUITread.
     */
    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgPlaySelected: {
                    // Plays the snapshot taken by the click, starting at index 0, with repeat-all
                    // play.
                    PlaybackServiceUtil.playAllWithCycle(getApplicationContext(), AbstractNetSongPullListFragment.this.selectedSongs, 0, -3L, getPagePath());
                    break;
                }
                case msgOfflineSwitch: {
                    LogUtil.debug("BLUE-album", "offline-opened");
                    // The download broadcast is sent whether offline mode was switched on or off.
                    sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
                    if (offlineState == 1) {
                        // Turning offline on listens for downloads, stores the state, downloads
                        // every song only when Wi-Fi or permission allows, reloads the playlist
                        // and refreshes the list.
                        DownloadManager.getInstance().addListener(downloadListener);
                        KGPlayListDao.setOfflineState(localPlaylistRowId, 1);
                        if (MyCloudMusicListFragment.isWifiOrAllowed()) {
                            KGMusic[] songs = KGMusic.fromSongs(songAdapter.getSongList());
                            DownloadManager.getInstance().downloadSongs(songs, localPlaylistRowId);
                        }
                        songAdapter.loadPlaylist(localPlaylistRowId);
                        postUiMessage(1);
                    } else {
                        LogUtil.debug("BLUE-album", "offline-closed");
                        // Turning it off cancels the playlist's downloads, re-marks local songs,
                        // stores state 0 and stops listening.
                        DownloadManager.getInstance().cancelByPlaylist(localPlaylistRowId);
                        ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
                        KGPlayListDao.setOfflineState(localPlaylistRowId, 0);
                        songAdapter.loadPlaylist(localPlaylistRowId);
                        DownloadManager.getInstance().removeListener(downloadListener);
                    }
                    break;
                }
                case msgFavUsers: {
                    FavUserListApi userProtocol = new FavUserListApi();
                    // The user list and count are stored only for a non-empty result, and
                    // uiHandler code 2 then shows the favourite header; an empty or failed result
                    // leaves the page unchanged.
                    FavUserListApi.FavUserResult favPlayListUserResult = userProtocol.requestFavUsers(listUserId, listId, 1, 5, 2);
                    if (favPlayListUserResult != null && favPlayListUserResult.users != null && favPlayListUserResult.users.size() > 0) {
                        userList = favPlayListUserResult.users;
                        favUserCount = favPlayListUserResult.count;
                        postUiMessage(2);
                    }
                    break;
                }
                case msgInitData: {
                    // The row id is looked up by list id only while it is still -1, so a value set
                    // before loadData skips this query.
                    if (localPlaylistRowId == -1) {
                        localPlaylistRowId = KGPlayListDao.getRowIdByListId(listId, 2);
                    }
                    Playlist localPlayList = KGPlayListDao.getPlaylist(localPlaylistRowId);
                    if (localPlayList != null) {
                        localPlaylistId = localPlayList.getListId();
                    } else {
                        if (KGPlayListDao.getPlaylist(localPlaylistRowId) != null) {
                            localPlaylistId = KGPlayListDao.getPlaylist(localPlaylistRowId).getListId();
                        }
                    }
                    // A local playlist brings its offline state and starts the download listener,
                    // so row download states stay current.
                    if (localPlayList != null) {
                        offlineState = localPlayList.getOfflineState();
                        DownloadManager.getInstance().addListener(downloadListener);
                    }
                    // 触发网络请求
                    requestHandler.removeMessages(1);
                    requestHandler.sendEmptyMessage(1);
                    break;
                }
                case msgLocalChange:
                {
                    // Local marks are recomputed on this thread, and only the redraw is posted
                    // back to the UI thread.
                    if(songAdapter!=null)
                        ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());

                    runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (songAdapter != null)
                                songAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Matches songs by hash, ignoring case. States are 1 for started, 2 for finished and -1 for
     * failed; only a real change triggers a refresh and the download broadcast.
     */
    private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(String hashValue) {
            List<KGSong> mSongs = songAdapter.getSongList();
            boolean isNotify = false;
            for (int i = 0; i < mSongs.size(); i++) {
                KGSong song = mSongs.get(i);
                if (hashValue != null && hashValue.equalsIgnoreCase(song.getHashValue())) {
                    if (song.getCloudDownloadState() != 1) {
                        song.setCloudDownloadState(1);
                        isNotify = true;
                    }
                }
            }
            if (isNotify) {
                // The delayed post replaces any pending one, so a burst of callbacks, each less
                // than 50 ms apart, leads to a single refresh 50 ms after the last.
                postUiMessageDelayed(1, 50);
                sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }
        }

        @Override
        public void onDownloadFinish(String hash, boolean success) {
            List<KGSong> mSongs = songAdapter.getSongList();
            boolean isNotify = false;
            for (int i = 0; i < mSongs.size(); i++) {
                KGSong song = mSongs.get(i);
                if (hash != null && hash.equalsIgnoreCase(song.getHashValue())) {
                    if (success) {
                        if (song.getCloudDownloadState() != 2) {
                            song.setCloudDownloadState(2);
                            isNotify = true;
                        }
                    } else if (song.getCloudDownloadState() != -1) {
                        song.setCloudDownloadState(-1);
                        isNotify = true;
                    }
                }
            }
            if (isNotify) {
                postUiMessageDelayed(1, 50);
                sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }

        }
    };

    /**
     * Built with the default constructor on the fragment's creating thread, so every case runs
     * there and may touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新列表
                case 1: {
                    getKGPullListDelegate().refresh(songAdapter);
                    break;
                }
                // 显示收藏者头布局
                case 2: {
                    // The favourite header is added only if no count header exists yet, since both
                    // headers share the songCountHeader field.
                    if (songCountHeader == null) {
                        showFavUserHeader();
                    }
                    break;
                }
                // 绑定本地歌单数据
                case 3: {
                    // msg.obj is expected to hold a List of PlaylistMusic; null is tolerated by
                    // the loop and the size check below.
                    List<PlaylistMusic> musicList = (List<PlaylistMusic>) msg.obj;
                    songAdapter.loadPlaylist(localPlaylistRowId);
                    if (!adapterSet) {
                        adapterSet = true;
                        getKGPullListDelegate().getListView().setAdapter(songAdapter);
                    }
                    List<KGSong> songList = new ArrayList<KGSong>();
                    for (int i = 0; musicList != null && i < musicList.size(); i++) {
                        songList.add(musicList.get(i).getMusic().toKGSong());
                    }
                    // An empty or null list leaves the old rows and the loading state in place,
                    // but the buttons and the refresh hook still run.
                    if (musicList != null && musicList.size() > 0) {
                        songAdapter.setData(songList);
                        ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
                        notifyDataSetChanged(songAdapter);
                        getEditModeDelegate().updateSelectedCount();
                        showList();
                        showSongCountHeader(musicList.size());
                    }
                    refreshButtons();
                    updateDownloadButtons();
                    onListRefreshed();
                    break;
                }
            }
        }
    };

    private void postUiMessage(int what) {
        // Each helper removes a pending message with the same code before sending, so at most one
        // stays queued per code.
        if (uiHandler != null) {
            uiHandler.removeMessages(what);
            uiHandler.sendEmptyMessage(what);
        }
    }

    private void postUiMessageDelayed(int what, int millis) {
        if (uiHandler != null) {
            uiHandler.removeMessages(what);
            uiHandler.sendEmptyMessageDelayed(what, millis);
        }
    }

    private void sendWorkMessage(Message msg) {
        // A null workHandler, before onActivityCreated, drops the message silently.
        if (workHandler != null) {
            workHandler.removeMessages(msg.what);
            workHandler.sendMessage(msg);
        }
    }

    private void sendWorkEmptyMessage(int what) {
        if (workHandler != null) {
            workHandler.removeMessages(what);
            workHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // Switches to the default slide background and releases the image loader while stopped;
        // onFragmentRestart reloads the header image.
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_header_bg);
        imageLoader.release();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Bars hidden on pause come back through the scroll listener once the list moves past the
        // threshold.
        hideEditBar();
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        loadHeaderImage();
    }

   

    // 这里去下载相关的图片
    private void loadHeaderImage() {
        try {
            // A known path is decoded only if its file exists; a missing file leaves the current
            // background.
            if (!TextUtils.isEmpty(headerImagePath)) {
                File file = new File(headerImagePath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtil.decodeFile(headerImagePath);
                    if (bitmap != null) {
                        getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
                    }
                }
            } else {
                // Without a path, the cache path is the image cache dir plus the MD5 of imageUrl,
                // and the loader either returns a cached bitmap at once or calls back later.
                headerImagePath = CommonConstants.IMAGE_CACHE_DIR + CodecUtil.getMd5(imageUrl);
                Bitmap bitmap = imageLoader.loadImage(imageUrl, headerImagePath, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null && !TextUtils.isEmpty(imageUrl)) {
                            getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
                        }
                    }
                });
                // Until a late callback arrives the default background is shown; the callback
                // applies only a non-null bitmap with a non-empty URL.
                if (bitmap == null) {
                    getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_header_bg);
                } else {
                    getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int headerHeight = 0;

    /**
     * Position of the last row whose progress spinner was shown, used to hide it on the next tap.
     */
    private int lastClickPosition = 0;

    /**
     * Set on the worker thread by msgFavUsers and read on the UI thread by showFavUserHeader after
     * uiHandler code 2.
     */
    public ArrayList<FavUser> userList;

    /**
     * Read by updateDownloadButtons after each load and each local rebind.
     */
    public abstract boolean isAllDownloaded();

    /**
     * Called from the save button when logged in and from the receiver after a login-driven save
     * finishes.
     */
    public abstract void saveToCloud();

    /**
     * Empty hook run when the retry button is pressed, before the reload starts.
     */
    protected void onHeaderClicked() {
    }

    // 收藏者头布局
    public void showFavUserHeader() {
        // Adds a non-selectable header with the favourite count as a link to the list of fans;
        // with no users, an empty header is added instead and songCountHeader stays null.
        if (userList != null && userList.size() > 0) {
            songCountHeader = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter_common, null);
            getListDelegate().addHeaderView(songCountHeader,null,false);

            countTextView = (TextView) songCountHeader.findViewById(R.id.myselfRankPosition);
            // The count link is shown and made clickable only when the count is above 0.
            if (favUserCount > 0) {
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(Html.fromHtml("<FONT COLOR=\"#1272CD\">" + favUserCount + "</FONT>" + "人收藏 >"));
                countTextView.setOnClickListener(favClickListener);
            }
        } else {
            getListDelegate().addHeaderView(createEmptyHeader(), null, false);
        }
    }

    public void showSongCountHeader(int songsNum) {
        // Only the first call builds the header; later calls leave its text as it is, so a reload
        // does not change the count shown.
        if (songCountHeader == null) {
            songCountHeader = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter_common, null);
            getListDelegate().addHeaderView(songCountHeader,null,false);

            countTextView = (TextView) songCountHeader.findViewById(R.id.myselfRankPosition);
            countTextView.setVisibility(View.VISIBLE);
            countTextView.setText("共有" + songsNum + "首歌曲" );
        }
    }

    /**
     * Shared by the favourite header and the song count header, so whichever is built first blocks
     * the other from being added through the paths that check it.
     */
    private View songCountHeader;
    private View createEmptyHeader() {
        return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.favuser_empty_header_view, null);
    }

    /**
     * Total favourite count from the last msgFavUsers result; it can be larger than the number of
     * users stored in userList.
     */
    public int favUserCount;

    public View.OnClickListener favClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            LogUtil.debug("PanBC", "统计路径更新-----" + getSourcePath());
            // Only the count link opens the fans page, passing the list's owner id, list id and
            // source 2; the trace below runs for any view clicked.
            if (view.getId() == R.id.myselfRankPosition) {
                Bundle args = new Bundle();
                args.putInt("listUserId", listUserId);
                args.putInt("listId", listId);
                args.putInt("listSource",2);
                startFragment(CloudPlayListFavUserFragment.class, args);
            }
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_USER_CLICK.withSource(getSourcePath())));
        }
    };

    /**
     * Points at the text view in whichever header was built last.
     */
    public TextView countTextView;
}
