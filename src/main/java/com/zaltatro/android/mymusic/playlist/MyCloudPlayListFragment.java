/*
 * Shows the user's playlists in a list split into self-built and favorited sections, reading local
 * playlists when the user id is 0 and cloud playlists otherwise, with per-row menus, cloud sync
 * and a song-capacity and VIP line. Three handlers share the work: workHandler runs on the looper
 * from getWorkLooper and does database reads, sync start, counts and cover requests; uiHandler
 * changes views; actionHandler starts playback or renames for the selected row. Most refreshes
 * take one path: a broadcast, menu action or sync result posts
 * WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST, loadPlaylists replaces the shared playlists field, and
 * UIHANDLE_MSG_SHOW_PLAYLISTS hands it to the adapter. onActivityCreated must keep its order,
 * because the receiver and the first reload post to workHandler and loadPlaylists uses the adapter
 * built in initViews. Menu callbacks store selectedPlaylist, selectedPosition and
 * selectedPlaylistType, which showDeleteDialog, getPlaylistSongs and actionHandler read later.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.callback.OnPlaylistCreatedListener;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.ListDelegate.ListCallback;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ListScrollListener;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.MyCloudPlayListEditFragment;
import com.zaltatro.android.musiczone.protocol.PlaylistImageApi;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncManager;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncWorker;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.source.SourceConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceHelper;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的音乐-&gt;我的云列表
 */
public class MyCloudPlayListFragment extends DelegateFragment implements android.view.View.OnClickListener {

    /**
     * True only while a sync started from startSync (message arg1 of 1) is pending; syncListener
     * shows its start and done toasts only when it is set, and onSyncDone clears it after each
     * sync.
     */
    private boolean waitingForSync;

    /**
     * Armed in onCreateView and cleared by the first showListView or showEmptyView, so the
     * load-time report is sent once per created view.
     */
    private boolean pendingApmReport;

    /**
     * elapsedRealtime taken at view creation, handed to ApmManager as the start of the load
     * measurement.
     */
    private long startTime;

