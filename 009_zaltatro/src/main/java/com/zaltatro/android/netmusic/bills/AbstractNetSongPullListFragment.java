/*
 * Shows a playlist's songs, filled from the local playlist database when a stored copy has songs
 * and otherwise from a network fetch that subclasses supply, with header and footer bars for
 * play-all, favourite, offline and edit mode. onActivityCreated enables the delegates, builds the
 * views and posts msgLoadPlaylist to WorkHandler on the work looper. That step either passes
 * stored songs to uiHandler3 as msgLoadLocal, or sends message 1 to the request handler, whose
 * loadNetData/onLoadSuccess pair fills songAdapter. offlineState, localListId, songAdapter and
 * netSongArray are shared between the click listeners, both handlers, the broadcast receiver and
 * the download listener. onDestroyView clears both handler queues and unregisters the receiver.
 */
package com.zaltatro.android.netmusic.bills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimationEndCallback;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.editmode.EditModeCallback;
import com.zaltatro.android.common.delegate.ListDelegate.ListDelegateCallback;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalPlayList;
import com.zaltatro.android.common.entity.SongInfo2;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadCallback;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.musiczone.CloudPlayListFavUserFragment;
import com.zaltatro.android.musiczone.protocol.FavPlayListUserProtocol;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.database.PlayListDbHelper;
import com.zaltatro.framework.database.PlayListSongDbHelper;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.helper.ShareHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNetSongPullListFragment extends
        AbstractNetRequestFragment {

    /**
     * Holds the divider view that initHeadViews returns, not the whole head layout; enterEditMode
     * hides it and the edit-mode exit callback shows it again.
     */
    private View headNormalBar;
    private View headPlayView;
    private View headDownloadView;
    private View headFavView;
    private View headOfflineToggle;
    private ImageView headPlayIcon;
    private ImageView headIconBg;
    private ImageView headOfflineIcon;
    private TextView headTitleText;
    /**
     * Holds the divider that initEditHeadView returns; it is shown only while edit mode is on, the
     * reverse of headNormalBar.
     */
    private View headEditBar;
    private LinearLayout editSelectAllLayout;
    private TextView editCountText;
    private CheckBox selectAllCheckBox;
    private View headCollectedHint;

    /**
     * Bottom bar used outside edit mode; the scroll listener, showEditToolbar and hideEditToolbar
     * switch it against editToolbar, and it starts hidden.
     */
    private View normalToolbar;
    private View footerPlayView;
    private View footerOfflineView;
    private View footerFavView;
    private View footerOfflineToggle;
    private ImageView footerPlayIcon;
    private ImageView footerIconBg;
    private ImageView footerFavIcon;
    private ImageView footerOfflineIcon;
    private TextView footerTitleText;
    private TextView footerCountText;
    private View footerAddView;

    private Activity activity;

    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private View emptyView;
    private View titleBarView;
    private View slideHeaderView;
    private View editToolbar; // 编辑栏
    /**
     * Pixel offsets from dimension resources; the scroll listener compares the last list header's
     * top with titleBarOffset + scrollThreshold for the title background, and with titleBarOffset
     * alone for the bottom toolbars.
     */
    private int titleBarOffset;
    private int minTopHeight = 0;
    private int scrollThreshold;
    protected SongListAdapter songAdapter;
    protected String listCoverUrl;
    protected String listTitle;
    protected String listName;
    protected String coverPath;
    /**
     * Remote list id; together with listUserId it resolves localListId, requests favourite users
     * and matches the add-favourite broadcast.
     */
    protected int listId;
    protected String createUserName;
    protected int listUserId;
    protected AsyncImageLoader imageLoader;
    private TextView titleTextView = null;
    protected String listDescription;
    /**
     * Guards setAdapter so it runs once, whichever of the network load (onLoadSuccess) or the
     * local load (msgLoadLocal) finishes first.
     */
    private boolean adapterAttached = false;
    private View countHeaderView;
    /**
     * Adapter index of the last row tapped for playback; -1 until the first tap.
     */
    private int lastClickedPosition = -1;
    /**
     * Row id of the stored playlist; -1 means not yet looked up, and msgLoadPlaylist resolves it
     * from listUserId and listId on first use.
     */
    protected int localListId = -1;

    /**
     * Written by msgLoadFavUsers on the work looper and read by showFavoriteHeader once uiHandler3
     * gets message 2.
     */
    public ArrayList<FavUser> favUsers;
    public int favUserCount;
    public TextView songCountView;

    /**
     * Offline switch: 1 means on, 0 means off. It is read from the stored playlist, flipped by the
     * offline toggle click and applied by WorkHandler message 3.
     */
    private int offlineState = 0;
    /**
     * Set by the scroll listener when the bottom toolbars are showing; entering or leaving edit
     * mode re-runs showEditToolbar only when it is true.
     */
    private boolean editBarVisible = false;

    /**
     * When true, the play-mode delegate is enabled and takes over the head and footer play
     * buttons; when false, those buttons use clickListener and get skin play icons.
     */
    private boolean showPlayMode = true;

    /**
     * Adapter positions queued by the context-menu delete item; deleteHandler drains and clears
     * the list after the fly animation ends.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates; wiring waits for onActivityCreated, which calls initViews on the returned
        // view.
        View view = inflater.inflate(R.layout.net_song_list, container, false);
        return view;
    }

    /**
     * Runs slow work on the looper from getWorkLooper: play-all, applying the offline switch,
     * fetching favourite users and reading the stored playlist. Results go back to uiHandler3 for
     * view changes.
     */
    private class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;

            switch (what) {

                // netSongArray is filled by the play click right before this message is posted, so
                // playback starts at index 0 of the adapter's array at that moment.
                case msgRefreshList:
                    MusicServiceHelper.playAll(getApplicationContext(),
                            AbstractNetSongPullListFragment.this.netSongArray,
                            0, -3L);
                    break;

                // Applies the offline state that the toggle click already set. When on, it listens
                // for downloads, persists 1, queues offline downloads if downloaded songs are
                // shown, and asks uiHandler3 to refresh. When off, it drops the offline list,
                // re-marks local files, persists 0 and stops listening.
                case 3:
                    LogUtil.debug("BLUE-album", "offline-opened");

                    sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
                    // Both branches call setPlayListId again so the adapter re-reads per-playlist
                    // state after the switch.
                    if (offlineState == 1) {
                        DownloadManager.getInstance().addListener(downloadListener);
                        PlayListDbHelper.setOfflineState(localListId, 1);
                        if (MyCloudMusicListFragment.isShowDownloaded()) {
                            DownloadManager.getInstance().addOfflineSongs(KGMusic.fromSongs(songAdapter.getSongs()),
                                    localListId);
                        }
                        songAdapter.setPlayListId(localListId);
                        sendUiMessage(msgRefreshList);
                    } else {
                        LogUtil.debug("BLUE-album", "offline-closed");
                        DownloadManager.getInstance().removeOfflineList(localListId);
                        LocalAudioScanner.markLocalSongs(songAdapter.getSongs());
                        PlayListDbHelper.setOfflineState(localListId, 0);
                        songAdapter.setPlayListId(localListId);
                        DownloadManager.getInstance().removeListener(downloadListener);
                    }
                    break;
                case msgLoadFavUsers:
                    // 获取离当时最近的5个人
                    FavPlayListUserProtocol userProtocol = new FavPlayListUserProtocol();
                    // Arguments are passed as-is: listUserId, listId, then 1, 5 and 2; the result
                    // feeds the favourite header.
                    FavPlayListUserProtocol.FavPlayListUserResult favPlayListUserResult = userProtocol
                            .request(listUserId, listId, 1, 5, 2);
                    // A null result, null users or an empty list leaves favUsers unchanged and
                    // sends nothing, so no favourite header appears.
                    if (favPlayListUserResult != null
                            && favPlayListUserResult.users != null) {
                        if (favPlayListUserResult.users.size() > 0) {
                            favUsers = favPlayListUserResult.users;
                            favUserCount = favPlayListUserResult.totalCount;
                            sendUiMessage(2);
                        }
                    }
                    break;
                case msgLoadPlaylist:
                    // Resolved once; later reloads (such as the retry button) reuse the cached id.
                    if (localListId == -1) {
                        localListId = PlayListDbHelper
                                .getLocalListId(listUserId, listId);
                    }
                    LocalPlayList localPlayList = PlayListDbHelper.getPlayList(localListId);
                    // The download listener is registered whenever a stored playlist exists, even
                    // with offline off, so offline progress still updates song rows.
                    if (localPlayList != null) {
                        offlineState = localPlayList.getOfflineState();
                        DownloadManager.getInstance().addListener(downloadListener);
                    }
                    // Stored songs are used only when the playlist records a count above zero.
                    // Otherwise, including when no playlist is stored, the network loader takes
                    // over through request message 1.
                    if (localPlayList != null && localPlayList.getSongCount() > 0) {
                        List<SongInfo2> musics = PlayListSongDbHelper
                                .getSongs(localListId, getSourcePath());
                        Message resultmsg = new Message();
                        resultmsg.what = msgLoadLocal;
                        resultmsg.obj = musics;
                        // removeMessages before each send keeps at most one pending copy, so
                        // repeated triggers do not stack duplicate loads.
                        uiHandler3.removeMessages(msgLoadLocal);
                        uiHandler3.sendMessage(resultmsg);
                    } else {
                        netRequestHandler.removeMessages(1);
                        netRequestHandler.sendEmptyMessage(1);
                    }
                    break;
            }

        }
    }

    /**
     * Subclasses return false to hide the title bar; onActivityCreated reads this once.
     */
    protected boolean shouldShowTitleCount() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 256 with RESULT_OK reaches onMusicQualitySelected; every result still
        // goes on to super.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 256) {
            this.onMusicQualitySelected(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // workHandler and netRequestHandler must exist before any load is posted, and
        // setupDelegates must run before initViews, because initViews reads the list, title and
        // play-mode delegates. activity is set before initViews because createHeadView and
        // AsyncImageLoader use it.
        workHandler = new WorkHandler(getWorkLooper());
        netRequestHandler = getLoadHandler();
        setupDelegates();
        activity = getActivity();
        initViews(getView());
        if (shouldShowTitleCount()) {
            getTitleDelegate().setTitle("" + listName);

            titleBarView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setVisibility(View.GONE);
        }
        // The title bar starts transparent; the scroll listener makes it opaque once the list
        // header scrolls up.
        getTitleDelegate().setBackBackground(
                R.drawable.kg_selector_titlebar_back_transparent_bg);
        getTitleDelegate().setBackgroundVisible(false);

        // The first load is started last, after all views and the adapter exist.
        workHandler.removeMessages(msgLoadPlaylist);
        workHandler.sendEmptyMessage(msgLoadPlaylist);
    }

    /**
     * Enables the play-mode (optional), title, pull-list and edit-mode delegates, then
     * initDelegates; the list callback handles item taps and context menus for songAdapter.
     */
    private void setupDelegates() {
        if (showPlayMode) {
            this.enablePlayModeDelegate();
        }
        this.enableTitleDelegate();
        this.enableKGPullListDelegate(new ListDelegateCallback() {

            @Override
            public void onItemMenuToggle(int position) {
                // Row menus are not toggled while edit mode is on, so checkbox selection is not
                // mixed with menu expansion.
                if (!getEditModeDelegate().isEditMode()) {
                    songAdapter.toggleItemMenu(position);
                }
            }

            @Override
            public boolean canShowMenu(int position) {
                // Defers to isItemSelectable, which by default refuses position 0.
                return isItemSelectable(position);
            }

            @Override
            public void onContextItemSelected(MenuItem item, int position, View v) {
                LogUtil.debug(
                        "PanBC",
                        "统计路径更新-----" + getSourcePath());
                TraceTask.traceMenuClick(item.getItemId(),
                        getApplicationContext(), getSourcePath());

                // Here position indexes songAdapter directly, while onItemClick first subtracts
                // the list header count.
                int itemId = item.getItemId();
                if (itemId == R.id.menu_song_add) {
                    KGSong addsong = (KGSong) songAdapter
                            .getItem(position);
                    SongActionHelper.addToPlaylist(activity,
                            addsong, -1L);

                } else if (itemId == R.id.menu_song_share) {
                    // Sharing needs both a usable network and online mode; otherwise it shows the
                    // matching toast or offline dialog and returns.
                    if (!NetworkUtils.isNetworkAvailable(
                            getApplicationContext())) {
                        showToast(R.string.net_unavailable);
                        return;
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils
                                .showOfflineDialog(getContext());
                        return;
                    } else {
                        KGSong kgsong = (KGSong) songAdapter
                                .getItem(position);
                        ShareSong shareSong = new ShareSong();
                        shareSong.displayName = kgsong.getDisplayName();
                        shareSong.songName = kgsong.getSongName();
                        shareSong.singerName = kgsong.getSingerName();
                        shareSong.hash = kgsong.getHashValue();
                        shareSong.fileSize = kgsong.getFileSize();
                        shareSong.mvHash = kgsong.getMvHash();
                        shareSong.duration = kgsong.getDuration();
                        ShareHelper.share(getContext(),
                                shareSong);
                    }

                } else if (itemId == R.id.menu_song_download) {
                    KGSong song = (KGSong) songAdapter
                            .getItem(position);
                    if (song != null) {
                        // Saves to the common download directory; downloadMusicWithSelector
                        // decides the rest.
                        String saveDir = CommonConstants.DOWNLOAD_DIR;
                        downloadMusicWithSelector(song, saveDir);
                    }
                } else if (itemId == R.id.menu_song_del) {
                    // The position is recorded before the animation so deleteHandler can read it
                    // in the end callback; several quick deletes pile up and are handled together.
                    selectedPositions.add(position);

                    SongAnimHelper.startFlyAnimation(activity, v,
                            new AnimationEndCallback() {

                                @Override
                                public void onAnimationEnd() {
                                    deleteHandler
                                            .sendEmptyMessage(1);
                                }
                            });

                } else if (itemId == R.id.menu_song_ringtone) {
                    // Passes the tapped song to addSong with true, where the delete branch's
                    // handler passes false.
                    MusicServiceHelper.addSong(
                            getApplicationContext(),
                            (KGSong) songAdapter.getItem(position),
                            true);
                } else if (itemId == R.id.menu_delete) {
                    LocalSongActionHelper.deleteFile(
                            ((KGSong) songAdapter
                                    .getItem(position)).getLocalFile(),
                            AbstractNetSongPullListFragment.this);
                } else if (itemId == R.id.menu_mv_play) {//MV播放
                    MvOperator mvOperator = new MvOperator(AbstractNetSongPullListFragment.this);
                    mvOperator.play(songAdapter.getSongs(), getSourcePath(), position);
                }
            }

            @Override
            public void onItemClick(ListView listview, View v, final int position,
                    long id) {
                LogUtil.info("test1",
                        "1111111111111111111111position:" + position);
                // Network state is read once per tap so both checks below use the same snapshot.
                final boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(getApplicationContext());
                final boolean isOnLine = EnvManager.isOnline();
                boolean isAllowed = false;
                // Offline branch: only a downloaded song or one cached at the current play quality
                // may play; tapping the song already playing just pauses it.
                if (!isAvalidNetSetting
                        || !isOnLine) {
                    // Tap positions count list headers; with 2 headers a tap on position 5 gives
                    // adapter index 3. An index past the end leaves isAllowed false, so the checks
                    // below show the toast or dialog.
                    int tempPos = position - listview.getHeaderViewsCount();
                    if (tempPos < songAdapter.getCount()) {
                        KGSong song = (KGSong) songAdapter
                                .getItem(tempPos);
                        if (MusicServiceHelper
                                .isCurrentSong(song)
                                && MusicServiceHelper.isPlaying()) {
                            MusicServiceHelper.pause();
                            return;
                        }

                        boolean isDownload = song.isDownloaded();
                        SongQuality quality = SongActionHelper
                                .getPlayQuality(getApplicationContext());
                        // -1 means no stored record at this quality, so playing would need the
                        // network.
                        int songId = SongDbHelper.getSongId(song,
                                quality);

                        if (songId == -1 && !isDownload) {
                            // 播放未缓存至本地的在线歌曲
                            if (!isAvalidNetSetting) {
                                AbstractNetSongPullListFragment.this.showToast(R.string.net_unavailable);
                                return;
                            }
                            if (!isOnLine) {
                                NetworkUtils.showOfflineDialog(getContext());
                                return;
                            }
                        }
                        // Any song reaching this line is downloaded or cached, because an uncached
                        // song has always returned above with no network or offline mode.
                        isAllowed = true;

                    }

                }
                // This check runs again after the offline branch above. A cached or downloaded
                // song allowed through that branch skips the toast and dialog and is played.
                if (!isAvalidNetSetting && !isAllowed) {
                    showToast(R.string.net_unavailable);
                }// 为播放在线歌曲添加网络提示
                else if (!isOnLine && !isAllowed) {
                    NetworkUtils.showOfflineDialog(getContext());
                } else {
                    final int tempIndex = position
                            - listview.getHeaderViewsCount();
                    if (tempIndex < songAdapter.getCount()) {
                        KGSong song = (KGSong) songAdapter
                                .getItem(tempIndex);
                        // The tapped index is stored in the adapter and redrawn before playback
                        // changes.
                        songAdapter.setClickedPosition(tempIndex);
                        notifyDataSetChanged(songAdapter);
                        // Tapping the current song toggles pause and play instead of restarting
                        // it.
                        if (MusicServiceHelper
                                .isCurrentSong(song)) {
                            LogUtil.info("test1",
                                    "222222222222222222222222222");
                            LogUtil.info("test1", "position:"
                                    + tempIndex);

                            if (MusicServiceHelper.isPlaying()) {
                                MusicServiceHelper.pause();
                            } else {
                                MusicServiceHelper.play();
                            }
                            lastClickedPosition = tempIndex;
                        } else if (lastClickedPosition == tempIndex
                                && MusicServiceHelper
                                .isCurrentSong(song)) {
                            LogUtil.info("test1",
                                    "333333333333333333333333");
                            LogUtil.info("test1", "position:"
                                    + tempIndex);
                            View view = listview
                                    .getChildAt(tempIndex
                                            - listview
                                            .getFirstVisiblePosition()
                                            + listview
                                            .getHeaderViewsCount());
                            if (view == null) {
                                view = v;
                            }

                            SongAnimHelper.startClickAnimation(
                                    getApplicationContext(),
                                    view,
                                    new AnimationEndCallback() {
                                        @Override
                                        public void onAnimationEnd() {
                                            MusicServiceHelper.play();
                                        }
                                    });
                        } else {
                            LogUtil.info("test1",
                                    "4444444444444444444444444444444");
                            LogUtil.info("test1", "position:"
                                    + tempIndex);
                            // Hides the progress view on the child at lastPlayPosition and shows
                            // it on the tapped row, then remembers the tapped index for the next
                            // tap.
                            View lastView = getKGPullListDelegate()
                                    .getListView().getChildAt(
                                            lastPlayPosition);
                            if (lastView != null
                                    && lastView.findViewById(android.R.id.progress) != null) {
                                lastView.findViewById(android.R.id.progress)
                                        .setVisibility(View.INVISIBLE);
                            }
                            if (v.findViewById(android.R.id.progress) != null) {
                                v.findViewById(android.R.id.progress)
                                        .setVisibility(View.VISIBLE);
                            }
                            lastPlayPosition = tempIndex;
                            final int playPosition = tempIndex;

                            if (song != null) {
                                View v1 = v;
                                // Converts the adapter index to a visible child index: index 7
                                // with first visible 3 and 2 headers gives child 7 - 3 + 2 = 6. If
                                // that child is off screen the tapped view v is animated instead.
                                View view = listview
                                        .getChildAt(tempIndex
                                                - listview
                                                .getFirstVisiblePosition()
                                                + listview
                                                .getHeaderViewsCount());
                                if (view != null) {
                                    v1 = view;
                                }
                                SongAnimHelper.startClickAnimation(
                                        getApplicationContext(),
                                        v1,
                                        new AnimationEndCallback() {
                                            @Override
                                            public void onAnimationEnd() {
                                                // Playback starts only when the click animation
                                                // ends, and the whole adapter array is sent with
                                                // playPosition, so the queue becomes the full list
                                                // starting at the tapped song.
                                                KGSong[] songs = songAdapter
                                                        .getSongArray();
                                                if (songs != null
                                                        && songs.length > 0) {
                                                    KGSong[] netPlaySongs = new KGSong[]{
                                                            songs[playPosition]
                                                    };
                                                    // The play key is built from the song's hash and
                                                    // extension with an empty middle part and stored
                                                    // before playSongs is called.
                                                    String key = PlaySongKeys
                                                            .buildKey(netPlaySongs[0].getHashValue(),
                                                                    "", netPlaySongs[0].getExtName());
                                                    PlaybackQueueHelper.setPlayKey(key);
                                                    MusicServiceHelper.playSongs(
                                                            AbstractNetSongPullListFragment.this.activity,
                                                            songs,
                                                            playPosition,
                                                            -3L);
                                                }
                                            }
                                        });
                                lastClickedPosition = tempIndex;
                            }

                            // Statistics go out at once, not after the animation.
                            PlaybackQueueHelper.sendStatistics(new TraceTask(
                                    getContext(), EasyTraceEvent.PLAY_NET_SONG.withSource(getSourcePath())));

                        }
                    }

                }
            }
        });
        this.enableEditModeDelegate(new EditModeCallback() {

            @Override
            public void onExitEditMode() {

                // Leaving edit mode restores the normal bar and clears select-all; editBarVisible
                // decides whether the bottom toolbar must be switched back.
                if (headNormalBar != null) {
                    headNormalBar.setVisibility(View.VISIBLE);
                }
                if (headEditBar != null) {
                    headEditBar.setVisibility(View.GONE);
                }

                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(false);
                }

                if (editBarVisible) {
                    showEditToolbar();
                }
            }

            @Override
            public void onTitleChanged(String titleText) {
                // The titleText argument is ignored; the count comes from the delegate's
                // selected-count text.
                if (editCountText != null) {
                    editCountText.setText(getEditModeDelegate().getSelectedCountText());
                }
            }

            @Override
            public void onToggleSelectAll() {
                // Toggle and set calls keep the header checkbox in step with the delegate's
                // select-all state.
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.toggle();
                }
            }

            @Override
            public void onSelectAllChanged(boolean checked) {
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(checked);
                }
            }

        });
        // Must follow the enable calls so every enabled delegate is initialised.
        this.initDelegates();
    }

    /**
     * Child index of the row whose progress view was last shown; starts at 0.
     */
    private int lastPlayPosition = 0;
    /**
     * Shared by the head and footer bars; each branch matches one head id and one footer id so
     * both copies of a button act alike.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            TraceTask.traceClick(v.getId(), getContext(), getSourcePath());
            if (id == R.id.kg_activity_ll_head_play
                    || id == R.id.kg_activity_head_play_ll) {
                // The array is copied into the shared field before posting so WorkHandler plays
                // exactly what was listed when tapped; an empty array shows a toast, and a null
                // array is passed on.
                netSongArray = songAdapter.getSongArray();
                if (netSongArray != null && netSongArray.length == 0) {
                    showToast(R.string.empty_can_not_play);
                    return;
                }
                workHandler.removeMessages(msgRefreshList);
                workHandler.sendEmptyMessage(msgRefreshList);

            } else if (id == R.id.kg_list_fav_ll
                    || id == R.id.kg_activity_head_fav_ll) {
                // A user id of 0 means not logged in: login opens and a not-logged-in trace is
                // sent; otherwise the subclass's refreshBillInfo runs.
                if (AccountManager.getUserId() == 0) {
                    LocalSongActionHelper.startLogin(getContext(), true, false);
                    PlaybackQueueHelper.sendStatistics(new TraceTask(getApplicationContext(), EasyTraceEvent.FAV_NOT_LOGIN
                            .withSource(getSourcePath())));
                } else {
                    PlaybackQueueHelper.sendStatistics(new TraceTask(
                            getApplicationContext(), EasyTraceEvent.FAV_CLICK.withSource(getSourcePath())));
                    refreshBillInfo();
                }
            } else if (id == R.id.kg_list_add_ll
                    || id == R.id.kg_edit_select_all_ll) {
                if (getEditModeDelegate() != null) {
                    getEditModeDelegate().onSelectAllClick();
                }
            } else if (id == R.id.kg_activity_head_fav_rl
                    || id == R.id.kg_list_fav_rl) {

                // Turning offline on requires VIP. It updates both icons, persists 1, picks the
                // toast by offline network type (0 gives the Wi-Fi text), resets every song's
                // offline state to 0, refreshes, and posts WorkHandler message 3 to start
                // downloads.
                if (offlineState == 0) {
                    if (EnvManager.isVip()) {
                        footerOfflineIcon
                                .setImageResource(R.drawable.kg_list_favorite_yes);
                        headOfflineIcon
                                .setImageResource(R.drawable.kg_list_favorite_yes);
                        offlineState = 1;
                        PlayListDbHelper.setOfflineState(localListId, offlineState);
                        int settingNetType = CommonSettings.getInstance().getOfflineNetType();
                        if (settingNetType == 0) {
                            showToast("离线已开启,Wi-Fi环境下将自动离线当前列表");
                        } else {
                            showToast("离线已开启,当前列表将自动离线");
                        }
                        for (int i = 0; i < songAdapter.getSongs().size(); i++) {
                            songAdapter.getSongs().get(i).setOfflineState(0);
                        }
                        songAdapter.setPlayListId(localListId);
                        getKGPullListDelegate().refreshList(songAdapter);
                        postWorkerMessage(3);
                    } else {
                        showVipDialog();
                    }
                } else {
                    // Turning offline off asks for confirmation first; only the OK button changes
                    // icons, state and database, then the same message 3 removes the offline list.
                    CommonDialog commonDialog = new CommonDialog(
                            getContext());
                    commonDialog.setTitle(R.string.cancel_offline_title);
                    commonDialog.setMessage(R.string.cancel_offline_msg);
                    commonDialog.setButtonText(R.string.cancel_offline_title);
                    commonDialog.setOnOkClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            footerOfflineIcon
                                    .setImageResource(R.drawable.kg_list_favorite_no);
                            headOfflineIcon
                                    .setImageResource(R.drawable.kg_list_favorite_no);
                            offlineState = 0;
                            PlayListDbHelper
                                    .setOfflineState(localListId, offlineState);
                            showToast("离线已关闭,当前列表将不再离线");
                            songAdapter.setPlayListId(localListId);
                            getKGPullListDelegate().refreshList(songAdapter);
                            postWorkerMessage(3);
                        }
                    });
                    commonDialog.show();
                }
            } else if (id == R.id.kg_list_edit_ll
                    || id == R.id.kg_activity_head_download_ll) {
                enterEditMode(true);
            }
        }

    };

    /**
     * enterEditMode goes through this getter, so a subclass that overrides it supplies the adapter
     * used for editing.
     */
    protected SongListAdapter getSongAdapter() {
        return songAdapter;
    }

    /**
     * Edit mode starts only with at least one song. It swaps the header bars, gives the delegate
     * edit type 4, the current listTitle and the source path, then enters with the list view. The
     * changeTab argument is not read.
     */
    protected void enterEditMode(boolean changeTab) {
        SongListAdapter adapter = getSongAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            headNormalBar.setVisibility(View.GONE);
            headEditBar.setVisibility(View.VISIBLE);

            getEditModeDelegate().setEditType(4);
            getEditModeDelegate().setTitle(listTitle);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().enterEditMode(adapter,
                    getKGPullListDelegate().getListView());
            if (editBarVisible) {
                showEditToolbar();
            }
        } else {
            showToast(R.string.empty_can_not_edit);
        }
    }

    /**
     * 是否是收藏列表
     *
     * @return
     */
    public abstract boolean isCollected();

    /**
     * Picks the dialog text from the VIP type. Type 65530 gets a two-button dialog whose OK opens
     * the VIP page. If a VIP service is available, a broadcast goes out instead and no dialog
     * shows. Types 0, 3 and 4 get their own message strings on a single-button dialog.
     */
    private void showVipDialog() {
        String message = getContext().getResources().getString(R.string.vip_2);
        String okText = getContext().getResources().getString(R.string.open_vip);
        if (AccountManager.getVipType() == 65530) {
            message = getContext().getResources().getString(R.string.vip_2);
            okText = getContext().getResources().getString(R.string.open_vip);
        } else {
            if (EnvManager.hasVipService()) {
                sendBroadcast(new Intent(
                        "com.zaltatro.android.action.receive_vip_service"));
                return;
            } else if (AccountManager.getVipType() == 0) {
                okText = getContext().getResources().getString(R.string.open_vip_2);
                message = getContext().getResources().getString(R.string.open_vip_1);
            } else if (AccountManager.getVipType() == 3
                    || AccountManager.getVipType() == 4) {
                message = getContext().getResources().getString(R.string.open_vip_3);
                okText = getContext().getResources().getString(R.string.open_vip_2);
            }
        }

        CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setMessage(getContext().getResources().getString(
                R.string.open_vip_llg));
        commonDialog.setSubMessage(message);
        commonDialog.setTwoButtonMode(false);
        commonDialog.setButtonText(getContext().getResources().getString(R.string.divider_line));
        if (AccountManager.getVipType() == 65530) {
            commonDialog.setTwoButtonMode(true);
            commonDialog.setOkText(okText);
            commonDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongActionHelper.openVipPage(getContext(),
                            true, false);
                }
            });
        } else {
            commonDialog.setButtonText(getContext().getResources().getString(R.string.open_vip_2));
        }
        commonDialog.show();

    }


    /**
     * Sends a statistic with category 8 and page type 22; callers pass 1 after a successful load
     * and 0 when fetchNetSongs throws.
     */
    protected void reportStatistics(int isSuccess) {
        StatisticsData data = new StatisticsData();
        data.setCategory(8);
        data.setState(isSuccess);
        data.setPageType(22);
        StatisticsManager
                .dispatch(new StatisticsSendTask(
                        getApplicationContext(), data));
    }

    /**
     * Default: every row except position 0 may show a menu; subclasses can override.
     */
    protected boolean isItemSelectable(int position) {
        return position != 0;
    }

    /**
     * Called when the list scrolls up or edit mode changes: the edit toolbar shows in edit mode,
     * the normal one otherwise, and the tab header container is always shown.
     */
    private void showEditToolbar() {
        if (getEditModeDelegate().isEditMode()) {
            editToolbar.setVisibility(View.VISIBLE);
            normalToolbar.setVisibility(View.GONE);
        } else {
            editToolbar.setVisibility(View.GONE);
            normalToolbar.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.kg_tabheader_fgd).setVisibility(View.VISIBLE);
    }

    /**
     * Hides both bottom toolbars and the tab header; used when the header scrolls back down and on
     * pause.
     */
    private void hideEditToolbar() {
        editToolbar.setVisibility(View.GONE);
        normalToolbar.setVisibility(View.GONE);
        findViewById(R.id.kg_tabheader_fgd).setVisibility(View.GONE);
    }

    private View createHeadView() {
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so the view can be added as a list header.
        View head = mInflater.inflate(R.layout.kg_activity_head, null);
        headNormalBar = initHeadViews(head);
        headEditBar = initEditHeadView(head);
        headNormalBar.setVisibility(View.VISIBLE);
        headEditBar.setVisibility(View.GONE);
        return head;
    }

    /**
     * Wires the head buttons to clickListener; the play button is bound to the play-mode delegate
     * when one exists. It returns only the divider, which becomes headNormalBar.
     */
    private View initHeadViews(View head) {
        headPlayView = head.findViewById(R.id.kg_activity_head_play_ll);
        headPlayIcon = (ImageView) head.findViewById(R.id.kg_activity_iv_head_play);
        headPlayIcon.setBackgroundResource(R.drawable.kg_list_play_icon);
        headDownloadView = head.findViewById(R.id.kg_activity_head_download_ll);
        headFavView = head.findViewById(R.id.kg_activity_head_fav_ll);
        headIconBg = (ImageView) head.findViewById(R.id.kg_activity_head_download_bg);
        headTitleText = (TextView) head.findViewById(R.id.kg_activity_head_download_tv);
        headTitleText.setText(getContext().getString(
                R.string.activity_head_edit_title));
        headOfflineToggle = head.findViewById(R.id.kg_activity_head_fav_rl);
        headCollectedHint = head.findViewById(R.id.kg_activity_head_collect_tv);
        headOfflineIcon = (ImageView) head.findViewById(
                R.id.kg_activity_head_toggle_btn);
        headFavView.setOnClickListener(clickListener);
        headDownloadView.setOnClickListener(clickListener);
        headOfflineToggle.setOnClickListener(clickListener);
        headFavView.setVisibility(View.VISIBLE);

        // Calls the subclass's isCollected during onActivityCreated, so whatever that method reads
        // must already be set.
        updateHeadButtons();


        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindHeadPlayButton(headPlayView, getSourcePath());
        } else {
            headPlayView.setOnClickListener(clickListener);
        }
        final View divider = head.findViewById(R.id.kg_activity_head_download_divider);
        return divider;
    }

    @Override
    protected void showDownloadErrorMsg(String errorMsg) {
        super.showDownloadErrorMsg(errorMsg);
    }

    /**
     * A collected list shows the offline toggle and hides the collect hint and favourite button;
     * otherwise the reverse. The toggle icon shows "yes" only when offlineState is 1.
     */
    protected void updateHeadButtons() {
        if (isCollected()) {
            headOfflineToggle.setVisibility(View.VISIBLE);
            headCollectedHint.setVisibility(View.GONE);
            headFavView.setVisibility(View.GONE);
        } else {
            headOfflineToggle.setVisibility(View.GONE);
            headCollectedHint.setVisibility(View.VISIBLE);
            headFavView.setVisibility(View.VISIBLE);
        }

        if (offlineState == 1) {
            headOfflineIcon
                    .setImageResource(R.drawable.kg_list_favorite_yes);
        } else {
            headOfflineIcon
                    .setImageResource(R.drawable.kg_list_favorite_no);
        }

    }

    /**
     * The new-playlist button goes to the edit-mode delegate's add-to-playlist action, and
     * select-all goes through clickListener. It returns the divider, which becomes headEditBar.
     */
    private View initEditHeadView(View head) {
        editCountText = (TextView) head
                .findViewById(R.id.kg_edit_count);
        head.findViewById(R.id.kg_new_playlist_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getEditModeDelegate() != null) {
                            getEditModeDelegate().onAddToPlaylistClick();
                        }
                    }
                });
        selectAllCheckBox = (CheckBox) head
                .findViewById(R.id.kg_cb_select_all);
        editSelectAllLayout = (LinearLayout) head
                .findViewById(R.id.kg_edit_select_all_ll);
        editSelectAllLayout.setOnClickListener(clickListener);
        final View divider = head.findViewById(R.id.kg_cb_divider);
        return divider;
    }

    /**
     * Both bottom toolbars start hidden; the scroll listener shows them once the header scrolls
     * past titleBarOffset.
     */
    private void initFooterViews(View view) {

        editToolbar = view.findViewById(R.id.kg_activity_bottom_operate_menu);
        normalToolbar = view
                .findViewById(R.id.kg_activity_bottom_operate_ll);
        editToolbar.setVisibility(View.GONE);
        normalToolbar.setVisibility(View.GONE);

        footerPlayView = view.findViewById(R.id.kg_activity_ll_head_play);
        footerPlayIcon = (ImageView) view.findViewById(R.id.kg_list_iv_play);
        footerPlayIcon.setBackgroundResource(R.drawable.kg_list_play_icon);
        footerTitleText = (TextView) view.findViewById(R.id.kg_activity_head_play_tv);
        footerTitleText.setText(getContext().getString(
                R.string.activity_head_edit_title));
        footerOfflineView = view.findViewById(R.id.kg_list_edit_ll);
        footerIconBg = (ImageView) view.findViewById(R.id.kg_list_edit_bg);
        footerFavView = view.findViewById(R.id.kg_list_fav_ll);
        footerFavIcon = (ImageView) view.findViewById(R.id.kg_activity_head_download_iv);
        footerCountText = (TextView) view
                .findViewById(R.id.kg_list_fav_tv);

        footerOfflineToggle = view.findViewById(R.id.kg_list_fav_rl);
        footerAddView = view.findViewById(R.id.kg_list_fav_ingroup);
        footerOfflineIcon = (ImageView) view.findViewById(R.id.kg_list_fav_btn);

        footerFavView.setOnClickListener(clickListener);
        footerOfflineView.setOnClickListener(clickListener);
        footerOfflineToggle.setOnClickListener(clickListener);

        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindBottomPlayButton(footerPlayView,
                    getSourcePath());
        } else {
            footerPlayView.setOnClickListener(clickListener);
        }
        updateFooterButtons();
    }

    /**
     * Footer copy of updateHeadButtons with the same collected/offline rules; both run again after
     * the stored playlist loads.
     */
    public void updateFooterButtons() {
        if (isCollected()) {
            footerOfflineToggle.setVisibility(View.VISIBLE);
            footerAddView.setVisibility(View.GONE);
            footerFavView.setVisibility(View.GONE);
        } else {
            footerOfflineToggle.setVisibility(View.GONE);
            footerAddView.setVisibility(View.VISIBLE);
            footerFavView.setVisibility(View.VISIBLE);
        }

        if (offlineState == 1) {
            footerOfflineIcon
                    .setImageResource(R.drawable.kg_list_favorite_yes);
        } else {
            footerOfflineIcon
                    .setImageResource(R.drawable.kg_list_favorite_no);
        }

    }

    /**
     * Reads scroll thresholds, wires the empty-state retry, registers the receiver, adds the slide
     * header and head view, builds the adapter without attaching it, shows loading and installs
     * the scroll listener.
     */
    private void initViews(View view) {

        titleBarOffset = getContext().getResources().getDimensionPixelSize(
                R.dimen.titlebar_offset);
        minTopHeight = getContext().getResources().getDimensionPixelSize(R.dimen.portrait_min_height);
        scrollThreshold = getContext().getResources().getDimensionPixelSize(
                R.dimen.scroll_threshold);

        loadingLayout = (LinearLayout) view
                .findViewById(R.id.kg_layout_loading);
        emptyLayout = (LinearLayout) view.findViewById(R.id.kg_empty_layout);
        emptyView = view.findViewById(R.id.kg_empty_desc_parent);
        titleBarView = view.findViewById(R.id.kg_activity_title_bar);
        titleTextView = (TextView) view.findViewById(R.id.kg_center);

        emptyLayout.findViewById(R.id.kg_btn_recommend).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry shows loading again and re-posts msgLoadPlaylist, so it retries
                        // the stored copy before the network.
                        showLoadingLayout();
                        workHandler.removeMessages(msgLoadPlaylist);
                        workHandler.sendEmptyMessage(msgLoadPlaylist);
                    }
                });

        registerForContextMenu(getKGPullListDelegate().getListView());
        initFooterViews(view);
        slideHeaderView = createSlideHeader();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.net_music_list_edit_mode_action");
        filter.addAction("com.zaltatro.android.add_net_fav_success");
        filter.addAction("com.zaltatro.android.action.offline_list_refresh");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        // Paired with unregisterReceiver in onDestroyView.
        registerReceiver(broadcastReceiver, filter);
        getKGPullListDelegate().getListView().setSlideHeaderBackground(
                R.drawable.image_default_album);
        getKGPullListDelegate().getListView().setSlideHeaderView(slideHeaderView);
        getKGPullListDelegate().getListView().addHeaderView(createHeadView());
        imageLoader = new AsyncImageLoader(activity);
        loadSlideHeaderImage();

        normalToolbar.setVisibility(View.GONE);
        editToolbar.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setHeaderDividersEnabled(false);
        getKGPullListDelegate().getListView().setDivider(null);
        // The adapter is set on the list only when data first arrives; see adapterAttached.
        songAdapter = new SongListAdapter(this, false, null,
                getKGPullListDelegate().getListConfig(), null, PageSourceHelper.getPageKey(this));
        showLoadingLayout();
        getKGPullListDelegate().getListView().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // Watches the last list header, found at child index headerCount - 1 of
                        // the visible children; once it scrolls off screen the child is null and
                        // nothing changes.
                        int floaterViewBarPosition = getKGPullListDelegate().getListView()
                                .getHeaderViewsCount()
                                - 1;
                        View commonNetBar = view
                                .getChildAt(floaterViewBarPosition);
                        if (commonNetBar != null) {
                            int top = commonNetBar.getTop();
                            // With titleBarOffset 100 and scrollThreshold 20, a top of 110 makes
                            // the title opaque, while 130 with the first item visible makes it
                            // transparent again; exactly 120 keeps the current look.
                            if (top < titleBarOffset + scrollThreshold) {
                                getTitleDelegate().setBackBackground(
                                        SkinResources.getTitleBackground(getContext()));
                                getTitleDelegate().setBackgroundVisible(true);
                            } else if (top > titleBarOffset + scrollThreshold
                                    && firstVisibleItem == 0) {
                                getTitleDelegate().setBackBackground(
                                        R.drawable.kg_selector_titlebar_back_transparent_bg);
                                getTitleDelegate().setBackgroundVisible(false);
                            }
                            int addupdateHeight = 0;
                            // With addupdateHeight at 0 the toolbar line is titleBarOffset itself:
                            // above it the bottom toolbar shows and editBarVisible becomes true,
                            // and below it with the first item visible both hide.
                            if (top < titleBarOffset - addupdateHeight) {
                                showEditToolbar();
                                editBarVisible = true;
                            } else if (top > titleBarOffset - addupdateHeight
                                    && firstVisibleItem == 0) {
                                hideEditToolbar();
                                editBarVisible = false;
                            }


                        }

                    }
                });

        // Runs after the head and footer views exist because it styles them.
        refreshSkinColors();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

    }

    /**
     * Loading state: only the spinner shows and the list is hidden.
     */
    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setVisibility(View.GONE);
    }

    private void showListLayout() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Empty result state: the empty description shows, the list turns invisible and the
     * recommend/retry button is hidden.
     */
    private void showEmptyLayout() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        getKGPullListDelegate().getListView().setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.kg_btn_recommend).setVisibility(
                View.INVISIBLE);
    }

    /**
     * Applies skin colours to the head and footer texts and icons; play icons are skinned only
     * when play mode is off, because otherwise the play-mode delegate owns them.
     */
    private void refreshSkinColors() {
        headTitleText.setTextColor(SkinManager.getTextColor());
        headIconBg.setBackgroundResource(SkinManager.getIconBackground());
        if (!showPlayMode) {
            headPlayIcon.setBackgroundResource(SkinManager.getPlayIconBackground());
        }

        footerTitleText.setTextColor(SkinManager.getTextColor());
        footerCountText.setTextColor(SkinManager.getTextColor());
        footerIconBg.setBackgroundResource(SkinManager.getIconBackground());
        if (!showPlayMode) {
            footerPlayIcon.setBackgroundResource(SkinManager.getPlayIconBackground());

        }
        footerFavIcon.setBackgroundResource(SkinManager.getFavIconBackground());

        notifyDataSetChanged(songAdapter);
    }

    /**
     * Accepts null so callers need not check whether the adapter exists yet.
     */
    @Override
    protected void notifyDataSetChanged(BaseAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclass network fetch; a thrown exception makes loadNetData report failure.
     */
    protected abstract SongListCache fetchNetSongs() throws Exception;

    /**
     * Written by the play click and read by WorkHandler's play-all.
     */
    private KGSong[] netSongArray;
    private SongListCache netSongResult;

    /**
     * Returns true only when fetchNetSongs returns a non-null result. An exception sends a network
     * error event with code 2 and failure statistic 0, and returns false.
     */
    @Override
    protected boolean loadNetData() {
        boolean result = false;
        try {
            netSongResult = fetchNetSongs();
        } catch (Exception e) {
            StatisticsManager.dispatch(new NetErrorEvent(
                    KGCommonApplication.getContext(),
                    2));
            reportStatistics(0);
            e.printStackTrace();
            return result;
        }
        if (netSongResult != null) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onLoadSuccess() {
        if (netSongResult != null) {
            // The adapter may already be attached by the local load; the flag keeps setAdapter
            // from running twice.
            if (!adapterAttached) {
                adapterAttached = true;
                getKGPullListDelegate().getListView().setAdapter(songAdapter);
            }
            java.util.ArrayList<KGSong> netSongs = netSongResult.getSongs();
            // A non-empty list fills the adapter, marks songs with local files, notifies edit mode
            // and shows the count header. An empty list shows the empty state. A null list shows
            // the list with whatever the adapter already holds.
            if (netSongs != null && netSongs.size() > 0) {
                songAdapter.setSongs(netSongs);
                notifyDataSetChanged(songAdapter);
                LocalAudioScanner.markLocalSongs(songAdapter.getSongs());
                notifyDataSetChanged(songAdapter);
                getEditModeDelegate().notifyDataLoaded();
                showListLayout();
                showSongCountHeader(netSongs.size());
            } else if (netSongs != null && netSongs.size() == 0) {
                showEmptyLayout();
            } else {
                notifyDataSetChanged(songAdapter);
                showListLayout();
            }
            // Success statistic and onLoadFinished run only when the result is non-null.
            reportStatistics(1);
            onLoadFinished();
        }

    }

    /**
     * Hook called after both the network path and the local path.
     */
    protected void onLoadFinished() {// 内容显示完毕
    }

    /**
     * Unlike showEmptyLayout, this shows emptyLayout, whose recommend button retries the load.
     */
    @Override
    protected void onLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        getKGPullListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * Keeps the adapter in step with app-wide events: queue changes, playback stop, edit-mode
     * requests, a new favourite, offline progress and local audio changes.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                notifyDataSetChanged(songAdapter);
                songAdapter.refreshPlayState();
            } else if ("com.zaltatro.android.music.changeto_stopstate"
                    .equals(action)) {

                // The playing song is updated only when both hash and extension extras are
                // present; the list is redrawn either way.
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if (hash != null && ext != null) {
                    songAdapter.updatePlayingSong(hash,
                            ext);
                }
                notifyDataSetChanged(songAdapter);

            } else if ("com.zaltatro.android.net_music_list_edit_mode_action"
                    .equals(action)) {
                // The broadcast supplies the edit title under "mTitle", and enterEditMode then
                // uses it.
                listTitle = intent.getStringExtra("mTitle");
                enterEditMode(false);
            } else if ("com.zaltatro.android.add_net_fav_success"
                    .equals(action)) {

                // Both ids default to 0 when missing. The new playlist id is passed on only if the
                // creator name is non-empty, the created list id is positive, and both match this
                // list's createUserName and listId.
                int playlistId = intent.getIntExtra("playlistId", 0);
                String createUserName = intent.getStringExtra("createUserName");
                int albumlistId = intent.getIntExtra("createListId", 0);
                if (!TextUtils.isEmpty(createUserName) && albumlistId > 0) {
                    if (createUserName.equals(
                            AbstractNetSongPullListFragment.this.createUserName)
                            && albumlistId == listId) {

                        onPlayListIdChanged(playlistId);
                    }
                }
            } else if ("com.zaltatro.android.action.offline_list_refresh"
                    .equals(action)) {
                // Offline progress is forwarded only while offline is on; the hash and state go to
                // the work looper as msgOfflineChanged, replacing any pending one.
                if (offlineState == 1) {
                    String hash = intent.getStringExtra("hashvalue");
                    int state = intent.getIntExtra("state", -1);
                    LogUtil.info("当前离线状态:" + state + "-hash:" + hash);
                    if (hash != null) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("hash", hash);
                        data.putInt("state", state);
                        msg.what = msgOfflineChanged;
                        msg.setData(data);
                        dispatchWorkerMessage(msg);
                    }
                }
            } else if ("com.zaltatro.android.action.local_audio_change"
                    .equals(action)) {
                // Re-marks which songs have local files after local audio changes.
                LocalAudioScanner.markLocalSongs(songAdapter.getSongs());
                songAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pending work is dropped before the views go, so queued loads or refreshes do not run
        // against a destroyed view.
        workHandler.removeCallbacksAndMessages(null);
        netRequestHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Called when an add-favourite broadcast matches this list, with the new playlist id.
     */
    public abstract void onPlayListIdChanged(int playListId);

    /**
     * Called from the favourite button for a logged-in user.
     */
    public abstract void refreshBillInfo();

    @Override
    public void onFragmentResume() {
        // Page id 29 is set before super's resume runs.
        AppConfig.setPageId(29);
        super.onFragmentResume();
    }

    /**
     * With a coverPath set, the header image comes from that file if it exists and decodes.
     * Otherwise the cache path becomes IMAGE_CACHE_DIR plus a file name from listCoverUrl, and the
     * loader returns a bitmap at once or later through the callback. Because coverPath stays set
     * after the first call, onFragmentRestart takes the file branch.
     */
    private void loadSlideHeaderImage() {
        try {
            if (!TextUtils.isEmpty(coverPath)) {
                File file = new File(coverPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtil.decodeFile(coverPath);
                    if (bitmap != null) {
                        getKGPullListDelegate().getListView().setSlideHeaderBackground(
                                bitmap);
                    }
                }
            } else {
                coverPath = CommonConstants.IMAGE_CACHE_DIR
                        + StringUtils.toFileName(listCoverUrl);
                Bitmap bitmap = imageLoader.load(listCoverUrl,
                        coverPath, new ImageLoadCallback() {

                            @Override
                            public void onLoaded(Bitmap bitmap,
                                          String imageUrl) {
                                if (bitmap != null
                                        && !TextUtils.isEmpty(imageUrl)) {
                                    getKGPullListDelegate().getListView()
                                            .setSlideHeaderBackground(bitmap);
                                }
                            }
                        });

                // A null immediate result shows the default icon until the callback supplies the
                // bitmap.
                if (bitmap == null) {
                    getKGPullListDelegate().getListView().setSlideHeaderBackground(
                            R.drawable.kg_round_default_icon);
                } else {
                    getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // On stop the header is reset to the default icon and the loader released;
        // onFragmentRestart loads the image again.
        getKGPullListDelegate().getListView().setSlideHeaderBackground(
                R.drawable.kg_round_default_icon);
        imageLoader.release();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Toolbars hide on pause; the next scroll past the threshold shows them again.
        hideEditToolbar();
    }

    /**
     * Subclass supplies the slide header view that initViews installs on the list.
     */
    protected abstract View createSlideHeader();

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        loadSlideHeaderImage();
    }

    /**
     * What-codes for both handlers: 1 means play-all on WorkHandler and refresh-list on
     * uiHandler3. WorkHandler also takes the raw code 3 for the offline switch, the same number as
     * msgLoadLocal on uiHandler3, and uiHandler3 takes the raw code 2 to show the favourite
     * header.
     */
    private final int msgRefreshList = 1;
    private final int msgLoadLocal = 3;
    private final int msgOfflineChanged = 4;
    private final int msgLoadFavUsers = 5;
    private final int msgLoadPlaylist = 6;
    /**
     * Created in onActivityCreated; the post helpers check for null so calls made before then are
     * ignored.
     */
    private WorkHandler workHandler;
    /**
     * Message 1 on this handler starts the network load that ends in loadNetData and
     * onLoadSuccess.
     */
    private AbstractNetRequestFragment.RequestLoadHandler netRequestHandler;

    private Handler deleteHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Passes every queued position to addSong with false, in insertion order, then
                // clears the queue. If the playback queue is then empty, it shows the empty tip.
                case 1:
                    for (Integer position : selectedPositions) {
                        MusicServiceHelper
                                .addSong(getApplicationContext(),
                                        (KGSong) songAdapter
                                                .getItem(position),
                                        false);
                    }
                    selectedPositions.clear();
                    if (!MusicServiceHelper.hasQueue()) {
                        KGCommonApplication.showMsg(activity
                                .getString(R.string.empty_tip));
                    }

                    break;
            }
        }
    };

    /**
     * Removes pending messages with the same what before sending, so only the latest
     * offline-progress message waits.
     */
    private void dispatchWorkerMessage(Message msg) {
        if (workHandler != null) {
            workHandler.removeMessages(msg.what);
            workHandler.sendMessage(msg);
        }
    }

    private void postWorkerMessage(int what) {
        if (workHandler != null) {
            workHandler.removeMessages(what);
            workHandler.sendEmptyMessage(what);
        }
    }

    private void sendUiMessage(int what) {
        if (uiHandler3 != null) {
            uiHandler3.removeMessages(what);
            uiHandler3.sendEmptyMessage(what);
        }
    }

    /**
     * Removing first makes this coalesce: several download events within 50 ms give a single list
     * refresh.
     */
    private void sendDelayedUiMessage(int what, int delayed) {
        if (uiHandler3 != null) {
            uiHandler3.removeMessages(what);
            uiHandler3.sendEmptyMessageDelayed(what, delayed);
        }
    }

    /**
     * Registered when the stored playlist exists or offline turns on. It finds songs by hash,
     * ignoring case, updates their offline state and refreshes once; duplicate songs with the same
     * hash are all updated.
     */
    private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {

        @Override
        public void onDownloadStart(String hashValue) {
            // State 1 is set on download start; refresh and broadcast happen only if at least one
            // song actually changed.
            boolean statusChanged = false;
            List<KGSong> mSongs = songAdapter.getSongs();
            for (int i = 0; i < mSongs.size(); i++) {
                KGSong song = mSongs.get(i);
                if (hashValue != null
                        && hashValue.equalsIgnoreCase(song.getHashValue())) {
                    if (song.getOfflineState() != 1) {
                        statusChanged = true;
                        song.setOfflineState(1);
                    }
                }
            }
            if (statusChanged) {
                sendDelayedUiMessage(msgRefreshList, 50);
                sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }
        }

        @Override
        public void onDownloadComplete(String hashValue, boolean isSuccess) {
            boolean statusChanged = false;
            List<KGSong> mSongs = songAdapter.getSongs();
            for (int i = 0; i < mSongs.size(); i++) {
                KGSong song = mSongs.get(i);
                if (hashValue != null
                        && hashValue.equalsIgnoreCase(song.getHashValue())) {
                    // A successful finish sets state 2 and a failure sets -1, each only when the
                    // value differs, so repeated callbacks cause no extra refresh.
                    if (isSuccess) {
                        if (song.getOfflineState() != 2) {
                            statusChanged = true;
                            song.setOfflineState(2);
                        }

                    } else {
                        if (song.getOfflineState() != -1) {
                            statusChanged = true;
                            song.setOfflineState(-1);
                        }
                    }
                }
            }
            if (statusChanged) {
                sendDelayedUiMessage(msgRefreshList, 50);
                sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }
        }

    };

    private Handler uiHandler3 = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Redraws through the pull-list delegate, which the offline switch and download
                // events trigger.
                case msgRefreshList:
                    getKGPullListDelegate().refreshList(songAdapter);
                    break;
                case 2: {
                    // The favourite header is skipped when a count header already exists, so at
                    // most one such header is added.
                    if (countHeaderView == null) {
                        showFavoriteHeader();
                    }
                    break;
                }

                case msgLoadLocal: {
                    // Converts each stored SongInfo2 to a KGSong and attaches the adapter on first
                    // use. Only a non-empty list fills the adapter and leaves the loading state;
                    // the head and footer buttons and onLoadFinished update either way.
                    java.util.List<SongInfo2> musiclist = (List<SongInfo2>) msg.obj;
                    songAdapter.setPlayListId(localListId);
                    if (adapterAttached != true) {
                        adapterAttached = true;
                        getKGPullListDelegate().getListView().setAdapter(songAdapter);
                    }

                    java.util.List<KGSong> songList = new ArrayList<KGSong>();
                    for (int i = 0; musiclist != null && i < musiclist.size(); i++) {
                        KGSong song = musiclist.get(i).getMusic().toKGSong();
                        songList.add(song);
                    }

                    if (musiclist != null && musiclist.size() > 0) {
                        songAdapter.setSongs(songList);
                        LocalAudioScanner.markLocalSongs(songAdapter.getSongs());
                        notifyDataSetChanged(songAdapter);
                        getEditModeDelegate().notifyDataLoaded();
                        showListLayout();
                        showSongCountHeader(musiclist.size());
                    }
                    updateFooterButtons();
                    updateHeadButtons();
                    onLoadFinished();

                    break;
                }
            }
        }
    };

    /**
     * A tap on the favourite-count text opens the favourite-user page with listUserId, listId and
     * source 2; the trace event is sent for any view this listener is attached to.
     */
    public View.OnClickListener statsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.debug("PanBC",
                    "统计路径更新-----" + getSourcePath());
            if (view.getId() == R.id.header_song_count) {
                Bundle data = new Bundle();
                data.putInt("listUserId", listUserId);
                data.putInt("listId", listId);
                data.putInt("listSource", 2);
                startFragment(CloudPlayListFavUserFragment.class, data);
            }

            PlaybackQueueHelper.sendStatistics(new TraceTask(getContext(), EasyTraceEvent.FAV_USER_CLICK.withSource(getSourcePath())));

            view.getId();

        }
    };

    /**
     * With users, it adds a non-selectable header whose count text, when favUserCount > 0, becomes
     * e.g. "12人收藏 >" with 12 coloured; without users, it adds the no-collect header. Either way
     * the view is added after any existing list headers.
     */
    public void showFavoriteHeader() {
        if (favUsers != null && favUsers.size() > 0) {
            countHeaderView = ((LayoutInflater) getContext().getSystemService(

                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.song_list_header_collect, null);
            getListDelegate().addHeaderView(countHeaderView, null, false);
            songCountView = (TextView)
                    countHeaderView.findViewById(R.id.header_song_count);
            if (favUserCount > 0) {
                songCountView.setVisibility(View.VISIBLE);
                songCountView.setText(Html.fromHtml("<FONT COLOR=\"#1272CD\">"
                        + favUserCount + "</FONT>人收藏 >"));
                songCountView.setOnClickListener(statsClickListener);
            }
        } else {
            View view = createEmptyHeader();
            getListDelegate().addHeaderView(view, null, false);
        }

    }

    /**
     * Adds the count header only once; favUserCount aside, later loads do not update the text.
     * With songsNum 20 the text reads "共有20首歌曲".
     */
    public void showSongCountHeader(int songsNum) {
        if (countHeaderView == null) {
            countHeaderView = ((LayoutInflater) getContext().getSystemService(

                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.song_list_header_collect, null);
            getListDelegate().addHeaderView(countHeaderView, null, false);
            songCountView = (TextView)
                    countHeaderView.findViewById(R.id.header_song_count);
            songCountView.setVisibility(View.VISIBLE);
            songCountView.setText("共有" + songsNum + "首歌曲");
        }
    }

    /**
     * Not stored in countHeaderView, so a later showSongCountHeader can still add its own header.
     */
    private View createEmptyHeader() {
        View view = ((LayoutInflater) getContext().getSystemService(

                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.song_list_header_nocollect, null);
        return view;
    }
}
