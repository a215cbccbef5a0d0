/*
 * Shows the songs of one playlist, whether it is a local list, a synced cloud list or a list
 * fetched from a server, under a collapsing header with a floating action bar, per-song quick
 * menus, an edit mode and drag or time sorting. Loading runs as numbered messages on WorkHandler,
 * which reads the database or the network, while short-lived threads fetch user, ad and playlist
 * details in parallel. Results reach the screen only as numbered messages to uiHandler, which
 * fills the shared songs list and hands it to PlaylistSongAdapter. changeReceiver turns app-wide
 * broadcasts into the same work or UI messages. onActivityCreated must run first: it reads the
 * arguments, creates the handlers, builds the delegates and header views, then the adapter, and
 * ends with refreshData.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.dialog.ringtone.RingtoneSetDialog;
import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.KGPullListDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.PlayModeDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.CloudPlayListFavUserFragment;
import com.zaltatro.android.musiczone.MusicZoneFragment;
import com.zaltatro.android.musiczone.comment.CloudPlayListCommentFragment;
import com.zaltatro.android.musiczone.protocol.CommentCountProtocol;
import com.zaltatro.android.musiczone.protocol.FavUserListApi;
import com.zaltatro.android.musiczone.protocol.PlaylistInfoApi;
import com.zaltatro.android.musiczone.protocol.PlaylistVersionApi;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.SpecialBillDialog;
import com.zaltatro.android.netmusic.bills.classfication.request.SpecialBillsFetcher;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.AdInfoProtocol;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.util.HashMappingUtil;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.UserInfoProtocol;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFile;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFileData;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFileRequestor;
import com.zaltatro.framework.mymusic.cloud.protocol.ListVersionProtocol;
import com.zaltatro.framework.mymusic.cloud.protocol.ListVersionResult;
import com.zaltatro.framework.mymusic.cloud.protocol.LocalHashProtocol;
import com.zaltatro.framework.mymusic.cloud.protocol.SongInfoProtocol;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncManager;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncWorker;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.OfflineTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fragment for one playlist page; message numbers are private to each handler, so work message 9
 * (reload from the database) and UI message 9 (show the error layout) are unrelated codes and must
 * be read against the handler they are sent to.
 */
public class MyCloudMusicListFragment extends DelegateFragment implements View.OnClickListener, TitleBackListener.ShareListener {
    /**
     * Inflated in initHeaderView; initViews looks up the play, collect, download, share, MV and
     * edit buttons inside it, so initViewsDelegates must run before initViews.
     */
    private View listHeaderView;
    private AsyncImageLoader imageLoader;
    /**
     * Server-side list id read from the "list_id" argument and replaced by the value from the
     * server in loadPlaylistInfo; together with listUserId it identifies the list for comments,
     * sharing, favourites and version checks.
     */
    private int createListId;
    /**
     * Alternate list id; loadPlaylistInfo uses it together with cloudUserId whenever isCloudList
     * returns false, and onShareClick falls back to this pair.
     */
    private int cloudListId;
    private int cloudUserId;
    /**
     * Owner name from the "list_user_name" argument or from loadUserInfo; both an empty value and
     * the literal text "null" are treated as a missing name.
     */
    private String listUserName;
    /**
     * Playlist record from the local database or, when there is none, the first server result; it
     * stays null until loaded, so the header text, image and header-dialog paths all check it
     * first.
     */
    private Playlist playlist;
    /**
     * Hidden as soon as the header is built; tapping it opens a new instance of this fragment in
     * update mode (see the playlist_page_update_bar case in onClick).
     */
    private View updateBar;
    private View collectButton;
    private View downloadButton;
    private View shareButton;
    private View mvButton;
    private View editButton;
    private View favUsersView;
    /**
     * Read from "specialid"; used for the ad request, for fetching songs when the page comes from
     * discovery, and for special-bill sharing when sourceType is 3.
     */
    private int specialId;
    public TextView songCountView;
    private TextView floatEditTitleText;
    private View floatEditCancelButton;
    private View floatPlayButton;
    private View floatPlayModeButton;
    private View floatEditEntryButton;
    private View selectAllButton;
    private CheckBox selectAllBox;
    private View floatCollectButton;
    private View floatDownloadButton;
    private View floatShareButton;
    private View floatMvButton;
    private View floatEditButton;
    private ImageView floatPlayIcon;
    private TextView floatPlayText;
    private String uid;
    private int playType;
    private View placeholderView;
    private String listUserPixPath;
    private Bundle arguments;
    private String newsTitle;
    private String newsUrl;
    private String newsExtra;
    /**
     * Number of songs whose local mark is above zero, recomputed by countLocalSongs; when above
     * zero for a sourceType 0 list, the count header shows the extra local-song detail.
     */
    private int specialCount;
    /**
     * Set to true by UI message 13 once an ad title is shown; while true the owner icon stays
     * hidden and taps on the owner row open the ad page instead of the owner's page.
     */
    private boolean sortPending;
    private ConfirmDialog confirmDialog;
    private ImageView playIcon;
    private TextView playText;
    private View headerBar;
    private Button retryButtonBar;
    private TextView newSongHintOne;
    private TextView newSongHintTwo;
    private View newSongHintLayout;
    public View songCountDetailView;
    private TextView descriptionView;
    private ImageButton headerPlayButton;
    private View commentButton;
    private TextView songCountLabel;
    private TextView userNameView;
    private TextView newsView;
    private View floatBar;
    private View userNameIcon;
    private TextView extraViewOne;
    private TextView extraViewTwo;
    /**
     * Pixel height used as the scroll threshold; computeTitleHeight adds the status bar height to
     * it on SDK 19 and later.
     */
    private int titleBarHeight;
    private int statusBarHeight;
    public TextView songCountSuffixView;
    /**
     * First page of users who collected this list, filled by work message 6; addFavUsersHeader
     * adds a header only when it holds at least one user.
     */
    public ArrayList<FavUser> favUsers;
    public int favUserCount;
    public TextView favCountView;
    /**
     * Single adapter for the list view; it is created after the delegates because it needs the
     * touch and long-click handlers of the pull-list delegate.
     */
    private PlaylistSongAdapter adapter;
    private View loadingLayout;
    private LinearLayout contentLayout;
    private View emptyLayout;
    private View errorLayout;
    private Button retryButton;
    /**
     * Handler on the work looper; every database and network load runs through it so the UI thread
     * only receives finished data.
     */
    private WorkHandler workHandler;
    /**
     * Local database id of the playlist; 0 means unknown, and work messages 3 and 8 then look it
     * up from listUserId and createListId. Broadcast handlers act only when it is above zero.
     */
    private int playlistId;
    private String playlistName;
    private Context appContext;
    private View playModeBar;
    private View editEntryButton;
    private View playModeButton;
    private ImageView playModeIcon;
    private View headerView;
    /**
     * Offline flag from the "status" argument or the playlist record; the value 1 makes work
     * message 1 register the download listener and start downloads, and makes offline-refresh
     * broadcasts be processed.
     */
    private int status = 0;
    /**
     * Row index of the last song started from this page; onItemClick uses it to tell a second tap
     * on the same row from a tap on a new song.
     */
    private int lastPlayedPosition = -1;
    /**
     * Song list shown by the adapter; it is final and only cleared and refilled, so the adapter
     * and other holders keep seeing the same list object.
     */
    private final List<KGMusicForUI> songs = new ArrayList<>(0);
    /**
     * Copy of songs taken on entering edit mode; on leaving edit mode applyPendingSortUpdate
     * compares it with the reordered songs to save a drag sort.
     */
    private final List<KGMusicForUI> oldSongs = new ArrayList<>(0);
    /**
     * True once updateToolbarVisibility has run for a sourceType 0 list and false after
     * showUpdateState; turnToEditMode uses it to choose edit type 1 over 4.
     */
    private boolean isCloudTab = false;
    /**
     * Source type argument: 0 and 1 load songs from the local database, 0 also enables dragging
     * and the local play-all mode, and 3 with a specialId shares as a special bill.
     */
    private int sourceType = 0;
    private int listUserId = 0;
    /**
     * Play mode read from the database in work message 3 and applied by UI message 20 only for a
     * logged-in user.
     */
    private int playMode = 0;
    /**
     * Local id of the stored copy of a server list; a value above zero with a logged-in user
     * switches the page to the collected layout (MV shown, download and share hidden, collect not
     * clickable).
     */
    private int netPlaylistId = 0;
    /**
     * List type argument: 0 and 1 are treated as the user's own lists (extra update broadcasts,
     * editable adapter), 1 also selects the favourite-list trace events, and any other value uses
     * the net-list ones.
     */
    private int listType = 0;
    /**
     * List source argument; the value 2 routes owner taps to the singer page and disables
     * user-info loading, comment counts and the create-list sharing branch.
     */
    private int listSource = 1;
    /**
     * Known server version of the list; when the argument gives 0 the server value is adopted, and
     * work message 4 compares it with the version feed to detect updates.
     */
    private int versionCode = 0;
    /**
     * Number shown in the header label; loadPlaylistInfo fills it from
     * CommentCountProtocol.fetchCommentCount when hasPlayCount is true.
     */
    private int songCount = 0;
    /**
     * From the "update" argument; when true, work message 3 skips resolving the playlist from the
     * database and showContentLayout switches the buttons to the update state.
     */
    private boolean updateFlag = false;
    /**
     * From "isauto_play"; playAllIfRequested starts playback once after the first load and then
     * clears it so later refreshes do not restart playback.
     */
    private boolean autoPlay = false;
    /**
     * Set while the header detail dialog is open so repeated taps do not open a second dialog; the
     * dialog's dismiss listener clears it.
     */
    private boolean headerClickBusy = false;
    /**
     * Starts from whether a user id is set, is restored from the saved state, set by
     * loadFavoriteInfo and cleared on logout; it decides whether the sort controls are shown.
     */
    private boolean loggedIn = false;
    /**
     * Set when collect is tapped while logged out; the login result and the cloud_music_saved
     * broadcast decide whether the whole list is collected afterwards.
     */
    private boolean loginPending = false;
    /**
     * Timing of the last song-list request, passed to reportSyncStatistics.
     */
    private RequestTiming requestInfo = null;
    private boolean showPlayMode = true;
    /**
     * Defaults to true and is changed only when the arguments contain "from_discovery"; it picks
     * the special-bill fetch over the cloud-list fetch and changes the now-playing checks.
     */
    private boolean fromDiscovery = true;
    /**
     * Set by a drag that moved a row; applyPendingSortUpdate saves the new order on leaving edit
     * mode and the edit callback then resets it.
     */
    private boolean sortChanged = false;
    /**
     * Sort request in progress: -1 none, 0 a drag reorder being saved, 1 and 2 the two time
     * orders; UI message 23 shows the matching toast and resets it to -1.
     */
    private int pendingSortType = -1;

    private final int WHAT_A1 = 1;
    private final int WHAT_A2 = 2;
    private final int WHAT_A3 = 3;
    private final int WHAT_A4 = 4;
    private final int WHAT_A5 = 5;
    private final int WHAT_A6 = 6;
    private final int WHAT_A7 = 7;
    private final int WHAT_A8 = 8;
    private final int WHAT_A9 = 9;
    private final int WHAT_A10 = 10;
    private final int WHAT_A11 = 11;
    private final int WHAT_A12 = 12;
    private final int WHAT_A13 = 13;
    private final int WHAT_A14 = 14;
    private final int WHAT_A15 = 15;

    /**
     * Translates app-wide broadcasts into work or UI messages for this page; it is registered in
     * onActivityCreated and unregistered in onDestroyView.
     */
    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action may be null; each comparison below calls equals on the constant, so a
            // null action simply matches no branch.
            String action = intent.getAction();

            if ("com.zaltatro.android.music.listchanged".equals(action))
                MyCloudMusicListFragment.this.refreshListView();
            else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");

                // The adapter's now-playing hash is replaced only when both extras are present;
                // the list and count labels are refreshed either way.
                if ((hash != null) && (ext != null)) {
                    MyCloudMusicListFragment.this.adapter.setHash(hash);
                }