    public int getThisPage() {
        return 22;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arming the report before inflating makes the measured time run from view creation to the
        // first list or empty state.
        pendingApmReport = true;
        startTime = SystemClock.elapsedRealtime();

        View root = inflater.inflate(R.layout.my_cloud_playlist_fragment, container, false);

        return root;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run before initViews, which reads getListDelegate().getMenuListener() and
     * getTitleDelegate() when it builds the adapter and wires the sync button.
     */
    private void initListDelegate() {
        enableTitleDelegate();
        enableListDelegate(new ListCallback() {
            @Override
            public void onItemSelected(int position) {
                if (playlistAdapter != null) {
                    playlistAdapter.toggleQuickMenu(position);
                }
            }

            @Override
            public void onItemClick(ListView l, View v, int position, long id) {
                Object item = playlistAdapter.getPlaylist(position);

                if (item instanceof Playlist) {
                    Playlist tmp = (Playlist) item;
                    // Section title rows made by groupPlaylists carry ids -1 and -2, so this
                    // return makes tapping a title do nothing.
                    if (tmp.getId() <= 0) {
                        return;
                    }
                    TraceTask.recordPlaylistClick(1, getContext());
                    TraceTask.recordPlaylistType(tmp.getType(), getSourcePath());
                    startFragment(MyCloudMusicListFragment.class, buildPlaylistBundle(tmp));

                    // A playlist with exactly this name also records the favorites click event on
                    // top of the normal open traces.
                    if ("我喜欢".equals(tmp.getName())) {
                        BackgroundServiceUtil.trace(new TraceTask(
                                getContext(), EasyTraceEvent.CLICK_MY_FAVORITE));
                    }
                }
            }

            @Override
            public void onItemMenuSelected(MenuItem menu, final int position, View v) {
                // The selection is saved in fields before the switch because the delete dialog,
                // the play animation callback and the reload case all read selectedPosition or
                // selectedPlaylist later, not the local position.
                selectedPlaylist = playlistAdapter.getPlaylist(position);
                if (selectedPlaylist == null) {
                    return;
                }
                // Type 0 means self-built and any other type is labelled favorited, the same split
                // groupPlaylists and buildPlaylistBundle use; the label also becomes part of the
                // trace and song source paths.
                selectedPlaylistType = selectedPlaylist.getType() == 0 ? "自建的歌单" : "收藏的歌单";
                String path = getSourcePath() + SourceConstants.MY_PLAYLIST + "/" + selectedPlaylistType + "/"
                        + selectedPlaylist.getName();
                selectedPosition = position;
                switch (menu.getItemId()) {
                    case R.id.playlist_menu_rename: {
                        // Renaming is refused while CloudSyncWorker reports a sync running, since
                        // the sync may rewrite the same rows.
                        if (CloudSyncWorker.isWorking) {
                            showToast(R.string.playlists_syncing);
                            return;
                        }
                        // With user id 0 the rename dialog acts on the local row directly; a
                        // signed-in user is sent to the edit screen, which receives only the
                        // playlist id.
                        if (UserEnvironment.getUserId() == 0) {// 离线模式
                            CloudMusicUtil.getInstance().renamePlayListInputDialogShow(
                                    getContext(), selectedPlaylist);
                            return;
                        }
                        EasyTraceHelper.traceMenuItem(EasyTraceEvent.PLAYLIST_MENU_EDIT,
                                selectedPlaylistType, path);
                        Bundle bundle = new Bundle();
                        bundle.putInt("playlistId", selectedPlaylist.getId());
                        startFragment(MyCloudPlayListEditFragment.class, bundle);
                    }
                        break;
                    case R.id.net_song_menu_play_next: {
                        List<PlaylistMusic> files = null;
                        // The cached song count on the row decides emptiness, so a row whose count
                        // is 0 shows the empty toast without touching the database.
                        if (selectedPlaylist.getSongCount() <= 0) {
                            showToast(getContext().getString(R.string.playlists_list_empty));
                            return;
                        }

                        // Songs are read here rather than on workHandler; each PlaylistMusic is
                        // unwrapped into a KGMusic and the array goes to insertPlay with true,
                        // while a null or empty result silently does nothing.
                        files = PlaylistMusicDao.getPlaylistMusics(selectedPlaylist.getId(),
                                SourceConstants.MY_PLAYLIST + "/" + selectedPlaylistType + "/"
                                        + selectedPlaylist.getName());

                        if (null != files && files.size() > 0) {
                            KGMusic[] musics = new KGMusic[files.size()];
                            for (int i = 0; i < files.size(); i++) {
                                musics[i] = files.get(i).getKGMusic();
                            }
                            PlaybackServiceUtil.insertPlay(getContext(), musics, true, getPagePath());
                        }

                    }
                        break;
                    case R.id.playlist_menu_play: {
                        if (selectedPlaylist.getSongCount() <= 0) {
                            showToast(getContext().getString(R.string.playlists_list_empty));
                            return;
                        }
                        EasyTraceHelper.traceMenuItem(EasyTraceEvent.PLAYLIST_MENU_PLAY,
                                selectedPlaylistType, path);
                        // Playback waits for the add animation to end and then goes through
                        // actionHandler message 1, which reloads the songs of whatever
                        // selectedPlaylist holds at that moment.
                        SongAnimHelper.animateAdd(getContext(), v, new SongAnimHelper.AnimEndCallback() {
                            @Override
                            public void onAnimEnd() {
                                actionHandler.sendEmptyMessage(1);
                            }
                        });
                    }
                        break;
                    case R.id.playlist_menu_add_songs:
                        // Adding songs opens the picker with the same bundle that opening the
                        // playlist uses.
                        startFragment(AddToPlaylistFragment.class, buildPlaylistBundle(selectedPlaylist));
                        break;
                    case R.id.popup_delete_fanxing: {
                        // Deleting needs no sync running; a user id of 0 gets the dialog at once,
                        // while a signed-in user also needs online mode and an available network.
                        if (CloudSyncWorker.isWorking) {
                            showToast(R.string.playlists_syncing);
                            return;
                        }
                        EasyTraceHelper.traceMenuItem(EasyTraceEvent.PLAYLIST_MENU_DELETE,
                                selectedPlaylistType, path);
                        if (UserEnvironment.getUserId() == 0) {// 离线模式
                            showDeleteDialog();
                            return;
                        }

                        if (UserEnvironment.isOnlineMode()) {
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                showDeleteDialog();
                            } else {
                                showToast(R.string.playlists_delete_no_network);
                            }
                        } else {
                            NetworkUtils.showOfflineModeDialog(getContext());
                        }
                    }
                        break;
                    case R.id.playlist_menu_reload: {
                        BackgroundServiceUtil.trace(new TraceTask(
                                getContext(), EasyTraceEvent.PLAYLIST_MENU_RELOAD));

                        // Status 2 is written for this playlist, then the list is rebuilt. Only
                        // this playlist is then passed to message 3, which renames it.
                        Playlist tempPlaylist = playlistAdapter.getPlaylist(selectedPosition);
                        KGPlayListDao.updateStatus(2, tempPlaylist.getType(),
                                tempPlaylist.getId());
                        ArrayList<Playlist> tempplaylists = null;
                        // Rebuilds the list the same way loadPlaylists does, but here on the menu
                        // callback and without carrying over undownload counts or refreshing
                        // offline status.
                        if (UserEnvironment.getUserId() == 0) {
                            tempplaylists = getLocalPlaylists();
                            playlistAdapter.setPlaylistType(PlaylistAdapter.PlaylistType.TYPE_LOCAL);
                        } else {
                            tempplaylists = getCloudPlaylists();
                            playlistAdapter.setPlaylistType(PlaylistAdapter.PlaylistType.TYPE_CLOUD);
                        }
                        // A null read keeps the previous list, so the adapter is never handed
                        // null.
                        if (tempplaylists != null) {
                            playlists = tempplaylists;
                        }
                        playlistAdapter.setData(playlists);

                        // The row read again after status 2 was written, not the old one.
                        ArrayList<Playlist> reloadPlaylists = new ArrayList<Playlist>();
                        for (Playlist p : playlists) {
                            if (p != null && p.getId() == tempPlaylist.getId()) {
                                reloadPlaylists.add(p);
                                break;
                            }
                        }
                        actionHandler.obtainMessage(3, reloadPlaylists).sendToTarget();
                        // After message 3 is queued, the list is redrawn through uiHandler with
                        // the freshly read rows.
                        uiHandler.sendEmptyMessage(UIHANDLE_MSG_OFFLINE_LIST_REFRESH);
                    }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Turns on item menus so onItemMenuSelected can fire; initDelegates then finishes the
        // delegate setup.
        getListDelegate().setMenuEnabled(true);
        initDelegates();
    }

    /**
     * Packs every key the playlist screens read. A favorited row (type 1) with favVersion 7 and
     * creator 1234 gets an empty avatar path, list_user_id 1234 and versionCode 7; a self-built
     * row gets the saved avatar path, the user id or -1 when it is 0, and versionCode from
     * getVersion. is_cloud_playlist and cloudUserId follow the current user id, not the row.
     */
    private Bundle buildPlaylistBundle(Playlist tmp) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_index_key", 19);
        bundle.putBoolean("is_cloud_playlist", UserEnvironment.getUserId() > 0);
        bundle.putString("title_key", tmp.getName());
        bundle.putInt("playlist_id", tmp.getId());
        bundle.putInt("list_id", tmp.getListId());
        bundle.putInt("cloudListId", tmp.getCloudListId());
        bundle.putInt("cloudUserId", UserEnvironment.getUserId());
        bundle.putString("playlist_name", tmp.getName());
        bundle.putInt("source_type", 0);

        String listTypeString = tmp.getType() == 0 ? "自建的歌单" : "收藏的歌单";

        bundle.putBoolean("from_discovery", false);
        bundle.putString("key_custom_identifier", listTypeString);
        if (tmp.getType() == 0) {
            bundle.putString("list_user_pix_path", CommonSettings.getInstance().getAvatarPath());
            bundle.putInt("list_user_id",
                    UserEnvironment.getUserId() == 0 ? -1 : UserEnvironment.getUserId());// 我建立的歌单未登录时传 -1
        } else {
            bundle.putString("list_user_pix_path", "");
            bundle.putInt("list_user_id", tmp.getCreateUserId());// 我收藏的歌单取该歌单的值
        }

        bundle.putString("list_user_name", tmp.getUserName());
        bundle.putInt("list_type", tmp.getType());
        bundle.putInt("status", tmp.getTransStatus());
        bundle.putInt("list_source", tmp.getListSource());

        if (tmp.getType() == 1) {
            bundle.putInt("versionCode", tmp.getFavVersion());
        } else {
            bundle.putInt("versionCode", tmp.getVersion());
        }
        return bundle;
    }

    /**
     * The source path passed to the DAO is built from selectedPlaylistType and selectedPlaylist,
     * so both must be set before calling. Returns null, not an empty array, when the DAO gives
     * null or no rows, which is why every caller checks both null and length.
     */
    private KGMusic[] getPlaylistSongs(int playlistId) {
        KGMusic[] mMusics = null;
        List<PlaylistMusic> playlistMusics = PlaylistMusicDao.getPlaylistMusics(playlistId,
                SourceConstants.MY_PLAYLIST + "/" + selectedPlaylistType + "/"
                        + selectedPlaylist.getName());

        if (playlistMusics != null && playlistMusics.size() > 0) {
            mMusics = new KGMusic[playlistMusics.size()];
            for (int i = 0; i < playlistMusics.size(); i++) {
                mMusics[i] = playlistMusics.get(i).getKGMusic();
            }
        }
        return mMusics;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Delegates are created first because initViews and the title calls below use them.
        initListDelegate();
        getTitleDelegate().setTitle(R.string.playlists_title);
        getTitleDelegate().setRightIconVisible(false);

        // workHandler must exist before the receiver is registered and before the first reload,
        // since both post to it.
        workHandler = new WorkHandler(getWorkLooper());
        // Makes the first non-empty SHOW_PLAYLISTS ask once for missing cover images.
        needsIconRefresh = true;
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.zaltatro.android.user_login_success");
        actionFilter.addAction("com.zaltatro.android.action.offline_list_refresh");
        actionFilter.addAction("com.zaltatro.android.user_logout");
        actionFilter.addAction("com.zaltatro.android.add_net_fav_success");
        actionFilter.addAction("com.zaltatro.android.cloud_music_delete_success");
        actionFilter.addAction("com.zaltatro.android.cloud_music_saved");
        actionFilter.addAction("com.zaltatro.android.cloud_music_download");
        actionFilter.addAction("com.zaltatro.android.cloud_playlist_updateed");
        actionFilter.addAction("com.zaltatro.android.action.download_complete");
        actionFilter.addAction("com.zaltatro.android.action.local_audio_change");
        actionFilter.addAction("com.zaltatro.android.mycloudplaylistfragment.got_first_playlist");
        actionFilter.addAction("com.zaltatro.android.OfflineManager.offline_update");
        registerReceiver(receiver, actionFilter);
        // initViews comes before the first reload because loadPlaylists calls
        // playlistAdapter.setPlaylistType and uiHandler later calls setData on it.
        initViews();
        workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
        // removeMessages before send keeps at most one queued reload; the same pair is used by
        // every caller.
        workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
        // Needs syncIcon and rotateAnimation, which exist only after initViews.
        updateSyncAnimation();
        getActivity().getWindow().setSoftInputMode(50);
    }

    @Override
    public void onFragmentFirstStart() {

        super.onFragmentFirstStart();

        // For a signed-in user, an automatic sync starts only when a network exists, nothing is
        // syncing, uploading or downloading, and isMerged is false; if a sync is already working,
        // only the spinner starts.
        if (UserEnvironment.isLogin()) {
            // Marks login as handled so a later login broadcast does not load and sync a second
            // time.
            isLoggedIn = true;

            if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())
                    && !CloudSyncWorker.isWorking && !CloudMusicUtil.isMerged
                    && !CloudSyncManager.getInstance().isUploading()
                    && !CloudSyncManager.getInstance().isDownloading()) {
                syncIcon.startAnimation(rotateAnimation);
                syncIcon.setClickable(false);
                // An empty message carries arg1 0 and its id equals WORKHANDLE_MSG_DEI, so it runs
                // the sync case as an automatic sync with no start or done toasts.
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_SENT_SYNC_MESSAGE);
            } else if (CloudSyncWorker.isWorking) {
                syncIcon.startAnimation(rotateAnimation);
                syncIcon.setClickable(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the receiver registered in onActivityCreated, so broadcasts stop posting to
        // handlers once the view is gone.
        unregisterReceiver(receiver);
        if (playlistAdapter != null) {
            playlistAdapter.recycleImages();
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * Only starts the spin and locks the icon; stopping happens in the uiHandler failure case,
     * onSyncFailed and the cloud_music_saved broadcast.
     */
    private void updateSyncAnimation() {
        if (UserEnvironment.isLogin()
                && NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())
                && (CloudSyncManager.getInstance().isUploading()
                        || CloudSyncManager.getInstance().isDownloading()
                        || CloudSyncWorker.isWorking)) {
            syncIcon.startAnimation(rotateAnimation);
            syncIcon.setClickable(false);
        }
    }

    /**
     * Finds views, builds the adapter over the current playlists field and wires listeners. The
     * signed-in state at this moment decides visibility of the sync icon, cloud info and login
     * hint; updateCloudCount and showLoginHint change them later.
     */
    private void initViews() {
        createPlaylistButton = this.findViewById(R.id.playlists_create);
        createPlaylistButton.setOnClickListener(this);

        getTitleDelegate().setRightIcon(R.drawable.skin_comm_ic_main_top_mine);
        syncIcon = (ImageView) getTitleDelegate().getRightButton();

        TitleBackListener.ButtonListener buttonListener = offlineButtonListener;
        getTitleDelegate().setOnSyncButtonListener(buttonListener);

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.comm_activity_close_enter);
        // The icon background is removed while spinning and set back to btn_check when the
        // animation ends or is cleared.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (syncIcon != null) {
                    syncIcon.setBackgroundDrawable(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (syncIcon != null) {
                    syncIcon.setBackgroundResource(R.drawable.btn_check);
                }
            }
        });
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        if (UserEnvironment.isLogin()) {
            syncIcon.setVisibility(View.VISIBLE);
        } else {
            syncIcon.setVisibility(View.GONE);
        }

        loginHintView = getView().findViewById(R.id.playlists_login_hint);
        emptyHintText = (TextView) getView().findViewById(R.id.playlists_empty_hint_text);
        emptyHintText.setText(Html.fromHtml(getContext().getString(R.string.playlists_login_hint_text)));

        musicFeeButton = getView().findViewById(R.id.playlists_music_fee);
        musicFeeButton.setOnClickListener(this);

        cloudInfoView = getView().findViewById(R.id.playlists_cloud_info);
        if (UserEnvironment.isLogin()) {
            cloudInfoView.setVisibility(View.VISIBLE);
        } else {
            cloudInfoView.setVisibility(View.GONE);
        }
        cloudCountText = (TextView) getView().findViewById(R.id.playlists_cloud_count);
        vipStatusText = (TextView) getView().findViewById(R.id.playlists_vip_status);
        vipInfoButton = getView().findViewById(R.id.playlists_vip_info);
        vipInfoButton.setOnClickListener(this);
        vipStatusText.setOnClickListener(this);
        cloudCountText.setOnClickListener(this);

        emptyStateView = this.findViewById(R.id.playlist_page_error_layout);
        emptyStateView.findViewById(R.id.playlist_page_empty_text).setVisibility(View.VISIBLE);
        ((TextView) emptyStateView.findViewById(R.id.playlist_page_empty_text))
                .setText("您还没有任何歌单哦~");
        loadingStateView = this.findViewById(R.id.mv_sub_fragment_base_loading_view);

        listFooterView1 = this.findViewById(R.id.playlists_footer1);
        listFooterView2 = this.findViewById(R.id.playlists_footer2);
        listFooterView3 = this.findViewById(R.id.playlists_footer3);
        createPlaylistButton.setBackgroundDrawable(SkinManager.getButtonBackground());
        // The adapter starts with cloud type and the initial empty list; loadPlaylists switches
        // the type by user id and SHOW_PLAYLISTS swaps in data.
        playlistAdapter = new PlaylistAdapter(this, playlists, PlaylistAdapter.PlaylistType.TYPE_CLOUD,
                getListDelegate().getMenuListener(), getSourcePath());
        playlistAdapter.setOnMenuClickListener(new PlaylistAdapter.PlaylistMenuListener() {
            @Override
            public void onMenuClick(View view, Playlist cloudPlaylist) {
                BackgroundServiceUtil.trace(new TraceTask(
                        getContext(), EasyTraceEvent.PLAYLIST_PLAY_BUTTON));

                if (cloudPlaylist == null) {
                    return;
                }
                // The row play button sets selectedPlaylist and reads its songs once only to check
                // that there are any; actionHandler message 2 reads them again after the
                // animation.
                selectedPlaylist = cloudPlaylist;
                final KGMusic[] musics = getPlaylistSongs(selectedPlaylist.getId());
                if (musics != null && musics.length > 0) {
                    SongAnimHelper.animatePlay(getContext(), view, new SongAnimHelper.AnimEndCallback() {
                        @Override
                        public void onAnimEnd() {
                            // Pending play messages are removed first, so after several quick taps
                            // only the last one plays.
                            actionHandler.removeMessages(1);
                            actionHandler.removeMessages(2);
                            actionHandler.sendEmptyMessage(2);
                        }
                    });

                } else {
                    ToastUtils.show(getContext(), R.string.playlists_no_songs);
                }
            }
        });

        getListDelegate().setAdapter(playlistAdapter);

        getListDelegate().getListView().setOnScrollListener(new ListScrollListener(playlistAdapter.getImageLoader()));
        // The title back control scrolls the list to the top rather than leaving the page.
        getTitleDelegate().setOnBackClickListener(new TitleBackListener.BackCallback() {
            @Override
            public void onBackClick(View v) {
                if (getListDelegate() != null) {
                    getListDelegate().scrollToTop();
                }
            }
        });

        if(!UserEnvironment.isLogin()) {
            loginHintView.setVisibility(View.VISIBLE);
        }else{
            loginHintView.setVisibility(View.GONE);
        }

    }

    /**
     * Set by onFragmentFirstStart and the login broadcast, cleared on logout; it keeps one login
     * from triggering two loads.
     */
    private boolean isLoggedIn = false;

    /**
     * Checks run in this order and each shows its own message and stops: upload or download
     * running, sync working, no network, not online mode. On success isWorking is set at once, so
     * a second tap or a menu action sees the sync as running before the worker starts.
     */
    private void startSync() {

        if (CloudSyncManager.getInstance().isUploading() || CloudSyncManager.getInstance().isDownloading()) {

            showToast(R.string.playlists_syncing);
            return;
        }
        if (CloudSyncWorker.isWorking) {
            showToast(R.string.playlists_syncing);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            showToast(R.string.playlists_no_network);
            return;
        }

        if (!UserEnvironment.isOnlineMode()) {
            NetworkUtils.showOfflineModeDialog(getContext());
            return;
        }

        // Lets the next cloud_music_saved broadcast show one saved toast, after which the receiver
        // clears it.
        showSavedToast = true;
        CloudSyncWorker.isWorking = true;
        CommonSettings.getInstance().setSyncState(0);
        Message msg = new Message();
        // arg1 1 marks the sync as user-started; the id equals WORKHANDLE_MSG_DEI, which sets
        // waitingForSync and passes false as the second argument of CloudSyncWorker.startSync.
        msg.arg1 = 1;// true
        msg.what = WORKHANDLE_MSG_SENT_SYNC_MESSAGE;
        workHandler.removeMessages(WORKHANDLE_MSG_SENT_SYNC_MESSAGE);
        workHandler.sendMessage(msg);

        getTitleDelegate().setRightIcon(R.drawable.playlists_sync_running);
        syncIcon.startAnimation(rotateAnimation);
        syncIcon.setClickable(false);

    }

    /**
     * 弹出删除歌单的确认框
     */
    private void showDeleteDialog() {
        // The row is captured when the dialog is built, so OK deletes it by id even if the
        // selection changes. This method does not reload the list; the receiver reloads on
        // cloud_music_delete_success.
        final Playlist playlist = playlistAdapter.getPlaylist(selectedPosition);

        confirmDialog = new ConfirmDialog(getContext(),
                new DialogCallback() {
                    @Override
                    public void onOkClick(Bundle data) {
                        if (playlist != null) {
                            CloudMusicUtil.getInstance().deletePlayList(
                                    getContext(),
                                    playlist.getId());
                        }
                    }

                    @Override
                    public void onCancelClick(Bundle data) {

                    }
                });

        confirmDialog.setTitleText(getContext().getString(R.string.playlists_delete_title));
        confirmDialog.setMessageText(getContext().getString(R.string.playlists_delete_message,
                playlist.getName()));
        confirmDialog.setConfirmText(getContext().getString(R.string.playlists_delete_confirm));
        confirmDialog.show();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Visible rows are redrawn only when the list has items; the spin then restarts if a sync
        // is still running.
        if (getListDelegate() != null && getListDelegate().getListView() != null
                && getListDelegate().getListView().getCount() > 0) {
            getListDelegate().getListView().invalidateViews();
        }

        updateSyncAnimation();
    }

    /**
     * Work message ids; WORKHANDLE_MSG_DEI and WORKHANDLE_MSG_SENT_SYNC_MESSAGE share the value 1,
     * so both names reach the same case.
     */
    static final int WORKHANDLE_MSG_DEI = 1;
    static final int WORKHANDLE_MSG_SENT_SYNC_MESSAGE = 1;
    static final int WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST = 20;
    static final int WORKHANDLE_MSG_COUNT_LOCAL_FILES = 16;
    static final int WORKHANDLE_MSG_UPDATE_CLOUD = 31;
    static final int WORKHANDLE_MSG_GET_PLAYLIST_IMAGE = 18;
    /**
     * Runs on the looper returned by getWorkLooper; anything that changes views is posted on to
     * uiHandler.
     */
    private WorkHandler workHandler;
    /**
     * Stays true until a cover request returns a non-null list, so a failed request is retried on
     * the next SHOW_PLAYLISTS.
     */
    private boolean needsIconRefresh = false;

    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // waitForFragmentFirstStart runs before the sync is started or cancelled.
                case WORKHANDLE_MSG_DEI: {
                    waitForFragmentFirstStart();

                    // arg1 is 1 only for messages built in startSync; empty messages from
                    // onFragmentFirstStart and the login broadcast give 0.
                    if (msg.arg1 == 1) {
                        waitingForSync = true;
                    } else {
                        waitingForSync = false;
                    }

                    // With no network the spinner is stopped through the failure path, which
                    // shows no failure toast.
                    if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                        // Only a user-started message clears isWorking, since startSync set it;
                        // the automatic path in onFragmentFirstStart does not set it.
                        if (msg.arg1 == 1) {
                            CloudSyncWorker.isWorking = false;
                        }
                        uiHandler.removeMessages(UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_FAIL);
                        uiHandler.sendEmptyMessage(UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_FAIL);
                    } else if (UserEnvironment.isLogin()) {
                        // The second argument is true for an automatic sync and false for one
                        // started from startSync.
                        CloudSyncWorker.startSync(syncListener, msg.arg1 != 1);
                    } else {
                        if (msg.arg1 == 1) {
                            CloudSyncWorker.isWorking = false;
                        }
                        uiHandler.removeMessages(UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_FAIL);
                        uiHandler.sendEmptyMessage(UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_FAIL);
                    }
                }
                    break;
                case WORKHANDLE_MSG_COUNT_LOCAL_FILES:
                    // Counts all playlist songs on the work looper and boxes the int into obj,
                    // which DISPLAY_CLOUDCOUNT_STATUS unboxes as an Integer.
                    int count = PlaylistMusicDao.getTotalCount();
                    Message message = new Message();
                    message.what = UIHANDLE_MSG_DISPLAY_CLOUDCOUNT_STATUS;
                    message.obj = count;
                    uiHandler.sendMessage(message);
                    break;
                case WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST: {
                    // obj is a Boolean only for the re-poll this case schedules itself; broadcasts
                    // and menu actions send no obj, so selfUpdate stays false and the reload
                    // always runs, while a re-poll reloads only when
                    // CloudSyncWorker.isSyncAllowed.
                    boolean selfUpdate = false;
                    Message msgNew = null;
                    if (msg.obj != null && msg.obj instanceof Boolean) {
                        selfUpdate = (Boolean) msg.obj;
                    }
                    if (!selfUpdate || CloudSyncWorker.isSyncAllowed()) {
                        loadPlaylists();
                        waitForFragmentFirstStart();
                        uiHandler.sendEmptyMessage(UIHANDLE_MSG_SHOW_PLAYLISTS);
                        LogUtil.info("BLUE－PL-REFRESH", "MSG_SYNC_HANDLE_PLAYLIST");
                    }
                    LogUtil.info("BLUE－PL-REFRESH", "sworking? " + CloudSyncWorker.isWorking + ", selfUpdate? "
                            + selfUpdate);
                    // 同步仍在进行时，一秒后再次刷新歌单
                    if (CloudSyncWorker.isWorking) {
                        // Any queued reload is replaced, so at most one re-poll waits at a time.
                        workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                        msgNew = new Message();
                        msgNew.what = WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST;
                        msgNew.obj = true;
                        workHandler.sendMessageDelayed(msgNew, 1000L);
                    }
                    // Every pass is followed by an undownload recount over the list just loaded.
                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_UPDATE_CLOUD);
                }
                    break;

                case WORKHANDLE_MSG_UPDATE_CLOUD: {
                    // Also triggered directly by the download_complete and local_audio_change
                    // broadcasts, which need counts but no reload.
                    updateUndownloadCount(playlists);
                    uiHandler.sendEmptyMessage(UIHANDLE_MSG_OFFLINE_LIST_REFRESH);
                    break;
                }
                case WORKHANDLE_MSG_GET_PLAYLIST_IMAGE: {
                    // Collects the cloud ids of rows that lack an image; rows with cloud ids 11
                    // and 42 without images and 7 with one give "11,42". Only cloud ids above 0
                    // are added.
                    String listIds = "";
                    for (int i = 0; i < playlists.size(); i++) {
                        Playlist playlist = playlists.get(i);
                        if (playlist.getCloudListId() > 0 && TextUtils.isEmpty(playlist.getImageUrl(-1))) {
                            if (TextUtils.isEmpty(listIds)) {
                                listIds = playlist.getCloudListId() + "";
                            } else {
                                listIds += "," + playlist.getCloudListId();
                            }
                        }
                    }
                    PlaylistImageApi imageProtocol = new PlaylistImageApi();
                    ArrayList<Playlist> imageList = imageProtocol.requestPlaylists(listIds);
                    if (imageList != null) {
                        for (int i = 0; i < imageList.size(); i++) {
                            Playlist im = imageList.get(i);
                            for (int j = 0; j < playlists.size(); j++) {
                                Playlist playlist = playlists.get(j);
                                // Each returned row is matched to the first shown row whose cloud
                                // id equals its list id; the URL is set in memory and saved
                                // through KGPlayListDao.
                                if (im.getListId() == playlist.getCloudListId() && im.getListId() > 0) {
                                    playlists.get(j).setImageUrl(im.getImageUrl(-1));
                                    KGPlayListDao.updatePicUrl(playlist.getCloudListId(), im.getImageUrl(-1));
                                    break;
                                }
                            }
                        }
                        // Redraw and clearing of needsIconRefresh happen only for a non-null
                        // answer.
                        uiHandler.sendEmptyMessage(UIHANDLE_MSG_OFFLINE_LIST_REFRESH);
                        needsIconRefresh = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Called through runOnUiThread from syncListener; it shows the list, then the empty state if
     * there are no rows, restores the title icon, stops the spin and shows the failure toast.
     */
    private void onSyncFailed() {
        showListView();
        dismissProgressDialog();
        getTitleDelegate().setRightIcon(R.drawable.skin_comm_ic_main_top_mine);
        syncIcon.setClickable(true);
        syncIcon.clearAnimation();
        if (null == playlists || playlists.size() == 0) {
            showEmptyView();// 歌单为空时显示无歌单
        }
        showToast(R.string.playlists_sync_failed);
    }

    @Override
    public void onClick(View v) {
        // Every click is traced with its view id before the switch acts on it.
        TraceTask.traceClick(v.getId(), getSourcePath());
        switch (v.getId()) {
            case R.id.playlists_fee_guide: {
                // The fee page opens from here only if showLoginHint has not shown the guide in
                // this fragment and the guide setting is off.
                if (!hasShownGuide) {
                    if (!CommonSettings.getInstance().isShowGuide()) {
                        DeviceUtils.openMusicFee(getContext(), true, false);
                    }
                }
                break;
            }
            case R.id.playlists_create: {// 新建歌单
                BackgroundServiceUtil.trace(new TraceTask(
                        getContext(), EasyTraceEvent.CLICK_CREATE_PLAYLIST.withSource(getSourcePath())));
                // Creating a playlist is refused during a sync; the dialog starts with an empty
                // song list and traces when a playlist is created.
                if (CloudSyncWorker.isWorking) {
                    showToast(R.string.playlists_syncing);
                    return;
                }
                CloudMusicUtil
                        .getInstance()
                        .createPlayListInputDialogShowKgSong(
                                getActivity(),
                                new ArrayList<KGSong>(),
                                getContext().getString(R.string.playlists_new_title),
                                new OnPlaylistCreatedListener() {

                                    @Override
                                    public void onCreated() {
                                        BackgroundServiceUtil.trace(new TraceTask(
                                                getContext(), EasyTraceEvent.CREATE_PLAYLIST_DONE));
                                    }

                                }, null);

            }
                break;
            case R.id.playlists_vip_status:
            case R.id.playlists_cloud_count:
            case R.id.playlists_vip_info:
                // Status text, cloud count and info button all open the same VIP dialog.
                showVipDialog();
                break;
            case R.id.playlists_music_fee:
                if (!CommonSettings.getInstance().isShowGuide()) {
                    DeviceUtils.openMusicFee(getContext(), true, false);
                    BackgroundServiceUtil.trace(new TraceTask(
                            getContext(), EasyTraceEvent.CLICK_MUSIC_FEE_ENTRANCE));
                }
                break;
            default:
                break;
        }
    }

    private void showVipDialog() {
        // The vip types 65530, 0 and 5 count as non-VIP, the same set updateCloudCount uses;
        // vipExpired holds what the last updateCloudCount computed.
        boolean isVip = true;
        if (UserEnvironment.getVipType() == 65530
                || UserEnvironment.getVipType() == 0
                || UserEnvironment.getVipType() == 5) {
            isVip = false;
        }
        UserEnvironment.getVipExpireTime();
        new VipHintDialog(
                getActivity(),
                new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onCancelClick(Bundle data) {

                    }

                    @Override
                    public void onOkClick(Bundle data) {
                        // OK opens the VIP screen, then traces and posts a KPI event.
                        MusicFeesUtils.startVipActivity(getContext(), 1, 2);
                        BackgroundServiceUtil.trace(new TraceTask(
                                getContext(), EasyTraceEvent.OPEN_VIP.withSource(getSourcePath())));
                        StatisticsManager.post(new KpiEvent(18));
                    }

                }, isVip, vipExpired).show();
    }

    private void showEmptyView() {
        // The one-time report gives "0" as the song total when the page opens empty.
        if (pendingApmReport) {
            pendingApmReport = false;
            ApmManager.getInstance().recordStartTime(ApmDataEnum.MY_PLAYLIST, startTime);
            ApmManager.getInstance().recordExtra(ApmDataEnum.MY_PLAYLIST, "sf", "0");
            ApmManager.getInstance().recordValue(ApmDataEnum.MY_PLAYLIST, -2L);

        }
        // Empty state keeps the footers but hides the list; the login hint follows the user id.
        emptyStateView.setVisibility(View.VISIBLE);
        loadingStateView.setVisibility(View.GONE);
        listFooterView1.setVisibility(View.VISIBLE);
        listFooterView2.setVisibility(View.VISIBLE);
        listFooterView3.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.GONE);
        if (UserEnvironment.getUserId() > 0) {
            loginHintView.setVisibility(View.GONE);
        } else {
            loginHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading state hides everything else and sends no report, so the report waits for the list or
     * empty state that follows.
     */
    private void showLoadingView() {
        loadingStateView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        listFooterView1.setVisibility(View.GONE);
        listFooterView2.setVisibility(View.GONE);
        listFooterView3.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);

        if (UserEnvironment.getUserId() > 0) {
            loginHintView.setVisibility(View.GONE);
        } else {
            loginHintView.setVisibility(View.VISIBLE);
        }
    }

    private void showListView() {
        // The report's "sf" extra is the total from countSongs; rows with 3 and 5 songs give "8".
        if (pendingApmReport) {
            pendingApmReport = false;
            ApmManager.getInstance().recordStartTime(ApmDataEnum.MY_PLAYLIST, startTime);
            ApmManager.getInstance().recordExtra(ApmDataEnum.MY_PLAYLIST, "sf", countSongs(playlists));
            ApmManager.getInstance().recordValue(ApmDataEnum.MY_PLAYLIST, -2L);

        }
        loadingStateView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        listFooterView1.setVisibility(View.VISIBLE);
        listFooterView2.setVisibility(View.VISIBLE);
        listFooterView3.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);

        if (UserEnvironment.getUserId() > 0) {
            loginHintView.setVisibility(View.GONE);
        } else {
            loginHintView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Takes the song total from PlaylistMusicDao.getTotalCount. User id 0 switches to the login
     * hint; otherwise it clears the guide setting, shows the sync icon and cloud info, and writes
     * the count line.
     */
    private void updateCloudCount(int totlenum) {
        int count = 0;
        count = PlaylistMusicDao.getTotalCount();
        if (UserEnvironment.getUserId() == 0) {
            showLoginHint();
        } else {
            CommonSettings.getInstance().setShowGuide(false);
            syncIcon.setVisibility(View.VISIBLE);
            loginHintView.setVisibility(View.GONE);
            cloudInfoView.setVisibility(View.VISIBLE);

            // 这里修改VIP过期的提示，如本身就是非VIP，就不提示
            vipExpired = false;
            String strExpireTime = UserEnvironment.getVipExpireTime();
            // Expired means a positive time earlier than now in milliseconds, so 0 never counts as
            // expired; parseLong throws NumberFormatException on a non-numeric string.
            if (Long.parseLong(strExpireTime) > 0
                    && (Long.parseLong(strExpireTime) < System.currentTimeMillis())) {
                vipExpired = true;
            }

            Spanned html;
            if (UserEnvironment.getVipType() != 65530
                    && UserEnvironment.getVipType() != 0
                    && UserEnvironment.getVipType() != 5) {
                html = Html.fromHtml(count
                        + getContext().getString(R.string.playlists_cloud_count) + "无限制");
            } else {
                // A non-VIP with 300 songs gets "300" plus the count label plus 1000; with 1200
                // only "1200" is shown. A VIP with 1200 gets "1200", the label and the fixed 无限制
                // text.
                long maxsize = 1000L;
                if (count > 1000) {
                    html = Html.fromHtml(count + "");
                } else {
                    html = Html.fromHtml(count + getContext().getString(R.string.playlists_cloud_count)
                            + maxsize);
                }
            }
            cloudCountText.setText(html);
        }
    }

    private void showLoginHint() {
        // Hides the cloud info and sync icon and shows the hint.
        loginHintView.setVisibility(View.VISIBLE);
        cloudInfoView.setVisibility(View.GONE);
        syncIcon.setVisibility(View.GONE);

        // 需要显示引导时，延迟一秒发送引导消息
        if (CommonSettings.getInstance().isShowGuide()) {
            // The guide setting is cleared before the delayed message, so the guide is posted at
            // most once, and hasShownGuide blocks the fee guide click path.
            CommonSettings.getInstance().setShowGuide(false);
            hasShownGuide = true;
            uiHandler.sendEmptyMessageDelayed(UIHANDLE_MSG_SHOW_FREEPASS_GUIDE, 1000L);
        }
    }

    private ArrayList<Playlist> getLocalPlaylists() {
        // Local and cloud reads differ only in the first argument given to
        // KGPlayListDao.getPlaylists; both results go through groupPlaylists.
        ArrayList<Playlist> playlists = KGPlayListDao.getPlaylists(1, true);
        return groupPlaylists(playlists);
    }

    public ArrayList<Playlist> getCloudPlaylists() {
        ArrayList<Playlist> playlists = KGPlayListDao.getPlaylists(2, true);
        return groupPlaylists(playlists);
    }

    /**
     * Header rows are skipped because their song count holds the number of lists in their section.
     * Headers plus rows with 3 and 5 songs give "8"; null gives "0".
     */
    private String countSongs(ArrayList<Playlist> playlists) {
        if (playlists == null) {
            return "0";
        }
        int count = 0;
        for (Playlist info : playlists) {
            if (info.getId() != -1 && info.getId() != -2) {
                count += info.getSongCount();
            }
        }
        return count + "";
    }

    /**
     * 将歌单分为自建和收藏两段，每段前插入一个标题项
     * 
     * @param playlists 原始歌单
     * @return 返回处理好的歌单(自建和收藏给分段)
     */
    public ArrayList<Playlist> groupPlaylists(ArrayList<Playlist> playlists) {
        // The argument itself is cleared and refilled, so it must not be null and the caller's
        // reference sees the grouped order. Input A(type 0), B(type 1), C(type 0) becomes header
        // -1 with count 2, A, C, header -2 with count 1, B; an empty input gets no headers.
        ArrayList<Playlist> minePlayList = new ArrayList<Playlist>();
        ArrayList<Playlist> favPlayList = new ArrayList<Playlist>();

        if (playlists != null) {
            for (Playlist playlist : playlists) {
                if (playlist.getType() == 0) {
                    minePlayList.add(playlist);
                } else {
                    favPlayList.add(playlist);
                }
            }
        }

        if (minePlayList.size() > 0) {
            Playlist playlist = new Playlist();
            playlist.setId(-1);
            playlist.setSongCount(minePlayList.size());
            minePlayList.add(0, playlist);
        }

        if (favPlayList.size() > 0) {
            Playlist playlist = new Playlist();
            playlist.setId(-2);
            playlist.setSongCount(favPlayList.size());
            favPlayList.add(0, playlist);
        }

        playlists.clear();
        playlists.addAll(minePlayList);
        playlists.addAll(favPlayList);

        return playlists;
    }

    /**
     * Runs on the work looper and replaces the shared playlists field, choosing local or cloud
     * rows and adapter type by the user id.
     */
    private void loadPlaylists() {
        ArrayList<Playlist> newPlaylists = null;
        if (UserEnvironment.getUserId() == 0) {
            newPlaylists = getLocalPlaylists();
            playlistAdapter.setPlaylistType(PlaylistAdapter.PlaylistType.TYPE_LOCAL);
        } else {
            newPlaylists = getCloudPlaylists();
            playlistAdapter.setPlaylistType(PlaylistAdapter.PlaylistType.TYPE_CLOUD);
        }
        if (newPlaylists != null) {
            // 歌单数量未变时沿用上次算好的未下载数
            int[] undownloadCounts = new int[0];
            if (playlists != null && playlists.size() == newPlaylists.size()) {
                // Counts are matched by position, not id: 4 old rows and 4 new ones give row i the
                // count of old row i and save it; 4 old and 5 new leave a zero-length array, so
                // nothing is copied and the recount after the reload fills them.
                undownloadCounts = new int[playlists.size()];
                for (int i = 0; i < playlists.size(); i++) {
                    Playlist old = playlists.get(i);
                    if (old != null) {
                        undownloadCounts[i] = old.getUndownloadCount();
                    }
                }
            }
            playlists = newPlaylists;
            if (newPlaylists.size() > 0) {
                if (uiHandler != null && CloudSyncWorker.isWorking) {
                    // 30 tells uiHandler to start the spin when rows are loaded during a sync.
                    uiHandler.sendEmptyMessage(30);
                }
                for (int i = 0; i < playlists.size(); i++) {
                    Playlist playlist = playlists.get(i);
                    if (playlist != null) {
                        if (CloudSyncWorker.isWorking) {
                            // While syncing, a positive count from the worker replaces the row's
                            // stored song count.
                            int count = CloudSyncWorker.getSyncingSongCount(playlist.getId());
                            if (count > 0) {
                                playlist.setSongCount(count);
                            }
                        }
                        if (undownloadCounts.length == playlists.size()) {
                            playlist.setUndownloadCount(undownloadCounts[i]);
                            playlists.get(i).setUndownloadCount(undownloadCounts[i]);
                            KGPlayListDao.updatePlaylist(playlists.get(i));
                        }
                    }
                }
            }
            // Offline status is recalculated on every load, header rows included.
            updatePlaylistOfflineStatus();
        }
    }

    /**
     * uiHandler message ids; 30 is sent as a literal from loadPlaylists and handled as a literal
     * case.
     */
    private static final int UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_SUCCESS = 1;

    private static final int UIHANDLE_MSG_SHOW_PLAYLISTS = 17;

    private static final int UIHANDLE_MSG_OFFLINE_LIST_REFRESH = 19;

    private static final int UIHANDLE_MSG_DISPLAY_CLOUDCOUNT_STATUS = 16;

    private static final int UIHANDLE_MSG_DELETE_COMPLETE = 3;

    private static final int UIHANDLE_MSG_DELETE_FAILED = 4;

    private static final int UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_FAIL = 2;

    private static final int UIHANDLE_MSG_ADD_ALL = 5;

    private static final int UIHANDLE_MSG_ADD_ALL_FAILED = 6;

    private static final int UIHANDLE_MSG_DOWNLOAD = 7;

    private static final int UIHANDLE_MSG_DOWNLOAD_FAILED = 8;

    private static final int UIHANDLE_MSG_SHOW_NET_ERROR = 14;

    private static final int UIHANDLE_MSG_ADD_TO_THIS_LIST = 9;

    private static final int UIHANDLE_MSG_ADD_TO_THIS_LIST_FAILED = 10;

    private static final int UIHANDLE_MSG_SHOW_PROGRESS_DIALOG = 12;

    private static final int UIHANDLE_MSG_OFFLINE_LOGIN_NOTIFY_REFRESH = 13;

    private static final int UIHANDLE_MSG_RENAME_SUCCESS = 11;

    private static final int UIHANDLE_MSG_SHOW_FREEPASS_GUIDE = 15;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; workHandler results and sync callbacks come here to change views.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_SUCCESS:
                case UIHANDLE_MSG_DELETE_COMPLETE:
                case UIHANDLE_MSG_ADD_ALL:
                case UIHANDLE_MSG_ADD_TO_THIS_LIST:
                case UIHANDLE_MSG_RENAME_SUCCESS: {
                    // Success-type results show the list and queue one fresh reload, replacing any
                    // pending one; this group does not stop the spin.
                    showListView();
                    workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    if (msg.what == UIHANDLE_MSG_DOWNLOAD) {
                        showToast(R.string.playlists_download_done);
                    }
                    dismissProgressDialog();
                    break;
                }
                case UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_FAIL:
                case UIHANDLE_MSG_DELETE_FAILED:
                case UIHANDLE_MSG_ADD_ALL_FAILED:
                case UIHANDLE_MSG_DOWNLOAD_FAILED:
                case UIHANDLE_MSG_ADD_TO_THIS_LIST_FAILED: {
                    // Failure-type results restore the title icon, unlock it and stop the spin.
                    showListView();
                    dismissProgressDialog();
                    getTitleDelegate().setRightIcon(R.drawable.skin_comm_ic_main_top_mine);
                    syncIcon.setClickable(true);
                    syncIcon.clearAnimation();
                    break;
                }

                case UIHANDLE_MSG_DOWNLOAD: {
                    // A download result reloads, shows the done toast, and broadcasts
                    // update_playlist for other screens.
                    workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    if (msg.what == UIHANDLE_MSG_DOWNLOAD) {
                        showToast(R.string.playlists_download_done);
                    }
                    dismissProgressDialog();
                    sendBroadcast(new Intent("com.zaltatro.android.update_playlist"));
                    break;
                }
                case UIHANDLE_MSG_DISPLAY_CLOUDCOUNT_STATUS: {
                    // obj is the boxed count from WORKHANDLE_MSG_COUNT_LOCAL_FILES.
                    int totlenum = (Integer) msg.obj;
                    updateCloudCount(totlenum);
                    break;
                }
                case UIHANDLE_MSG_SHOW_NET_ERROR:
                    // arg1 is a string resource id set by showToastMessage.
                    showToast(msg.arg1);
                    break;
                case UIHANDLE_MSG_SHOW_PROGRESS_DIALOG:
                    showProgressDialog();
                    break;
                case UIHANDLE_MSG_OFFLINE_LOGIN_NOTIFY_REFRESH:
                    showLoginHint();
                    break;
                case UIHANDLE_MSG_OFFLINE_LIST_REFRESH:

                    // Redraws with the adapter's current data without reloading.
                    getListDelegate().refresh(playlistAdapter);
                    break;
                case UIHANDLE_MSG_SHOW_PLAYLISTS: {
                    LogUtil.info("BLUE－PL-REFRESH", "MSG_SHOW_PLAYLIST");
                    if (null != playlists) {
                        playlistAdapter.setData(playlists);
                        if (playlists.size() > 0) {
                            LogUtil.info("BLUE－PL-REFRESH", "refresh playlist ui");
                            showListView();
                            // Covers are requested only while needsIconRefresh is set, so after
                            // one non-null answer later shows skip the request.
                            if (needsIconRefresh) {
                                workHandler.removeMessages(WORKHANDLE_MSG_GET_PLAYLIST_IMAGE);
                                workHandler.sendEmptyMessage(WORKHANDLE_MSG_GET_PLAYLIST_IMAGE);
                            }
                        } else {
                            LogUtil.debug("test","显示空空如也----");
                            showEmptyView();
                        }
                        getListDelegate().refresh(playlistAdapter);
                    }
                    if (UserEnvironment.getUserId() == 0) {
                        showLoginHint();
                    }
                    int totlenum = 0;
                    // Sums only real rows (id above 0); rows with 3 and 5 songs give 8 and update
                    // the count line now, while a sum of 0 asks the work looper for the database
                    // total, which also ends in updateCloudCount.
                    for (int i = 0; null != playlists && i < playlists.size(); i++) {
                        if (playlists.get(i).getId() > 0 && playlists.get(i).getSongCount() > 0) {
                            totlenum += playlists.get(i).getSongCount();
                        }
                    }

                    LogUtil.info("BLUE", "we can get the total size now:" + totlenum);
                    if (totlenum > 0) {
                        updateCloudCount(totlenum);
                    } else {
                        workHandler.sendEmptyMessage(WORKHANDLE_MSG_COUNT_LOCAL_FILES);
                    }

                    break;
                }

                case 30:// 同步进行中时显示同步旋转图标
                    if (CloudSyncWorker.isWorking) {
                        if (null != syncIcon && syncIcon.isClickable()) {
                            syncIcon.startAnimation(rotateAnimation);
                            syncIcon.setClickable(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by startSync so the next cloud_music_saved broadcast shows one saved toast.
     */
    private boolean showSavedToast = false;

    /**
     * Most actions post a fresh reload after removing a pending one; a few only recount, redraw or
     * update offline status.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.user_login_success".equals(action)) {
                LogUtil.debug("test","用户登录----");
                // A login not already handled shows the loading view, reloads and starts an
                // automatic sync with arg1 0; the login trace is recorded either way.
                if (!isLoggedIn) {
                    showLoadingView();
                    LogUtil.debug("test","显示加载中----");
                    workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    isLoggedIn = true;

                    workHandler.removeMessages(WORKHANDLE_MSG_DEI);
                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_DEI);
                }
                BackgroundServiceUtil.trace(new TraceTask(
                        getContext(), EasyTraceEvent.LOGIN_SUCCESS));
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                // Logout re-arms the login path, shows the login hint and reloads; the reload
                // reads local or cloud rows by the user id at that time.
                isLoggedIn = false;

                uiHandler.removeMessages(UIHANDLE_MSG_OFFLINE_LOGIN_NOTIFY_REFRESH);
                uiHandler.sendEmptyMessage(UIHANDLE_MSG_OFFLINE_LOGIN_NOTIFY_REFRESH);
                workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.android.add_net_fav_success".equals(action)) { // 本地收藏到网络或网络收藏成功
                workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                sendBroadcast(new Intent("com.zaltatro.android.update_playlist_audio"));
            } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
                workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                getListDelegate().refresh(playlistAdapter);
            } else if ("com.zaltatro.android.cloud_music_saved".equals(action)) {
                // Only when isMerged is false does a save stop the spin, show the one-time toast,
                // recount and reload.
                if (!CloudMusicUtil.isMerged) {
                    getTitleDelegate().setRightIcon(R.drawable.skin_comm_ic_main_top_mine);
                    syncIcon.setClickable(true);
                    syncIcon.clearAnimation();
                    if (showSavedToast) {
                        showToast(R.string.playlists_saved);
                        showSavedToast = false;
                    }

                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_COUNT_LOCAL_FILES);
                    workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                }
            } else if ("com.zaltatro.android.action.offline_list_refresh".equals(action)) {
                String oldPath = intent.getStringExtra("hashvalue");
                // A reload happens only when the intent carries the hashvalue extra.
                if (oldPath != null) {
                    workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                }
            } else if ("com.zaltatro.android.cloud_music_download".equals(action)) {
                workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.android.cloud_playlist_updateed".equals(action)) {
                workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.android.mycloudplaylistfragment.got_first_playlist".equals(action)) {
                workHandler.removeMessages(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.android.OfflineManager.offline_update".equals(action)) {
                LogUtil.debug("BLUE", "broadcast got ACTION_OFFLINE_STATE_UPDATE");
                // Offline status is recalculated here from DownloadManager and the list is redrawn
                // without a reload.
                updatePlaylistOfflineStatus();
                uiHandler.removeMessages(UIHANDLE_MSG_OFFLINE_LIST_REFRESH);
                uiHandler.sendEmptyMessage(UIHANDLE_MSG_OFFLINE_LIST_REFRESH);
            } else if ("com.zaltatro.android.action.download_complete".equals(action)
                    || "com.zaltatro.android.action.local_audio_change".equals(action)) {
                // Download and local file changes only recount undownloaded songs; no database
                // reload.
                workHandler.removeMessages(WORKHANDLE_MSG_UPDATE_CLOUD);
                workHandler.sendEmptyMessage(WORKHANDLE_MSG_UPDATE_CLOUD);
            }
        }
    };

    /**
     * Receives the playlists field from WORKHANDLE_MSG_UPDATE_CLOUD. Header rows have negative ids
     * and are skipped; a row with 10 songs of which 3 need download ends with 3 saved.
     */
    private void updateUndownloadCount(final ArrayList<Playlist> lists) {
        Playlist playlist;
        int i, j, k;
        for (i = 0; i < lists.size(); i++) {
            playlist = lists.get(i);
            if (playlist.getId() >= 0) {
                List<PlaylistMusic> playlistMusics = PlaylistMusicDao.getPlaylistMusics(
                        playlist.getId(), getSourcePath());

                List<KGMusic> kGMusicList = new ArrayList<KGMusic>();

                for (j = 0; j < playlistMusics.size(); j++) {
                    PlaylistMusic playlistMusic = playlistMusics.get(j);
                    if (playlistMusic != null && playlistMusic.getKGMusic() != null) {
                        kGMusicList.add(playlistMusic.getKGMusic());
                    }
                }

                List<KGSong> kgSongs = KGMusic.toSongList(kGMusicList);
                // The songs are passed to ScanUtil.setupLocalMarkByNetSong before needsDownload is
                // read on each.
                ScanUtil.setupLocalMarkByNetSong(kgSongs);

                int undownload = 0;
                for (j = 0; j < kgSongs.size(); j++) {
                    KGSong kSong = kgSongs.get(j);
                    if (kSong.needsDownload()) {
                        undownload++;
                    }
                }
                if (undownload > 0 && undownload <= playlistMusics.size()) {
                    playlist.setUndownloadCount(undownload);
                }

                // The fresh count, including 0, is copied to this playlist and to every shown
                // playlist with the same positive cloud list id, and saved to the database.
                int cloudListId = playlist.getCloudListId();
                if (playlists != null && playlists.size() > 0) {
                    for (k = 0; k < playlists.size(); k++) {
                        Playlist t = playlists.get(k);
                        if (t == playlist || (cloudListId > 0 && t.getCloudListId() == cloudListId)) {
                            t.setUndownloadCount(undownload);
                            KGPlayListDao.updatePlaylist(t);
                        }
                    }
                }
            }
        }

    }

    /**
     * Done takes priority over running: 1 when the offline job is done, 2 while processing, 3
     * otherwise. The value is later sent as "status" when a row is opened; it runs from the work
     * looper in loadPlaylists and from the receiver.
     */
    private void updatePlaylistOfflineStatus() {
        LogUtil.info("BLUE", "PlaylistFragment updatePlaylistOfflineStatus "
                + DownloadManager.getInstance().getOfflineStatus());
        if (playlists != null) {
            for (Playlist playlist : playlists) {
                boolean fin = DownloadManager.getInstance().isOfflineDone(playlist.getId());
                boolean running = DownloadManager.getInstance().isOfflineProcessing(playlist.getId());
                if (fin) {
                    playlist.setTransStatus(1);
                } else if (running) {
                    playlist.setTransStatus(2);
                } else {
                    playlist.setTransStatus(3);
                }
            }
        }
    }

    /**
     * Reports through uiHandler messages and runOnUiThread rather than changing views itself.
     */
    private CloudSyncWorker.SyncListener syncListener = new CloudSyncWorker.SyncListener() {

        @Override
        public void onSyncStart() {
            if (waitingForSync){
                showToastMessage(true, R.string.playlists_sync_started);
            }
        }

        @Override
        public void onSyncDone(boolean successful) {
            // Toasts appear only for a user-started sync; the spinner and list update for every
            // result.
            if (waitingForSync && successful) {
                showToastMessage(true, R.string.playlists_sync_done);
            }
            if (successful) {
                uiHandler.removeMessages(UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_SUCCESS);
                uiHandler.sendEmptyMessage(UIHANDLE_MSG_CANCEL_SYNCANIM_SYNC_SUCCESS);
                // On success the offline thread is started with false after the success message is
                // queued.
                CloudMusicUtil.getInstance().startOfflineThread(false);
                LogUtil.info(O_NAME, "doOfflineUploadPhaseTwo done");
            } else {
                getContext().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onSyncFailed();
                    }
                });
            }
            LogUtil.info(O_NAME, "GetPlaylistThread onSyncDone");
            // Cleared after every result, so a later automatic sync shows no toasts.
            waitingForSync = false;
        }

        @Override
        public void onNewListGot() {
            LogUtil.info(O_NAME, "GetPlaylistThread onNewListGot");
        }
    };

    /**
     * Posts UIHANDLE_MSG_SHOW_NET_ERROR with the resource id in arg1; nothing happens when
     * autoSync is false, and every call here passes true.
     */
    private void showToastMessage(boolean autoSync, int msgid) {
        if (autoSync) {
            Message message = uiHandler.obtainMessage(UIHANDLE_MSG_SHOW_NET_ERROR);
            message.arg1 = msgid;
            uiHandler.sendMessage(message);
        }
    }

    public TitleBackListener.ButtonListener offlineButtonListener = new TitleBackListener.ButtonListener() {

        @Override
        public void onTitleClick(View v) {
            // The sync click is traced even when startSync refuses to start.
            startSync();

            BackgroundServiceUtil.trace(new TraceTask(
                    getContext(), EasyTraceEvent.CLICK_SYNC.withSource(MyCloudPlayListFragment.this.getSourcePath())));

        }
    };

    private ImageView syncIcon;

    private Animation rotateAnimation;

    private View emptyStateView;

    private View loadingStateView;

    /**
     * Shared list: replaced by loadPlaylists and the reload menu case, changed in place by the
     * image and undownload cases on the work looper, and read by uiHandler and the adapter.
     */
    private ArrayList<Playlist> playlists = new ArrayList<Playlist>();

    private TextView emptyHintText;

    private View listFooterView1;

    private View listFooterView2;

    private View listFooterView3;

    private View musicFeeButton;

    private PlaylistAdapter playlistAdapter;

    private View createPlaylistButton;

    private ConfirmDialog confirmDialog;

    /**
     * Row chosen by the last menu or play button action; actionHandler and getPlaylistSongs read
     * it when they run.
     */
    private Playlist selectedPlaylist;

    /**
     * Adapter position of the last menu action; showDeleteDialog and the reload case read the row
     * again from it.
     */
    private int selectedPosition = -1;

    /**
     * Computed in updateCloudCount and passed to the VIP dialog.
     */
    private boolean vipExpired = false;

    private View vipInfoButton;

    /**
     * Section label of the last menu action, used in trace and song source paths.
     */
    private String selectedPlaylistType;

    private View cloudInfoView;

    private View loginHintView;

    private TextView vipStatusText;

    private TextView cloudCountText;

    private static final String O_NAME = "BLUE-MyCloudPlaylistFragment";

    /**
     * Set when showLoginHint posts the guide; blocks the fee guide click path afterwards.
     */
    private boolean hasShownGuide = false;

    /**
     * Built with the no-argument constructor like uiHandler; each play case reloads the songs of
     * selectedPlaylist when the message runs, and cachedMusics keeps the last array read.
     */
    private Handler actionHandler = new Handler() {

        private KGMusic[] cachedMusics = null;

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    cachedMusics = getPlaylistSongs(selectedPlaylist.getId());
                    if (cachedMusics != null && cachedMusics.length > 0) {
                        // Message 1 inserts with false; the play-next menu calls insertPlay with
                        // true directly.
                        PlaybackServiceUtil.insertPlay(getContext(), cachedMusics, false, getPagePath());
                    }
                }
                    break;
                case 2: {
                    cachedMusics = getPlaylistSongs(selectedPlaylist.getId());
                    if (cachedMusics != null && cachedMusics.length > 0) {
                        // Message 2 plays the whole array from the position getPlayPosition picks
                        // for its length.
                        PlaybackServiceUtil.playAll(MyCloudPlayListFragment.this.getActivity(),
                                cachedMusics,
                                PlaybackServiceUtil.getPlayPosition(cachedMusics.length), -3L,
                                getPagePath());
                    }
                }
                    break;
                case 3: {
                    // Message 3 carries the list built by the reload menu case and renames each
                    // non-null row in it.
                    ArrayList<Playlist> temp = (ArrayList<Playlist>) msg.obj;
                    if (temp != null) {
                        for (Playlist playlist : temp) {
                            if (playlist != null) {
                                CloudMusicUtil.getInstance()
                                        .renamePlayList(getContext(), playlist);
                            }
                        }
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

}