                MyCloudMusicListFragment.this.getKGPullListDelegate().refresh(MyCloudMusicListFragment.this.adapter);
                MyCloudMusicListFragment.this.updateCountLabels();
            } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
                // Songs are removed before the local count and the labels are recomputed, so the
                // labels describe the list after the deletion.
                MyCloudMusicListFragment.this.removeDeletedSongs(intent);
                MyCloudMusicListFragment.this.countLocalSongs();
                MyCloudMusicListFragment.this.updateCountLabels();
            } else if ("com.zaltatro.android.update_playlist_audio".equals(action)) {
                // The default -1 can never equal a positive playlistId, and the check against zero
                // keeps an unsaved page from reacting.
                int playlistId = intent.getIntExtra("playlist_id", -1);
                if ((MyCloudMusicListFragment.this.playlistId == playlistId) && (MyCloudMusicListFragment.this.playlistId > 0))
                    MyCloudMusicListFragment.this.sendWorkDelayless(9);
            } else if ("com.zaltatro.android.update_playlist_musics".equals(action)) {
                int playlistId = intent.getIntExtra("playlist_id", -1);
                if ((MyCloudMusicListFragment.this.playlistId == playlistId) && (MyCloudMusicListFragment.this.playlistId > 0))
                    MyCloudMusicListFragment.this.sendWorkDelayless(12);
            } else if ("com.zaltatro.android.add_net_fav_success".equals(action)) {
                int playlistId = intent.getIntExtra("playlistId", 0);
                int createUserId = intent.getIntExtra("createUserId", 0);
                int createListId = intent.getIntExtra("createListId", 0);
                // loadFavoriteInfo resolves the local copy of this list and switches the buttons
                // to the collected layout when one exists.
                MyCloudMusicListFragment.this.loadFavoriteInfo();
                // Adopts the new local id only when the broadcast names this server list: same
                // owner and same create-list id, both above zero, and a playlist already loaded.
                if ((MyCloudMusicListFragment.this.playlist != null) && (createUserId > 0) && (MyCloudMusicListFragment.this.createListId > 0)
                        && (createUserId == MyCloudMusicListFragment.this.listUserId) && (createListId == MyCloudMusicListFragment.this.createListId)) {
                    MyCloudMusicListFragment.this.netPlaylistId = playlistId;
                    MyCloudMusicListFragment.this.applyPlaylistLayout(playlistId);
                }
                boolean isDelete = intent.getBooleanExtra("is_delete", false);
                boolean iscollectPlaylist = intent.getBooleanExtra("iscollectPlaylist", false);
                int cloudResult = intent.getIntExtra("cloudResult", 0);
                // Toasts appear only for a collect, not a delete: cloudResult 0 reports success, 1
                // failure, 2 that the list is already collected, and any other value shows
                // nothing.
                if ((!isDelete) && (iscollectPlaylist))
                    if (cloudResult == 0) {
                        Toast.makeText(MyCloudMusicListFragment.this.getActivity(), "收藏歌单成功", Toast.LENGTH_SHORT).show();
                    } else if (cloudResult == 1)
                        Toast.makeText(MyCloudMusicListFragment.this.getActivity(), R.string.playlist_collect_failed, Toast.LENGTH_SHORT).show();
                    else if (cloudResult == 2)
                    {
                        Toast.makeText( MyCloudMusicListFragment.this.getActivity( ), R.string.playlist_collect_exists, Toast.LENGTH_SHORT ).show();
                    }
                if ((MyCloudMusicListFragment.this.adapter != null) && (MyCloudMusicListFragment.this.playlistId > 0)) {
                }
            } else if ("com.zaltatro.android.song.change.name.success".equals(action))
                ;
            else if (("com.zaltatro.android.playlist_update_success".equals(action))) {
                // UI message 6 hides the update bar and shows the content layout before the songs
                // are reloaded from the database.
                MyCloudMusicListFragment.this.sendUiMessage(6);
                if ((MyCloudMusicListFragment.this.adapter != null) && (MyCloudMusicListFragment.this.playlistId > 0))
                    MyCloudMusicListFragment.this.sendWorkDelayless(9);
            } else if (("com.zaltatro.android.cloud_music_saved".equals(action)) || ("com.zaltatro.android.mymusic.fav.earlyfav".equals(action))) {
                // After a song is saved to the cloud, the user's own lists reload from the
                // database so the new song appears.
                if (((MyCloudMusicListFragment.this.listType == 0) || (MyCloudMusicListFragment.this.listType == 1))
                        && (MyCloudMusicListFragment.this.adapter != null) && (MyCloudMusicListFragment.this.playlistId > 0))
                    MyCloudMusicListFragment.this.sendWorkDelayless(9);
                // Completes a collect started while logged out: if login kept loginPending and the
                // list has no local copy yet, the whole list is collected now.
                if ((MyCloudMusicListFragment.this.loginPending) && (MyCloudMusicListFragment.this.netPlaylistId <= 0)) {
                    MyCloudMusicListFragment.this.favoriteWholePlaylist();
                    MyCloudMusicListFragment.this.loadFavoriteInfo();
                } else {
                    MyCloudMusicListFragment.this.loadFavoriteInfo();
                }
                // Cleared after either branch so a pending collect runs at most once.
                MyCloudMusicListFragment.this.loginPending = false;
            } else if ("com.zaltatro.android.action.download_complete".equals(action))
            {
                    if ((MyCloudMusicListFragment.this.adapter != null) )
                    {
                        // A saved list that is not from discovery reloads from the database;
                        // otherwise work message 13 only recomputes local marks on the songs
                        // already shown.
                        if((!MyCloudMusicListFragment.this.fromDiscovery && ((MyCloudMusicListFragment.this.playlistId > 0))))
                            MyCloudMusicListFragment.this.sendWorkDelayless(9);
                        else
                            MyCloudMusicListFragment.this.sendWorkDelayless(13);
                    }
            } else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
                    MyCloudMusicListFragment.this.sendWorkDelayless(13);
            } else if ("com.zaltatro.android.action.offline_list_refresh".equals(action)) {
                // Offline state is tracked only for lists with offline downloads enabled (status
                // 1), and only when the broadcast carries a hash.
                if (MyCloudMusicListFragment.this.status == 1) {
                    String hash = intent.getStringExtra("hashvalue");
                    int state = intent.getIntExtra("state", -1);
                    LogUtil.log("当前离线状态:" + state + "-hash:" + hash);
                    if (hash != null) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("hash", hash);
                        data.putInt("state", state);
                        msg.what = 2;
                        msg.setData(data);
                        // The message is sent without removing earlier ones, so each hash and
                        // state pair is queued separately instead of being merged.
                        MyCloudMusicListFragment.this.sendWorkMessage(msg, false);
                    }
                }
            } else if ("com.zaltatro.android.action.update_list_success_refresh".equals(action)) {
                // Work message 8 re-reads the playlist record and refreshes the header
                // information.
                MyCloudMusicListFragment.this.sendWorkDelayless(8);
            } else if ("com.zaltatro.android.OfflineManager.offline_update".equals(action)) {
                // Work message 14 recomputes local marks and refreshes the list through UI message
                // 2.
                MyCloudMusicListFragment.this.sendWorkDelayless(14);
            } else if ("com.zaltatro.android.action.finish_login".equals(action)) {
                // loginPending survives only when a collect was pending and the login succeeded;
                // any other outcome clears it, so a later cloud_music_saved broadcast will not
                // collect the list.
                if ((MyCloudMusicListFragment.this.loginPending) && (intent.getBooleanExtra("result_login", false)))
                    MyCloudMusicListFragment.this.loginPending = true;
                else
                    MyCloudMusicListFragment.this.loginPending = false;
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                // Passing 0 makes applyPlaylistLayout show the not-collected buttons again after
                // logout.
                MyCloudMusicListFragment.this.loggedIn = false;
                MyCloudMusicListFragment.this.applyPlaylistLayout(0);
            } else if ("com.zaltatro.android.add_net_has_fav_list".equals(action)) {
                // Re-lays out the buttons only when the stored record for this playlistId is the
                // same local copy already held in netPlaylistId.
                Playlist playList = KGPlayListDao.getPlaylistById(MyCloudMusicListFragment.this.playlistId);
                if (playList != null) {
                    int playlistId = playList.getId();
                    if (MyCloudMusicListFragment.this.netPlaylistId == playlistId)
                        MyCloudMusicListFragment.this.applyPlaylistLayout(playlistId);
                }
            } else if ("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT".equals(action)) {
                // Runs on its own thread and walks the adapter from the last song down; every song
                // with the matching id gets the accompaniment data, duplicates included, and
                // notifyListChanged moves the refresh back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long id = intent.getLongExtra("sid", -1L);
                            String hash = intent.getStringExtra("AccompanimentHash");
                            long time = intent.getLongExtra("AccompanimentTime", 0L);

                            LogUtil.error("Rinfon", "id: " + id);

                            boolean isNeedNotify = false;
                            for (int i = MyCloudMusicListFragment.this.adapter.getSongCount() - 1; i >= 0; i--)
                                if ((MyCloudMusicListFragment.this.adapter.getItem(i) instanceof KGMusicForUI)) {
                                    KGMusicForUI mKGMusic = (KGMusicForUI) MyCloudMusicListFragment.this.adapter.getItem(i);
                                    if (mKGMusic.getSongId() == id) {
                                        LogUtil.error("Rinfon", "notify");
                                        mKGMusic.setAccompanimentHash(hash);
                                        mKGMusic.setAccompanimentTime(time);
                                        isNeedNotify = true;
                                    }
                                }
                            if (isNeedNotify)
                                MyCloudMusicListFragment.this.notifyListChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if ("android.intent.action.ACION_PLAYER_REQUEST_MV".equals(action)) {
                // Runs on the receiver's thread; every song whose id matches the "sid" extra
                // (default -1) gets the MV hash and time, and the list is refreshed once if any
                // song changed.
                if (MyCloudMusicListFragment.this.adapter != null) {
                    List<KGMusicForUI> musicForUIs = MyCloudMusicListFragment.this.adapter.getAudios();
                    long id = intent.getLongExtra("sid", -1L);
                    String hash = intent.getStringExtra("hash");
                    long time = intent.getLongExtra("time", -1L);
                    boolean isNeedNotify = false;
                    if (musicForUIs != null) {
                        for (KGMusicForUI kgsong : musicForUIs) {
                            if (kgsong.getSongId() == id) {
                                kgsong.setMvHash(hash);
                                kgsong.setMvTime(time);
                                isNeedNotify = true;
                            }
                        }
                        if (isNeedNotify)
                            MyCloudMusicListFragment.this.notifyListChanged();
                    }
                }
            } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                // The key matches the tag this fragment passes to DeviceUtils.addMusicToFavorite,
                // so only saves started from this page are traced.
                if (("MyCloudMusicListFragment".equals(callBackKey)) && (success))
                    BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.getContext(),
                            EasyTraceEvent.CLOUD_MUSIC_SAVE_SUCCESS));
            } else if ("com.zaltatro.android.update_playlist".equals(action)) {
                // UI message 23 ends a sort request: it dismisses the progress dialog and shows
                // the toast for pendingSortType.
                MyCloudMusicListFragment.this.sendUiMessage(23);
            }
        }
    };

    private final int WHAT_B1 = 1;
    private final int WHAT_B2 = 2;
    private final int WHAT_B3 = 3;
    private final int WHAT_B4 = 4;
    private final int WHAT_B5 = 5;
    private final int WHAT_B6 = 6;
    private final int WHAT_B7 = 7;
    private final int WHAT_B8 = 8;
    private final int WHAT_B9 = 9;
    private final int WHAT_B10 = 10;
    private final int WHAT_B11 = 11;
    private final int WHAT_B12 = 12;
    private final int WHAT_B13 = 13;
    private final int WHAT_B14 = 14;
    private final int WHAT_B15 = 15;
    private final int WHAT_B16 = 16;
    private final int WHAT_B17 = 17;
    private final int WHAT_B18 = 18;
    private final int WHAT_B19 = 19;
    private final int WHAT_B20 = 20;
    private final int WHAT_B21 = 21;
    private final int WHAT_B22 = 22;
    private final int WHAT_B23 = 23;

    /**
     * [主线程 uihandler]
     */
    private final Handler uiHandler = new Handler() {
        // UI-side dispatcher: work-thread code posts these numbered messages so every view change
        // and every write to songs used by the adapter happens on this handler's thread.
        @Override
        public void handleMessage(Message msg) {
            Log.d("BLUE-MyCloudMusicListFragment", "mHandler msg.what is " + msg.what);
            switch (msg.what) {
                // Main "songs loaded" step; the work thread posts the runnable that fills songs
                // before sending this message, and both go to the same queue, so songs is already
                // filled when this runs.
                case 1:
                    MyCloudMusicListFragment.this.countLocalSongs();
                    MyCloudMusicListFragment.this.adapter.setAudios(MyCloudMusicListFragment.this.songs);
                    MyCloudMusicListFragment.this.getKGPullListDelegate().refresh(MyCloudMusicListFragment.this.adapter);
                    MyCloudMusicListFragment.this.showContentLayout();
                    LogUtil.debug("BLUE-MyCloudMusicListFragment", "loading success, content view should have been shown");
                    if (MyCloudMusicListFragment.this.getKGPullListDelegate() != null) {
                        ListViewUtil.resetScroll(MyCloudMusicListFragment.this.getKGPullListDelegate().getListView());
                    }
                    // The list jumps to the playing song only when this playlist is the one
                    // recorded as last played.
                    if ((CommonSettings.getInstance().getLastPlaylistId() == MyCloudMusicListFragment.this.playlistId) && (MyCloudMusicListFragment.this.adapter != null)) {
                        List<KGMusicForUI> kgMusicForUIs = MyCloudMusicListFragment.this.adapter.getAudios();
                        int selection = DeviceUtils.findPlayingPosition(kgMusicForUIs);
                        if (selection >= 0) {
                            MyCloudMusicListFragment.this.getKGPullListDelegate().getListView().setSelection(selection);
                        }
                    }
                    // Auto-play runs after the adapter holds the new songs, so playback starts
                    // with the list the user sees.
                    MyCloudMusicListFragment.this.playAllIfRequested(MyCloudMusicListFragment.this.adapter.getAudios());
                    MyCloudMusicListFragment.this.updateCountLabels();
                    MyCloudMusicListFragment.this.sendUiMessage(3);
                    MyCloudMusicListFragment.this.showNewSongHints();
                    // When the page was opened with "from_html5" and the list has songs, collect
                    // is triggered at once by clicking the header button.
                    if (MyCloudMusicListFragment.this.getArguments().getBoolean("from_html5", false)
                            && MyCloudMusicListFragment.this.songs.size() != 0) {
                        MyCloudMusicListFragment.this.collectButton.performClick();
                    }
                    break;
                case 2:
                    // Lightweight refresh: rebinds the current songs and updates the labels
                    // without changing which layout is visible.
                    if ((MyCloudMusicListFragment.this.songs != null) && (MyCloudMusicListFragment.this.adapter != null)) {
                        MyCloudMusicListFragment.this.adapter.setAudios(MyCloudMusicListFragment.this.songs);
                        MyCloudMusicListFragment.this.getKGPullListDelegate().refresh(MyCloudMusicListFragment.this.adapter);
                        MyCloudMusicListFragment.this.updateCountLabels();
                    }
                    break;
                case 3:
                    // Fills the header from the playlist record; the intro is rendered as HTML and
                    // the view is hidden when its text is blank after trimming.
                    if (MyCloudMusicListFragment.this.playlist != null)
                        try {
                            MyCloudMusicListFragment.this.descriptionView.setText(Html.fromHtml(MyCloudMusicListFragment.this.playlist.getIntro()));
                            MyCloudMusicListFragment.this.getTitleDelegate().setTitle(MyCloudMusicListFragment.this.playlist.getName());
                            MyCloudMusicListFragment.this.playlistName = MyCloudMusicListFragment.this.playlist.getName();
                            if ("".equals(MyCloudMusicListFragment.this.descriptionView.getText().toString().trim())) {
                                MyCloudMusicListFragment.this.descriptionView.setVisibility(View.GONE);
                            } else {
                                MyCloudMusicListFragment.this.descriptionView.setVisibility(View.VISIBLE);
                            }
                            // The cover image is loaded only after the playlist record exists,
                            // because its URL comes from that record.
                            MyCloudMusicListFragment.this.sendUiMessage(4);
                            if (MyCloudMusicListFragment.this.songCountLabel != null) {
                                MyCloudMusicListFragment.this.songCountLabel.setText(String.valueOf(MyCloudMusicListFragment.this.songCount));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
                case 4:
                    LogUtil.debug("BLUE-MyCloudMusicListFragment", "MSG_SHOW_LIST_IMAGE");
                    try {
                        if (MyCloudMusicListFragment.this.playlist != null
                                && !TextUtils.isEmpty(MyCloudMusicListFragment.this.playlist.getImageUrl(0))) {
                            // Cover images are cached under a path derived from the URL; a bitmap
                            // returned at once and one delivered later through the callback are
                            // both applied to the header.
                            String savePath = CodecUtil.getImageSavePath(MyCloudMusicListFragment.this.playlist.getImageUrl(0), 0);
                            Bitmap bitmap = MyCloudMusicListFragment.this.imageLoader.loadImage(MyCloudMusicListFragment.this.playlist.getImageUrl(0),
                                    savePath, new AsyncImageLoader.ImageCallback() {
                                public void imageLoaded(Bitmap bitmap, String imageUrl) {
                                    if (bitmap != null) {
                                        MyCloudMusicListFragment.this.getKGPullListDelegate().getListView()
                                                .setSlideHeaderBackground(bitmap);
                                    }
                                }
                            });
                            if (bitmap != null) {
                                MyCloudMusicListFragment.this.getKGPullListDelegate().getListView()
                                        .setSlideHeaderBackground(bitmap);
                            }
                            // Leaving here skips the default background, which is used only when
                            // there is no playlist or no image URL.
                            break;
                        }
                        MyCloudMusicListFragment.this.getKGPullListDelegate().getListView()
                                .setSlideHeaderBackground(R.drawable.skin_view_round_corner_btn_bg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    if (MyCloudMusicListFragment.this.updateBar != null) {
                    }
                    break;
                case 6:
                    // Ends the update-bar state and shows the content or, for an empty list, the
                    // empty layouts.
                    if (MyCloudMusicListFragment.this.updateBar != null) {
                        MyCloudMusicListFragment.this.updateBar.setVisibility(View.GONE);
                    }
                    MyCloudMusicListFragment.this.showContentLayout();
                    break;
                case 7:
                    MyCloudMusicListFragment.this.addFavUsersHeader();
                    break;
                case 8:
                    // Owner name shown underlined; the owner icon appears only for a real name
                    // (not empty, not "null") while no ad title has taken its place.
                    MyCloudMusicListFragment.this.userNameView.setText(Html.fromHtml("<u>" + MyCloudMusicListFragment.this.listUserName + "</u>"));
                    if ((!TextUtils.isEmpty(MyCloudMusicListFragment.this.listUserName)) && (!"null".equals(MyCloudMusicListFragment.this.listUserName)) && (!MyCloudMusicListFragment.this.sortPending))
                        MyCloudMusicListFragment.this.userNameIcon.setVisibility(View.VISIBLE);
                    else {
                        MyCloudMusicListFragment.this.userNameIcon.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 9:
                    // Shown when the server load failed or no network was available.
                    MyCloudMusicListFragment.this.showErrorLayout();
                    break;
                case 10:
                    MyCloudMusicListFragment.this.showToast("更新成功");
                    break;
                case 11:
                    // Returns from loading to content before telling the user the update failed.
                    MyCloudMusicListFragment.this.showContentLayout();
                    MyCloudMusicListFragment.this.showToast("更新失败,请检查网络后重试");
                    break;
                case 12: {
                    // Songs loaded by loadLocalSongs on the work thread replace the shown list
                    // here, on the UI thread.
                    List<KGMusicForUI> songs = (List<KGMusicForUI>) msg.obj;
                    MyCloudMusicListFragment.this.replaceSongs(songs);
                    break;
                }
                case 13:
                    // An ad title (not empty and not "null") replaces the owner icon and sets
                    // sortPending so the owner row opens the ad page; without a title the view is
                    // made invisible.
                    MyCloudMusicListFragment.this.newsView.setText(MyCloudMusicListFragment.this.newsTitle);
                    if ((!TextUtils.isEmpty(MyCloudMusicListFragment.this.newsTitle)) && (!"null".equals(MyCloudMusicListFragment.this.newsTitle))) {
                        MyCloudMusicListFragment.this.sortPending = true;
                        MyCloudMusicListFragment.this.userNameIcon.setVisibility(View.GONE);
                        MyCloudMusicListFragment.this.newsView.setVisibility(View.VISIBLE);
                    } else {
                        MyCloudMusicListFragment.this.newsView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 14:
                    // Used after background threads fill extra song data in place, so only a
                    // redraw is needed.
                    if (MyCloudMusicListFragment.this.adapter != null) {
                        MyCloudMusicListFragment.this.adapter.notifyDataSetChanged();
                    }
                    break;
                case 15:
                    // Sent 5 seconds or 3 seconds after showNewSongHints reveals the hints, to
                    // hide them again.
                    MyCloudMusicListFragment.this.newSongHintOne.setVisibility(View.GONE);
                    MyCloudMusicListFragment.this.newSongHintTwo.setVisibility(View.GONE);
                    MyCloudMusicListFragment.this.newSongHintLayout.setVisibility(View.GONE);
                    break;
                case 16:
                    MyCloudMusicListFragment.this.showNewSongHints();
                    break;
                case 17: {
                    // Import-mode result: the list is replaced first and the hint follows 500 ms
                    // later, when the local marks are in place.
                    List<KGMusicForUI> pSongs = (List<KGMusicForUI>) msg.obj;
                    MyCloudMusicListFragment.this.replaceSongs(pSongs);
                    if (MyCloudMusicListFragment.this.uiHandler != null) {
                        MyCloudMusicListFragment.this.uiHandler.sendEmptyMessageDelayed(16, 500L);
                    }
                    break;
                }
                case 18:
                    // Same as message 2 but also leaves any loading or error state through
                    // showContentLayout.
                    if ((MyCloudMusicListFragment.this.songs != null) && (MyCloudMusicListFragment.this.adapter != null)) {
                        MyCloudMusicListFragment.this.adapter.setAudios(MyCloudMusicListFragment.this.songs);
                        MyCloudMusicListFragment.this.getKGPullListDelegate().refresh(MyCloudMusicListFragment.this.adapter);
                        MyCloudMusicListFragment.this.updateCountLabels();
                        MyCloudMusicListFragment.this.showContentLayout();
                    }
                    break;
                case 19: {
                    // Sorted list from sortByTimeAsc or sortByTimeDesc; an empty result leaves the
                    // adapter data as it was, but the view is refreshed either way.
                    List<KGMusicForUI> list = (List<KGMusicForUI>) msg.obj;
                    if ((list != null) && (list.size() > 0)) {
                        MyCloudMusicListFragment.this.adapter.setAudios(list);
                    }
                    MyCloudMusicListFragment.this.getKGPullListDelegate().refresh(MyCloudMusicListFragment.this.adapter);
                    break;
                }
                case 20:
                    // The stored play mode is applied only for a logged-in user.
                    if (UserEnvironment.getUserId() > 0)
                            MyCloudMusicListFragment.this.getPlayModeDelegate().updatePlayMode(
                                    MyCloudMusicListFragment.this.playMode);
                    break;
                case 21:
                    MyCloudMusicListFragment.this.enterEditMode();
                    break;
                case 22:
                    MyCloudMusicListFragment.this.showProgressDialog();
                    break;
                case 23:
                    // Only sort types 0, 1 and 2 dismiss the progress dialog; 1 and 2 also
                    // announce the new order, while 0 (drag reorder) closes silently.
                    if (MyCloudMusicListFragment.this.pendingSortType == 1) {
                        MyCloudMusicListFragment.this.dismissProgressDialog();
                        ToastUtils.showCenter(MyCloudMusicListFragment.this.getContext(), "歌曲已按从旧到新排");
                    } else if (MyCloudMusicListFragment.this.pendingSortType == 2) {
                        MyCloudMusicListFragment.this.dismissProgressDialog();
                        ToastUtils.showCenter(MyCloudMusicListFragment.this.getContext(), "歌曲已按从新到旧排");
                    } else if (MyCloudMusicListFragment.this.pendingSortType == 0) {
                        MyCloudMusicListFragment.this.dismissProgressDialog();
                    }
                    // Reset in every case so a later broadcast does not repeat the toast.
                    MyCloudMusicListFragment.this.pendingSortType = -1;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row positions queued by the "play" quick-menu item; filled on the UI thread and emptied by
     * playHandler once the add-to-queue animation ends.
     */
    private List<Integer> pendingPositions = new ArrayList<>();

    // Inserts the songs queued from the quick menu once the animation has ended
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Every queued position is inserted, so several songs queued during one
                    // animation are all added by the first message; later messages find the list
                    // empty.
                    for (Integer position : MyCloudMusicListFragment.this.pendingPositions) {
                        KGMusicForUI selectedSong = (KGMusicForUI) MyCloudMusicListFragment.this.adapter.getItem(position);
                        PlaybackServiceUtil.insertPlay(MyCloudMusicListFragment.this.getContext().getApplicationContext(),
                                selectedSong, false, MyCloudMusicListFragment.this.getPagePath());
                    }
                    MyCloudMusicListFragment.this.pendingPositions.clear();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * List callbacks from the pull-list delegate; positions passed to onItemClick and
     * isItemEnabled include the header rows, while the menu callback receives song positions.
     */
    private KGPullListDelegate.Callback adapterListener = new KGPullListDelegate.Callback() {
        @Override
        public void onMoreClick(int position) {
            // The quick menu is blocked in edit mode so taps there only change the selection.
            if (!MyCloudMusicListFragment.this.getEditModeDelegate().isEditing())
                MyCloudMusicListFragment.this.adapter.openQuickMenu(position);
        }

        public void onItemClick(ListView l, View v, int position, long id) {
            // Header rows are subtracted to get the song index; with 2 headers a tap at position 5
            // is song 3, and an index equal to the song count is the row after the last song,
            // which is ignored.
            final int realPos = position - MyCloudMusicListFragment.this.getKGPullListDelegate().getListView().getHeaderViewsCount();
            if (realPos == MyCloudMusicListFragment.this.adapter.getSongCount()) return;
            KGMusic song = (KGMusic) MyCloudMusicListFragment.this.adapter.getItem(realPos);

            LogUtil.log("listItemClick");
            // The list is refreshed before playback so the now-playing marker follows the tap.
            MyCloudMusicListFragment.this.getKGPullListDelegate().refresh(MyCloudMusicListFragment.this.adapter);
            MyCloudMusicListFragment.this.updateCountLabels();

            // Toggles pause and play when the tapped song is already the current one and this page
            // is its context: for a saved list, the last played playlist id matches; for a
            // discovery list, the last played create-list and owner match.
            if (((!MyCloudMusicListFragment.this.fromDiscovery)
                    && (CommonSettings.getInstance().getLastPlaylistId() == MyCloudMusicListFragment.this.playlistId) && PlaybackServiceUtil
                    .comparePlaySongAndInputSong(song))
                    || ((MyCloudMusicListFragment.this.fromDiscovery) && (MyCloudMusicListFragment.this
                    .isSameCreateList(MyCloudMusicListFragment.this.createListId, MyCloudMusicListFragment.this.listUserId))
                    && (PlaybackServiceUtil
                    .comparePlaySongAndInputSong(song)))) {
                if (PlaybackServiceUtil.isPlaying()) {
                    PlaybackServiceUtil.pause();
                } else {
                    PlaybackServiceUtil.play();
                }
                MyCloudMusicListFragment.this.lastPlayedPosition = realPos;
            } else if ((MyCloudMusicListFragment.this.lastPlayedPosition == realPos)
                    && (PlaybackServiceUtil.comparePlaySongAndInputSong(song))) {
                // getChildAt takes an index among the visible children, so the first visible
                // position is subtracted; the clicked view is used when that child is not found.
                View view = l.getChildAt(position - l.getFirstVisiblePosition());
                if (view == null)
                    view = v;
                SongAnimHelper.animatePlayItem(MyCloudMusicListFragment.this.getContext(), view,
                        new SongAnimHelper.AnimEndCallback() {
                            public void onAnimEnd() {
                                PlaybackServiceUtil.play();
                            }
                        });
            } else {
                View view = l.getChildAt(position - l.getFirstVisiblePosition());
                if (view == null)
                    view = v;
                SongAnimHelper.animatePlayItem(MyCloudMusicListFragment.this.getContext(), view,
                        new SongAnimHelper.AnimEndCallback() {
                            public void onAnimEnd() {
                                // Playback starts only when the animation ends, on a background
                                // thread inside playInBackground.
                                MyCloudMusicListFragment.this.playInBackground(realPos);
                            }

                        });
                MyCloudMusicListFragment.this.lastPlayedPosition = realPos;

                BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.getContext(), EasyTraceEvent.PLAYLIST_SONG_PLAY.withSource(
                        MyCloudMusicListFragment.this.getSourcePath())));
            }
            // Taps in the playlist named "我喜欢" are traced once more with their own event.
            if ("我喜欢".equals(MyCloudMusicListFragment.this.playlistName))
                BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.getContext(), EasyTraceEvent.LIKE_LIST_SONG_PLAY));
        }

        public void onMenuItemClick(MenuItem item, int realPosition, View view) {
            // The menu receives a song position, so no header offset is subtracted here.
            KGMusicForUI kgSong = (KGMusicForUI) MyCloudMusicListFragment.this.adapter.getItem(realPosition);
            // Every menu choice is traced before it is handled.
            TraceTask.traceMenuClick(item.getItemId(), MyCloudMusicListFragment.this.getApplicationContext(), MyCloudMusicListFragment.this.getSourcePath());
            switch (item.getItemId()) {
                case R.id.net_song_menu_play_next:
                    // Inserts the song to play next; unlike the "play" item this runs at once,
                    // without animation.
                    PlaybackServiceUtil.insertPlay(MyCloudMusicListFragment.this.getContext()
                            .getApplicationContext(), kgSong, true,
                            MyCloudMusicListFragment.this.getPagePath());
                    break;

                case R.id.playlist_menu_play:
                    // The position is queued now and inserted when the animation ends, through
                    // playHandler message 1.
                    MyCloudMusicListFragment.this.pendingPositions.add(Integer.valueOf(realPosition));
                    SongAnimHelper.animateAddQueue(MyCloudMusicListFragment.this.getContext(), view,
                            new SongAnimHelper.AnimEndCallback() {
                        public void onAnimEnd() {
                            MyCloudMusicListFragment.this.playHandler.sendEmptyMessage(1);
                        }

                    });
                    break;

                case R.id.net_song_menu_favorite:
                    if (kgSong != null) {
                        // Favouriting is refused with a "syncing" toast while cloud sync, upload
                        // or the sync worker is busy.
                        if (!CloudSyncManager.getInstance().isSyncing() && !CloudSyncManager.getInstance().isUploading()) {
                            if (CloudSyncWorker.isWorking) {
                                MyCloudMusicListFragment.this.showToast(R.string.playlist_syncing);
                                break;
                            }
                            KGMusic musicInfo = null;
                            // If the hash has a mapped or reverse-mapped form, the row's hash is
                            // replaced by the mapped one (when present) and the stored song for
                            // that hash is looked up; a stored record, when found, is used instead
                            // of the row.
                            if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash()))
                                    || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(kgSong.getHash()))) {
                                if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash())))
                                    kgSong.setHash(HashMappingUtil.getMappedHash(kgSong.getHash()));
                                musicInfo = KGMusicDao.getKGMusicByMusicHash(kgSong.getHash());
                            }
                            if (musicInfo != null) {
                                // The tag "MyCloudMusicListFragment" comes back in the
                                // cloudmusic.success broadcast, which the receiver uses to trace a
                                // save started here.
                                DeviceUtils.addMusicToFavorite(MyCloudMusicListFragment.this.getContext(),
                                        musicInfo, -1L, "MyCloudMusicListFragment");
                                break;
                            }
                            DeviceUtils.addMusicToFavorite(MyCloudMusicListFragment.this.getContext(), kgSong,
                                    -1L, "MyCloudMusicListFragment");
                            break;
                        }
                        MyCloudMusicListFragment.this.showToast(R.string.playlist_syncing);
                    }
                    break;

                case R.id.popup_delete_fanxing:
                    // Deletion is refused with a "syncing" toast during sync, upload or a running
                    // sync worker, like favouriting.
                    if (!CloudSyncManager.getInstance().isSyncing() && !CloudSyncManager.getInstance().isUploading()) {
                        if (CloudSyncWorker.isWorking) {
                            MyCloudMusicListFragment.this.showToast(R.string.playlist_syncing);
                            break;
                        }
                        KGMusicForUI deletesong = (KGMusicForUI) MyCloudMusicListFragment.this.adapter.getItem(realPosition);
                        if (deletesong != null) {
                            // The song is wrapped in a one-item PlaylistMusic list so the shared
                            // bulk-delete confirmation can be used; the dialog text names the
                            // song.
                            List<PlaylistMusic> tempsongs = new ArrayList<>();
                            PlaylistMusic playlistMusic = new PlaylistMusic();
                            playlistMusic.setPlaylistMusicId(deletesong.getPlaylistMusicId());
                            playlistMusic.setMusic(deletesong);
                            tempsongs.add(playlistMusic);
                            CloudMusicUtil.getInstance().deleteMusicDialogConfirm(MyCloudMusicListFragment.this.getContext(),
                                    tempsongs, MyCloudMusicListFragment.this.playlistId,
                                    "你确定删除歌曲\"" + deletesong.getDisplayName() + "\"?");

                            // Deletions from favourite lists (listType 1) get their own trace
                            // event.
                            if (MyCloudMusicListFragment.this.listType == 1)
                                BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.getContext(), EasyTraceEvent.FAV_LIST_SONG_DELETE));
                        }
                        break;
                    }
                    MyCloudMusicListFragment.this.showToast(R.string.playlist_syncing);
                    break;

                case R.id.net_song_menu_add_to_list: {
                    boolean isplaylist = false;
                    // The target picker is told the list is a stored cloud list only when it has a
                    // local copy and a user is logged in.
                    if (MyCloudMusicListFragment.this.netPlaylistId > 0 && UserEnvironment.getUserId() > 0) {
                        isplaylist = true;
                    }
                    KGMusic musicInfo = null;
                    // Same hash-mapping lookup as favouriting; a stored record, when found, is
                    // offered instead of the row.
                    if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash()))
                            || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(kgSong.getHash()))) {
                        if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash())))
                            kgSong.setHash(HashMappingUtil.getMappedHash(kgSong.getHash()));
                        musicInfo = KGMusicDao.getKGMusicByMusicHash(kgSong.getHash());
                    }

                    if (musicInfo != null) {
                        DeviceUtils.showAddToPlaylist(musicInfo, MyCloudMusicListFragment.this.playlistId, MyCloudMusicListFragment.this, isplaylist);
                    } else {
                        DeviceUtils.showAddToPlaylist(kgSong, MyCloudMusicListFragment.this.playlistId, MyCloudMusicListFragment.this, isplaylist);
                    }
                    break;
                }

                case R.id.net_song_menu_share:
                    // Sharing needs both an available network and online mode; each failure shows
                    // its own message.
                    if (!NetworkUtils.isNetworkAvailable(MyCloudMusicListFragment.this.getApplicationContext())) {
                        MyCloudMusicListFragment.this.showToast(R.string.no_network);
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showNoNetworkDialog(MyCloudMusicListFragment.this.getContext());
                    } else {
                        KGMusic shareMusic = null;
                        // Unlike the other items, this lookup does not overwrite the row's hash;
                        // it only chooses which hash to look up.
                        if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash()))
                                || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(kgSong.getHash()))) {
                            String hash;
                            if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash())))
                                hash = HashMappingUtil.getMappedHash(kgSong.getHash());
                            else
                                hash = kgSong.getHash();
                            shareMusic = KGMusicDao.getKGMusicByMusicHash(hash);
                        }
                        // The share data starts from the row and is replaced field by field by the
                        // stored record when one exists.
                        ShareSong shareSong = new ShareSong();
                        shareSong.displayName = kgSong.getDisplayName();
                        shareSong.singerName = kgSong.getSingerName();
                        shareSong.trackName = kgSong.getTrackName();
                        shareSong.hash = kgSong.getHash();
                        shareSong.fileSize = kgSong.getFileSize();
                        shareSong.source = kgSong.getSource();
                        shareSong.songId = kgSong.getSongId();
                        if (shareMusic != null) {
                            shareSong.displayName = shareMusic.getDisplayName();
                            shareSong.singerName = shareMusic.getSingerName();
                            shareSong.trackName = shareMusic.getTrackName();
                            shareSong.hash = shareMusic.getHash();
                            shareSong.fileSize = shareMusic.getFileSize();
                            shareSong.source = shareMusic.getSource();
                            shareSong.songId = shareMusic.getSongId();
                        }
                        ShareUtils.share(MyCloudMusicListFragment.this.getContext(), shareSong);
                    }
                    break;

                case R.id.net_song_menu_download:
                // Both download items reach the same call with the same folder; the quality choice
                // is left to downloadMusicWithSelector.
                case R.id.net_song_menu_download_hq: {
                    KGMusic song = (KGMusic) MyCloudMusicListFragment.this.adapter.getItem(realPosition);
                    if (song != null) {
                        String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
                        KGMusic songD = null;
                        // Looks up the stored record by the mapped hash, or by the row's own hash
                        // when only a reverse mapping exists; the stored record is downloaded when
                        // found.
                        if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(song.getHash()))
                                || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(song.getHash()))) {
                            String hashD = song.getHash();
                            if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(song.getHash()))) {
                                hashD = HashMappingUtil.getMappedHash(song.getHash());
                            }
                            songD = KGMusicDao.getKGMusicByMusicHash(hashD);
                        }
                        if (songD != null) {
                            MyCloudMusicListFragment.this.downloadMusicWithSelector(songD, saveDir);
                            break;
                        }
                        MyCloudMusicListFragment.this.downloadMusicWithSelector(song, saveDir);
                    }
                    break;
                }

                case R.id.net_song_menu_ringtone: {
                    // The ringtone dialog works on the local file found by hash and display name.
                    RingtoneSetDialog dialogRingSetting = new RingtoneSetDialog(
                            MyCloudMusicListFragment.this.getContext(), DeviceUtils.findLocalFile(kgSong.getHash(), kgSong.getDisplayName()));
                    dialogRingSetting.show();
                    break;
                }

                case R.id.netmusic_play_mv: {
                    MvPlaybackHelper mvOperator = new MvPlaybackHelper(MyCloudMusicListFragment.this);
                    ArrayList<KGSong> kgSongs = new ArrayList<>();

                    // Every song in the list is converted so the MV player can move through the
                    // whole list, starting at the tapped song.
                    for (int i = 0; i < MyCloudMusicListFragment.this.adapter.getSongCount(); ++i) {
                        kgSongs.add(MyCloudMusicListFragment.this.adapter.getAudioArray()[i].toKGSong());
                    }

                    mvOperator.playSongs(kgSongs, MyCloudMusicListFragment.this.getSourcePath(), realPosition, 2);
                    break;
                }

                case R.id.single_ringtone_set:
                    // Starts the accompaniment recorder for the song, preferring the stored
                    // record; the launch tag depends on whether the song's source path ends in
                    // "我喜欢".
                    if (kgSong != null) {
                        KGMusic accomMusic = null;
                        if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash()))
                                || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(kgSong.getHash()))) {
                            String hash;
                            if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash())))
                                hash = HashMappingUtil.getMappedHash(kgSong.getHash());
                            else
                                hash = kgSong.getHash();
                            accomMusic = KGMusicDao.getKGMusicByMusicHash(hash);
                        }

                        if (accomMusic != null) {
                            if (isLikedSource(accomMusic.getSource()))
                                AccompanimentLauncher.launch(accomMusic.getTrackName(), accomMusic.getSingerName(), MyCloudMusicListFragment.this.getActivity(), "ktv_ting_ilike_gorecord");
                            else
                                AccompanimentLauncher.launch(accomMusic.getTrackName(), accomMusic.getSingerName(), MyCloudMusicListFragment.this.getActivity(), "ktv_ting_isonglist_gorecord");
                        } else {
                            if (isLikedSource(kgSong.getSource()))
                                AccompanimentLauncher.launch(kgSong.getTrackName(), kgSong.getSingerName(), MyCloudMusicListFragment.this.getActivity(), "ktv_ting_ilike_gorecord");
                            else
                                AccompanimentLauncher.launch(kgSong.getTrackName(), kgSong.getSingerName(), MyCloudMusicListFragment.this.getActivity(), "ktv_ting_isonglist_gorecord");
                        }
                    }
                    break;

                case R.id.search_menu_info:
                    LogUtil.error("Enter", "transfer");

                    // Song transfer needs mounted external storage; otherwise a toast explains it
                    // is unavailable.
                    if (NetworkUtils.isSdcardMounted()) {
                        try {
                            // The transfer module is loaded first, then its fragment class is
                            // found by name; any failure on the way unloads the module again.
                            TransferHelper.getInstance(KGCommonApplication.getAppContext()).loadModule("moduletransfer");
                            Class<?> class1 = Class.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
                            Intent wifiTransferIntent = new Intent(MyCloudMusicListFragment.this.getApplicationContext(), class1);
                            if (MyCloudMusicListFragment.this.adapter != null) {
                                KGMusicForUI sendKGsong = (KGMusicForUI) MyCloudMusicListFragment.this.adapter.getItem(realPosition);
                                if (sendKGsong != null) {
                                    KGFile kgfile = DeviceUtils.findLocalFile(sendKGsong.getHash(), sendKGsong.getDisplayName());
                                    // The transfer page opens only when a local file exists for
                                    // the song, and it receives that file's id.
                                    if (kgfile != null) {
                                        wifiTransferIntent.putExtra("songFileId", kgfile.getFileId());
                                        MyCloudMusicListFragment.this.startActivity(wifiTransferIntent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            TransferHelper.getInstance(KGCommonApplication.getAppContext()).unloadModule("moduletransfer");
                        }
                    } else {
                        MyCloudMusicListFragment.this.showToast("SD卡未挂载,暂不能用传歌功能");
                    }
                    break;

                case R.id.net_song_menu_mv:
                    // Builds a one-item MV list from the stored record when the hash lookup finds
                    // one, or from the row otherwise; the thumbnail URL is derived from the MV
                    // hash.
                    try {
                        MvPlaybackHelper MVOperator = new MvPlaybackHelper(MyCloudMusicListFragment.this);
                        if (MyCloudMusicListFragment.this.adapter != null) {
                            KGMusicForUI mvKGsong = (KGMusicForUI) MyCloudMusicListFragment.this.adapter.getItem(realPosition);
                            if (mvKGsong != null) {
                                KGMusic selectMusic = null;
                                if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash()))
                                        || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(kgSong.getHash()))) {
                                    String hash;
                                    if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash())))
                                        hash = HashMappingUtil.getMappedHash(kgSong.getHash());
                                    else
                                        hash = kgSong.getHash();
                                    selectMusic = KGMusicDao.getKGMusicByMusicHash(hash);
                                }

                                if (selectMusic != null) {
                                    ArrayList<MV> mvList = new ArrayList<>();
                                    MV mv = new MV(MyCloudMusicListFragment.this.getSourcePath());
                                    mv.setTrackName(selectMusic.getTrackName());
                                    mv.setSingerName(selectMusic.getSingerName());
                                    mv.setMvHash(selectMusic.getMvHash());
                                    String imageURL = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
                                    mv.setImageUrl(imageURL);
                                    mvList.add(mv);
                                    MVOperator.playMvList(mvList, MyCloudMusicListFragment.this.getSourcePath(), 0, 2);
                                } else {
                                    ArrayList<MV> mvList = new ArrayList<>();
                                    MV mv = new MV(MyCloudMusicListFragment.this.getSourcePath());
                                    mv.setTrackName(mvKGsong.getTrackName());
                                    mv.setSingerName(mvKGsong.getSingerName());
                                    mv.setMvHash(mvKGsong.getMvHash());
                                    String imageURL = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
                                    mv.setImageUrl(imageURL);
                                    mvList.add(mv);
                                    MVOperator.playMvList(mvList, MyCloudMusicListFragment.this.getSourcePath(), 0, 2);
                                }
                            }
                        }
                    }

                    catch(Exception e){
                        e.printStackTrace();
                    }
                    break;

                case R.id.search_menu_singer: {
                    KGMusic smusicInfo = null;
                    // Same hash-mapping lookup as favouriting; the comment page opens for the
                    // stored record when found, else for the row.
                    if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash()))
                            || !TextUtils.isEmpty(HashMappingUtil.getReverseMappedHash(kgSong.getHash()))) {
                        if (!TextUtils.isEmpty(HashMappingUtil.getMappedHash(kgSong.getHash())))
                            kgSong.setHash(HashMappingUtil.getMappedHash(kgSong.getHash()));
                        smusicInfo = KGMusicDao.getKGMusicByMusicHash(kgSong.getHash());
                    }

                    if (smusicInfo != null)
                        DeviceUtils.openComment(smusicInfo, MyCloudMusicListFragment.this);
                    else {
                        DeviceUtils.openComment(kgSong, MyCloudMusicListFragment.this);
                    }
                    BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.getContext(),
                            EasyTraceEvent.SONG_COMMENT_ENTRY.withSource("我的歌单-单曲")));
                    break;
                }

                default:
                    break;
            }
        }

        // True when the last "/" segment of the path is "我喜欢"; for example "list/我喜欢" and "我喜欢"
        // both match, while "我喜欢/list" does not.
        private boolean isLikedSource(String sourcePath) {
            String[] temp = sourcePath.split("/");
            return (temp.length >= 1)
                    && (temp[(temp.length - 1)].equals("我喜欢"));
        }

        // Rows map to songs after removing the header rows; the row after the last song stays
        // enabled and a song is disabled only when it reports isDisabled.
        public boolean isItemEnabled(int position) {
            boolean enabled = true;
            int realPos = position - MyCloudMusicListFragment.this.getKGPullListDelegate().getListView().getHeaderViewsCount();
            if (realPos != MyCloudMusicListFragment.this.adapter.getSongCount()) {
                KGMusicForUI song = (KGMusicForUI) MyCloudMusicListFragment.this.adapter.getItem(realPos);
                if ((song != null) && song.isDisabled()) {
                    enabled = false;
                }
            }
            return enabled;
        }
    };

    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when the playlist is loaded and no header dialog is already open.
            if (!MyCloudMusicListFragment.this.headerClickBusy && MyCloudMusicListFragment.this.playlist != null) {
                MyCloudMusicListFragment.this.headerClickBusy = true;
                // Header taps are traced per list type: 0 own list, 1 favourite list, anything
                // else a net list.
                if (MyCloudMusicListFragment.this.listType == 0) {
                    BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.appContext,
                            EasyTraceEvent.MY_LIST_HEADER_CLICK.withSource(MyCloudMusicListFragment.this.getSourcePath())));
                } else if (MyCloudMusicListFragment.this.listType == 1) {
                    BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.appContext,
                            EasyTraceEvent.FAV_LIST_HEADER_CLICK.withSource(MyCloudMusicListFragment.this.getSourcePath())));
                } else {
                    BackgroundServiceUtil.trace(new TraceTask(MyCloudMusicListFragment.this.appContext,
                            EasyTraceEvent.NET_LIST_HEADER_CLICK.withSource(MyCloudMusicListFragment.this.getSourcePath())));
                }
                Bundle arg = new Bundle();
                arg.putString("path", CodecUtil.getImageSavePath(MyCloudMusicListFragment.this.playlist.getImageUrl(0), 0));
                arg.putString("imageurl", MyCloudMusicListFragment.this.playlist.getImageUrl(0));
                arg.putString("description", MyCloudMusicListFragment.this.playlist.getIntro());
                arg.putString("mTitle", MyCloudMusicListFragment.this.playlist.getName());
                // The playlist named "我喜欢" opens the dialog as TYPE_OTHER; every other list uses
                // TYPE_CLOUD.
                if (!"我喜欢".equals(MyCloudMusicListFragment.this.playlistName)) {
                    arg.putInt("type", SpecialBillDialog.TYPE_CLOUD);
                } else {
                    arg.putInt("type", SpecialBillDialog.TYPE_OTHER);
                }
                arg.putInt("createListId", MyCloudMusicListFragment.this.createListId);
                arg.putInt("cloudListId", MyCloudMusicListFragment.this.cloudListId);
                arg.putInt("cloudUserId", MyCloudMusicListFragment.this.cloudUserId);
                arg.putInt("playlistId", MyCloudMusicListFragment.this.playlistId);
                arg.putInt("listUserId", MyCloudMusicListFragment.this.listUserId);
                arg.putInt("playtype", MyCloudMusicListFragment.this.playType);
                arg.putInt("listSource", MyCloudMusicListFragment.this.listSource);
                arg.putInt("listType", MyCloudMusicListFragment.this.listType);
                // For the user's own local lists the "playlistId" entry is replaced with the id of
                // the loaded record.
                if ((MyCloudMusicListFragment.this.sourceType == 0 || MyCloudMusicListFragment.this.sourceType == 1)
                        && MyCloudMusicListFragment.this.listType == 0) {
                    arg.putInt("playlistId", MyCloudMusicListFragment.this.playlist.getId());
                }
                SpecialBillDialog dialog = new SpecialBillDialog(MyCloudMusicListFragment.this, arg,
                        MyCloudMusicListFragment.this.getSourcePath());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clearing the flag on dismiss allows the dialog to be opened again.
                        MyCloudMusicListFragment.this.headerClickBusy = false;
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Pixel height of the update bar; the float-bar threshold is lowered by it while the bar is
     * visible.
     */
    private int updateBarHeight = 0;

    // Switches the title bar style and the floating bar as the list header scrolls away
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Uses the child at index (header count - 1), the last header holding the play bar;
            // with 2 headers that is child 1, and nothing changes while that child is off screen.
            int floaterViewBarPosition = MyCloudMusicListFragment.this.getKGPullListDelegate().getListView()
                    .getHeaderViewsCount() - 1;
            View commonNetBar = view.getChildAt(floaterViewBarPosition);
            if (commonNetBar != null) {
                int top = commonNetBar.getTop();
                // With a 100 px title bar and a 24 px status bar the threshold is 124: a play bar
                // above it colours the title bar, one below it at the top of the list makes it
                // translucent, and exactly 124 changes nothing.
                if (top < MyCloudMusicListFragment.this.titleBarHeight + MyCloudMusicListFragment.this.statusBarHeight) {
                    MyCloudMusicListFragment.this.getTitleDelegate()
                            .setTitleBackgroundColor(SkinResources.getTitleBarColor(MyCloudMusicListFragment.this.getContext()));
                    MyCloudMusicListFragment.this.getTitleDelegate().setTitleVisible(true);
                } else if (top > MyCloudMusicListFragment.this.titleBarHeight + MyCloudMusicListFragment.this.statusBarHeight
                        && firstVisibleItem == 0) {
                    MyCloudMusicListFragment.this.getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
                    MyCloudMusicListFragment.this.getTitleDelegate().setTitleVisible(false);
                }
                int addupdateHeight = 0;
                if (MyCloudMusicListFragment.this.updateBar != null && MyCloudMusicListFragment.this.updateBar.getVisibility() == View.VISIBLE) {
                    addupdateHeight = MyCloudMusicListFragment.this.updateBarHeight;
                }
                // The floating bar is hidden only while the list is at its first item and the play
                // bar sits below the title bar (minus the update bar when shown); in every other
                // state it is visible.
                if (top < MyCloudMusicListFragment.this.titleBarHeight - addupdateHeight) {
                    MyCloudMusicListFragment.this.floatBar.setVisibility(View.VISIBLE);
                } else if (top > MyCloudMusicListFragment.this.titleBarHeight - addupdateHeight && firstVisibleItem == 0) {
                    MyCloudMusicListFragment.this.floatBar.setVisibility(View.GONE);
                } else {
                    MyCloudMusicListFragment.this.floatBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Keeps the download state of the shown songs in step with the download manager; it is
     * registered only for offline lists.
     */
    private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        public void onDownloadStart(String hashValue) {
            boolean statusChanged = false;
            for (int i = 0; i < MyCloudMusicListFragment.this.songs.size(); i++) {
                KGMusicForUI song = MyCloudMusicListFragment.this.songs.get(i);
                // Hashes are compared ignoring case; a song already in state 2 is left alone so
                // repeated start events do not trigger refreshes.
                if (hashValue != null && hashValue.equalsIgnoreCase(song.getHash()) && song.getDownloadState() != 2) {
                    song.setDownloadState(2);
                    statusChanged = true;
                }
            }
            if (statusChanged) {
                // Each call drops the pending refresh and reschedules it, so a burst of events
                // ends in one list refresh 50 ms after the last change.
                MyCloudMusicListFragment.this.sendUiMessageDelayed(2, 50L);
                MyCloudMusicListFragment.this.sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }
        }

        public void onDownloadFinish(String hashValue, boolean isSuccess) {
            boolean statusChanged = false;
            for (int i = 0; i < MyCloudMusicListFragment.this.songs.size(); i++) {
                KGMusicForUI song = MyCloudMusicListFragment.this.songs.get(i);
                if (hashValue != null && song != null && hashValue.equalsIgnoreCase(song.getHash())) {
                    // Success sets state 1 and failure state 0; a song already in the target state
                    // is not counted as a change.
                    if (isSuccess) {
                        if (song.getDownloadState() != 1) {
                            song.setDownloadState(1);
                            statusChanged = true;
                        }
                    } else if (song.getDownloadState() != 0) {
                        song.setDownloadState(0);
                        statusChanged = true;
                    }
                }
            }
            if (statusChanged) {
                MyCloudMusicListFragment.this.sendUiMessageDelayed(2, 50L);
                MyCloudMusicListFragment.this.sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }
        }
    };

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        public void drop(int from, int to) {
            // Moves the song by taking it out at the source index and inserting it at the target
            // index; a drop at the same index leaves the order and sortChanged unchanged.
            KGMusicForUI item = MyCloudMusicListFragment.this.adapter.getAudios().get(from);
            MyCloudMusicListFragment.this.adapter.notifyDataSetChanged();
            MyCloudMusicListFragment.this.adapter.removeAt(from);
            MyCloudMusicListFragment.this.adapter.insertAt(item, to);
            if (from != to) {
                MyCloudMusicListFragment.this.sortChanged = true;
                int size = ForeAppWrapper.getSelectedSize();
                if (size > 0) {
                    // Selected positions changed after the move, rebuild them from the song ids
                    long[] id = ForeAppWrapper.getSelectedIds();
                    ForeAppWrapper.clearSelectedList();
                    for (int i = 0; i < size; i++) {
                        // indexOfSong returns -1 for an id no longer in the list, so that
                        // selection is re-added at -1.
                        ForeAppWrapper.addToSelectedList(MyCloudMusicListFragment.this.indexOfSong(id[i]),
                                Long.valueOf(id[i]));
                    }
                }
            }
            // Every drop is counted, including one that did not move the song.
            StatisticsManager.post(new StatisticsEvent(MyCloudMusicListFragment.this.getActivity(),
                    StatisticsKeys.PLAYLIST_DRAG_SORT));
        }
    };

    private DragSortListView.DragScrollProfile scrollProfile = new DragSortListView.DragScrollProfile() {
        public float getSpeed(float w, long time) {
            // Near the edge (above 0.85) the speed is item count / 0.001, so 50 items give 50000;
            // from 0.6 to 0.85 it is 1.5 × w, and below 0.6 it equals w.
            return w > 0.85F ? MyCloudMusicListFragment.this.adapter.getCount() / 0.001F
                    : w >= 0.6F ? 1.5F * w : 1.0F * w;
        }
    };

    private DragSortListView.DragListener dragListener = new DragSortListView.DragListener() {
        public void drag(int from, int to) {
            // Slide-header scrolling is turned off while a row is dragged; onDragFinished turns it
            // back on.
            MyCloudMusicListFragment.this.getKGPullListDelegate().getListView().setSlideEnable(false);
        }
    };

    private DragSortListView.DragActionListener dragActionListener = new DragSortListView.DragActionListener() {
        // A long press outside edit mode is forwarded to the list's long-click listener with the
        // header-adjusted position and the row's view, when that view is on screen.
        public void onLongPress(int position) {
            if (MyCloudMusicListFragment.this.getKGPullListDelegate() != null
                    && MyCloudMusicListFragment.this.getKGPullListDelegate().getListView() != null
                    && MyCloudMusicListFragment.this.getEditModeDelegate() != null
                    && !MyCloudMusicListFragment.this.getEditModeDelegate().isEditing()) {
                ListView listView = MyCloudMusicListFragment.this.getKGPullListDelegate().getListView();
                int pos = position + listView.getHeaderViewsCount();
                View srcItem = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                if (srcItem != null) {
                    listView.getOnItemLongClickListener()
                            .onItemLongClick(listView, srcItem, pos,
                            MyCloudMusicListFragment.this.adapter.getItemId(position));
                }
            }
            // Slide scrolling is turned off for every long press, in or out of edit mode.
            MyCloudMusicListFragment.this.getKGPullListDelegate().getListView().setSlideEnable(false);
        }

        public void onDragFinished() {
            MyCloudMusicListFragment.this.getKGPullListDelegate().getListView().setSlideEnable(true);
        }
    };

    public int getThisPage() {
        return 21;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the login flag is saved; onActivityCreated prefers this value over the current user
        // id.
        outState.putBoolean("isLogined", this.loggedIn);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_songs_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any non-zero user id counts as logged in until a saved state says otherwise.
        this.loggedIn = UserEnvironment.getUserId() != 0;
        if (savedInstanceState != null) {
            this.loggedIn = savedInstanceState.getBoolean("isLogined");
        }

        readArguments();

        this.workHandler = new WorkHandler(getWorkLooper());
        this.imageLoader = new AsyncImageLoader(getContext());
        this.appContext = getContext().getApplicationContext();
        initViewsDelegates();
        initViews();
        getTitleDelegate().setTitle(this.playlistName);
        getTitleDelegate().setSearchVisible(false);
        registerForContextMenu(getKGPullListDelegate().getListView());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.song.change.name.success");
        filter.addAction("com.zaltatro.android.action.download_complete");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        filter.addAction("com.zaltatro.android.action.offline_list_refresh");
        filter.addAction("com.zaltatro.android.add_net_fav_success");
        filter.addAction("com.zaltatro.android.cloud_music_delete_success");
        filter.addAction("com.zaltatro.android.playlist_update_success");
        filter.addAction("com.zaltatro.android.action.update_list_success_refresh");
        filter.addAction("com.zaltatro.android.action.finish_login");
        filter.addAction("com.zaltatro.android.OfflineManager.offline_update");
        filter.addAction("com.zaltatro.android.user_logout");
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.cloud_music_saved");
        filter.addAction("com.zaltatro.android.add_net_has_fav_list");
        filter.addAction("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT");
        filter.addAction("android.intent.action.ACION_PLAYER_REQUEST_MV");
        filter.addAction("com.zaltatro.android.mymusic.fav.earlyfav");
        filter.addAction("android.intent.action.cloudmusic.success");
        filter.addAction("com.zaltatro.android.update_playlist");
        // The two playlist-update broadcasts are received only for the user's own lists (types 0
        // and 1).
        if ((this.listType == 0) || (this.listType == 1)) {
            filter.addAction("com.zaltatro.android.update_playlist_audio");
            filter.addAction("com.zaltatro.android.update_playlist_musics");
        }
        registerReceiver(this.changeReceiver, filter);

        ForeAppWrapper.setActivityIndex(19);

        // The first quick menu is the local menu only for list type 0, the second is the local
        // menu for every type except 2; the sort menu comes from buildSortMenu.
        this.adapter = new PlaylistSongAdapter(this, this.songs, getKGPullListDelegate().getItemTouchHandler(), getKGPullListDelegate().getItemTouchHandler(), getKGPullListDelegate().getItemLongClickHandler(),
                buildSortMenu(),
                this.listType == 0 ? QuickMenuHelper.createLocalMenu(this) : QuickMenuHelper.createNetMenu(this),
                this.listType != 2 ? QuickMenuHelper.createLocalMenu(this) : QuickMenuHelper.createNetMenu(this));
        this.adapter.setSourceType(this.sourceType);
        // List types 0 and 1 are shown as the user's own playlists.
        this.adapter.setMyPlaylist((this.listType == 0) || (this.listType == 1));
        this.adapter.loadPlaylist(this.playlistId);
        this.adapter.setSource(getSourcePath());
        this.adapter.setFromDiscovery(this.fromDiscovery);

        getKGPullListDelegate().getListView().setHeaderDividersEnabled(false);
        getKGPullListDelegate().getListView().setDivider(null);

        // The song-count header is added before setAdapter, so it is in place when the adapter is
        // attached.
        View view = getContext().getLayoutInflater().inflate(R.layout.kg_reg_mobile_bind_intro_layout, null);
        this.songCountView = (TextView) view.findViewById(R.id.song_count_text);
        this.songCountDetailView = view.findViewById(R.id.song_count_detail);
        this.songCountSuffixView = (TextView) view.findViewById(R.id.song_count_suffix);

        getKGPullListDelegate().addHeaderView(view, null, false);
        getKGPullListDelegate().setAdapter(this.adapter);
        getKGPullListDelegate().refresh(this.adapter);
        getKGPullListDelegate().getListView().setOnScrollListener(this.scrollListener);
        getKGPullListDelegate().getListView().setDropListener(this.dropListener);
        getKGPullListDelegate().getListView().setDragScrollProfile(this.scrollProfile);
        getKGPullListDelegate().getListView().setDragActionListener(this.dragActionListener);
        getKGPullListDelegate().getListView().setDragListener(this.dragListener);
        // Drag sorting is available only for sourceType 0 lists.
        if (this.sourceType == 0)
            getKGPullListDelegate().getListView().setDragEnabled(true);
        else {
            getKGPullListDelegate().getListView().setDragEnabled(false);
        }
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.TitleClickListener() {
            // Tapping the title scrolls the list back to the top.
            public void onTitleClick(View v) {
                if (MyCloudMusicListFragment.this.getListDelegate() != null)
                    MyCloudMusicListFragment.this.getListDelegate().scrollToTop();
            }
        });

        // The loading layout stays until UI message 1 or 9 replaces it.
        showLoadingLayout();
        updateCountLabels();

        refreshData();
    }

    /**
     * Starts the independent loads: user info (when shouldLoadUserInfo allows) and ad info on
     * their own threads, playlist info on a thread when needed, and the song load as work message
     * 3.
     */
    private void refreshData() {
        boolean loadUserInfo = shouldLoadUserInfo();
        LogUtil.debug("BLUE-MyCloudMusicListFragment", "loadUserInfo:" + loadUserInfo);
        if (loadUserInfo) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyCloudMusicListFragment.this.loadUserInfo();
                }
            }).start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyCloudMusicListFragment.this.loadAdInfo();
            }
        }).start();
        // Playlist info is fetched here for any non-local source or when the owner is unknown; a
        // sourceType 0 list with a known owner gets its header from work message 8 instead.
        if ((this.sourceType != 0) || (this.listUserId == 0)) {
            LogUtil.debug("BLUE-MyCloudMusicListFragment", "need get playlist info in a new msg");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyCloudMusicListFragment.this.loadPlaylistInfo();
                }
            }).start();
        }
        sendWorkDelayless(3);
    }

    private boolean shouldLoadUserInfo() {
        // Needs an owner name still missing, a source other than 2, and either a non-local source,
        // a logged-in user or a list type other than 0; e.g. a logged-out user's local type-0 list
        // skips it.
        return (((this.sourceType != 0) || (this.loggedIn) || (this.listType != 0)) && (this.listSource != 2)
                && (TextUtils.isEmpty(this.listUserName)));
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    public void updateCountLabels() {
        if (this.songCountLabel != null)
            this.songCountLabel.setText(String.valueOf(this.songCount));
        if (this.songCountView != null)
            if ((this.sourceType == 0) && (this.specialCount > 0)) {
                this.songCountView.setText("共有" + this.adapter.getSongCount() + "首歌，其中" + this.specialCount + "首");
                this.songCountDetailView.setVisibility(View.VISIBLE);
                this.songCountSuffixView.setVisibility(View.VISIBLE);
            } else {
                this.songCountView.setText("共有" + this.adapter.getSongCount() + "首歌");
                this.songCountDetailView.setVisibility(View.GONE);
                this.songCountSuffixView.setVisibility(View.GONE);
            }
    }

    private void readArguments() {
        // Missing keys give 0, null or false; fromDiscovery is changed only when its key is
        // present, so it keeps its earlier value (true at first) otherwise.
        this.arguments = getArguments();
        this.createListId = getArguments().getInt("list_id", 0);
        this.cloudListId = getArguments().getInt("cloudListId", 0);
        this.cloudUserId = getArguments().getInt("cloudUserId", 0);
        this.playlistName = getArguments().getString("playlist_name");
        this.sourceType = getArguments().getInt("source_type");
        this.listUserId = getArguments().getInt("list_user_id");
        this.listType = getArguments().getInt("list_type");
        this.listSource = getArguments().getInt("list_source");
        this.listUserName = getArguments().getString("list_user_name");
        this.playlistId = getArguments().getInt("playlist_id", 0);
        this.status = getArguments().getInt("status", 0);
        this.updateFlag = getArguments().getBoolean("update");
        this.versionCode = getArguments().getInt("versionCode");
        this.listUserPixPath = getArguments().getString("list_user_pix_path");
        this.specialId = getArguments().getInt("specialid");
        this.autoPlay = getArguments().getBoolean("isauto_play", false);
        this.uid = getArguments().getString("uid");
        this.playType = getArguments().getInt("type");
        if (getArguments().containsKey("from_discovery")) {
            this.fromDiscovery = getArguments().getBoolean("from_discovery");
        }
        LogUtil.warn("test", "传入数据---createListId=" + this.createListId +
                ",listUserId=" + this.listUserId + ",listType=" + this.listType +
                ",mPlaylistId=" + this.playlistId);
    }

    private void initViews() {
        this.getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
        this.getTitleDelegate().setTitleVisible(false);
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.playlist_page_header_bg);

        this.headerBar = findViewById(R.id.playlist_page_header_bar);
        this.retryButtonBar = ((Button) findViewById(R.id.mv_sub_fragment_base_retry_button));

        this.floatBar = findViewById(R.id.playlist_page_float_bar);
        this.placeholderView = findViewById(R.id.playlist_page_placeholder);
        this.playIcon = ((ImageView) findViewById(R.id.play_bar_play_icon));
        this.playText = ((TextView) findViewById(R.id.play_bar_play_text));

        // The base height is read here; computeTitleHeight may then add the status bar height to
        // it.
        this.titleBarHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.record_sample_ver);
        computeTitleHeight();

        this.updateBarHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.user_info_centre_friend_img_dir);
        this.statusBarHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.skin_ver);

        int editHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.list_common_bar_header_height);
        // The drag area starts below the title bar plus the edit bar height, so rows cannot be
        // dragged under them.
        getKGPullListDelegate().getListView().setDragTop(this.titleBarHeight + editHeight);

        this.contentLayout = ((LinearLayout) findViewById(R.id.content));
        this.emptyLayout = findViewById(R.id.playlist_page_empty_layout);
        this.errorLayout = findViewById(R.id.playlist_page_error_layout);
        this.loadingLayout = findViewById(R.id.mv_sub_fragment_base_loading_view);

        this.retryButton = ((Button) findViewById(R.id.playlist_page_retry_button));

        this.playModeBar = this.listHeaderView.findViewById(R.id.play_bar_play_all);
        this.playModeButton = this.listHeaderView.findViewById(R.id.play_bar_play_mode);
        this.collectButton = this.listHeaderView.findViewById(R.id.play_bar_collect);
        this.downloadButton = this.listHeaderView.findViewById(R.id.play_bar_download);
        this.shareButton = this.listHeaderView.findViewById(R.id.play_bar_share);
        this.mvButton = this.listHeaderView.findViewById(R.id.play_bar_mv);
        this.collectButton.setVisibility(View.VISIBLE);

        this.playModeIcon = ((ImageView) this.listHeaderView.findViewById(R.id.play_bar_extra_action));

        this.editButton = this.listHeaderView.findViewById(R.id.play_bar_edit);
        this.editEntryButton = this.listHeaderView.findViewById(R.id.play_bar_edit_entry);
        this.editEntryButton.setVisibility(View.VISIBLE);

        this.newSongHintOne = ((TextView) findViewById(R.id.toast_tv));
        this.newSongHintTwo = ((TextView) findViewById(R.id.toast_tv2));
        this.newSongHintLayout = findViewById(R.id.playlist_page_new_song_hint);

        this.floatBar.setOnClickListener(this);

        this.retryButton.setOnClickListener(this);

        this.playModeBar.setOnClickListener(this);
        this.editEntryButton.setOnClickListener(this);
        this.collectButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);

        this.retryButtonBar.setOnClickListener(this);
        // Play-all is bound for everyone, but the sort control only for a logged-in user;
        // initFloatBar binds the floating bar's copies the same way.
        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(this.playModeBar, getSourcePath());

            if (this.loggedIn) {
                getPlayModeDelegate().bindSortView(this.playModeButton);
                getPlayModeDelegate().setSortSelectListener(new PlayModeDelegate.SortSelectListener() {
                    public void onItemSelected(int id) {
                        MyCloudMusicListFragment.this.onPlayModeSelected(id);
                    }
                });
            }
        }
        initFloatBar();
        updateToolbarVisibility();

        hideTrackerIcon(this.playModeButton);
    }

    /**
     * The two sort items map to pending types 1 and 2; any other id leaves pendingSortType
     * unchanged.
     */
    private void onPlayModeSelected(int item) {
        if (item == R.id.playlist_sort_by_name) {
            this.pendingSortType = 1;
        } else if (item == R.id.playlist_sort_by_time) {
            this.pendingSortType = 2;
        }
        // A list with songs needs confirmation before reordering; an empty list just stores the
        // new sort mode and type.
        if ((this.adapter != null) && (this.adapter.getSongCount() != 0))
            showPlayModeConfirm();
        else {
            // The sort mode is the type modulo 2, so type 1 gives mode 1 and type 2 gives mode 0.
            getPlayModeDelegate().setSortMode(this.pendingSortType % 2);
            KGPlayListDao.setSortType(this.playlist.getId(), this.pendingSortType);
        }
    }

    private void showPlayModeConfirm() {
        this.confirmDialog = new ConfirmDialog(getContext(), new DialogCallback() {
            public void onConfirm(Bundle bundle) {
                // On confirm the mode and type are stored first and work message 15 then reorders
                // the songs on the work thread.
                MyCloudMusicListFragment.this.getPlayModeDelegate().setSortMode(MyCloudMusicListFragment.this.pendingSortType % 2);
                KGPlayListDao.setSortType(MyCloudMusicListFragment.this.playlist.getId(), MyCloudMusicListFragment.this.pendingSortType);
                MyCloudMusicListFragment.this.sendWorkDelayless(15);
            }

            public void onCancel(Bundle bundle) {
                // Cancelling drops the request so UI message 23 will not show a toast for it.
                MyCloudMusicListFragment.this.pendingSortType = -1;
            }
        });
        this.confirmDialog.setTitleText(getContext().getString(R.string.playlist_sort_confirm_title));
        String content = null;
        // The message text matches the chosen type; for any other type the dialog gets a null
        // message.
        if (this.pendingSortType == 1)
            content = getContext().getString(R.string.playlist_sort_by_name_confirm);
        else if (this.pendingSortType == 2)
            content = getContext().getString(R.string.playlist_sort_by_time_confirm);
        this.confirmDialog.setMessage(content);
        this.confirmDialog.show();
    }

    private void computeTitleHeight() {
        // On SDK 19 and later the status bar height is added to the title bar height used in the
        // scroll thresholds.
        if (NetworkUtils.getSdkVersion() >= 19)
            this.titleBarHeight = (getContext().getResources()
                    .getDimensionPixelSize(R.dimen.record_sample_ver) + NetworkUtils
                    .getStatusBarHeight(this.appContext));
    }

    /**
     * Looks up the floating bar's copies of the play-bar controls and binds them like the header
     * ones, so the bar keeps working once the header scrolls away.
     */
    public void initFloatBar() {
        this.floatPlayButton = this.floatBar.findViewById(R.id.play_bar_play_all);
        this.floatPlayModeButton = this.floatBar.findViewById(R.id.play_bar_play_mode);
        this.floatEditEntryButton = this.floatBar.findViewById(R.id.play_bar_edit_entry);
        this.floatEditEntryButton.setVisibility(View.VISIBLE);
        if (this.loggedIn)
            this.floatPlayModeButton.setVisibility(View.VISIBLE);
        else {
            this.floatPlayModeButton.setVisibility(View.GONE);
        }

        this.selectAllBox = ((CheckBox) this.floatBar.findViewById(R.id.bar_checkbox));
        this.floatEditTitleText = ((TextView) this.floatBar.findViewById(R.id.common_title_count_text));

        this.floatEditCancelButton = this.floatBar.findViewById(R.id.edit_bar_cancel);
        this.selectAllButton = this.floatBar.findViewById(R.id.common_editmode_bar_checkbox_layout);
        this.floatCollectButton = this.floatBar.findViewById(R.id.play_bar_collect);
        this.floatDownloadButton = this.floatBar.findViewById(R.id.play_bar_download);
        this.floatShareButton = this.floatBar.findViewById(R.id.play_bar_share);
        this.floatMvButton = this.floatBar.findViewById(R.id.play_bar_mv);
        this.floatCollectButton.setVisibility(View.VISIBLE);
        this.floatEditButton = this.floatBar.findViewById(R.id.play_bar_edit);

        this.floatPlayIcon = ((ImageView) this.floatBar.findViewById(R.id.play_bar_play_icon));
        this.floatPlayText = ((TextView) this.floatBar.findViewById(R.id.play_bar_play_text));

        // All floating-bar controls report to this fragment's onClick, which handles both the
        // header and floating copies by view id.
        this.selectAllButton.setOnClickListener(this);
        this.floatEditCancelButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.floatPlayButton.setOnClickListener(this);
        this.floatEditEntryButton.setOnClickListener(this);

        this.floatCollectButton.setOnClickListener(this);
        this.floatEditButton.setOnClickListener(this);
        this.floatShareButton.setOnClickListener(this);
        // Local lists label the play-all button with the local play-all text, in both the header
        // and the floating bar.
        if (this.sourceType == 0) {
            ((TextView) findViewById(R.id.play_bar_count_text)).setText(R.string.playlist_play_all_local);
            ((TextView) this.floatBar.findViewById(R.id.play_bar_count_text)).setText(R.string.playlist_play_all_local);
        }
        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(this.floatPlayButton, getSourcePath());

            if (this.loggedIn) {
                getPlayModeDelegate().bindSortView(this.floatPlayModeButton);
                // The floating bar's sort control reports to the same onPlayModeSelected handler
                // as the header one.
                getPlayModeDelegate().setSortSelectListener(new PlayModeDelegate.SortSelectListener() {
                    public void onItemSelected(int id) {
                        MyCloudMusicListFragment.this.onPlayModeSelected(id);
                    }
                });
            }
        }
        updateControlButtons();
        hideTrackerIcon(this.floatPlayModeButton);
    }

    /**
     * Hides the extra-action icon inside a play-bar control.
     */
    public void hideTrackerIcon(View btnPlaylistExtraAction) {
        ((ImageView) btnPlaylistExtraAction.findViewById(R.id.play_bar_extra_action))
                .setVisibility(View.GONE);
    }

    /**
     * Floating-bar button rules: local sources (0 and 1) show the sort control only when logged in
     * and never the collect button; other sources use the collected or not-collected layout from
     * netPlaylistId and the login state.
     */
    private void updateControlButtons() {
        if ((this.sourceType == 0) || (this.sourceType == 1)) {
            if (this.loggedIn)
                this.floatPlayModeButton.setVisibility(View.VISIBLE);
            else {
                this.floatPlayModeButton.setVisibility(View.GONE);
            }
            this.floatCollectButton.setVisibility(View.GONE);
        } else {
            this.floatPlayModeButton.setVisibility(View.GONE);
            if ((this.netPlaylistId > 0) && (UserEnvironment.getUserId() > 0)) {
                this.floatDownloadButton.setVisibility(View.GONE);
                this.floatShareButton.setVisibility(View.GONE);
                this.floatMvButton.setVisibility(View.VISIBLE);
                this.floatCollectButton.setClickable(false);
            } else {
                this.floatDownloadButton.setVisibility(View.VISIBLE);
                this.floatShareButton.setVisibility(View.VISIBLE);
                this.floatMvButton.setVisibility(View.GONE);
                this.floatCollectButton.setClickable(true);
            }
        }
        this.floatEditButton.setVisibility(View.GONE);
    }

    public void updateToolbarVisibility() {
        // Header button rules: sourceType 0 shows the sort control only when logged in and hides
        // collect and edit; sourceType 1, or a collected list with a logged-in user, gets the
        // collected layout; other sources the not-collected one.
        if (this.sourceType == 0) {
            if (this.loggedIn)
                this.playModeButton.setVisibility(View.VISIBLE);
            else {
                this.playModeButton.setVisibility(View.GONE);
            }
            this.isCloudTab = true;
            this.collectButton.setVisibility(View.GONE);
            this.editButton.setVisibility(View.GONE);
        } else {
            if ((this.sourceType == 1) || ((this.netPlaylistId > 0) && (UserEnvironment.getUserId() > 0))) {
                this.downloadButton.setVisibility(View.GONE);
                this.shareButton.setVisibility(View.GONE);
                this.mvButton.setVisibility(View.VISIBLE);
                this.collectButton.setClickable(false);
            } else {
                this.downloadButton.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                this.mvButton.setVisibility(View.GONE);
                this.collectButton.setClickable(true);
            }
            this.editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Update mode swaps collect and sort for the edit button in both bars and clears isCloudTab so
     * edit mode uses type 4.
     */
    public void showUpdateState() {
        this.collectButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.VISIBLE);
        this.playModeButton.setVisibility(View.GONE);
        this.floatPlayModeButton.setVisibility(View.GONE);
        this.floatCollectButton.setVisibility(View.GONE);
        this.floatEditButton.setVisibility(View.VISIBLE);
        this.isCloudTab = false;
    }

    /**
     * A positive id with a logged-in user marks the list as collected in both bars: MV shown,
     * download and share hidden, collect not clickable; anything else restores the not-collected
     * buttons.
     */
    public void applyPlaylistLayout(int playlistId) {
        if ((playlistId > 0) && (UserEnvironment.getUserId() > 0)) {
            this.floatDownloadButton.setVisibility(View.GONE);
            this.floatShareButton.setVisibility(View.GONE);
            this.floatMvButton.setVisibility(View.VISIBLE);
            this.floatCollectButton.setClickable(false);

            this.downloadButton.setVisibility(View.GONE);
            this.shareButton.setVisibility(View.GONE);
            this.mvButton.setVisibility(View.VISIBLE);
            this.collectButton.setClickable(false);
        } else {
            this.floatDownloadButton.setVisibility(View.VISIBLE);
            this.floatShareButton.setVisibility(View.VISIBLE);
            this.floatMvButton.setVisibility(View.GONE);
            this.floatCollectButton.setClickable(true);

            this.downloadButton.setVisibility(View.VISIBLE);
            this.shareButton.setVisibility(View.VISIBLE);
            this.mvButton.setVisibility(View.GONE);
            this.collectButton.setClickable(true);
        }
    }

    @Override
    public void onShareClick(View v) {
        // Sharing checks the network first, then online mode, before building any share data.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showNoNetworkDialog(getContext());
        } else {
            String imageUrl = "";
            String imageSavePath = "";
            if (this.playlist != null) {
                imageUrl = this.playlist.getImageUrl(0);
                imageSavePath = CodecUtil.getImageSavePath(this.playlist.getImageUrl(0), 0);
            }
            // Three targets: a special bill for sourceType 3 with a specialId; the create-list id
            // and owner for non-local or non-type-0 lists with both ids known and a source other
            // than 2; otherwise the cloud list pair.
            if ((this.sourceType == 3) && (this.specialId > 0))
                ShareUtils.shareSpecialBill(getContext(), this.specialId, this.playlistName, imageUrl,
                        imageSavePath, this.listUserId, this.createListId, getSourcePath());
            else if ((((this.sourceType != 0) && (this.sourceType != 1)) || (this.listType != 0)) && (this.listUserId != 0) && (this.createListId != 0)
                    && (this.listSource != 2)) {
                ShareUtils.sharePlayList(getContext(), this.playlistName, imageUrl, imageSavePath, this.listUserId, this.createListId, getSourcePath());
            } else
                ShareUtils.sharePlayList(getContext(), this.playlistName, imageUrl, imageSavePath, this.cloudUserId, this.cloudListId, getSourcePath());
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.PLAYLIST_SHARE
                    .withSource(getSourcePath())));
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("mydebug", String.format("v.id:....%xd", Integer.valueOf(v.getId())));
        // Every click is traced by view id before it is handled.
        TraceTask.traceClick(v.getId(), getSourcePath());
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.mv_sub_fragment_base_retry_button:
                reloadList();
                break;
            case R.id.playlist_header_download_all:
                // The download-all action does nothing at all while music fees are enabled.
                if (!MusicFeesUtils.isFeeEnabled()) {
                    if ((this.songs == null) || (this.songs.size() == 0))
                        showToast(R.string.playlist_nothing_to_download);
                    else {
                        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            showToast(R.string.no_network);
                            break;
                        }
                        if (this.songs != null) {
                            if (this.songs.size() > 0) {
                                String savePath = CommonConstants.getFullPath(
                                        "/kugou/down_c/default/");
                                // The list is copied into an array so the selector receives a
                                // fixed set of songs.
                                int songCount = this.songs.size();
                                KGMusic[] songs = new KGMusic[songCount];
                                for (int i = 0; i < songCount; i++) {
                                    songs[i] = this.songs.get(i);
                                }
                                downloadMusicWithSelector(songs,  savePath);
                                BackgroundServiceUtil.trace(new TraceTask(this.appContext,
                                        EasyTraceEvent.PLAYLIST_DOWNLOAD_ALL
                                                .withSource(getSourcePath())));
                            }
                        }
                    }
                }
                break;
            case R.id.playlist_header_play_button: {
                int play_pos = 0;
                // In random play mode the start index comes from DisplayUtil.getRandomPosition
                // with the song count and the last played position; otherwise play starts at 0.
                if (PlaybackServiceUtil.getPlayMode() == PlayMode.RANDOM) {
                    play_pos = DisplayUtil.getRandomPosition(this.adapter.getSongCount(), this.lastPlayedPosition);
                }
                playFromPosition(play_pos, v);
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_PLAY_ALL.withSource(getSourcePath())));
                break;
            }
            case R.id.playlist_header_comment_button:
                // Comments need a network and online mode; the comment page receives the owner and
                // create-list ids.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showToast(R.string.no_network);
                } else if (!EnvManager.isOnline()) {
                    NetworkUtils.showNoNetworkDialog(getContext());
                } else {
                    Bundle argsBundle = new Bundle();
                    argsBundle.putInt("listUserId", this.listUserId);
                    argsBundle.putInt("listId", this.createListId);
                    startFragment(CloudPlayListCommentFragment.class, argsBundle);
                }
                break;
            case R.id.album_detail_singer_entry:
            case R.id.playlist_header_user_icon:
                // While an ad title is shown, the owner row opens the ad page instead of a
                // profile.
                if (this.sortPending) {
                    openNewsPage();
                } else {
                    if (this.listType == 1)
                        BackgroundServiceUtil.trace(new TraceTask(this.appContext,
                                EasyTraceEvent.PLAYLIST_USER_CLICK
                                .withSource(getSourcePath())));
                    // List source 2 opens the singer page searched by the owner name; other
                    // sources open the owner's music zone page.
                    if (this.listSource == 2) {
                        Bundle argskey = new Bundle();
                        getArguments().putString("key_custom_identifier", "歌手");
                        argskey.putString("singer_search", this.listUserName);
                        startFragment(SingerDetailFragment.class, argskey);
                    } else {
                        Bundle args2 = new Bundle();
                        args2.putString("nickname", this.listUserName);
                        args2.putString("uid", String.valueOf(this.listUserId));
                        args2.putBoolean("ismyzone", false);
                        startFragment(MusicZoneFragment.class, args2);
                    }
                }
                break;
            case R.id.play_bar_collect:
                // The lists named "我喜欢" and "默认收藏" cannot be collected and only show a toast.
                if (("我喜欢".equals(this.playlistName)) ||
                        ("默认收藏".equals(this.playlistName))) {
                    ToastUtils.show(this.appContext,
                            "歌单“" + this.playlistName + "”" + "暂时无法被收藏");
                } else if (UserEnvironment.getUserId() == 0) {
                    DeviceUtils.startLogin(getContext(), true, false);
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                            EasyTraceEvent.PLAYLIST_COLLECT_LOGIN
                                    .withSource(getSourcePath())));
                    this.loginPending = true;
                    CloudSyncWorker.setPendingFavoriteName(this.playlistName);
                } else {
                    favoriteWholePlaylist();
                }
                break;
            case R.id.play_bar_play_all: {
                Log.e("mydebug", "选择播放....");
                // Local lists start shuffled playback at a random index, or 0 for an empty list,
                // and scroll to that row first.
                if (this.sourceType == 0) {
                    KGMusicForUI[] musics = this.adapter.getAudioArray();
                    if (musics != null) {
                        Random random = new Random();
                        int pos;
                        if (musics.length == 0) {
                            pos = 0;
                        } else {
                            pos = random.nextInt(musics.length);
                        }
                        getKGPullListDelegate().getListView().setSelection(pos);
                        KGSong[] tempsong1s = new KGSong[musics.length];
                        for (int i = 0; i < tempsong1s.length; i++)
                            tempsong1s[i] = musics[i].toKGSong();
                        PlaybackServiceUtil.playAllWithRandom(getContext(), tempsong1s,
                                pos, this.playlistId, getPagePath());
                    }
                } else {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(),
                            EasyTraceEvent.PLAYLIST_CYCLE_PLAY.withSource(getSourcePath())));

                    // Other sources start cycling playback from the adapter's song position for
                    // row 0.
                    KGMusicForUI[] musics = this.adapter.getAudioArray();
                    KGSong[] songs = new KGSong[musics.length];
                    for (int i = 0; i < songs.length; i++){
                        songs[i] = musics[i].toKGSong();
                    }
                    PlaybackServiceUtil.playAllWithCycle(this.appContext, songs,
                            this.adapter.toSongPosition(0), this.playlistId, getPagePath());
                }
                break;
            }
            case R.id.play_bar_edit:
                showLoadingLayout();
                sendWorkDelayless(5);
                break;
            case R.id.play_bar_edit_entry:
                enterEditMode();
                break;
            case R.id.common_editmode_bar_checkbox_layout:
                // Toggles the selection of every row through the edit-mode delegate.
                getEditModeDelegate().toggleSelectAll();
                break;
            case R.id.edit_bar_cancel:
                getEditModeDelegate().exitEditMode();
                break;
            case R.id.play_bar_share:
                onShareClick(v);
                break;
            case R.id.playlist_page_retry_button:
                openAddToPlaylist();
                break;
            case R.id.playlist_page_update_bar:
                // Opens a fresh instance of this fragment for the same list in update mode, as
                // source and list type 2, carrying the current version.
                bundle.putInt("playlist_id", this.playlistId);
                bundle.putInt("list_id", this.playlist.getCreateListId());
                bundle.putInt("list_user_id", this.playlist.getListUserId());
                bundle.putInt("cloudListId", this.playlist.getCloudListId());
                bundle.putInt("cloudUserId", this.cloudUserId);
                bundle.putString("playlist_name", this.playlist.getName());
                bundle.putInt("source_type", 2);
                bundle.putString("list_user_name", this.playlist.getUserName());
                bundle.putInt("list_type", 2);
                bundle.putBoolean("update", true);
                bundle.putInt("versionCode", this.versionCode);
                bundle.putInt("specialid", this.playlist.getSpecialId());
                startFragment(MyCloudMusicListFragment.class, bundle);
                break;
            case R.id.playlist_fav_users_count: {
                // Opens the full list of users who collected this playlist.
                Bundle args = new Bundle();
                args.putInt("listUserId", this.listUserId);
                args.putInt("listId", this.createListId);
                args.putInt("listSource", this.listSource);
                startFragment(CloudPlayListFavUserFragment.class, args);
                break;
            }
            default:
                break;
        }
    }

    private void reloadList() {
        // Reloading needs a network and online mode; fav users are requested here for non-local
        // sources, as work message 6.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
        } else if (!EnvManager.isOnline())
            NetworkUtils.showNoNetworkDialog(getActivity());
        else {
            showLoadingLayout();
            refreshData();
            if (this.sourceType != 0) sendWorkDelayless(6);
        }
    }

    private void openNewsPage() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
            return;
        }
        if (!EnvManager.isOnline()) {
            NetworkUtils.showNoNetworkDialog(getContext());
            return;
        }

        // Opens the ad URL and title from loadAdInfo in the web fragment.
        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_AD_CLICK));
        Bundle bundle = new Bundle();
        bundle.putString("web_url", this.newsUrl);
        bundle.putString("web_title", this.newsTitle);
        startFragment(KGFelxoWebFragment.class, bundle);
    }

    /**
     * Starts playback off the UI thread: local lists play with their playlist id, other lists
     * record the create-list and owner as the last cloud list (read by isSameCreateList) and play
     * with -3L as the list id.
     */
    private void playInBackground(final int play_pos) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (MyCloudMusicListFragment.this.sourceType == 0) {
                    List<KGMusicForUI> songList = MyCloudMusicListFragment.this.adapter.getAudios();
                    PlaybackServiceUtil.playAll(MyCloudMusicListFragment.this.appContext, songList,
                            MyCloudMusicListFragment.this.adapter.toSongPosition(play_pos), MyCloudMusicListFragment.this.playlistId,
                            MyCloudMusicListFragment.this.getPagePath());
                } else {
                    try {
                        KGMusic[] netPlaySongs = new KGMusic[1];
                        netPlaySongs[0] = (KGMusic) MyCloudMusicListFragment.this.adapter.getItem(play_pos);
                        // Only the tapped song is reported as played now; failures here are logged
                        // and do not stop playback.
                        String key = PlaySongKeys.buildKey(netPlaySongs[0].getHash(), "", 1);
                        BackgroundServiceUtil.tracePlayNow(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    List<KGMusicForUI> songList = MyCloudMusicListFragment.this.adapter.getAudios();
                    CommonSettings.getInstance()
                            .setLastCloudList(MyCloudMusicListFragment.this.createListId,
                                    MyCloudMusicListFragment.this.listUserId);
                    PlaybackServiceUtil.playAll(MyCloudMusicListFragment.this.appContext, songList,
                            MyCloudMusicListFragment.this.adapter.toSongPosition(play_pos), -3L,
                            MyCloudMusicListFragment.this.getPagePath());
                }
            }
        });
        // 10 is the highest thread priority Java allows, so playback is not delayed behind other
        // threads.
        t.setPriority(10);
        t.start();
    }

    /**
     * Playback starts when the play-all animation ends; lastPlayedPosition and the list markers
     * are updated at the same point.
     */
    private void playFromPosition(final int play_pos, View v) {
        SongAnimHelper.animatePlayAll(getContext(), v,
                new SongAnimHelper.AnimEndCallback() {
                    public void onAnimEnd() {
                        MyCloudMusicListFragment.this.playInBackground(play_pos);
                        MyCloudMusicListFragment.this.lastPlayedPosition = play_pos;
                        MyCloudMusicListFragment.this.refreshListView();
                    }
                });
    }

    private void refreshListView() {
        getKGPullListDelegate().refresh(this.adapter);
        updateCountLabels();
    }

    protected void favoriteWholePlaylist() {
        // An empty list cannot be collected; otherwise the owner, ids, names, version and songs
        // are handed to CloudMusicUtil.favoritePlayList.
        if ((this.songs != null) && (this.songs.size() > 0)) {
            CloudMusicUtil.getInstance().favoritePlayList(
                    this.listUserId, this.createListId, this.listUserName,
                    this.playlistName, this.versionCode, getContext(), this.songs);
        } else
            showToast(R.string.playlist_empty_cannot_collect);
    }

    /**
     * Rebuilds the UI song list from the database on the work thread and hands it to the UI
     * thread; import mode ends in UI message 17 (with hints), otherwise in 12.
     */
    private void loadLocalSongs(boolean isImport) {
        if (this.adapter != null) {
            List<PlaylistMusic> songsLocal = loadLocalSongList(this.playlistId);
            List<KGMusicForUI> musicForUIs = new ArrayList<KGMusicForUI>();
            for (int i = 0; i < songsLocal.size(); i++) {
                KGMusicForUI musicForUI = new KGMusicForUI(songsLocal.get(i).getMusic());
                musicForUI.setPlaylistMusicId(songsLocal.get(i).getPlaylistMusicId());
                musicForUI.setAddTime(songsLocal.get(i).getAddTime());
                musicForUI.setDownloadState(songsLocal.get(i).getDownloadState());
                musicForUI.setWeight(songsLocal.get(i).getWeight());
                // Songs get mark type 2 when the page is not from discovery, or when the list has
                // a local copy and a user is logged in.
                if (!this.fromDiscovery || ((this.netPlaylistId > 0) && (UserEnvironment.getUserId() > 0))) {
                    musicForUI.setMarkType(2);
                }
                musicForUIs.add(musicForUI);
            }
            ScanUtil.setupLocalMark(musicForUIs, this.playlistId);
            if (this.uiHandler != null)
                if (isImport) {
                    // A pending message of the same kind is dropped so only the newest list is
                    // applied.
                    this.uiHandler.removeMessages(17);
                    this.uiHandler.obtainMessage(17, musicForUIs).sendToTarget();
                } else {
                    this.uiHandler.removeMessages(12);
                    this.uiHandler.obtainMessage(12, musicForUIs).sendToTarget();
                }
        }
    }

    private void loadFavoriteInfo() {
        // Marks the user as logged in, resolves the local id from owner and create-list id when it
        // is 0, and switches the buttons according to whether a local copy exists.
        this.loggedIn = true;
        if (this.playlistId == 0) {
            this.playlistId = KGPlayListDao.getPlaylistId(this.listUserId, this.createListId);
        }
        this.playlist = KGPlayListDao.getPlaylistById(this.playlistId);
        if (this.playlist != null) {
            this.netPlaylistId = this.playlist.getId();
        }
        applyPlaylistLayout(this.netPlaylistId);
    }

    private void loadUserInfo() {
        UserInfoProtocol infoProtocol = new UserInfoProtocol();

        // Runs on a background thread; on success the nickname is stored and UI message 8 updates
        // the header, otherwise only a warning is logged.
        UserPrivateInfoResultInfo info = infoProtocol.request(String.valueOf(this.listUserId));
        if (info != null) {
            this.listUserName = info.getNickname();
            waitForFragmentFirstStart();
            sendUiMessage(8);
        } else {
            LogUtil.warn("test", "获取用户信息是空--listUserId===" + this.listUserId);
        }
    }

    private void loadAdInfo() {
        // Fetches the ad for this specialId; when one exists its title, URL and extra are stored
        // and UI message 13 shows the title.
        AdInfoProtocol protocol = new AdInfoProtocol(this.appContext, this.specialId, "2");
        AdInfoProtocol.AdInfo adInfo = protocol.request();
        if (adInfo != null) {
            this.newsTitle = adInfo.title;
            this.newsUrl = adInfo.url;
            this.newsExtra = adInfo.extra;
            waitForFragmentFirstStart();
            sendUiMessage(13);
        }
    }

    /**
     * With offline network setting 0 only a "wifi" connection counts; any other setting needs
     * online mode and a network type other than "unknown".
     */
    public static boolean isWifiOrAllowed() {
        boolean flag = false;
        int settingNetType = ConfigManager.getInstance().getOfflineNetType();
        String netType = NetworkUtils.getNetworkType(KGCommonApplication.getContext());

        if (settingNetType == 0) {
            if ("wifi".equals(netType))
                flag = true;
        } else if (EnvManager.isOnline()) {
            if ("unknown".equals(netType))
                flag = false;
            else
                flag = true;
        }

        LogUtil.log("当前用户网络为:" + netType + ",设置离线的网络为" + settingNetType
                + ",flag：" + flag);

        return flag;
    }

    /**
     * Removes songs named in the delete broadcast, matching by display name so every song with
     * that name goes; if anything throws, the list is reloaded from the database instead.
     */
    private void removeDeletedSongs(Intent tempIntent) {
        try {
            String[] songNames = tempIntent.getStringArrayExtra(getString(R.string.playlist_extra_song_names));
            List<KGMusicForUI> allMusics = this.adapter.getAudios();
            long playlistIdExtra = tempIntent.getLongExtra("playlistId", 0L);
            // The broadcast must name this playlist; the list view is refreshed even when no names
            // came with it.
            if ((this.playlistId == playlistIdExtra) && (this.playlistId > 0)) {
                if ((songNames != null) && (songNames.length > 0) && (allMusics != null)
                        && (allMusics.size() > 0)) {
                    List<KGMusicForUI> deleteMusics = new ArrayList<>();
                    for (int j = 0; j < songNames.length; j++) {
                        for (int i = 0; i < allMusics.size(); i++) {
                            KGMusicForUI music = allMusics.get(i);
                            if (music.getDisplayName().equals(songNames[j])) {
                                deleteMusics.add(music);
                            }
                        }
                    }
                    allMusics.removeAll(deleteMusics);
                }
                this.adapter.setAudios(allMusics);
                notifyListChanged();
            }
        } catch (Exception e1) {
            if ((this.playlist != null) && (this.playlistId > 0))
                sendWorkDelayless(9);
        }
    }

    private void notifyListChanged() {
        // Callers can run on background threads, so the refresh is moved to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyCloudMusicListFragment.this.getListDelegate().refresh(MyCloudMusicListFragment.this.adapter);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages of both handlers are dropped so no load result touches the destroyed
        // views.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.workHandler != null) this.workHandler.removeCallbacksAndMessages(null);
        ForeAppWrapper.setSeleteIsUseID(false);
        DownloadManager.getInstance().removeListener(this.downloadListener);
        unregisterReceiver(this.changeReceiver);
    }

    private void countLocalSongs() {
        // Counts songs with a local mark above zero; counting stops at the first null entry.
        this.specialCount = 0;
        for (KGMusicForUI music : this.songs) {
            if (music == null)
                break;
            if (music.getLocalMark() > 0)
                this.specialCount += 1;
        }
    }

    /**
     * Replaces the songs in place, rebinds the adapter, leaves the loading state, closes any sort
     * progress dialog and recounts local songs for the labels.
     */
    private void replaceSongs(List<KGMusicForUI> newSongs) {
        if ((this.adapter != null) && (this.songs != null) && (newSongs != null)) {
            this.songs.clear();
            this.songs.addAll(newSongs);
            this.adapter.setAudios(this.songs);
            getKGPullListDelegate().refresh(this.adapter);
            showContentLayout();
            dismissProgressDialog();
            countLocalSongs();
            updateCountLabels();
        }
    }

    private void showNewSongHints() {
        // Two hint paths: a pending new-song hint for this list counts local songs not yet hinted
        // (marking each as hinted), and otherwise a like-list hint for the matching "like" list
        // opened outside discovery.
        if ((this.playlist != null)
                && (CommonSettings.getInstance().shouldShowNewSongHint(this.playlist.getName(),
                this.playlist.getUserName()))) {
            int localNum = 0;
            for (KGMusicForUI music : this.songs) {
                if (music.getLocalMark() > 0)
                    if (!CommonSettings.getInstance()
                            .isSongHinted(music.getSongId())) {
                        localNum++;
                        CommonSettings.getInstance()
                                .markSongHinted(music.getSongId());
                    }
            }
            // With 3 such songs both hint lines show the count, the list's pending hint is cleared
            // and the like hint turned off, and UI message 15 hides them after 5 seconds.
            if (localNum > 0) {
                this.newSongHintOne.setVisibility(View.VISIBLE);
                this.newSongHintOne.setText(getString(R.string.playlist_new_songs, new Object[]{Integer
                        .valueOf(localNum)}));

                this.newSongHintTwo.setVisibility(View.VISIBLE);
                this.newSongHintTwo.setText(getString(R.string.playlist_new_songs_local, new Object[]{Integer
                        .valueOf(localNum)}));

                this.newSongHintLayout.setVisibility(View.VISIBLE);
                CommonSettings.getInstance()
                        .clearNewSongHint(this.playlist.getName(), this.playlist.getUserName());
                this.uiHandler.sendEmptyMessageDelayed(15, 5000L);
                CommonSettings.getInstance().setLikeHintEnabled(false);
            }
        } else if ((CommonSettings.getInstance().isLikeHintEnabled())
                && (CommonSettings.getInstance()
                .hasLikeNewSong()) && (this.playlist != null)
                && (CommonSettings.getInstance()
                .getLikeListName().equals(this.playlist.getName())) && (!this.fromDiscovery)) {
            this.newSongHintOne.setVisibility(View.VISIBLE);
            this.newSongHintOne.setText(R.string.playlist_like_new_songs);
            // The like hint is shown once: it is disabled at once and hidden after 3 seconds.
            CommonSettings.getInstance().setLikeHintEnabled(false);
            this.uiHandler.sendEmptyMessageDelayed(15, 3000L);
        }
        countLocalSongs();
        updateCountLabels();
    }

    public void addFavUsersHeader() {
        // Adds a header only when fav users were loaded; the count text is a link to the full user
        // list.
        if ((this.favUsers != null) && (this.favUsers.size() > 0)) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    "layout_inflater");
            this.favUsersView = inflater.inflate(R.layout.playlist_songs_fav_users, null);
            getListDelegate().addHeaderView(this.favUsersView, null, false);
            this.favCountView = (TextView) this.favUsersView.findViewById(R.id.playlist_fav_users_count);
            this.favCountView.setVisibility(View.VISIBLE);
            this.favCountView.setText(Html.fromHtml("<FONT COLOR=\"#1272CD\">" + this.favUserCount
                    + "</FONT>" + "人收藏 >"));
            this.favCountView.setOnClickListener(this);
        }
    }

    private void showEmptyLayout() {
        this.contentLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.headerBar.setVisibility(View.GONE);
        this.placeholderView.setVisibility(View.GONE);
        if (getEditModeDelegate().isEditing()) {
            getEditModeDelegate().exitEditMode();
        }
        // Only a local type-0 list shows the empty layout; every other list shows the error layout
        // for no songs. The floating bar is hidden in both.
        if ((this.sourceType == 0) && (this.listType == 0)) {
            this.errorLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.floatBar.setVisibility(View.GONE);
        } else {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.floatBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shown instead of the empty layout for the user's own "我喜欢" list with no songs.
     */
    private void showNoFavLayout() {
        this.headerBar.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.floatBar.setVisibility(View.GONE);
        this.placeholderView.setVisibility(View.VISIBLE);
    }

    private void showErrorLayout() {
        this.headerBar.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.floatBar.setVisibility(View.GONE);
        this.placeholderView.setVisibility(View.GONE);
    }

    /**
     * Shows the list and refreshes both button bars; an empty song list then falls through to the
     * no-favourites or empty layout.
     */
    private void showContentLayout() {
        this.floatBar.setVisibility(View.VISIBLE);
        this.headerBar.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.placeholderView.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        updateToolbarVisibility();
        updateControlButtons();
        if (this.updateFlag) {
            showUpdateState();
        }
        if ((this.songs == null) || (this.songs.size() == 0)) {
            if (("我喜欢".equals(this.playlistName)) && (this.listType == 0))
                showNoFavLayout();
            else
                showEmptyLayout();
        }
    }

    private void showLoadingLayout() {
        this.emptyLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.headerBar.setVisibility(View.GONE);
        this.floatBar.setVisibility(View.GONE);
        this.placeholderView.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sort menu handed to the adapter, built from NetworkUtils.getOptionsMenu.
     */
    public Menu buildSortMenu() {
        Menu left = NetworkUtils.getOptionsMenu(getContext());
        return left;
    }

    private void enterEditMode() {
        turnToEditMode();
    }

    /**
     * Hides the normal play bars, configures the edit delegate with this list, switches the
     * floating bar to its edit controls and snapshots the order into oldSongs so a drag sort can
     * be saved on exit.
     */
    public void turnToEditMode() {
        getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
        getEditModeDelegate().setPlaylistId(this.playlistId);
        // Edit type 1 is used for the user's own lists when isCloudTab is set; all other cases use
        // type 4.
        if ((this.isCloudTab) && ((this.listType == 0) || (this.listType == 1)))
            getEditModeDelegate().setEditType(1);
        else {
            getEditModeDelegate().setEditType(4);
        }
        getEditModeDelegate().setPlaylistName(this.playlistName);
        getEditModeDelegate().setSourcePath(getSourcePath());
        getEditModeDelegate().enterEditMode(this.adapter, getKGPullListDelegate().getListView());
        this.adapter.setEditMode(true);
        this.floatBar.findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
        this.floatBar.findViewById(R.id.play_bar_edit_mode).setVisibility(View.VISIBLE);
        this.oldSongs.clear();
        this.oldSongs.addAll(this.songs);
        ForeAppWrapper.setSeleteIsUseID(true);
    }

    private List<PlaylistMusic> loadLocalSongList(int playlistIdLocal) {
        // Also reloads the adapter's playlist data so per-list state follows the loaded songs.
        List<PlaylistMusic> playlistMusics = PlaylistMusicDao.getPlaylistMusics(playlistIdLocal,
                getSourcePath());
        if (this.adapter != null) {
            this.adapter.loadPlaylist(playlistIdLocal);
        }
        return playlistMusics;
    }

    private void openAddToPlaylist() {
        // Adding songs is refused during sync, upload or a running sync worker; otherwise the
        // picker opens for this playlist, marked as a cloud playlist when a user is logged in.
        if ((CloudSyncManager.getInstance().isSyncing()) || (CloudSyncManager.getInstance().isUploading()))
            showToast(R.string.playlist_syncing);
        else if (CloudSyncWorker.isWorking)
            showToast(R.string.playlist_syncing);
        else {
            Bundle args = new Bundle();
            args.putInt("playlist_id", this.playlistId);
            args.putString("playlist_name", this.playlistName);
            args.putBoolean("is_cloud_playlist", UserEnvironment.getUserId() > 0);
            startFragment(AddToPlaylistFragment.class, args);
        }
    }

    private boolean isSameCreateList(int createId, int listUserIdArg) {
        // Compares with the create-list and owner ids that playInBackground stores when a
        // non-local list is played.
        int prefCreateId = CommonSettings.getInstance().getLastCreateListId();
        int prefUserId = CommonSettings.getInstance().getLastListUserId();
        return (prefCreateId == createId) && (prefUserId == listUserIdArg);
    }

    /**
     * Sets up the delegates in the order their views need; initHeaderView runs inside, so the
     * header views exist before initViews looks up their buttons.
     */
    private void initViewsDelegates() {
        if (this.showPlayMode) {
            enablePlayModeDelegate();
            getPlayModeDelegate().init();
            if (this.loggedIn)
                getPlayModeDelegate().init(this.playMode);
        }
        enableTitleDelegate(null);
        getTitleDelegate().init();
        getTitleDelegate().setShareListener(this);
        if (this.sourceType != 3)
            getTitleDelegate().setShareVisible(false);
        enableKGPullListDelegate(this.adapterListener);
        getListDelegate().init();
        initHeaderView();
        enableSongSourceDelegate();
        getSongSourceDelegate().init();
        enableEditModeDelegate(new EditModeDelegate.Callback() {
            public void onExitEditMode() {
                MyCloudMusicListFragment.this.getView().findViewById(R.id.play_bar_normal).setVisibility(View.VISIBLE);
                if (MyCloudMusicListFragment.this.floatBar != null) {
                    MyCloudMusicListFragment.this.floatBar.findViewById(R.id.play_bar_normal).setVisibility(View.VISIBLE);
                    MyCloudMusicListFragment.this.floatBar.findViewById(R.id.play_bar_edit_mode).setVisibility(View.GONE);
                    MyCloudMusicListFragment.this.selectAllBox.setChecked(false);
                }
                if ((MyCloudMusicListFragment.this.getKGPullListDelegate() != null)
                        && (MyCloudMusicListFragment.this.getKGPullListDelegate().getListView() != null)) {
                    MyCloudMusicListFragment.this.getKGPullListDelegate().getListView().resetEditState();
                }
                MyCloudMusicListFragment.this.adapter.setEditMode(false);
                // The sort is saved before sortChanged is reset, because applyPendingSortUpdate
                // reads that flag.
                MyCloudMusicListFragment.this.applyPendingSortUpdate();
                MyCloudMusicListFragment.this.sortChanged = false;
                ForeAppWrapper.setSeleteIsUseID(false);
            }

            public void onSelectAllChanged(boolean checked) {
                MyCloudMusicListFragment.this.selectAllBox.setChecked(checked);
            }

            public void onSelectionChanged() {
                MyCloudMusicListFragment.this.selectAllBox.setChecked(MyCloudMusicListFragment.this.getEditModeDelegate().isAllSelected());
            }

            public void onTitleChanged(String title) {
                MyCloudMusicListFragment.this.floatEditTitleText.setText(title);
            }
        });
        getEditModeDelegate().init();
    }

    private void applyPendingSortUpdate() {
        // Saves a drag reorder only when one happened and a snapshot exists; pendingSortType 0
        // makes UI message 23 close the progress dialog without a toast.
        if ((this.sortChanged) && (this.oldSongs.size() != 0)) {
            LogUtil.debug("updateSortPlayList", "" + this.songs.size());
            ArrayList<KGMusicForUI> oldKGMusicForUI = new ArrayList<KGMusicForUI>();
            ArrayList<KGMusicForUI> newKGMusicForUI = new ArrayList<KGMusicForUI>();
            oldKGMusicForUI.addAll(this.oldSongs);
            newKGMusicForUI.addAll(this.songs);
            this.pendingSortType = 0;
            sendUiMessage(22);
            Playlist playlistLocal = KGPlayListDao.getPlaylistById(this.playlistId);
            CloudMusicUtil.getInstance().sortMusicToPlayList(getContext(),
                    newKGMusicForUI, oldKGMusicForUI, playlistLocal);
            this.oldSongs.clear();
        }
    }

    public void initHeaderView() {
        // The slide header holds the playlist details; the list header below it holds the play bar
        // and the hidden update bar.
        this.headerView = createHeaderView();
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_mv_empty_icon);
        getKGPullListDelegate().getListView().setSlideHeaderView(this.headerView);

        this.listHeaderView = getContext().getLayoutInflater().inflate(
                R.layout.playlist_songs_list_header, null);
        this.updateBar = this.listHeaderView.findViewById(R.id.playlist_page_update_bar);
        this.updateBar.setVisibility(View.GONE);
        this.updateBar.setOnClickListener(this);
        getKGPullListDelegate().getListView().addHeaderView(this.listHeaderView, null, false);
        getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(NetworkUtils.getSlideHeaderHeight());
    }

    public View createHeaderView() {
        View view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(
                R.layout.playlist_songs_detail_header, null);
        View detailContent = view.findViewById(R.id.playlist_header_detail_content);
        // Drawable alpha runs from 0 to 255, so 120 leaves the detail backdrop a little under half
        // opaque.
        detailContent.getBackground().setAlpha(120);
        this.descriptionView = ((TextView) view.findViewById(R.id.playlist_header_description));
        this.headerPlayButton = ((ImageButton) view.findViewById(R.id.playlist_header_play_button));
        this.headerPlayButton.setOnClickListener(this);
        view.findViewById(R.id.playlist_header_download_all).setOnClickListener(this);
        this.commentButton = view.findViewById(R.id.playlist_header_comment_button);
        this.commentButton.setOnClickListener(this);
        this.songCountLabel = ((TextView) view.findViewById(R.id.playlist_header_song_count));
        View driverLineView = view.findViewById(R.id.playlist_header_divider);
        this.userNameIcon = view.findViewById(R.id.playlist_header_user_icon);
        this.userNameView = ((TextView) view.findViewById(R.id.playlist_header_user_name));
        this.newsView = ((TextView) view.findViewById(R.id.playlist_header_news));
        this.newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCloudMusicListFragment.this.openNewsPage();
            }
        });
        view.setOnClickListener(this.headerClickListener);
        this.userNameView.setText(Html.fromHtml("<u>" + this.listUserName + "</u>"));
        this.descriptionView.setVisibility(View.VISIBLE);
        if (this.playlist != null)
            this.descriptionView.setText(Html.fromHtml(this.playlist.getIntro()));
        if ("".equals(this.descriptionView.getText().toString().trim())) {
            this.descriptionView.setVisibility(View.GONE);
        }
        // A logged-out user's local list hides sharing, and for list type 0 also the owner icon.
        if ((this.sourceType == 0) && (!this.loggedIn)) {
            if (this.listType == 0) {
                this.userNameIcon.setVisibility(View.GONE);
            }
            getTitleDelegate().setShareVisible(false);
        }
        // Without a play count the comment button and its divider are hidden.
        if (!hasPlayCount()) {
            this.commentButton.setVisibility(View.GONE);
            driverLineView.setVisibility(View.GONE);
        }
        if ((TextUtils.isEmpty(this.listUserName)) || ("null".equals(this.listUserName))) {
            this.userNameIcon.setVisibility(View.INVISIBLE);
        }
        this.extraViewOne = ((TextView) view.findViewById(R.id.playlist_header_extra_one));
        this.extraViewOne.setVisibility(View.GONE);
        this.extraViewTwo = ((TextView) view.findViewById(R.id.playlist_header_extra_two));
        this.extraViewTwo.setVisibility(View.GONE);

        view.findViewById(R.id.album_detail_singer_entry).setOnClickListener(this);
        view.findViewById(R.id.playlist_header_user_icon).setOnClickListener(this);

        return view;
    }

    /**
     * Sort choice 0 enters edit mode through UI message 21; 1 and 2 run the time sorts on the
     * calling thread.
     */
    public void onSortSelected(int itemId) {
        switch (itemId) {
            case 0:
                sendUiMessage(21);
                break;
            case 1:
                sortByTimeAsc();
                break;
            case 2:
                sortByTimeDesc();
                break;
            default:
                break;
        }
    }

    public void traceSortOrder(int itemId) {
        switch (itemId) {
            case 1:
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_SORT_ASC));
                LogUtil.error("playlist_sort", "asc");
                break;
            case 2:
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_SORT_DESC));
                LogUtil.error("playlist_sort", "desc");
                break;
            default:
                break;
        }
    }

    /**
     * Shows progress, reloads the songs from the database, orders them, hands the result to UI
     * message 19, copies it into songs and saves the order.
     */
    private void sortByTimeAsc() {
        sendUiMessage(22);
        List<KGMusicForUI> mSortByTimePlaylistTemp = new ArrayList<>();
        mSortByTimePlaylistTemp = buildLocalSongs();
        int temp = 0;
        // Selection sort: move the picked song to the end of the unsorted range
        for (int i = mSortByTimePlaylistTemp.size() - 1; i > 0; i--) {
            for (int j = 1; j < i + 1; j++) {
                temp = pickAscIndex(j, mSortByTimePlaylistTemp, temp);
            }
            KGMusicForUI kgMusicForUI = mSortByTimePlaylistTemp.get(temp);
            mSortByTimePlaylistTemp.set(temp, mSortByTimePlaylistTemp.get(i));
            mSortByTimePlaylistTemp.set(i, kgMusicForUI);
            temp = 0;
        }
        this.uiHandler.removeMessages(19);
        this.uiHandler.obtainMessage(19, mSortByTimePlaylistTemp).sendToTarget();
        if (this.songs != null) {
            this.songs.clear();
            this.songs.addAll(mSortByTimePlaylistTemp);
        }
        Playlist playlistLocal = KGPlayListDao.getPlaylistById(this.playlistId);
        // The sorted list is passed as both the new and the old order.
        CloudMusicUtil.getInstance().sortMusicToPlayList(getContext(),
                mSortByTimePlaylistTemp, mSortByTimePlaylistTemp, playlistLocal);
    }

    /**
     * Same conversion as loadLocalSongs, returned to the caller instead of being posted.
     */
    private List<KGMusicForUI> buildLocalSongs() {
        List<PlaylistMusic> songsLocal = loadLocalSongList(this.playlistId);
        List<KGMusicForUI> musicForUIs = new ArrayList<KGMusicForUI>();
        for (int i = 0; i < songsLocal.size(); i++) {
            KGMusicForUI musicForUI = new KGMusicForUI(songsLocal.get(i).getMusic());
            musicForUI.setPlaylistMusicId(songsLocal.get(i).getPlaylistMusicId());
            musicForUI.setAddTime(songsLocal.get(i).getAddTime());
            musicForUI.setDownloadState(songsLocal.get(i).getDownloadState());
            musicForUI.setWeight(songsLocal.get(i).getWeight());
            if (!this.fromDiscovery || ((this.netPlaylistId > 0) && (UserEnvironment.getUserId() > 0))) {
                musicForUI.setMarkType(2);
            }
            musicForUIs.add(musicForUI);
        }
        ScanUtil.setupLocalMark(musicForUIs, this.playlistId);
        return musicForUIs;
    }

    /**
     * Returns the larger of positions temp and j for the ascending order: a song with id 0 ranks
     * above any non-zero id, two id-0 songs rank by later add time, and non-zero ids rank by size;
     * [5, 0 at t20, 3, 0 at t10] sorts to [3, 5, 0 at t10, 0 at t20].
     */
    private int pickAscIndex(int j, List<KGMusicForUI> kgMusicForUIs, int temp) {
        if (kgMusicForUIs.get(temp).getPlaylistMusicId() > kgMusicForUIs.get(j).getPlaylistMusicId()) {
            if (kgMusicForUIs.get(j).getPlaylistMusicId() == 0) {
                temp = j;
            }
        } else if (kgMusicForUIs.get(temp).getPlaylistMusicId() < kgMusicForUIs.get(j).getPlaylistMusicId()) {
            if (kgMusicForUIs.get(temp).getPlaylistMusicId() != 0) {
                temp = j;
            }
        } else if ((kgMusicForUIs.get(temp).getPlaylistMusicId() == 0)
                && (kgMusicForUIs.get(j).getPlaylistMusicId() == 0)
                && (kgMusicForUIs.get(temp).getAddTime() < kgMusicForUIs.get(j).getAddTime())) {
            temp = j;
        }
        return temp;
    }

    /**
     * Descending rule: a non-zero id ranks above id 0, a smaller non-zero id ranks higher, and two
     * id-0 songs rank by earlier add time; [5, 0 at t20, 3, 0 at t10] sorts to [0 at t20, 0 at
     * t10, 5, 3].
     */
    private int pickDescIndex(int j, List<KGMusicForUI> kgMusicForUIs, int temp) {
        if (kgMusicForUIs.get(temp).getPlaylistMusicId() > kgMusicForUIs.get(j).getPlaylistMusicId()) {
            if (kgMusicForUIs.get(j).getPlaylistMusicId() != 0) {
                temp = j;
            }
        } else if (kgMusicForUIs.get(temp).getPlaylistMusicId() < kgMusicForUIs.get(j).getPlaylistMusicId()) {
            if (kgMusicForUIs.get(temp).getPlaylistMusicId() == 0) {
                temp = j;
            }
        } else if ((kgMusicForUIs.get(temp).getPlaylistMusicId() == 0)
                && (kgMusicForUIs.get(j).getPlaylistMusicId() == 0)
                && (kgMusicForUIs.get(temp).getAddTime() > kgMusicForUIs.get(j).getAddTime())) {
            temp = j;
        }
        return temp;
    }

    /**
     * Same steps as sortByTimeAsc with pickDescIndex choosing the song moved to the end.
     */
    private void sortByTimeDesc() {
        sendUiMessage(22);
        List<KGMusicForUI> mSortByTimePlaylistTemp = new ArrayList<>();
        mSortByTimePlaylistTemp = buildLocalSongs();
        int temp = 0;
        for (int i = mSortByTimePlaylistTemp.size() - 1; i > 0; i--) {
            for (int j = 1; j < i + 1; j++) {
                temp = pickDescIndex(j, mSortByTimePlaylistTemp, temp);
            }
            KGMusicForUI kgMusicForUI = mSortByTimePlaylistTemp.get(temp);
            mSortByTimePlaylistTemp.set(temp, mSortByTimePlaylistTemp.get(i));
            mSortByTimePlaylistTemp.set(i, kgMusicForUI);
            temp = 0;
        }
        this.uiHandler.removeMessages(19);
        this.uiHandler.obtainMessage(19, mSortByTimePlaylistTemp).sendToTarget();
        if (this.songs != null) {
            this.songs.clear();
            this.songs.addAll(mSortByTimePlaylistTemp);
        }
        Playlist playlistLocal = KGPlayListDao.getPlaylistById(this.playlistId);
        CloudMusicUtil.getInstance().sortMusicToPlayList(getContext(),
                mSortByTimePlaylistTemp, mSortByTimePlaylistTemp, playlistLocal);
    }

    public void loadPlaylistInfo() {
        List<Playlist> serverList;
        PlaylistInfoApi protocol = new PlaylistInfoApi();
        // Requests the info by create-list id and owner for cloud lists, else by the cloud list
        // pair.
        if (isCloudList()) {
            serverList = protocol.requestPlaylistInfo(
                    String.valueOf(this.createListId), this.listUserId);
        } else {
            serverList = protocol.requestPlaylistInfo(String.valueOf(this.cloudListId),
                    this.cloudUserId);
        }

        // songCount, shown in the header label, is filled from the comment count only when
        // hasPlayCount allows.
        if (hasPlayCount()) {
            CommentCountProtocol countProtocol = new CommentCountProtocol();
            this.songCount = countProtocol.fetchCommentCount(this.createListId, this.listUserId);
        }
        if ((serverList != null) && (serverList.size() > 0)) {
            // Server fields are merged into the stored record, which is saved and read back; the
            // fav version is only ever raised, never lowered.
            if (this.playlist != null) {
                this.playlist.setImageUrl(serverList.get(0).getImageUrl(-1));
                this.playlist.setTags(serverList.get(0).getTags());
                this.playlist.setIntro(serverList.get(0).getIntro());
                this.playlist.setSongCount(serverList.get(0).getSongCount());
                this.playlist.setVersion(serverList.get(0).getVersion());
                this.playlist.setListUserId(serverList.get(0).getListUserId());
                this.playlist.setCreateListId(serverList.get(0).getCreateListId());
                this.playlist.setUserName(serverList.get(0).getUserName());

                this.playlist.setModifyTime(serverList.get(0).getModifyTime());
                this.playlist.setSpecialId(this.specialId);
                if (this.playlist.getFavVersion() < serverList.get(0).getFavVersion()) {
                    this.playlist.setFavVersion(serverList.get(0).getFavVersion());
                }
                KGPlayListDao.updatePlaylist(this.playlist);
                this.playlist = KGPlayListDao.getPlaylistById(this.playlist.getId());
            } else {
                this.playlist = serverList.get(0);
            }
            if (this.playlist != null) {
                this.listUserId = this.playlist.getListUserId();
                this.createListId = this.playlist.getCreateListId();
                // An unknown version (0) is taken from the server; a known one overrides the
                // record's version in memory.
                if (this.versionCode == 0) {
                    this.versionCode = this.playlist.getVersion();
                } else {
                    this.playlist.setVersion(this.versionCode);
                }
                waitForFragmentFirstStart();
                sendUiMessage(3);
            }
        }
    }

    /**
     * Fetches a cloud list's songs and fills their details; owner or list id 0 returns an empty
     * list, while a failed request returns null, which work message 3 treats as a load failure.
     */
    public List<PlaylistMusic> loadCloudListSongs(int userid, int listId, String source) {
        List<PlaylistMusic> songsCloud = new ArrayList<PlaylistMusic>();
        if ((userid != 0) && (listId != 0)) {
            ListFileRequestor listFileRequestor = new ListFileRequestor(userid, listId, 0, 0);

            // currentThreadTimeMillis counts this thread's CPU time, not wall time, so the logged
            // durations leave out time spent waiting on the network.
            long start = SystemClock.currentThreadTimeMillis();
            ListFileData listFileData = listFileRequestor.request();
            this.requestInfo = listFileRequestor.getRequestTiming();
            Log.e("mydebug", "getCloudMusicListFiles time: " + (SystemClock.currentThreadTimeMillis() - start));
            start = SystemClock.currentThreadTimeMillis();
            if (listFileData != null) {
                List<ListFile> listFiles = listFileData.getFiles();
                // The file list's version becomes the page's known version.
                this.versionCode = listFileData.getVersion();
                if (listFiles != null) {
                    List<KGMusic> kgMusics = new ArrayList<KGMusic>();
                    for (int i = 0; i < listFiles.size(); i++) {
                        PlaylistMusic song = listFiles.get(i).toPlaylistMusic(source);
                        songsCloud.add(song);
                        kgMusics.add(song.getMusic());
                    }
                    SongInfoProtocol protocol = new SongInfoProtocol(getActivity());
                    protocol.fill(kgMusics);
                    Log.e("mydebug", "中间 time: " + (SystemClock.currentThreadTimeMillis() - start));
                    SystemClock.currentThreadTimeMillis();
                    sendUiMessage(14);
                }

                reportSyncStatistics(1, this.requestInfo);
            } else {
                reportSyncStatistics(0, this.requestInfo);
                songsCloud = null;
            }

        } else
            LogUtil.warn("test", "传入的数据userId或listId为0==" +
                    userid + "," + listId);
        return songsCloud;
    }

    /**
     * Fetches a special bill's songs and the list version; owner or list id 0 returns an empty
     * list, and a null response or any exception returns null after a failure report.
     */
    public List<PlaylistMusic> loadSpecialSongs(int userid, int listId, String source) {
        List<PlaylistMusic> songsSpecial = new ArrayList<>();
        if ((userid != 0) && (listId != 0)) {
            SpecialBillsFetcher protocol = new SpecialBillsFetcher(getContext());
            try {
                SongListResult netSongResponse = protocol
                        .fetchSpecialBills(SpecialBillsFetcher.BillsType.special,
                                listId, -1, 1, source, "1");
                // 获取歌单版本号
                PlaylistVersionApi versionProtocol = new PlaylistVersionApi();
                // The version is requested for this page's create-list id and owner, not for the
                // ids passed in.
                this.versionCode = versionProtocol.requestVersion(this.createListId, this.listUserId);
                if (netSongResponse != null) {
                    this.requestInfo = netSongResponse.getRequestTiming();
                    List<KGSong> kgsongs = netSongResponse.getSongs();
                    List<KGMusic> kgmusics = new ArrayList<>();
                    for (int i = 0; i < kgsongs.size(); i++) {
                        PlaylistMusic song = kgsongs.get(i)
                                .toPlaylistMusic(source);
                        KGMusic music = kgsongs.get(i)
                                .toKGMusic();
                        songsSpecial.add(song);
                        kgmusics.add(music);
                    }
                    SongInfoProtocol hashprotocol = new SongInfoProtocol(getActivity());
                    hashprotocol.fill(kgmusics);
                    sendUiMessage(14);
                    reportSyncStatistics(1, this.requestInfo);
                    return songsSpecial;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            reportSyncStatistics(0, this.requestInfo);
            songsSpecial = null;
        }
        return songsSpecial;
    }

    /**
     * Drops a queued work message of the same number before sending, so repeated requests collapse
     * into one run.
     */
    private void sendWorkDelayless(int what) {
        if (this.workHandler != null) {
            this.workHandler.removeMessages(what);
            this.workHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Message variant for work messages with data; the caller decides whether an earlier message
     * of the same number is dropped.
     */
    private void sendWorkMessage(Message msg, boolean removedMessage) {
        if (this.workHandler != null) {
            if (removedMessage) {
                this.workHandler.removeMessages(msg.what);
            }
            this.workHandler.sendMessage(msg);
        }
    }

    /**
     * Drops a queued UI message of the same number before sending, so a burst of triggers updates
     * the screen once.
     */
    private void sendUiMessage(int what) {
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(what);
            this.uiHandler.sendEmptyMessage(what);
        }
    }

    private void sendUiMessageDelayed(int what, long delayMillis) {
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(what);
            this.uiHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_mv_empty_icon);
        if (this.imageLoader != null)
            this.imageLoader.release();
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        sendUiMessage(4);
    }

    private void playAllIfRequested(List<KGMusicForUI> kgMusics) {
        // Auto-play starts from the first song with -3L as the list id and runs once per argument
        // set.
        KGMusic[] musicArray = new KGMusic[kgMusics.size()];
        for (int i = 0; i < kgMusics.size(); i++) {
            musicArray[i] = kgMusics.get(i);
        }

        if (this.autoPlay) {
            PlaybackServiceUtil.playAll(getApplicationContext(), musicArray, 0, -3L,
                    getPagePath());
            this.autoPlay = false;
        }
    }

    private boolean isCloudList() {
        // True for lists without both cloud ids, and for sources other than 0 and 1 unless the
        // list source is 2.
        return ((this.listSource != 2) && (this.sourceType != 0) && (this.sourceType != 1))
                || (this.cloudListId == 0) || (this.cloudUserId == 0);
    }

    private boolean hasPlayCount() {
        // Comment counts and the comment button apply only to non-local lists whose source is not
        // 2.
        return (this.listSource != 2) && (this.sourceType != 0);
    }

    protected void reportSyncStatistics(int net, RequestTiming delay) {
        // Reports the outcome of a song-list request (callers pass 1 for success, 0 for failure)
        // together with request and end time, server address and status code when timing is known.
        StatisticsData data = new StatisticsData();
        data.setType(8);
        data.setResult(net);
        data.setCategory(4);
        data.setSource(22);
        if (delay != null) {
            data.setStartTime(delay.getRequestTime());
            data.setEndTime(delay.getEndTime());
            data.setServerIp(delay.getServerIp());
            data.setStatusCode(delay.getStatusCode());
        }
        data.setNetType(2);
        StatisticsManager.send(new RealtimeStatisticsEvent(getApplicationContext(), data));
    }

    @Override
    public String getSourcePath() {
        // Built as "<key_identifier>/歌单/<title>", with a missing identifier treated as empty, e.g.
        // "/歌单/Road Trip"; without a title delegate the path is "未知来源".
        String s;
        if (getTitleDelegate() != null) {
            String str = getArguments().getString("key_identifier");
            if (str == null) {
                str = "";
            }
            s = str + "/歌单/" + getTitleDelegate().getTitle();
        } else {
            s = "未知来源";
        }
        return s;
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        getKGPullListDelegate().getListView().setSelection(0);

        readArguments();

        this.getTitleDelegate().setTitle(this.arguments.getString("title_key"));

        reloadList();
    }

    /**
     * Returns the index of the first song with this id, or -1 when none matches.
     */
    private int indexOfSong(long songId) {
        if (this.songs != null) {
            int index = 0;
            for (KGMusic music : this.songs) {
                if ((music != null) && (music.getSongId() == songId)) {
                    return index;
                }
                index++;
            }

            return -1;
        } else {
            return -1;
        }
    }

    public boolean isSortChanged() {
        return this.sortChanged;
    }

    /**
     * Work-looper side of the page: it does the database and network work for each message number
     * and reports back only through UI messages.
     */
    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String source;
            // The source path is computed once per message and passed to the loaders and trace
            // tasks.
            source = MyCloudMusicListFragment.this.getSourcePath();
            LogUtil.debug("BLUE-MyCloudMusicListFragment", "DelHandler msg.what is " + msg.what + ", source is " + source);
            switch (msg.what) {
                case 1:
                    MyCloudMusicListFragment.this.sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
                    // Offline enabled (status 1): listen to downloads, store the flag, start
                    // downloads when the network setting allows, and refresh; otherwise cancel
                    // this list's downloads, clear the flag and stop listening.
                    if (MyCloudMusicListFragment.this.status == 1) {
                        DownloadManager.getInstance().addListener(MyCloudMusicListFragment.this.downloadListener);
                        BackgroundServiceUtil.trace(new OfflineTraceTask(MyCloudMusicListFragment.this.appContext,
                                true, source));
                        KGPlayListDao.setOfflineState(MyCloudMusicListFragment.this.playlistId, 1);
                        if (MyCloudMusicListFragment.isWifiOrAllowed()) {
                            DownloadManager.getInstance().downloadSongs(MyCloudMusicListFragment.this.songs.toArray(new KGMusic[0]), MyCloudMusicListFragment.this.playlistId);
                        }
                        MyCloudMusicListFragment.this.adapter.loadPlaylist(MyCloudMusicListFragment.this.playlistId);
                        MyCloudMusicListFragment.this.sendUiMessage(2);
                        break;
                    }
                    BackgroundServiceUtil.trace(new OfflineTraceTask(MyCloudMusicListFragment.this.appContext,
                            false, source));
                    DownloadManager.getInstance().cancelByPlaylist(MyCloudMusicListFragment.this.playlistId);
                    KGPlayListDao.setOfflineState(MyCloudMusicListFragment.this.playlistId, 0);
                    MyCloudMusicListFragment.this.adapter.loadPlaylist(MyCloudMusicListFragment.this.playlistId);
                    DownloadManager.getInstance().removeListener(MyCloudMusicListFragment.this.downloadListener);
                    break;
                case 3: {
                    LogUtil.debug("BLUE-MyCloudMusicListFragment", "MSG_LOADDATA_WORK");
                    // Update mode keeps the playlist passed in arguments; otherwise the record is
                    // resolved and, for a logged-in user, its id becomes netPlaylistId.
                    if (!MyCloudMusicListFragment.this.updateFlag) {
                        if (MyCloudMusicListFragment.this.playlistId == 0) {
                            MyCloudMusicListFragment.this.playlistId =
                                    KGPlayListDao.getPlaylistId(MyCloudMusicListFragment.this.listUserId, MyCloudMusicListFragment.this.createListId);
                        }
                        MyCloudMusicListFragment.this.playlist = KGPlayListDao.getPlaylistById(MyCloudMusicListFragment.this.playlistId);
                        if (UserEnvironment.getUserId() > 0) {
                            if (MyCloudMusicListFragment.this.playlist != null) {
                                MyCloudMusicListFragment.this.netPlaylistId = MyCloudMusicListFragment.this.playlist.getId();
                            } else if (KGPlayListDao.getPlaylistById(MyCloudMusicListFragment.this.playlistId) != null) {
                                MyCloudMusicListFragment.this.netPlaylistId = KGPlayListDao.getPlaylistById(MyCloudMusicListFragment.this.playlistId).getId();
                            }
                        }
                        if (MyCloudMusicListFragment.this.playlist != null) {
                            MyCloudMusicListFragment.this.status = MyCloudMusicListFragment.this.playlist.getStatus();
                            // Offline lists listen to the download manager so song states update
                            // while the page is open.
                            if (MyCloudMusicListFragment.this.status == 1) {
                                DownloadManager.getInstance().addListener(MyCloudMusicListFragment.this.downloadListener);
                            }
                        }
                    }
                    boolean isnetSuccess = true;
                    List<PlaylistMusic> tempList = new ArrayList<PlaylistMusic>();
                    // Local sources, and saved copies of non-discovery lists for a logged-in user,
                    // read songs from the database; every other case fetches from the server.
                    if (((MyCloudMusicListFragment.this.sourceType == 0) || (MyCloudMusicListFragment.this.sourceType == 1)) || (!MyCloudMusicListFragment.this.fromDiscovery && ((MyCloudMusicListFragment.this.netPlaylistId > 0) && (UserEnvironment.getUserId() > 0)))) {
                        LogUtil.debug("BLUE-MyCloudMusicListFragment", "load from local");
                        tempList = MyCloudMusicListFragment.this.loadLocalSongList(MyCloudMusicListFragment.this.playlistId);
                    } else {
                        LogUtil.debug("BLUE-MyCloudMusicListFragment", "load from server");
                        if (NetworkUtils.isNetworkAvailable(MyCloudMusicListFragment.this.getContext())) {
                            List<PlaylistMusic> tempSongs;
                            // Discovery pages load the special bill by specialId, others the cloud
                            // list by createListId; a null result or no network marks the load as
                            // failed.
                            if (MyCloudMusicListFragment.this.fromDiscovery) {
                                tempSongs = MyCloudMusicListFragment.this.loadSpecialSongs(MyCloudMusicListFragment.this.listUserId, MyCloudMusicListFragment.this.specialId, source);
                            } else {
                                tempSongs = MyCloudMusicListFragment.this.loadCloudListSongs(MyCloudMusicListFragment.this.listUserId, MyCloudMusicListFragment.this.createListId, source);
                            }
                            if (tempSongs != null) {
                                tempList = tempSongs;
                            } else {
                                isnetSuccess = false;
                            }
                        } else {
                            isnetSuccess = false;
                        }
                    }
                    LogUtil.debug("BLUE-MyCloudMusicListFragment", "done loading");
                    if (MyCloudMusicListFragment.this.playlist != null) {
                        MyCloudMusicListFragment.this.playMode = KGPlayListDao.getPlayMode(MyCloudMusicListFragment.this.playlist.getId());
                    }
                    List<KGMusicForUI> musics = new ArrayList<KGMusicForUI>();
                    String sourceTypeForKpi = "";
                    // Songs opened from search are tagged "6", songs of non-type-0 lists "1", and
                    // the rest get an empty tag.
                    if (MyCloudMusicListFragment.this.getArguments() != null && MyCloudMusicListFragment.this.getArguments().getBoolean("statis_from_search_key")) {
                        sourceTypeForKpi = "6";
                    } else {
                        if (MyCloudMusicListFragment.this.listType != 0) {
                            sourceTypeForKpi = "1";
                        }
                    }
                    for (int i = 0; i < tempList.size(); i++) {
                        KGMusicForUI musicForUI = new KGMusicForUI(tempList.get(i).getMusic());
                        musicForUI.setPlaylistMusicId(tempList.get(i).getPlaylistMusicId());
                        musicForUI.setAddTime(tempList.get(i).getAddTime());
                        musicForUI.setWeight(tempList.get(i).getWeight());
                        musicForUI.setDownloadState(tempList.get(i).getDownloadState());
                        musicForUI.setSourceTypeForKpi(sourceTypeForKpi);
                        if (!MyCloudMusicListFragment.this.fromDiscovery || ((MyCloudMusicListFragment.this.netPlaylistId > 0) && (UserEnvironment.getUserId() > 0))) {
                            musicForUI.setMarkType(2);
                        }
                        musics.add(musicForUI);
                    }
                    if (isnetSuccess) {
                        final List<KGMusicForUI> loaded = musics;
                        // Local marks are set on the work thread before the list reaches the UI.
                        ScanUtil.setupLocalMark(loaded, MyCloudMusicListFragment.this.playlistId);
                        LogUtil.debug("BLUE-MyCloudMusicListFragment", "local mark setted");
                        // Local hashes are filled on a separate thread so the list can appear
                        // first; UI message 14 redraws once they are in place.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LocalHashProtocol hashProtocol = new LocalHashProtocol(MyCloudMusicListFragment.this.getActivity());
                                hashProtocol.fill(loaded);
                                MyCloudMusicListFragment.this.waitForFragmentFirstStart();
                                MyCloudMusicListFragment.this.sendUiMessage(14);
                            }
                        }).start();
                        MyCloudMusicListFragment.this.waitForFragmentFirstStart();
                        // The songs swap is posted to the UI queue before message 1, so the UI
                        // handler sees the filled list when message 1 runs.
                        MyCloudMusicListFragment.this.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyCloudMusicListFragment.this.songs.clear();
                                MyCloudMusicListFragment.this.songs.addAll(loaded);
                            }
                        });
                        MyCloudMusicListFragment.this.sendUiMessage(1);
                        MyCloudMusicListFragment.this.sendUiMessage(4);
                        MyCloudMusicListFragment.this.sendUiMessage(20);
                        if ((((MyCloudMusicListFragment.this.sourceType == 1) || (MyCloudMusicListFragment.this.sourceType == 0)) && (MyCloudMusicListFragment.this.listType == 1)
                                && (NetworkUtils.isWifiConnected(KGCommonApplication.getContext())))) {
                        }
                    } else {
                        MyCloudMusicListFragment.this.waitForFragmentFirstStart();
                        MyCloudMusicListFragment.this.sendUiMessage(9);
                    }
                    break;
                }
                case 4:
                    // Checks the server for a newer version of this list; a fav version above the
                    // stored one forces an update even when the list version is unchanged.
                    if (MyCloudMusicListFragment.this.playlist != null) {
                        PlaylistVersionApi versionProtocol = new PlaylistVersionApi();
                        int listFavVersion = versionProtocol.requestVersion(MyCloudMusicListFragment.this.createListId, MyCloudMusicListFragment.this.listUserId);
                        boolean listupdate = false;
                        if ((listFavVersion > 0) && (listFavVersion > MyCloudMusicListFragment.this.playlist.getFavVersion())) {
                            listupdate = true;
                        } else {
                            listFavVersion = MyCloudMusicListFragment.this.playlist.getFavVersion();
                        }
                        ListVersionResult versionData = new ListVersionProtocol(MyCloudMusicListFragment.this.listUserId, NetworkUtils.getVersionCode(MyCloudMusicListFragment.this.getContext()), NetworkUtils.getChannelId(MyCloudMusicListFragment.this.getContext())).request();
                        // Only a result whose status is 144 is scanned; the first entry for this
                        // create-list id with a newer version, or any entry when the fav version
                        // rose, is stored, announced and ends the handler.
                        if ((versionData != null) && (versionData.getStatus() == 144)) {
                            for (Object item : versionData.getVersions()) {
                                ListVersionResult.Version version = (ListVersionResult.Version) item;
                                int mlistId = version.getListId();
                                int tempVersionCode = version.getVersion();
                                if ((mlistId == MyCloudMusicListFragment.this.createListId) && ((tempVersionCode > MyCloudMusicListFragment.this.versionCode) || (listupdate))) {
                                    MyCloudMusicListFragment.this.versionCode = tempVersionCode;
                                    KGPlayListDao.updateVersions(MyCloudMusicListFragment.this.playlistId, tempVersionCode, listFavVersion);
                                    MyCloudMusicListFragment.this.sendUiMessage(5);
                                    MyCloudMusicListFragment.this.sendBroadcast(new Intent("com.zaltatro.android.update_playlist_audio"));
                                    MyCloudMusicListFragment.this.sendBroadcast(new Intent("com.zaltatro.android.cloud_playlist_updateed"));
                                    return;
                                }
                            }
                        }
                    }
                    break;
                case 5:
                    LogUtil.warn("BLUE", "Notice, MSG_LOADING_LIST_DATA called, i've removed the code");
                    break;
                case 6:
                    LogUtil.debug("BLUE-MyCloudMusicListFragment", "MSG_LOADING_FAV_USER_DATA");
                    // Fav users are requested only when both owner and create-list id are known;
                    // UI message 7 adds the header when any are returned.
                    if ((MyCloudMusicListFragment.this.listUserId != 0) && (MyCloudMusicListFragment.this.createListId != 0)) {
                        FavUserListApi userProtocol = new FavUserListApi();
                        FavUserListApi.FavUserResult favPlayListUserResult = userProtocol
                                .requestFavUsers(MyCloudMusicListFragment.this.listUserId,
                                        MyCloudMusicListFragment.this.createListId, 1, 6, MyCloudMusicListFragment.this.listSource);
                        if ((favPlayListUserResult != null) && (favPlayListUserResult.users != null)
                                && (favPlayListUserResult.users.size() > 0)) {
                            MyCloudMusicListFragment.this.favUsers = favPlayListUserResult.users;
                            MyCloudMusicListFragment.this.favUserCount = favPlayListUserResult.count;
                            MyCloudMusicListFragment.this.sendUiMessage(7);
                        }
                    }
                    break;
                case 7:
                    MyCloudMusicListFragment.this.loadUserInfo();
                    break;
                case 8:
                    // Re-reads the playlist record; local lists with a known owner only refresh
                    // the header text, while other lists fetch fresh info from the server.
                    if (MyCloudMusicListFragment.this.playlistId == 0) {
                        MyCloudMusicListFragment.this.playlistId = KGPlayListDao.getPlaylistId(MyCloudMusicListFragment.this.listUserId,
                                MyCloudMusicListFragment.this.createListId);
                    }
                    MyCloudMusicListFragment.this.playlist = KGPlayListDao.getPlaylistById(MyCloudMusicListFragment.this.playlistId);
                    if ((MyCloudMusicListFragment.this.sourceType == 0) && (MyCloudMusicListFragment.this.listUserId != 0)) {
                        MyCloudMusicListFragment.this.sendUiMessage(3);
                    } else {
                        MyCloudMusicListFragment.this.loadPlaylistInfo();
                    }
                    break;
                case 9:
                    MyCloudMusicListFragment.this.loadLocalSongs(false);
                    break;
                case 10:
                    MyCloudMusicListFragment.this.loadPlaylistInfo();
                    break;
                case 12:
                    MyCloudMusicListFragment.this.loadLocalSongs(true);
                    break;
                case 13:
                    if (MyCloudMusicListFragment.this.songs != null) {
                        // Recomputes local marks on the current songs; message 13 then also leaves
                        // any loading or error state through UI message 18.
                        ScanUtil.setupLocalMark(MyCloudMusicListFragment.this.songs, MyCloudMusicListFragment.this.playlistId);
                        MyCloudMusicListFragment.this.sendUiMessage(18);
                    }
                    break;
                case 14:
                    if (MyCloudMusicListFragment.this.songs != null) {
                        ScanUtil.setupLocalMark(MyCloudMusicListFragment.this.songs, MyCloudMusicListFragment.this.playlistId);
                        MyCloudMusicListFragment.this.sendUiMessage(2);
                    }
                    break;
                case 15:
                    // Runs the confirmed sort on the work thread and traces which order was
                    // chosen.
                    MyCloudMusicListFragment.this.onSortSelected(MyCloudMusicListFragment.this.pendingSortType);
                    MyCloudMusicListFragment.this.traceSortOrder(MyCloudMusicListFragment.this.pendingSortType);
                    break;
                default:
                    break;
            }
        }
    }
}
