/*
 * Shows one playlist's detail page with two tabs: the playlist's songs and a list of similar
 * playlists. Loading runs on a worker-looper handler (LoadHandler) and on short-lived threads, and
 * results reach views only through messages to uiHandler, which runs on the fragment's own thread.
 * A broadcast receiver turns app-wide events (downloads, deletions, login, collecting, local file
 * changes) into load or UI messages. The header shows the cover, description, creator or ad text,
 * a timed banner and tab indicator, and the bars offer collect, play all, share and edit mode. The
 * shared songs list backs musicAdapter, and the song tab's load, loaded and failed flags decide
 * what switchTab shows.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zaltatro.android.app.dialog.ringtone.RingtoneSetDialog;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.EditModeDelegate.EditModeCallback;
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
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.CloudPlayListFavUserFragment;
import com.zaltatro.android.musiczone.MusicZoneFragment;
import com.zaltatro.android.musiczone.protocol.FavUserListApi;
import com.zaltatro.android.musiczone.protocol.PlaylistInfoApi;
import com.zaltatro.android.musiczone.protocol.PlaylistVersionApi;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mymusic.playlist.AddToPlaylistFragment;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.mymusic.playlist.PlaylistSongAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SpecialListAdapter;
import com.zaltatro.android.netmusic.bills.classfication.SpecialBillDialog;
import com.zaltatro.android.netmusic.bills.classfication.request.SpecialBillsFetcher;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.AdInfoProtocol;
import com.zaltatro.android.netmusic.discovery.DiscoveryEntity;
import com.zaltatro.android.netmusic.discovery.recbanner.AdInfoLoader;
import com.zaltatro.android.netmusic.discovery.recbanner.SpecialSimilarFetcher;
import com.zaltatro.android.netmusic.discovery.statistics.PlaylistAdEntity;
import com.zaltatro.android.netmusic.discovery.statistics.PlaylistAdStatistics;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.protocol.UserInfoProtocol;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncManager;
import com.zaltatro.framework.mymusic.cloudtool.CloudSyncWorker;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFile;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFileData;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFileRequestor;
import com.zaltatro.framework.mymusic.cloud.protocol.SongInfoProtocol;
import com.zaltatro.framework.mymusic.cloud.protocol.LocalHashProtocol;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TagTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpecialDetailFragment extends DelegateFragment implements View.OnClickListener,
        TitleBackListener.ShareListener, TabPageIndicator.TabSelectListener {

    /**
     * Cloud-side list id from the "cloudListId" argument. fetchPlaylistInfo uses it when
     * shouldUseCreatorIds is false, and share and the detail dialog fall back to it.
     */
    private int cloudListId;

    /**
     * Cloud-side owner id from the "cloudUserId" argument, always paired with cloudListId for
     * requests and sharing.
     */
    private int cloudUserId;

    /**
     * Creator nickname. It comes from the arguments or from loadUserInfo on a background thread,
     * and the literal text "null" is treated as empty when the creator row's visibility is chosen.
     */
    private String listUserName;

    /**
     * Playlist record behind the header. It is set from the database by loadPlaylistFromDb and by
     * UI messages 3 and 23, so it can be null until one of those has run; cover, share and dialog
     * code check for that.
     */
    private Playlist playlist;

    private View footerView;

    /**
     * Collect button in the header bar. Its three children below switch between the collectable
     * look (icon and text) and the collected look, and clickability follows the same state.
     */
    private View collectView;

    private View collectIconView;

    private View collectTextView;

    private View collectedView;

    /**
     * Retry row in the header bar, made visible only by showRetryRow when the page was opened with
     * the "update" flag.
     */
    private View retryView;

    /**
     * Fav-user header view, inflated lazily and added to the list once by showFavUsers, then only
     * its text is updated.
     */
    private View favUsersHeader;

    /**
     * Special id from the "specialid" argument. It keys the net song fetch, the ad and banner
     * requests, the similar-playlist request and the special share.
     */
    private int specialId;

    /**
     * Value of the "type" argument, passed on unchanged to the detail dialog as "playtype".
     */
    private int playType;

    /**
     * Ad title, written by loadAdInfo on a background thread before UI message 13 puts it into
     * adTextView.
     */
    private String adTitle;

    /**
     * Song count label in the list header inflated in onActivityCreated; null before that, which
     * is why updateSongCount checks it.
     */
    public TextView songCountView;

    /**
     * Player helper for the similar tab's play buttons; created at the end of onActivityCreated
     * and its receiver is unregistered in onDestroyView.
     */
    private SongRequestor netSongLoader;

    private View errorView;

    private Button retryButton;

    /**
     * First line of the new-local-songs hint; shown by updateLocalMarks and hidden again by UI
     * message 15 after a delay.
     */
    private TextView localMarkTip;

    private TextView localMarkSubTip;

    /**
     * Container of the new-songs hint; hidden together with both tip texts by UI message 15.
     */
    private View localMarkContainer;

    /**
     * Edit-mode title text, set through the edit-mode callback's onTitleChanged.
     */
    private TextView editTitleView;

    private View deleteButton;

    private View playAllButton;

    private View addToButton;

    private View manageButton;

    private View checkAllContainer;

    /**
     * Select-all box of the edit bar; kept in step with the edit-mode delegate's selection through
     * its callbacks and unchecked on exit.
     */
    private CheckBox selectAllCheckBox;

    /**
     * Edit-bar copies of the collect controls. updateActionRows and updateFavRows keep them in the
     * same collected state as the header collect views.
     */
    private View editCollectView;

    private View editCollectIcon;

    private View editCollectedView;

    private View editRetryView;

    private View editCollectCheckView;

    private String adUrl;

    private String adDesc;

    /**
     * Number of songs whose local mark is positive, recomputed from songs by countCloudSongs after
     * every list change.
     */
    private int localSongCount;

    /**
     * Set once UI message 13 has shown an ad. After that the creator row stays hidden and a click
     * on it opens the ad page instead of the creator's page.
     */
    private boolean adLoaded;

    /**
     * True while the banner image fills the header. bannerClickListener uses it to open the banner
     * page rather than the detail dialog, and the countdown's onFinish clears it.
     */
    private boolean bannerShowing;

    private LinearLayout bannerLayout;

    /**
     * Banner data, written by loadBannerInfo on a background thread and read on the UI thread
     * after message 20.
     */
    private AdInfoLoader.AdInfo2 bannerInfo;

    private Button countdownButton;

    private Button bannerSkipButton;

    /**
     * Makes the countdown's onFinish body run at most once, even if the timer is started again.
     */
    private boolean bannerFinished;

    /**
     * Becomes true when the banner countdown ends, so later cover loads in UI message 4 swap the
     * image with the fade animation instead of setting it at once.
     */
    private boolean fadeCover;

    private CountDownTimer countDownTimer;

    /**
     * While true, UI message 4 leaves the header image alone so the cover does not replace a shown
     * banner; the countdown's onFinish clears it before asking for the cover again.
     */
    private boolean bannerImageShown;

    /**
     * Whether the banner countdown is running. showBanner starts the timer only if the list has
     * loaded, and startTimer (called when the list loads) starts it only if the timer exists, so
     * whichever happens last starts it.
     */
    private boolean timerStarted;

    /**
     * Set by UI message 1 once the song list is bound; showBanner checks it before starting the
     * countdown.
     */
    private boolean listLoaded;

    /**
     * Scroll listener of the song list; both listeners show or hide the title bar depending on how
     * far the header has scrolled.
     */
    private KGScrollHeadListener titleScrollListener;

    private KGScrollHeadListener listScrollListener;

    private String imageCacheDir;

    private ImageLoader imageLoader;

    /**
     * Header scroll distance in pixels at which the title bar switches between hidden and shown,
     * read from a dimension in onActivityCreated.
     */
    private int titleHeight;

    public View songCountDivider;

    /**
     * Scrolling header container, found in initHeader. initScrollLimit reads it, so
     * initViewsDelegates (which calls initHeader) must run before initViews.
     */
    private KGScrollRelateLayout scrollLayout;

    private KGImageView headerImage;

    private TabPageIndicator tabIndicator;

    private TextView descriptionView;

    private ImageButton introMoreButton;

    private TextView creatorText;

    private TextView adTextView;

    private View editBar;

    private View creatorGroup;

    private View songTabHeader;

    private int editBarOffset;

    private int rowHeightLarge;

    public TextView songCountDesc;

    /**
     * First page of users who collected the playlist, written by load case 6 on the worker thread
     * and read by showFavUsers after UI message 7.
     */
    public ArrayList<FavUser> favUsers;

    /**
     * Total collector count from the same reply, shown in the fav-user header text.
     */
    public int favUserCount;

    public TextView favUserTextView;

    /**
     * Adapter of the song list. It is bound to the shared songs list and its menus are chosen by
     * listType when it is created in onActivityCreated.
     */
    private PlaylistSongAdapter musicAdapter;

    /**
     * Adapter of the similar-playlists list; filled by UI message 19.
     */
    private SpecialListAdapter similarAdapter;

    private View loadingView;

    private View emptyView;

    /**
     * Handler on the worker looper that runs every blocking load step. It is null until
     * onActivityCreated, so the send helpers check it first.
     */
    private LoadHandler loadHandler;

    /**
     * Local database id of the playlist. 0 means unknown; load paths then resolve it from
     * listUserId and listId through KGPlayListDao.
     */
    private int playlistId;

    private String playlistName;

    private Context appContext;

    private View editEntryView;

    private AsyncImageLoader asyncImageLoader;

    private ListView songListView;

    private ListView similarListView;

    private View songListHeader;

    private View similarListHeader;

    /**
     * Server-side create-list id of the playlist. fetchPlaylistInfo can overwrite it with the
     * server's value.
     */
    private int listId;

    /**
     * Status from the "status" argument or the database record. Value 1 registers
     * playStatusListener in load case 3 and enables handling of offline-refresh broadcasts.
     */
    private int listStatus = 0;

    /**
     * Adapter index of the song last started from this page, -1 when none. Tapping the same index
     * again on the playing song replays instead of starting the list over.
     */
    private int lastPlayPosition = -1;

    /**
     * Shared song list that musicAdapter shows. Its contents are replaced on the UI thread
     * (setSongs and the post in load case 3), and load cases 13 and 14 pass it to
     * ScanUtil.setupLocalMark on the worker thread.
     */
    private final List<KGMusicForUI> songs = new ArrayList<KGMusicForUI>(0);

    /**
     * Source kind from "source_type". Values 0 and 1 make the page read songs from the local
     * database; 3 enables the share button and the special share; other values load from the
     * server.
     */
    private int sourceType = 0;

    private int listUserId = 0;

    /**
     * Local id of this playlist when the user has collected it. A value above 0 together with a
     * logged-in user gives the collected look and marks songs with mark type 2.
     */
    private int favPlaylistId = 0;

    /**
     * List kind from "list_type". Values 0 and 1 mark the list as the user's own in the adapter
     * and gate reloads; 2 is used for lists opened from the similar tab.
     */
    private int listType = 0;

    /**
     * Origin from "list_source", default 1. Value 2 makes the creator click open a singer page,
     * skips the user-info request and blocks sharing by creator ids.
     */
    private int listSource = 1;

    /**
     * List version. It comes from the arguments, the cloud file reply or the version API, and
     * collecting and the update page use it.
     */
    private int versionCode = 0;

    /**
     * From the "update" argument. When true, load case 3 skips the database lookup and
     * showListState shows the retry row.
     */
    private boolean isUpdate = false;

    /**
     * From "isauto_play"; playIfRequested consumes it once and clears it so later list refreshes
     * do not start playback again.
     */
    private boolean autoPlay = false;

    /**
     * Prevents a second detail dialog while one is open; the dialog's dismiss listener clears it.
     */
    private boolean dialogShowing = false;

    /**
     * Login state saved in onSaveInstanceState and restored in onActivityCreated; initHeader and
     * needLoadUserInfo read it.
     */
    private boolean isLogined = false;

    /**
     * Set when collect is tapped while logged out. The finish-login broadcast keeps it only if
     * login succeeded, and the saved-list broadcast then collects the playlist if it is still
     * uncollected.
     */
    private boolean pendingLoginFav = false;

    /**
     * Timing of the last song-list request, handed to sendStatistics for the KPI report.
     */
    private RequestTiming lastRequestTiming = null;

    private boolean playModeEnabled = true;

    /**
     * Defaults to true and is overridden only when "from_discovery" is present. It selects the net
     * song API over the cloud API and affects the mark type and hint logic.
     */
    private boolean fromDiscovery = true;

    /**
     * Selected tab: 0 for songs, 1 for similar playlists. Most view-state helpers act only for
     * their own tab.
     */
    private int currentTab = 0;

    private LayoutInflater inflater = null;

    /**
     * Song tab flags. Loading blocks a second concurrent load; loaded and failed decide whether
     * switchTab loads, shows the list or shows the error view.
     */
    private boolean songsLoading = false;

    private boolean songsLoaded = false;

    private boolean songsLoadFailed = false;

    /**
     * Similar tab flags with the same meaning as the song tab flags; similarEmpty decides between
     * list and empty view.
     */
    private boolean similarLoading = false;

    private boolean similarLoaded = false;

    private boolean similarLoadFailed = false;

    private boolean similarEmpty = true;

    // message codes of the load handler
    private final int msgOfflineStateChanged = 2;

    /**
     * Load case 3: loads the song list from the server or the database and posts UI messages 1 and
     * 4 or 9.
     */
    private final int msgLoadSongs = 3;

    /**
     * Load case 5, sent by the header retry row.
     */
    private final int msgLoadListData = 5;

    /**
     * Load case 6: requests the collectors of the playlist and posts UI message 7 when there are
     * any.
     */
    private final int msgLoadFavUsers = 6;

    /**
     * Load case 7: runs loadUserInfo on the worker thread.
     */
    private final int msgLoadUserInfo = 7;

    /**
     * Load case 8: reloads the playlist record and header info from the database or the server.
     */
    private final int msgLoadPlaylistInfo = 8;

    /**
     * Load case 9: rebuilds the song list from the local database and posts UI message 12.
     */
    private final int msgReloadLocalSongs = 9;

    private final int msgWorkUpdateSucceeded = 10;

    private final int msgWorkUpdateFailed = 11;

    /**
     * Load case 12: same rebuild as case 9 but posts UI message 17, which also schedules the
     * new-songs hint.
     */
    private final int msgImportLocalSongs = 12;

    /**
     * Load case 13: recomputes local marks on the current songs and posts UI message 18.
     */
    private final int msgSetupLocalMark = 13;

    /**
     * Load case 14: recomputes local marks and posts UI message 2.
     */
    private final int msgRefreshOfflineMark = 14;

    /**
     * Load case 15: requests similar playlists for specialId and posts UI message 19 or 9.
     */
    private final int msgLoadSimilar = 15;

    /**
     * Receives the actions registered in onActivityCreated and, for most of them, only queues a
     * load or UI message so work runs on the right thread. It is unregistered in onDestroyView.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Effectively-final copy so the accompaniment thread below can read the intent's
            // extras.
            final Intent tempIntent = intent;
            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                refreshList();
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if (hash != null && ext != null) {
                    musicAdapter.setHash(hash);
                }
                getListDelegate().refreshAdapter(musicAdapter);
                updateSongCount();
            } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
                removeDeletedSongs(tempIntent);
                countCloudSongs();
                updateSongCount();
            } else if ("com.zaltatro.android.update_playlist_audio".equals(action)) {
                int updatedId = intent.getIntExtra("playlist_id", -1);
                if (playlistId == updatedId && playlistId > 0) {
                    sendLoadMessage(9);
                }
            } else if ("com.zaltatro.android.update_playlist_musics".equals(action)) {
                int updatedId = intent.getIntExtra("playlist_id", -1);
                if (playlistId == updatedId && playlistId > 0) {
                    sendLoadMessage(12);
                }
            } else if ("com.zaltatro.android.add_net_fav_success".equals(action)) {
                int favId = intent.getIntExtra("playlistId", 0);
                int createUserId = intent.getIntExtra("createUserId", 0);
                int createListId = intent.getIntExtra("createListId", 0);
                loadPlaylistFromDb();
                if (playlist != null && createUserId > 0 && listId > 0
                        && createUserId == listUserId
                        && createListId == listId) {
                    favPlaylistId = favId;
                    updateFavRows(favId);
                }
                boolean isDelete = intent.getBooleanExtra("is_delete", false);
                boolean iscollectPlaylist = intent.getBooleanExtra("iscollectPlaylist", false);
                int cloudResult = intent.getIntExtra("cloudResult", 0);
                // The toast is shown only for a collect (not a delete); cloudResult 0, 1 and 2
                // pick the success, failure and already-exists messages, and other values show
                // nothing.
                if (!isDelete && iscollectPlaylist) {
                    if (cloudResult == 0) {
                        Toast.makeText(getActivity(), "收藏歌单成功", Toast.LENGTH_SHORT).show();
                    } else if (cloudResult == 1) {
                        Toast.makeText(getActivity(), R.string.playlist_collect_failed, Toast.LENGTH_SHORT).show();
                    } else if (cloudResult == 2) {
                        Toast.makeText(getActivity(), R.string.playlist_collect_exists, Toast.LENGTH_SHORT).show();
                    }
                }
                if (musicAdapter != null && playlistId > 0) {
                }
            } else if (!"com.zaltatro.android.song.change.name.success".equals(action)) {
                // Playlist updated on the server: UI message 6 refreshes the list state, and a
                // known local id triggers a database reload.
                if ("com.zaltatro.android.playlist_update_success".equals(action)) {
                    sendUiMessage(6);
                    if (musicAdapter != null && playlistId > 0) {
                        sendLoadMessage(9);
                    }
                } else if (!"com.zaltatro.android.cloud_music_saved".equals(action)
                        && !"com.zaltatro.android.mymusic.fav.earlyfav".equals(action)) {
                    // Download finished: the user's own list (not from discovery, id known) is
                    // reloaded from the database; otherwise only local marks are recomputed.
                    if ("com.zaltatro.android.action.download_complete".equals(action)) {
                        if (musicAdapter != null) {
                            if (!fromDiscovery && playlistId > 0) {
                                sendLoadMessage(9);
                            } else {
                                sendLoadMessage(13);
                            }
                        }
                    } else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
                        sendLoadMessage(13);
                    } else if ("com.zaltatro.android.action.offline_list_refresh".equals(action)) {
                        if (listStatus == 1) {
                            String hash = intent.getStringExtra("hashvalue");
                            int state = intent.getIntExtra("state", -1);
                            LogUtil.d("当前离线状态:" + state + "-hash:" + hash);
                            if (hash != null) {
                                Message msg = new Message();
                                Bundle data = new Bundle();
                                data.putString("hash", hash);
                                data.putInt("state", state);
                                msg.what = 2;
                                msg.setData(data);
                                sendMessage(msg, false);
                            }
                        }
                    } else if ("com.zaltatro.android.action.update_list_success_refresh".equals(action)) {
                        sendLoadMessage(8);
                    } else if ("com.zaltatro.android.OfflineManager.offline_update".equals(action)) {
                        sendLoadMessage(14);
                    } else if ("com.zaltatro.android.action.finish_login".equals(action)) {
                        // Keeps the pending collect only when it was already pending and the login
                        // result is true; any other outcome clears it.
                        if (pendingLoginFav && intent.getBooleanExtra("result_login", false)) {
                            pendingLoginFav = true;
                        } else {
                            pendingLoginFav = false;
                        }
                    } else if ("com.zaltatro.android.user_logout".equals(action)) {
                        isLogined = false;
                        updateFavRows(0);
                    } else if ("com.zaltatro.android.add_net_has_fav_list".equals(action)) {
                        Playlist playList = KGPlayListDao.getPlaylist(playlistId);
                        if (playList != null) {
                            int favId = playList.getId();
                            if (favPlaylistId == favId) {
                                updateFavRows(favId);
                            }
                        }
                    } else if ("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT".equals(action)) {
                        // Adapter scan runs off the UI thread; notifyListChanged posts the redraw
                        // back. Any exception, such as an adapter not yet set, is only printed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long id = tempIntent.getLongExtra("sid", -1L);
                                    String hash = tempIntent.getStringExtra("AccompanimentHash");
                                    long time = tempIntent.getLongExtra("AccompanimentTime", 0L);
                                    LogUtil.e("Rinfon", "id: " + id);
                                    boolean isNeedNotify = false;
                                    // Walks every adapter row from the end; all rows with the song
                                    // id are updated, so duplicates of one song all get the
                                    // accompaniment data.
                                    for (int i = musicAdapter.getSongCount() - 1; i >= 0; i--) {
                                        if (musicAdapter.getItem(i) instanceof KGMusicForUI) {
                                            KGMusicForUI mKGMusic = (KGMusicForUI) musicAdapter.getItem(i);
                                            if (mKGMusic.getSongId() == id) {
                                                LogUtil.e("Rinfon", "notify");
                                                mKGMusic.setAccompanimentHash(hash);
                                                mKGMusic.setAccompanimentTime(time);
                                                isNeedNotify = true;
                                            }
                                        }
                                    }
                                    if (isNeedNotify) {
                                        notifyListChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else if ("android.intent.action.ACION_PLAYER_REQUEST_MV".equals(action)) {
                        if (musicAdapter != null) {
                            List<KGMusicForUI> musicForUIs = musicAdapter.getAudios();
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
                                if (isNeedNotify) {
                                    notifyListChanged();
                                }
                            }
                        }
                    } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                        String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                        boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag",
                                false);
                        // Traced only for the favorite call this fragment started, which passes
                        // the same tag to DeviceUtils.addToCloudList.
                        if ("SpecialDetailFragment".equals(callBackKey) && success) {
                            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.yC));
                        }
                    }
                } else {
                    // Saved-list or early-fav: own lists reload from the database; then the
                    // pending collect runs only if the playlist is still uncollected, and the flag
                    // is cleared either way.
                    if ((listType == 0 || listType == 1) && musicAdapter != null && playlistId > 0) {
                        sendLoadMessage(9);
                    }
                    if (pendingLoginFav && favPlaylistId <= 0) {
                        favoritePlaylist();
                        loadPlaylistFromDb();
                    } else {
                        loadPlaylistFromDb();
                    }
                    pendingLoginFav = false;
                }
            }
        }
    };

    // message codes of the ui handler
    private final int msgShowSongs = 1;

    /**
     * UI case 2: rebinds songs after a download or offline mark change.
     */
    private final int msgRefreshList = 2;

    /**
     * UI case 3: writes title, description and name from the playlist, then asks for the cover.
     */
    private final int msgShowPlaylistInfo = 3;

    /**
     * UI case 4: loads the cover unless the banner holds the header image.
     */
    private final int msgShowCover = 4;

    private final int msgHideFooter = 6;

    /**
     * UI case 7: shows the fav-user header.
     */
    private final int msgShowFavUsers = 7;

    /**
     * UI case 8: shows the creator name.
     */
    private final int msgShowCreator = 8;

    /**
     * UI case 9: shows the error view.
     */
    private final int msgShowError = 9;

    private final int msgUpdateSucceeded = 10;

    private final int msgUpdateFailed = 11;

    /**
     * UI case 12: installs songs rebuilt from the database.
     */
    private final int msgSongsReloaded = 12;

    /**
     * UI case 13: replaces the creator row with the ad text.
     */
    private final int msgShowAd = 13;

    private final int msgNotifyAdapter = 14;

    private final int msgHideLocalMark = 15;

    private final int msgShowLocalMark = 16;

    /**
     * UI case 17: installs imported songs and schedules the hint.
     */
    private final int msgSongsImported = 17;

    private final int msgLocalMarkRefreshed = 18;

    /**
     * UI case 19: shows similar playlists.
     */
    private final int msgShowSimilar = 19;

    /**
     * UI cases 20 to 22 drive the banner: loaded, countdown tick, show.
     */
    private final int msgBannerLoaded = 20;

    private final int msgCountdownTick = 21;

    private final int msgShowBanner = 22;

    /**
     * UI case 23: stores the playlist record found by load case 3.
     */
    private final int msgPlaylistLoaded = 23;

    /**
     * Handler for view work. It is built with the no-argument constructor, so it runs on the
     * looper of the thread that constructs the fragment; worker code reaches views only by
     * messages to it.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("BLUE-MyCloudMusicListFragment", "mHandler msg.what is " + msg.what);
            switch (msg.what) {
                case 1:
                    // Local count is taken before binding so the header count and hint use the new
                    // list; the songs were already replaced by the runnable load case 3 posted
                    // just before this message.
                    countCloudSongs();
                    musicAdapter.setAudios(songs);
                    getListDelegate().refreshAdapter(musicAdapter);
                    showListState();
                    listLoaded = true;
                    // The list is now loaded, so a banner countdown created earlier can start
                    // here.
                    startTimer();
                    LogUtil.d("BLUE-MyCloudMusicListFragment", "loading success, content view should have been shown");
                    if (getListDelegate() != null) {
                        ListViewUtil.refresh(getListDelegate().getListView());
                    }
                    // scroll to the song that is playing
                    if (CommonSettings.getInstance().getLastPlaylistId() == playlistId && musicAdapter != null) {
                        List<KGMusicForUI> kgMusicForUIs = musicAdapter.getAudios();
                        int selection = DeviceUtils.findPlayingPosition(kgMusicForUIs);
                        if (selection >= 0) {
                            getListDelegate().getListView().setSelection(selection);
                        }
                    }
                    // Starts playback only if the page was opened with auto-play, then clears the
                    // request.
                    playIfRequested(musicAdapter.getAudios());
                    updateSongCount();
                    uiHandler.sendEmptyMessage(3);
                    updateLocalMarks();
                    // When opened from a web page, collect is triggered automatically, but only if
                    // the list has songs.
                    if (getArguments().getBoolean("from_html5", false) && songs.size() != 0) {
                        collectView.performClick();
                    }
                    break;
                case 2:
                    if (songs != null && musicAdapter != null) {
                        musicAdapter.setAudios(songs);
                        getListDelegate().refreshAdapter(musicAdapter);
                        updateSongCount();
                    }
                    break;
                case 3:
                    // Messages from sendPlaylistMessage carry a record; an empty message 3 (as
                    // sent by case 1) reuses the current field.
                    if (msg.obj != null) {
                        playlist = (Playlist) msg.obj;
                    }
                    if (playlist != null) {
                        try {
                            descriptionView.setText(Html.fromHtml(playlist.getIntro()));
                            getTitleDelegate().setTitle(playlist.getName());
                            playlistName = playlist.getName();
                            // Intros that are blank after HTML parsing hide the description view
                            // instead of leaving an empty gap.
                            if ("".equals(descriptionView.getText().toString().trim())) {
                                descriptionView.setVisibility(View.GONE);
                            } else {
                                descriptionView.setVisibility(View.VISIBLE);
                            }
                            sendUiMessage(4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    LogUtil.d("BLUE-MyCloudMusicListFragment", "MSG_SHOW_LIST_IMAGE");
                    // Skipped while the banner image is shown, so the cover cannot overwrite it;
                    // the countdown's end clears the flag and sends this message again.
                    if (!bannerImageShown) {
                        try {
                            if (playlist != null && !TextUtils.isEmpty(playlist.getImageUrl(0))) {
                                String savePath = CodecUtil.getImageSavePath(playlist.getImageUrl(0), 0);
                                // loadImage returns the image at once when it is available,
                                // otherwise null, with the callback delivering it later; both
                                // paths apply the same fade rule.
                                Bitmap bitmap = asyncImageLoader.loadImage(playlist.getImageUrl(0), savePath,
                                        new AsyncImageLoader.ImageCallback() {
                                            @Override
                                            public void imageLoaded(Bitmap loadedBitmap, String imageUrl) {
                                                if (loadedBitmap != null) {
                                                    LogUtil.d("syd", "ImageCallback");
                                                    // fade out then fade in
                                                    if (fadeCover) {
                                                        setImageWithFade(loadedBitmap, headerImage);
                                                    } else {
                                                        headerImage.setImageBitmap(loadedBitmap);
                                                    }
                                                }
                                            }
                                        });
                                if (bitmap != null) {
                                    LogUtil.d("syd", "bitmap != null");
                                    if (fadeCover) {
                                        setImageWithFade(bitmap, headerImage);
                                    } else {
                                        headerImage.setImageBitmap(bitmap);
                                    }
                                }
                            } else {
                                LogUtil.d("syd", "bitmap == null");
                                // No cover URL: the placeholder drawable is shown.
                                headerImage.setImageResource(R.drawable.kg_mv_empty_icon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                    showListState();
                    break;
                case 7:
                    showFavUsers();
                    break;
                case 8:
                    creatorText.setText(Html.fromHtml("<u>" + listUserName + "</u>"));
                    // The creator row is shown only for a real name and only while no ad has taken
                    // its place; INVISIBLE keeps its layout space.
                    if (!TextUtils.isEmpty(listUserName) && !"null".equals(listUserName) && !adLoaded) {
                        creatorGroup.setVisibility(View.VISIBLE);
                    } else {
                        creatorGroup.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 9:
                    showEmptyState();
                    break;
                case 10:
                    showToast("更新成功");
                    break;
                case 11:
                    showListState();
                    showToast("更新失败,请检查网络后重试");
                    break;
                case 12: {
                    // Replaces the shared list with songs rebuilt by reloadSongs on the worker
                    // thread; setSongs ignores a null list.
                    List<KGMusicForUI> loadedSongs = (List<KGMusicForUI>) msg.obj;
                    setSongs(loadedSongs);
                    break;
                }
                case 13:
                    // The ad replaces the creator row: the row is removed and the flag blocks case
                    // 8 from showing it again.
                    adLoaded = true;
                    adTextView.setText(adTitle);
                    creatorGroup.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(adTitle) && !"null".equals(adTitle)) {
                        adTextView.setVisibility(View.VISIBLE);
                    } else {
                        adTextView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 14:
                    if (musicAdapter != null) {
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                case 15:
                    // Hides the whole new-songs hint; sent with a delay of 3 or 5 seconds by
                    // updateLocalMarks.
                    localMarkTip.setVisibility(View.GONE);
                    localMarkSubTip.setVisibility(View.GONE);
                    localMarkContainer.setVisibility(View.GONE);
                    break;
                case 16:
                    updateLocalMarks();
                    break;
                case 17: {
                    // Import path: after installing songs, the hint check runs 500 ms later
                    // through case 16.
                    List<KGMusicForUI> importedSongs = (List<KGMusicForUI>) msg.obj;
                    setSongs(importedSongs);
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessageDelayed(16, 500L);
                    }
                    break;
                }
                case 18:
                    if (songs != null && musicAdapter != null) {
                        musicAdapter.setAudios(songs);
                        getListDelegate().refreshAdapter(musicAdapter);
                        updateSongCount();
                        showListState();
                    }
                    break;
                case 19: {
                    DiscoveryEntity similarItem = (DiscoveryEntity) msg.obj;
                    if (similarItem != null) {
                        // A reply counts as empty per DiscoveryEntity.isEmpty; the adapter is only
                        // refreshed when there is data, and updateTabVisibility picks the list or
                        // the empty view.
                        similarEmpty = similarItem.isEmpty();
                        if (!similarEmpty) {
                            similarAdapter.setData(similarItem);
                            similarAdapter.notifyDataSetChanged();
                        }
                        updateTabVisibility(similarEmpty);
                    } else {
                        // A null reply counts as empty and shows the error view.
                        similarEmpty = true;
                        showEmptyState();
                    }
                    break;
                }
                case 20:
                    onBannerLoaded();
                    break;
                case 21:
                    // arg1 carries whole seconds left, computed in the countdown's onTick.
                    setCountdownText(msg.arg1);
                    break;
                case 22:
                    // The banner is drawn only if onBannerLoaded still wants it; the countdown
                    // area's visibility follows the same flag.
                    if (bannerShowing) {
                        showBanner();
                    }
                    setCountdownVisible(bannerShowing);
                    break;
                case 23:
                    playlist = (Playlist) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Song positions waiting to be queued. The menu's queue action adds a position and the select
     * handler drains the list when the add animation ends, so several quick taps are all queued.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * Queues every waiting song in order (not as next), then clears the list; runs on the thread
     * that constructs the fragment.
     */
    private Handler selectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (Integer position : selectedPositions) {
                        KGMusicForUI selectedSong = (KGMusicForUI) musicAdapter.getItem(position);
                        PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), selectedSong, false,
                                getPagePath());
                    }
                    selectedPositions.clear();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row callbacks of the song list delegate: taps, more-buttons, context menu and row enabling.
     */
    private ListDelegate.ItemCallback itemClickListener = new ListDelegate.ItemCallback() {
        @Override
        public void onMoreClick(int position) {
            // The quick menu is blocked in edit mode, where rows are for selection.
            if (!getEditModeDelegate().isEditMode()) {
                musicAdapter.openQuickMenu(position);
            }
        }

        @Override
        public void onItemClick(ListView listView, View view, int position, long id) {
            // List positions include header views; subtracting them gives the adapter index. With
            // two headers, a tap on position 5 gives index 3.
            final int realPos = position - getListDelegate().getListView().getHeaderViewsCount();
            // An index equal to the song count is the footer row and does nothing.
            if (realPos != musicAdapter.getSongCount()) {
                KGMusic music = (KGMusic) musicAdapter.getItem(realPos);
                LogUtil.d("listItemClick");
                getListDelegate().refreshAdapter(musicAdapter);
                updateSongCount();
                // Since && binds tighter than ||, this has two groups: an own list that is the
                // last played playlist, or a discovery list whose saved creator ids match; in both
                // the tapped song must be the one in the player, and the tap toggles play and
                // pause.
                if (!fromDiscovery && CommonSettings.getInstance().getLastPlaylistId() == playlistId
                        && PlaybackServiceUtil.comparePlaySongAndInputSong(music)
                        || fromDiscovery && isSameAsPlaying(listId, listUserId)
                        && PlaybackServiceUtil.comparePlaySongAndInputSong(music)) {
                    if (PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                    } else {
                        PlaybackServiceUtil.play();
                    }
                    lastPlayPosition = realPos;
                } else if (lastPlayPosition == realPos && PlaybackServiceUtil.comparePlaySongAndInputSong(music)) {
                    View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                    if (itemView == null) {
                        itemView = view;
                    }
                    SongAnimHelper.animatePlayItem(getContext(), itemView, new SongAnimHelper.AnimEndCallback() {
                        @Override
                        public void onAnimEnd() {
                            PlaybackServiceUtil.play();
                        }
                    });
                } else {
                    // The visible child is preferred for the animation; when that index has no
                    // child, the callback's view is used.
                    View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                    if (itemView == null) {
                        itemView = view;
                    }
                    SongAnimHelper.animatePlayItem(getContext(), itemView, new SongAnimHelper.AnimEndCallback() {
                        @Override
                        public void onAnimEnd() {
                            // A new song: the whole list is handed to the player starting at this
                            // index once the animation ends.
                            playFromIndex(realPos);
                        }
                    });
                    lastPlayPosition = realPos;
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_SONG_PLAY.withSource(getSourcePath())));
                }
                // Extra trace only for the playlist with this fixed name.
                if ("我喜欢".equals(playlistName)) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.vU));
                }
            }
        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View view) {
            // Here position is already an adapter index, unlike onItemClick.
            KGMusicForUI music = (KGMusicForUI) musicAdapter.getItem(position);
            TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
            switch (item.getItemId()) {
                case R.id.net_song_menu_play_next:
                    PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), music, true,
                            getPagePath());
                    break;
                case R.id.playlist_menu_play:
                    // Queued through selectedPositions so the insert happens after the
                    // add-to-queue animation finishes.
                    selectedPositions.add(position);
                    SongAnimHelper.animateAddQueue(getContext(), view, new SongAnimHelper.AnimEndCallback() {
                        @Override
                        public void onAnimEnd() {
                            selectHandler.sendEmptyMessage(1);
                        }
                    });
                    break;
                case R.id.net_song_menu_favorite:
                    if (music != null) {
                        // Favoriting is refused while a cloud sync, upload or sync worker is
                        // running, with the same toast in each case.
                        if (CloudSyncManager.getInstance().isSyncing() || CloudSyncManager.getInstance().isUploading()) {
                            showToast(R.string.playlist_syncing);
                        } else if (CloudSyncWorker.isWorking) {
                            showToast(R.string.playlist_syncing);
                        } else {
                            DeviceUtils.addToCloudList(getContext(), music, -1L, "SpecialDetailFragment");
                        }
                    }
                    break;
                case R.id.popup_delete_fanxing:
                    if (CloudSyncManager.getInstance().isSyncing() || CloudSyncManager.getInstance().isUploading()) {
                        showToast(R.string.playlist_syncing);
                    } else if (CloudSyncWorker.isWorking) {
                        showToast(R.string.playlist_syncing);
                    } else {
                        KGMusicForUI deletesong = (KGMusicForUI) musicAdapter.getItem(position);
                        if (deletesong != null) {
                            // Deletion goes through a confirm dialog with a one-item list holding
                            // the song's playlist-music id, the id the delete works by.
                            List<PlaylistMusic> tempsongs = new ArrayList<PlaylistMusic>();
                            PlaylistMusic playlistMusic = new PlaylistMusic();
                            playlistMusic.setPlaylistMusicId(deletesong.getPlaylistMusicId());
                            playlistMusic.setMusic(deletesong);
                            tempsongs.add(playlistMusic);
                            CloudMusicUtil.getInstance().deleteMusicDialogConfirm(getContext(),
                                    tempsongs, playlistId, "你确定删除歌曲\"" + deletesong.getDisplayName() + "\"?");
                            if (listType == 1) {
                                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.wd));
                            }
                        }
                    }
                    break;
                case R.id.net_song_menu_add_to_list: {
                    boolean isplaylist = false;
                    // The add-to-list screen is told the list is a collected playlist only when it
                    // is collected and the user is logged in.
                    if (favPlaylistId > 0 && UserEnvironment.getUserId() > 0) {
                        isplaylist = true;
                    }
                    DeviceUtils.showAddToPlaylist(music, playlistId, SpecialDetailFragment.this, isplaylist);
                    break;
                }
                case R.id.net_song_menu_share:
                    // Sharing needs the network check to pass; the share object is a
                    // field-by-field copy of the song.
                    if (checkNetwork()) {
                        ShareSong shareSong = new ShareSong();
                        shareSong.displayName = music.getDisplayName();
                        shareSong.songName = music.getSongName();
                        shareSong.singerName = music.getSingerName();
                        shareSong.hash = music.getHash();
                        shareSong.size = music.getFileSize();
                        shareSong.source = music.getSource();
                        shareSong.songId = music.getSongId();
                        ShareUtils.share(getContext(), shareSong);
                    }
                    break;
                case R.id.special_detail_fragment_id1:
                    DeviceUtils.startRingbackTone(music, SpecialDetailFragment.this);
                    break;
                case R.id.net_song_menu_download:
                case R.id.net_song_menu_download_hq: {
                    KGMusic song = (KGMusic) musicAdapter.getItem(position);
                    if (song != null) {
                        // Both download entries use the same target folder; the selector decides
                        // the quality.
                        String path = CommonConstants.getFullPath("/kugou/down_c/default/");
                        downloadMusicWithSelector(song, path);
                    }
                    break;
                }
                case R.id.net_song_menu_ringtone: {
                    RingtoneSetDialog dialogRingSetting = new RingtoneSetDialog(getContext(),
                            DeviceUtils.findLocalFile(music.getHash(), music.getDisplayName()));
                    dialogRingSetting.show();
                    break;
                }
                case R.id.netmusic_play_mv: {
                    MvPlaybackHelper mvOperator = new MvPlaybackHelper(SpecialDetailFragment.this);
                    ArrayList<KGSong> kgSongs = new ArrayList<KGSong>();
                    // All adapter songs are converted so the MV player gets the whole list with
                    // the chosen position.
                    for (int i = 0; i < musicAdapter.getSongCount(); i++) {
                        kgSongs.add(musicAdapter.getAudioArray()[i].toKGSong());
                    }
                    mvOperator.playSongs(kgSongs, getSourcePath(), position, 2);
                    break;
                }
                case R.id.single_ringtone_set:
                    if (music != null) {
                        // Songs whose source path ends with the like-list name use the launch
                        // without a hash and a different statistics key.
                        if (isMyFavSource(music.getSource())) {
                            AccompanimentLauncher.launch(music.getSongName(), music.getSingerName(), getActivity(),
                                    "ktv_ting_ilike_gorecord");
                        } else {
                            AccompanimentLauncher.launch(music.getSongName(), music.getSingerName(), music.getHash(), getActivity(),
                                    "ktv_ting_yueku_songlist_gorecord");
                        }
                    }
                    break;
                case R.id.search_menu_info:
                    LogUtil.e("Enter", "transfer");
                    // Transfer needs mounted storage; the check stops here with a toast otherwise.
                    if (!NetworkUtils.isSdcardMounted()) {
                        showToast("SD卡未挂载,暂不能用传歌功能");
                        break;
                    }
                    try {
                        // The transfer module is loaded on demand and its screen class is found by
                        // name; any failure to load or find it goes to handleLoadFailure.
                        TransferHelper.getInstance(KGCommonApplication.getContext()).loadModule("moduletransfer");
                        Class<?> class1 = Class.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
                        Intent wifiTransferIntent = new Intent(getApplicationContext(), class1);
                        if (musicAdapter != null) {
                            KGMusicForUI sendKGsong = (KGMusicForUI) musicAdapter.getItem(position);
                            if (sendKGsong != null) {
                                // The screen is opened only when a local file exists for the song,
                                // since it is given that file's id.
                                KGFile kgfile = DeviceUtils.findLocalFile(sendKGsong.getHash(), sendKGsong.getDisplayName());
                                if (kgfile != null) {
                                    wifiTransferIntent.putExtra("songFileId", kgfile.getFileId());
                                    SpecialDetailFragment.this.startActivity(wifiTransferIntent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        TransferHelper.getInstance(KGCommonApplication.getContext()).handleLoadFailure();
                    }
                    break;
                case R.id.net_song_menu_mv:
                    try {
                        MvPlaybackHelper MVOperator = new MvPlaybackHelper(SpecialDetailFragment.this);
                        if (musicAdapter != null) {
                            KGMusicForUI mvKGsong = (KGMusicForUI) musicAdapter.getItem(position);
                            if (mvKGsong != null) {
                                // Builds a one-entry MV list from the song; the thumbnail URL is
                                // derived from the MV hash.
                                ArrayList<MV> mvList = new ArrayList<MV>();
                                MV mv = new MV(getSourcePath());
                                mv.setSingerName(mvKGsong.getSingerName());
                                mv.setMvName(mvKGsong.getSongName());
                                mv.setMvHash(mvKGsong.getMvHash());
                                String imageURL = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
                                mv.setImageUrl(imageURL);
                                mvList.add(mv);
                                MVOperator.playMvList(mvList, getSourcePath(), 0, 2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // Splits the source path on "/" and compares the last segment with the fixed like-list
        // name; "a/b/X" splits into three parts and X is compared, and a path without "/" is
        // compared whole.
        private boolean isMyFavSource(String source) {
            String[] temp = source.split("/");
            return temp.length >= 1 && temp[temp.length - 1].equals("我喜欢");
        }

        @Override
        public boolean isItemEnabled(int pos) {
            boolean selectable = true;
            int position = pos - getListDelegate().getListView().getHeaderViewsCount();
            // Disabled songs cannot be selected. The footer index is always selectable.
            if (position != musicAdapter.getSongCount()) {
                KGMusicForUI music = (KGMusicForUI) musicAdapter.getItem(position);
                // A missing item (null) stays selectable; only items flagged disabled are not.
                if (music != null && music.isDisabled()) {
                    selectable = false;
                }
            }
            return selectable;
        }
    };

    /**
     * Shared by the banner, its two buttons and the header image: opens the banner page while a
     * banner is shown, otherwise the playlist detail dialog.
     */
    private final View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bannerShowing) {
                openBanner();
            } else {
                showSpecialDialog();
            }
        }
    };

    private int rowHeight = 0;

    /**
     * Download events for songs of this list; it is registered only for lists with status 1 (load
     * case 3).
     */
    private final DownloadManager.DownloadListener playStatusListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(String hashValue) {
            // Any song whose hash matches without case is set to state 2 at start; only a real
            // change triggers the refresh, so repeats of one event are quiet.
            boolean statusChanged = false;
            for (int i = 0; i < songs.size(); i++) {
                KGMusicForUI song = songs.get(i);
                if (hashValue != null && hashValue.equalsIgnoreCase(song.getHash()) && song.getDownloadState() != 2) {
                    song.setDownloadState(2);
                    statusChanged = true;
                }
            }
            if (statusChanged) {
                // The UI refresh is delayed 50 ms and earlier pending ones are removed, so bursts
                // of events give one redraw.
                sendDelayedMessage(2, 50L);
                sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }
        }

        @Override
        public void onDownloadFinish(String hashValue, boolean isSuccess) {
            boolean statusChanged = false;
            for (int i = 0; i < songs.size(); i++) {
                KGMusicForUI song = songs.get(i);
                // On finish the state becomes 1 for success and 0 for failure; songs already in
                // that state are skipped.
                if (hashValue != null && song != null && hashValue.equalsIgnoreCase(song.getHash())) {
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
                sendDelayedMessage(2, 50L);
                sendBroadcast(new Intent("com.zaltatro.android.cloud_music_download"));
            }
        }
    };

    /**
     * Callbacks of the similar-playlists rows; each navigation first checks the network.
     */
    private SpecialListAdapter.SpecialClickListener similarListClickListener = new SpecialListAdapter.SpecialClickListener() {
        @Override
        public void onTagClick(View view, DiscoveryEntity.TagItem tagItem) {
            if (checkNetwork()) {
                Bundle bundle = new Bundle();
                bundle.putString("title_key", tagItem.tagName);
                bundle.putInt("tag_id", tagItem.tagId);
                // The custom identifier written into this fragment's arguments names the similar
                // section for the opened page.
                getArguments().putString("key_custom_identifier", "相似歌单");
                startFragment(SpecialSimilarTagFragment.class, bundle);
                BackgroundServiceUtil.trace(new TagTraceTask(tagItem.tagName, null, EasyTraceEvent.bv));
            }
        }

        @Override
        public void onItemClick(View view, DiscoveryEntity.SpecialItem specialItem) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.aH));
            if (checkNetwork()) {
                Bundle bundle = new Bundle();
                // Opens a new instance of this fragment for the chosen playlist as a discovery
                // list with source type 3 and list type 2, which makes it load through the net
                // song API.
                bundle.putInt("activity_index_key", 19);
                bundle.putString("title_key", specialItem.specialName);
                bundle.putInt("list_id", specialItem.srid);
                bundle.putString("playlist_name", specialItem.specialName);
                bundle.putInt("source_type", 3);
                bundle.putInt("list_user_id", specialItem.suid);
                bundle.putInt("specialid", specialItem.specialId);
                bundle.putInt("list_type", 2);
                bundle.putInt("play_count", specialItem.playCount);
                bundle.putInt("collect_count", specialItem.collectCount);
                bundle.putBoolean("flag_new_instance", true);
                getArguments().putString("key_custom_identifier", "相似歌单");
                bundle.putBoolean("from_discovery", true);
                startFragment(SpecialDetailFragment.class, bundle);
            }
        }

        @Override
        public void onPlayClick(View view, DiscoveryEntity.SpecialItem specialItem) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.aG));
            if (checkNetwork()) {
                // Plays the chosen list directly without opening it; the source path gets the
                // similar section and playlist name appended.
                netSongLoader.setSpecialSource(getSourcePath() + "/相似歌单/" + specialItem.specialName);
                netSongLoader.playUserList(view, specialItem.suid, specialItem.srid);
            }
        }
    };

    @Override
    public int getThisPage() {
        return 2;
    }

    /**
     * Current tab index, 0 for songs and 1 for similar playlists.
     */
    public int getSubPage() {
        return this.currentTab;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the login state so a recreated fragment keeps it over the value read from
        // UserEnvironment.
        outState.putBoolean("isLogined", this.isLogined);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.special_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set-up order matters: arguments are read before the handler and views, delegates (which
        // find scrollLayout) come before initViews, and the adapter needs listType, playlistId and
        // fromDiscovery.
        super.onActivityCreated(savedInstanceState);
        // Logged in means a non-zero user id; a saved state overrides this below.
        this.isLogined = UserEnvironment.getUserId() != 0;
        if (savedInstanceState != null) {
            this.isLogined = savedInstanceState.getBoolean("isLogined");
        }
        readArguments();
        // Worker handler on the fragment's work looper; every load message goes through it.
        this.loadHandler = new LoadHandler(this.getWorkLooper());

        this.asyncImageLoader = new AsyncImageLoader(getContext());

        this.appContext = getContext().getApplicationContext();
        this.inflater = LayoutInflater.from(getContext());

        initViewsDelegates();
        initViews();

        getTitleDelegate().setTitle(this.playlistName);
        getTitleDelegate().setSearchVisible(false);

        this.registerForContextMenu(getListDelegate().getListView());

        // Every action handled in the receiver is registered here; an action added there must also
        // be added to this filter.
        IntentFilter filter = new IntentFilter("com.zaltatro.android.music.changeto_stopstate");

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

        this.registerReceiver(this.receiver, filter);

        ForeAppWrapper.setActivityIndex(19);

        // listType 0 picks the local menu for the first menu set and only listType 2 picks the net
        // menu for the second.
        this.musicAdapter = new PlaylistSongAdapter(this, this.songs, getListDelegate().getMoreClickListener(),
                getListDelegate().getMoreClickListener(), getListDelegate().getMenuListener(), this.getLeftMenu(), this.listType == 0 ? QuickMenuHelper.createLocalMenu(this)
                        : QuickMenuHelper.createNetMenu(this), this.listType != 2 ? QuickMenuHelper.createLocalMenu(this) : QuickMenuHelper.createNetMenu(this));

        this.musicAdapter.setMyPlaylist(this.listType == 0 || this.listType == 1);
        this.musicAdapter.loadPlaylist(this.playlistId);
        this.musicAdapter.setSource(this.getSourcePath());
        this.musicAdapter.setFromDiscovery(this.fromDiscovery);

        getListDelegate().getListView().setHeaderDividersEnabled(false);
        getListDelegate().getListView().setDivider(null);

        // Inflates the count header; the layout has the count text, a divider and a suffix that
        // updateSongCount hides.
        View view = getContext().getLayoutInflater().inflate(R.layout.kg_reg_mobile_bind_intro_layout, null);
        songCountView = (TextView) view.findViewById(R.id.song_count_text);

        songCountDivider = view.findViewById(R.id.song_count_detail);
        songCountDesc = (TextView) view.findViewById(R.id.song_count_suffix);
        // The header is not selectable, which is why row positions must subtract header counts.
        getListDelegate().addHeaderView(view, null, false);

        getListDelegate().setAdapter(this.musicAdapter);
        getListDelegate().refreshAdapter(this.musicAdapter);

        this.imageCacheDir = CommonConstants.SPECIAL_IMAGE_CACHE_DIR;

        this.imageLoader = new ImageLoader(getContext(), imageCacheDir);

        similarAdapter = new SpecialListAdapter(getContext(), similarListClickListener, imageLoader);

        similarListView.setAdapter(similarAdapter);

        this.titleHeight = getResources().getDimensionPixelSize(R.dimen.special_detail_fragment_dimen3);

        // A blank footer of this height is added so the last similar row can scroll clear of the
        // bottom bar.
        int playbarHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.special_detail_fragment_dimen4);
        View emptyFooter = new View(this.getContext());
        emptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, playbarHeight));
        similarListView.addFooterView(emptyFooter);

        // Both listeners share the scroll layout; the song list and similar list each get their
        // own.
        titleScrollListener = new HeadScrollListener(scrollLayout, null);
        listScrollListener = new HeadScrollListener(scrollLayout, this.imageLoader);
        songListView.setOnScrollListener(titleScrollListener);
        similarListView.setOnScrollListener(this.listScrollListener);
        this.getTitleDelegate().setMenuVisible(false);
        this.getTitleDelegate().setOnTitleClickListener(new TitleBackListener.TitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                // Tapping the title scrolls the current tab's list to the top, if it has rows.
                if (currentTab == 0) {
                    if ((songListView != null) && songListView.getCount() > 0) {
                        songListView.setSelection(0);
                    }
                } else if (currentTab == 1) {
                    if ((similarListView != null) && similarListView.getCount() > 0) {
                        similarListView.setSelection(0);
                    }
                }
            }
        });

        // The loading view shows first; loadData then picks the tab's load step.
        this.showLoadingState();
        updateSongCount();

        loadData();
        // Created after loadData; used only by the similar tab's play click, which plays all
        // returned songs from the player's chosen position.
        netSongLoader = new SongRequestor(this, new SongRequestor.SongDataCallback() {
            @Override
            public void onGetSongDataComplete(KGSong[] kgSongs) {
                if (kgSongs != null && kgSongs.length > 0) {
                    PlaybackServiceUtil.playAll(getActivity(), kgSongs, PlaybackServiceUtil.getPlayPosition(kgSongs.length), -3L, getPagePath());
                }
            }

            @Override
            public void onGetRadioSongDataComplete(KGSong[] kgSongs, int fmId, int fmType) {
            }
        }, this.getSourcePath());
    }

    /**
     * Starts the header loads on plain threads (user info when needed, ad, banner, playlist info),
     * then resets the current tab's flags and reopens it so its content load is queued.
     */
    private void loadData() {

        boolean loadUserInfo = needLoadUserInfo();
        LogUtil.d("BLUE-MyCloudMusicListFragment", "loadUserInfo:" + loadUserInfo);
        if (loadUserInfo) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SpecialDetailFragment.this.loadUserInfo();
                }
            }).start();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                SpecialDetailFragment.this.loadAdInfo();
            }
        }).start();

        new Thread(new Runnable() {

            @Override
            public void run() {
                SpecialDetailFragment.this.loadBannerInfo();
            }
        }).start();

        // Playlist info is fetched from the server for non-own sources, or when the creator id is
        // unknown.
        if (this.sourceType != 0 || this.listUserId == 0) {
            LogUtil.d("BLUE-MyCloudMusicListFragment", "need get playlist info in a new msg");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SpecialDetailFragment.this.fetchPlaylistInfo(null);
                }
            }).start();
        }
        // Only the current tab is reset and loaded; the other tab loads when it is selected.
        if (this.currentTab == 0) {
            this.songsLoading = false;
            this.songsLoaded = false;
            this.songsLoadFailed = false;
            this.switchTab(0);
        } else if (this.currentTab == 1) {
            this.similarLoading = false;
            this.similarLoaded = false;
            this.similarLoadFailed = false;
            this.similarEmpty = true;
            this.switchTab(1);
        }
    }

    /**
     * 是否需要loadUserInfo
     */
    private boolean needLoadUserInfo() {
        // By precedence this is (own source, logged out and listType 0) or listSource 2 or a known
        // name, giving false; user info loads only for a non-singer list with an empty name
        // outside that own case.
        return (this.sourceType == 0 && !this.isLogined && this.listType == 0) || this.listSource == 2
                || !TextUtils.isEmpty(this.listUserName) ? false : true;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    /**
     * Count comes from the adapter, so it reflects what is bound, not the songs list; divider and
     * suffix are always hidden.
     */
    public void updateSongCount() {
        if (this.songCountView != null) {
            songCountView.setText("共有" + this.musicAdapter.getSongCount() + "首歌");
            this.songCountDivider.setVisibility(View.GONE);
            this.songCountDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Missing keys give 0, false or null; fromDiscovery is only changed when its key is present,
     * so it otherwise stays true.
     */
    private void readArguments() {
        this.listId = getArguments().getInt("list_id", 0);
        this.cloudListId = getArguments().getInt("cloudListId", 0);
        this.cloudUserId = getArguments().getInt("cloudUserId", 0);
        this.playlistName = getArguments().getString("playlist_name");

        this.sourceType = this.getArguments().getInt("source_type");
        this.listUserId = this.getArguments().getInt("list_user_id");
        this.listType = this.getArguments().getInt("list_type");
        this.listSource = this.getArguments().getInt("list_source");
        this.listUserName = this.getArguments().getString("list_user_name");

        this.playlistId = this.getArguments().getInt("playlist_id", 0);
        this.listStatus = this.getArguments().getInt("status", 0);
        this.isUpdate = this.getArguments().getBoolean("update");
        this.versionCode = this.getArguments().getInt("versionCode");
        this.specialId = this.getArguments().getInt("specialid");

        this.autoPlay = this.getArguments().getBoolean("isauto_play", false);

        this.playType = getArguments().getInt("type");

        if (getArguments().containsKey("from_discovery")) {
            this.fromDiscovery = getArguments().getBoolean("from_discovery");
        }

        LogUtil.d("test", "传入数据---createListId=" + this.listId + ",listUserId=" + this.listUserId + ",listType="
                + this.listType + ",mPlaylistId=" + this.playlistId);
    }

    /**
     * Finds and wires the banner, state views, header bar and list headers. It must run after
     * initViewsDelegates, because initScrollLimit reads scrollLayout.
     */
    private void initViews() {
        this.getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
        this.getTitleDelegate().setTitleVisible(false);
        this.bannerLayout = (LinearLayout) findViewById(R.id.special_detail_fragment_banner_layout);

        // The banner layout itself takes clicks, as well as its two buttons.
        this.bannerLayout.setClickable(true);
        this.bannerLayout.setOnClickListener(bannerClickListener);

        this.countdownButton = (Button) bannerLayout.findViewById(R.id.special_detail_fragment_countdown_button);
        this.bannerSkipButton = (Button) bannerLayout.findViewById(R.id.special_detail_fragment_banner_skip_button);

        this.bannerSkipButton.setOnClickListener(bannerClickListener);
        this.countdownButton.setOnClickListener(bannerClickListener);

        errorView = findViewById(R.id.playlist_page_header_bar);
        retryButton = (Button) findViewById(R.id.mv_sub_fragment_base_retry_button);
        this.editBar = findViewById(R.id.special_detail_fragment_edit_bar);
        this.editBarOffset = getContext().getResources().getDimensionPixelSize(R.dimen.record_sample_ver);

        // The scroll limit is set before the row heights are read and the list headers added.
        initScrollLimit();
        this.rowHeight = getContext().getResources().getDimensionPixelSize(R.dimen.user_info_centre_friend_img_dir);
        this.rowHeightLarge = getContext().getResources().getDimensionPixelSize(R.dimen.skin_ver);

        this.emptyView = findViewById(R.id.playlist_page_error_layout);
        this.loadingView = findViewById(R.id.mv_sub_fragment_base_loading_view);
        this.collectView = findViewById(R.id.play_bar_collect);
        this.collectIconView = findViewById(R.id.play_bar_download);
        this.collectTextView = findViewById(R.id.play_bar_share);
        this.collectedView = findViewById(R.id.play_bar_mv);
        this.collectView.setVisibility(View.VISIBLE);
        this.retryView = findViewById(R.id.play_bar_edit);
        this.editEntryView = findViewById(R.id.play_bar_edit_entry);
        this.editEntryView.setVisibility(View.VISIBLE);
        this.localMarkTip = (TextView) findViewById(R.id.toast_tv);
        this.localMarkSubTip = (TextView) findViewById(R.id.toast_tv2);
        this.localMarkContainer = findViewById(R.id.playlist_page_new_song_hint);

        this.editBar.setOnClickListener(this);
        this.editEntryView.setOnClickListener(this);
        this.collectView.setOnClickListener(this);
        this.retryView.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        this.songListView = (ListView) findViewById(android.R.id.list);
        this.similarListView = (ListView) findViewById(R.id.special_detail_fragment_similar_list_view);
        this.songListHeader = inflater.inflate(R.layout.special_detail_fragment_10, null);
        this.similarListHeader = inflater.inflate(R.layout.special_detail_fragment_11, null);
        // Each list gets its own inflated header so both tabs scroll under the same fixed header
        // area.
        this.songListView.addHeaderView(songListHeader);
        this.similarListView.addHeaderView(similarListHeader);

        initEditViews();
        updateRowVisibility();
    }

    /**
     * From SDK 19 on, the header's scroll limit is the dim12 height minus the status bar height.
     */
    private void initScrollLimit() {
        if (NetworkUtils.getSdkVersion() >= 19) {
            scrollLayout.setLimitHeight(getResources().getDimensionPixelSize(R.dimen.special_detail_fragment_dimen12) - NetworkUtils.getStatusBarHeight(getContext()));
        }
    }

    /**
     * Finds the edit bar's controls and binds them to this click handler; the play-all view is
     * also bound to the play-mode delegate when it exists.
     */
    public void initEditViews() {
        this.playAllButton = this.editBar.findViewById(R.id.play_bar_play_all);
        this.addToButton = this.editBar.findViewById(R.id.play_bar_play_mode);
        this.manageButton = this.editBar.findViewById(R.id.play_bar_edit_entry);// 管理
        this.manageButton.setVisibility(View.VISIBLE);
        this.addToButton.setVisibility(View.VISIBLE);
        this.selectAllCheckBox = (CheckBox) this.editBar.findViewById(R.id.bar_checkbox);
        this.editTitleView = (TextView) this.editBar.findViewById(R.id.common_title_count_text);
        this.deleteButton = this.editBar.findViewById(R.id.edit_bar_cancel);
        this.checkAllContainer = this.editBar.findViewById(R.id.common_editmode_bar_checkbox_layout);

        this.editCollectView = this.editBar.findViewById(R.id.play_bar_collect);
        this.editCollectIcon = this.editBar.findViewById(R.id.play_bar_download);
        this.editCollectCheckView = this.editBar.findViewById(R.id.play_bar_share);
        this.editCollectedView = this.editBar.findViewById(R.id.play_bar_mv);
        this.editCollectView.setVisibility(View.VISIBLE);

        editRetryView = editBar.findViewById(R.id.play_bar_edit);// 重试

        this.checkAllContainer.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.checkAllContainer.setOnClickListener(this);
        this.playAllButton.setOnClickListener(this);
        this.addToButton.setOnClickListener(this);
        this.manageButton.setOnClickListener(this);

        this.editCollectView.setOnClickListener(this);
        this.editRetryView.setOnClickListener(this);

        if (getPlayModeDelegate() != null)
            getPlayModeDelegate().bindPlayAllView(playAllButton, getSourcePath());
        // 初始化编辑状态
        updateActionRows();
    }

    /**
     * Hides the add-to button and applies the collected state to the edit-bar collect controls;
     * retry is hidden.
     */
    private void updateActionRows() {
        this.addToButton.setVisibility(View.GONE);

        // 是否显示 收藏
        if ((favPlaylistId > 0 && UserEnvironment.getUserId() > 0)) {
            this.editCollectIcon.setVisibility(View.GONE);
            this.editCollectedView.setVisibility(View.VISIBLE);
            this.editCollectView.setClickable(false);
        } else {
            this.editCollectIcon.setVisibility(View.VISIBLE);
            this.editCollectedView.setVisibility(View.GONE);
            this.editCollectView.setClickable(true);
        }

        this.editRetryView.setVisibility(View.GONE);
    }

    /**
     * 刷新ui
     */
    public void updateRowVisibility() {
        // Collectable look only for sources other than 1 that are not collected by a logged-in
        // user; otherwise the collected look, not clickable.
        if (sourceType != 1 && (favPlaylistId <= 0 || UserEnvironment.getUserId() <= 0)) {
            this.collectIconView.setVisibility(View.VISIBLE);
            this.collectTextView.setVisibility(View.VISIBLE);
            this.collectedView.setVisibility(View.GONE);
            this.collectView.setClickable(true);
        } else {
            this.collectIconView.setVisibility(View.GONE);
            this.collectTextView.setVisibility(View.GONE);
            this.collectedView.setVisibility(View.VISIBLE);
            this.collectView.setClickable(false);
        }
        // 重试按钮
        this.retryView.setVisibility(View.GONE);
    }

    /**
     * Update mode: both collect buttons and the add-to button are replaced by retry buttons.
     */
    public void showRetryRow() {
        this.collectView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.VISIBLE);

        this.addToButton.setVisibility(View.GONE);
        this.editCollectView.setVisibility(View.GONE);
        this.editRetryView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both header and edit-bar collect controls at once; callers pass 0 to force the
     * collectable look.
     */
    public void updateFavRows(int favlistid) {
        if ((favlistid > 0 && UserEnvironment.getUserId() > 0)) {
            this.editCollectIcon.setVisibility(View.GONE);
            this.editCollectedView.setVisibility(View.VISIBLE);
            this.editCollectView.setClickable(false);
            this.collectIconView.setVisibility(View.GONE);
            this.collectTextView.setVisibility(View.GONE);
            this.collectedView.setVisibility(View.VISIBLE);
            this.collectView.setClickable(false);
        } else {
            this.editCollectIcon.setVisibility(View.VISIBLE);
            this.editCollectedView.setVisibility(View.GONE);
            this.editCollectView.setClickable(true);
            this.collectIconView.setVisibility(View.VISIBLE);
            this.collectTextView.setVisibility(View.VISIBLE);
            this.collectedView.setVisibility(View.GONE);
            this.collectView.setClickable(true);
        }
    }

    @Override
    public void onShareClick(View v) {
        // Image URL and path stay empty strings when the playlist record is not loaded yet.
        if (checkNetwork()) {
            String imgurl = "";
            String imgpath = "";
            if (playlist != null) {
                imgurl = playlist.getImageUrl(0);
                imgpath = CodecUtil.getImageSavePath(playlist.getImageUrl(0), 0);
            }
            // Source type 3 with a special id shares the special; otherwise creator ids are used
            // when the source is not own (or listType is not 0), both ids are known and the list
            // is not a singer list, else the cloud ids.
            if (sourceType == 3 && specialId > 0) {
                // 专辑分享
                ShareUtils.shareSpecialBill(getContext(), specialId, playlistName, imgurl,
                        imgpath, listUserId, listId, getSourcePath());
            } else if ((sourceType != 0 && sourceType != 1 || listType != 0) && listUserId != 0 && listId != 0
                    && listSource != 2) {
                ShareUtils.sharePlayList(getContext(), playlistName, imgurl, imgpath, listUserId, listId, getSourcePath());
            } else {
                ShareUtils.sharePlayList(getContext(), playlistName, imgurl, imgpath, cloudUserId, cloudListId, getSourcePath());
            }
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.PLAYLIST_SHARE.withSource(getSourcePath())));
        }
    }

    /**
     * One click handler for the header, bars, edit bar and fav-user text; the id decides the
     * action, and each click is traced first.
     */
    @Override
    public void onClick(View v) {

        Log.e("mydebug", String.format("v.id:....%xd",
                v.getId()));
        TraceTask.traceClick(v.getId(), getSourcePath());
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.mv_sub_fragment_base_retry_button:
                refreshData();
                break;
            case R.id.playlist_header_download_all:
                // Download-all works only when fees are disabled, and needs a network and a
                // non-empty list.
                if (!MusicFeesUtils.isFeeEnabled()) {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        this.showToast(R.string.no_network);
                        break;
                    }
                    if (musicAdapter != null && musicAdapter.getAudios() != null
                            && musicAdapter.getAudios().size() > 0) {
                        String path = CommonConstants.getFullPath("/kugou/down_c/default/");
                        int count = musicAdapter.getAudios().size();
                        KGMusic[] musics = new KGMusic[count];
                        for (int i = 0; i < count; i++) {
                            musics[i] = (KGMusic) musicAdapter.getAudios().get(i);
                        }
                        downloadMusicWithSelector(musics, path);
                    }
                    BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getContext(),
                            EasyTraceEvent.PLAYLIST_DOWNLOAD_ALL.withSource(getSourcePath())));
                }
                break;

            case R.id.playlist_header_play_button: {
                int currentPlayIndex = 0;
                // In random play mode the start index comes from DisplayUtil, given the song count
                // and last played index; otherwise play starts at index 0.
                if (PlaybackServiceUtil.getPlayMode() == PlayMode.RANDOM) {// 随机模式下从随机位置开始
                    currentPlayIndex = DisplayUtil.getRandomPosition(musicAdapter.getSongCount(),
                            lastPlayPosition);
                }
                playWithAnimation(currentPlayIndex, v);
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_PLAY_ALL.withSource(getSourcePath())));
                break;
            }

            case R.id.playlist_header_description:
                showSpecialDialog();
                break;

            case R.id.playlist_header_user_icon:
                // While an ad replaces the creator row, this click opens the ad page instead.
                if (adLoaded) {
                    openWebPage();
                    break;
                }
                if (listType == 1) {
                    BackgroundServiceUtil.trace(new TraceTask(appContext, EasyTraceEvent.PLAYLIST_USER_CLICK.withSource(getSourcePath())));
                }
                // Singer-sourced lists open the singer page by name; others open the creator's
                // zone page with the creator id as a string.
                if (listSource == 2) {
                    Bundle argskey = new Bundle();
                    getArguments().putString("key_custom_identifier", "歌手");

                    argskey.putString("singer_search", this.listUserName);
                    startFragment(SingerDetailFragment.class, argskey);
                } else {
                    Bundle args2 = new Bundle();
                    args2.putString("nickname", this.listUserName);
                    args2.putString("uid", String.valueOf(listUserId));
                    args2.putBoolean("ismyzone", false);
                    startFragment(MusicZoneFragment.class, args2);
                }
                break;

            case R.id.play_bar_collect:// 收藏全部
                // The two fixed system playlist names cannot be collected.
                if ("我喜欢".equals(this.playlistName) || "默认收藏".equals(this.playlistName)) {
                    ToastUtils.show(appContext, "歌单“" + this.playlistName + "”暂时无法被收藏");
                } else {
                    // Logged out: starts login and marks the collect as pending; the saved-list
                    // broadcast finishes it after login.
                    if (UserEnvironment.getUserId() == 0) {
                        // 收藏需要登录
                        DeviceUtils.startLogin(getContext(), true, false);
                        BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.PLAYLIST_COLLECT_LOGIN.withSource(getSourcePath())));
                        pendingLoginFav = true;
                        CloudSyncWorker.setPendingFavoriteName(playlistName);
                    } else {
                        favoritePlaylist();
                    }
                }
                break;

            case R.id.play_bar_play_all:
                Log.e("mydebug", "选择播放....");
                // Source type 0 plays in random order from a random index, which the list also
                // scrolls to; an empty array gives index 0.
                if (sourceType == 0) {
                    KGMusicForUI[] musics = musicAdapter.getAudioArray();
                    if (musics != null) {
                        Random r = new Random();
                        int position;
                        if (musics.length == 0) {
                            position = 0;
                        } else {
                            position = r.nextInt(musics.length);
                        }
                        getListDelegate().getListView().setSelection(position);

                        KGSong[] songs = new KGSong[musics.length];
                        for (int i = 0; i < songs.length; i++) {
                            songs[i] = musics[i].toKGSong();
                        }
                        PlaybackServiceUtil.playAllWithRandom(getContext(), songs, position, playlistId, getPagePath());
                    }
                } else {

                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAYLIST_CYCLE_PLAY.withSource(getSourcePath())));

                    // Other sources play in cycle order from the adapter's first song position.
                    KGMusicForUI[] musics = musicAdapter.getAudioArray();
                    KGSong[] songs = new KGSong[musics.length];
                    for (int i = 0; i < songs.length; i++) {
                        songs[i] = musics[i].toKGSong();
                    }
                    PlaybackServiceUtil.playAllWithCycle(appContext,
                            songs, musicAdapter.toSongPosition(0), playlistId, getPagePath());
                }
                break;

            case R.id.play_bar_edit:
                this.showLoadingState();
                sendLoadMessage(5);
                break;

            case R.id.play_bar_edit_entry:
                this.enterEditMode();
                break;

            case R.id.common_editmode_bar_checkbox_layout:
                getEditModeDelegate().toggleSelectAll();
                break;
            case R.id.edit_bar_cancel:
                getEditModeDelegate().exitEditMode();
                break;

            // Opens add-to-playlist with the record's name, so the playlist record must already be
            // loaded.
            case R.id.play_bar_play_mode:
                bundle.putInt("playlist_id", playlistId);
                bundle.putString("playlist_name", playlist.getName());
                startFragment(AddToPlaylistFragment.class, bundle);
                break;

            case R.id.playlist_page_retry_button:// 添加到歌单
                this.addToPlaylist();
                break;

            // Opens the update page with the record's ids and name, the update flag and the
            // current version.
            case R.id.playlist_page_update_bar:
                bundle.putInt("playlist_id", playlistId);
                bundle.putInt("list_id", playlist.getCreateListId());
                bundle.putInt("list_user_id", playlist.getListUserId());
                bundle.putInt("cloudListId", playlist.getCloudListId());
                bundle.putInt("cloudUserId", cloudUserId);
                bundle.putString("playlist_name", playlist.getName());
                bundle.putInt("source_type", 2);
                bundle.putString("list_user_name", playlist.getListUserName());
                bundle.putInt("list_type", 2);
                bundle.putBoolean("update", true);
                bundle.putInt("versionCode", versionCode);
                bundle.putInt("specialid", playlist.getSpecialId());
                startFragment(MyCloudMusicListFragment.class, bundle);
                break;

            // Opens the full list of collectors for this creator list.
            case R.id.playlist_fav_users_count: {
                Bundle favargs = new Bundle();
                favargs.putInt("listUserId", listUserId);
                favargs.putInt("listId", listId);
                favargs.putInt("listSource", listSource);
                startFragment(CloudPlayListFavUserFragment.class,
                        favargs);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Opens the ad URL and title, set by loadAdInfo, in the web fragment.
     */
    private void openWebPage() {
        if (checkNetwork()) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.no));
            Bundle bundle = new Bundle();
            bundle.putString("web_url", adUrl);
            bundle.putString("web_title", this.adTitle);
            startFragment(KGFelxoWebFragment.class, bundle);
        }
    }

    /**
     * Starts playback of the whole list at an adapter index on a max-priority thread;
     * toSongPosition maps the adapter index to the song index the player expects.
     */
    private void playFromIndex(final int index) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Source type 0 passes the local playlist id; other sources pass -3 and first save
                // the creator ids that isSameAsPlaying compares later.
                if (sourceType == 0) {
                    List<KGMusicForUI> musicForUIs = musicAdapter.getAudios();

                    PlaybackServiceUtil.playAll(appContext, musicForUIs,
                            musicAdapter.toSongPosition(index), playlistId, getPagePath() + "#");
                } else {
                    try {
                        KGMusic[] netPlaySongs = new KGMusic[1];
                        netPlaySongs[0] = (KGMusic) musicAdapter.getItem(index);
                        // A play-now trace keyed by the song hash; a failure here is printed and
                        // playback still starts.
                        String key = PlaySongKeys.buildKey(netPlaySongs[0].getHash(), "", 1);
                        BackgroundServiceUtil.tracePlayNow(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    List<KGMusicForUI> musicForUIs = musicAdapter.getAudios();

                    CommonSettings.getInstance().setLastCloudList(listId, listUserId);
                    PlaybackServiceUtil.playAll(appContext, musicForUIs,
                            musicAdapter.toSongPosition(index), -3L, getPagePath() + "#");
                }
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    /**
     * Plays from a position once the play-all animation ends, records it as last played and
     * redraws the list.
     */
    private void playWithAnimation(final int pos, View v) {
        SongAnimHelper.animatePlayAll(getContext(), v, new SongAnimHelper.AnimEndCallback() {

            @Override
            public void onAnimEnd() {
                playFromIndex(pos);
                lastPlayPosition = pos;
                refreshList();
            }
        });
    }

    private void refreshList() {
        getListDelegate().refreshAdapter(musicAdapter);
        updateSongCount();
    }

    // 收藏列表
    protected void favoritePlaylist() {
        if (songs != null && songs.size() > 0) {
            CloudMusicUtil.getInstance().favoritePlayList(
                    listUserId, listId, listUserName, playlistName, versionCode, getContext(), songs);
        } else {
            showToast(R.string.playlist_empty_cannot_collect);
        }
    }

    /**
     * Runs on the worker thread: builds UI items from the database rows, sets local marks, then
     * posts them to the UI. The import flag picks UI message 17 over 12, and a pending message of
     * the same kind is removed so only the newest list is installed.
     */
    private void reloadSongs(final boolean isImport) {
        if (musicAdapter != null) {
            List<PlaylistMusic> localSongs = getLocalSongs(playlistId);
            List<KGMusicForUI> musicForUIs = new ArrayList<KGMusicForUI>();

            for (int i = 0; i < localSongs.size(); i++) {
                KGMusicForUI musicForUI = new KGMusicForUI(localSongs.get(i).getKGMusic());
                musicForUI.setPlaylistMusicId(localSongs.get(i).getPlaylistMusicId());
                musicForUI.setAddTime(localSongs.get(i).getAddTime());

                // Mark type 2 applies to own lists and to discovery lists collected by a logged-in
                // user.
                if (!fromDiscovery || favPlaylistId > 0 && UserEnvironment.getUserId() > 0) {
                    musicForUI.setMarkType(2);
                }
                musicForUIs.add(musicForUI);
            }
            // local mark should be set on music list right after the list is got and before notifying ui.
            ScanUtil.setupLocalMark(musicForUIs, playlistId);
            if (uiHandler != null) {
                if (isImport) {
                    uiHandler.removeMessages(17);
                    uiHandler.obtainMessage(17, musicForUIs).sendToTarget();
                } else {
                    uiHandler.removeMessages(12);
                    uiHandler.obtainMessage(12, musicForUIs).sendToTarget();
                }
            }
        }
    }

    /**
     * Resolves a missing playlistId from the creator ids, then reads the record; favPlaylistId is
     * only set when a record exists, and the collect controls follow the resulting value.
     */
    private void loadPlaylistFromDb() {
        this.isLogined = true;
        this.playlistId = this.playlistId == 0 ? KGPlayListDao.getPlaylistId(this.listUserId, this.listId)
                : this.playlistId;
        this.playlist = KGPlayListDao.getPlaylist(this.playlistId);
        if (this.playlist != null) {
            this.favPlaylistId = this.playlist.getId();
        }
        this.updateFavRows(this.favPlaylistId);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {

        // Blocking user-info request on a background thread; the nickname is stored before UI
        // message 8 shows it, and a null reply leaves the name unchanged.
        UserInfoProtocol infoProtocol = new UserInfoProtocol();
        UserPrivateInfoResultInfo info = infoProtocol.request(String.valueOf(listUserId));
        if (info != null) {
            this.listUserName = info.getNickname();
            waitForFragmentFirstStart();
            sendUiMessage(8);
        } else {
            LogUtil.d("test", "获取用户信息是空--listUserId===" + listUserId);
        }
    }

    /**
     * 加载广告位信息
     */
    private void loadAdInfo() {
        // Blocking ad request for specialId; title, URL and extra text are stored before UI
        // message 13 shows them. No ad means no message.
        AdInfoProtocol protocol = new AdInfoProtocol(appContext, specialId, "2");
        AdInfoProtocol.AdInfo adInfo = protocol.request();
        if (adInfo != null) {
            this.adTitle = adInfo.title;
            this.adUrl = adInfo.url;
            this.adDesc = adInfo.extra;
            waitForFragmentFirstStart();
            sendUiMessage(13);
        }
    }

    /**
     * 先淡出 再淡入的动画效果
     */
    public void setImageWithFade(final Bitmap slideBitmap, final ImageView mImageView) {

        final Animation myFadeInAnimation = AnimationUtils.loadAnimation(appContext, R.anim.special_detail_fragment_anim13);
        final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(appContext, R.anim.special_detail_fragment_anim14);

        myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImageView.setImageBitmap(slideBitmap);
                mImageView.startAnimation(myFadeInAnimation);
            }
        });
        mImageView.startAnimation(myFadeOutAnimation);
    }

    /**
     * Starts the banner countdown when one exists and is not yet running; UI message 1 calls it
     * once the list is bound.
     */
    private void startTimer() {
        if (countDownTimer != null && !timerStarted) {
            timerStarted = true;
            countDownTimer.start();
        } else {
            timerStarted = false;
        }
    }

    /**
     * 加载banner信息
     */
    private void loadBannerInfo() {
        // Blocking banner request for specialId; a null reply sends nothing and the banner stays
        // off.
        AdInfoLoader protocol = new AdInfoLoader(
                getApplicationContext());
        bannerInfo = protocol.loadAdInfo(specialId);
        if (bannerInfo != null) {
            waitForFragmentFirstStart();
            sendUiMessage(20);
        }
    }

    /**
     * Runs on the UI thread after loading: marks the banner as showing and asks for it through
     * message 22.
     */
    private void onBannerLoaded() {
        if (bannerInfo != null) {
            bannerShowing = true;
            sendUiMessage(22);
        } else {
            bannerShowing = false;
        }
    }

    /**
     * 显示banner区域
     */
    private void showBanner() {
        if (bannerInfo != null) {
            // Banner views with a positive id are recorded for ad statistics.
            if (bannerInfo.id > 0) {
                PlaylistAdEntity playlistAdEntity = new PlaylistAdEntity();
                playlistAdEntity.id = bannerInfo.id;
                playlistAdEntity.title = bannerInfo.title;
                new PlaylistAdStatistics().record(playlistAdEntity);
            }
            // Set before the image loads, so a cover request (UI message 4) arriving meanwhile
            // cannot replace the banner.
            bannerImageShown = true;

            if (!TextUtils.isEmpty(bannerInfo.imageUrl)) {
                String savePath = CodecUtil.getImageSavePath(bannerInfo.imageUrl, 0);
                // The callback path also sets the countdown area; a null result gives the header
                // back to the cover through message 4.
                Bitmap bitmap = asyncImageLoader.loadImage(bannerInfo.imageUrl, savePath,
                        new AsyncImageLoader.ImageCallback() {

                            @Override
                            public void imageLoaded(Bitmap loadedBitmap, String imageUrl) {
                                if (loadedBitmap != null) {
                                    // 先淡出 再淡入的动画效果
                                    setImageWithFade(loadedBitmap, headerImage);
                                    bannerShowing = true;
                                    setCountdownVisible(bannerShowing);
                                } else {
                                    bannerShowing = false;
                                    sendUiMessage(4);
                                }
                            }
                        });
                if (bitmap != null) {
                    // 先淡出 再淡入的动画效果
                    setImageWithFade(bitmap, headerImage);
                    bannerShowing = true;
                } else {
                    bannerShowing = false;
                }
            } else {
                bannerShowing = false;
            }
            // Show type 1 gets a 10-second countdown ticking each second; other types swap the
            // skip button background and hide the countdown.
            if (bannerInfo.showType == 1) {
                countDownTimer = new CountDownTimer(10 * 1000L, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // 倒计时10s
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 21;
                        // Remaining whole seconds for the tick message: 7400 ms left gives 7.
                        msg.arg1 = (int) (millisUntilFinished / 1000L);
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        // At the end the banner is hidden, later covers will fade in, and message
                        // 4 restores the playlist cover; the flag keeps this from running twice.
                        if (!bannerFinished) {
                            bannerShowing = false;
                            setCountdownVisible(bannerShowing);
                            fadeCover = true;
                            bannerFinished = true;
                            bannerImageShown = false;
                            sendUiMessage(4);
                        }
                    }
                };
                // Starts only if the list has already loaded; otherwise startTimer starts it from
                // UI message 1.
                if (!timerStarted && listLoaded) {
                    countDownTimer.start();
                    timerStarted = true;
                }
            } else {
                if (bannerSkipButton != null) {
                    bannerSkipButton.setBackgroundDrawable(null);
                    bannerSkipButton.setBackgroundDrawable(
                            getApplicationContext().getResources()
                                    .getDrawable(R.drawable.special_detail_fragment_drawable15));
                }
                if (countdownButton != null) {
                    countdownButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the seconds left in the countdown button with a fixed unit suffix, in white across the
     * whole text.
     */
    private void setCountdownText(int time) {
        if (bannerLayout != null) {
            String s = Integer.toString(time) + "秒";
            SpannableStringBuilder ssb = new SpannableStringBuilder(s);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FFFFFFFF"));

            ssb.setSpan(fcs, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (countdownButton != null) {
                countdownButton.setText(ssb);
            }
        }
    }

    /**
     * Showing fades the banner in and sets it visible when the fade ends; hiding makes it
     * invisible at once, keeping its layout space.
     */
    private void setCountdownVisible(boolean isShow) {
        if (bannerLayout != null) {
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(
                    appContext, R.anim.special_detail_fragment_anim13);
            myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            });
            if (isShow) {
                bannerLayout.startAnimation(myFadeInAnimation);
            } else {
                bannerLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the banner's web page after the same two network checks as checkNetwork, tracing the
     * click and tagging the source path.
     */
    private void openBanner() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showNoNetworkDialog(getContext());
        } else if (bannerInfo != null) {
            // 上报
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.bt.withSource(getSourcePath())));

            Bundle bundle = new Bundle();
            bundle.putString("web_url", bannerInfo.webUrl);
            bundle.putString("web_title", bannerInfo.title);
            getArguments().putString("key_custom_identifier", getSourcePath() + "/点击歌单-点击歌单广告图片");
            startFragment(KGFelxoWebFragment.class, bundle);
        }
    }

    /**
     * Removes the deleted songs, given by display name in the intent, from the adapter list, but
     * only when the intent's playlist id matches this known playlist. Each name removes every song
     * with that name. On any exception a database reload is queued instead.
     */
    private void removeDeletedSongs(Intent intent) {
        try {
            String[] songNames = intent.getStringArrayExtra(getString(R.string.playlist_extra_song_names));
            List<KGMusicForUI> allMusics = musicAdapter.getAudios();
            long deletedFromId = intent.getLongExtra("playlistId", 0L);
            if (playlistId == deletedFromId && playlistId > 0) {
                if (songNames != null && songNames.length > 0 && allMusics != null
                        && allMusics.size() > 0) {
                    List<KGMusicForUI> deleteMusics = new ArrayList<KGMusicForUI>();
                    for (int j = 0; j < songNames.length; j++) {
                        for (int i = 0; i < allMusics.size(); i++) {
                            KGMusicForUI music = allMusics.get(i);
                            if (music.getDisplayName().equals(songNames[j])) {
                                deleteMusics.add(music);
                            }
                        }
                    }
                    // Removal is done after the scan so the inner loop never walks a list it is
                    // changing.
                    allMusics.removeAll(deleteMusics);
                }

                musicAdapter.setAudios(allMusics);
                notifyListChanged();
            }
        } catch (Exception e) {
            if (playlist != null && playlistId > 0) {
                sendLoadMessage(9);
            }
        }
    }

    /**
     * Redraw posted to the UI thread so worker threads, such as the accompaniment scan, can call
     * it.
     */
    private void notifyListChanged() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getListDelegate().refreshAdapter(musicAdapter);
            }
        });
    }

    /**
     * Drops all pending messages of both handlers before unregistering, so no queued step touches
     * the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
        if (this.netSongLoader != null) {
            netSongLoader.unregisterMetaReceiver();
        }
        this.unregisterReceiver(this.receiver);
    }

    /**
     * Counts songs with a positive local mark into localSongCount; an empty list gives 0.
     */
    private void countCloudSongs() {
        localSongCount = 0;
        for (KGMusicForUI music : songs) {
            if (music.getLocalMark() > 0) {
                localSongCount++;
            }
        }
    }

    /**
     * Copies into the existing list instead of replacing the reference, because the adapter was
     * built on this same list object; nothing happens if any of the three is null.
     */
    private void setSongs(List<KGMusicForUI> newSongs) {
        if (musicAdapter != null && this.songs != null && newSongs != null) {
            this.songs.clear();
            this.songs.addAll(newSongs);
            musicAdapter.setAudios(this.songs);
            this.getListDelegate().refreshAdapter(musicAdapter);
            this.showListState();
            this.dismissProgressDialog();
            countCloudSongs();
            updateSongCount();
        }
    }

    /**
     * Counts local-marked songs not hinted before and marks each as hinted, so a song is counted
     * only once across visits.
     */
    private void updateLocalMarks() {
        if (playlist != null && CommonSettings.getInstance().shouldShowNewSongHint(playlist.getName(), playlist.getListUserName())) {
            int localNum = 0;
            for (KGMusicForUI music : songs) {
                if (music.getLocalMark() > 0 && !CommonSettings.getInstance().isSongHinted(music.getSongId())) {
                    localNum++;
                    CommonSettings.getInstance().markSongHinted(music.getSongId());
                }
            }
            // With new songs, both tip lines show the count, the per-playlist hint flag is
            // cleared, the like hint is turned off and the hint hides after 5 seconds.
            if (localNum > 0) {
                this.localMarkTip.setVisibility(View.VISIBLE);
                this.localMarkTip.setText(this.getString(R.string.playlist_new_songs, localNum));
                this.localMarkSubTip.setVisibility(View.VISIBLE);
                this.localMarkSubTip.setText(this.getString(R.string.playlist_new_songs_local, localNum));
                this.localMarkContainer.setVisibility(View.VISIBLE);

                CommonSettings.getInstance().clearNewSongHint(playlist.getName(), playlist.getListUserName());
                uiHandler.sendEmptyMessageDelayed(15, 5000L);
                CommonSettings.getInstance().setLikeHintEnabled(false);
            }
        } else if (CommonSettings.getInstance().isLikeHintEnabled() && CommonSettings.getInstance().hasLikeNewSong() && playlist != null
                && CommonSettings.getInstance().getLikeListName().equals(playlist.getName()) && !this.fromDiscovery) {
            this.localMarkTip.setVisibility(View.VISIBLE);
            this.localMarkTip.setText(R.string.playlist_like_new_songs);
            CommonSettings.getInstance().setLikeHintEnabled(false);
            uiHandler.sendEmptyMessageDelayed(15, 3000L);
        }
        countCloudSongs();
        updateSongCount();
    }

    /**
     * Shows "N collected" with N in a fixed color; nothing happens without at least one collector.
     */
    public void showFavUsers() {
        // The header view is added on the first call only. A repeated message 7 updates it.
        if (this.favUsers != null && this.favUsers.size() > 0) {
            LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (favUsersHeader == null) {
                favUsersHeader = mInflater.inflate(R.layout.playlist_songs_fav_users, null);
                getListDelegate().addHeaderView(favUsersHeader, null, false);
            }

            this.favUserTextView = (TextView) favUsersHeader.findViewById(R.id.playlist_fav_users_count);
            this.favUserTextView.setVisibility(View.VISIBLE);
            this.favUserTextView.setText(Html
                    .fromHtml("<FONT COLOR=\"#1272CD\">" + this.favUserCount
                            + "</FONT>人收藏 >"));
            favUserTextView.setOnClickListener(this);
        }
    }

    /**
     * Error state: only the error view remains; the empty view, loading view, both lists and the
     * edit bar are hidden.
     */
    private void showEmptyState() {
        this.errorView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.songListView.setVisibility(View.GONE);
        this.similarListView.setVisibility(View.GONE);
        this.editBar.setVisibility(View.GONE);
    }

    /**
     * Song tab only: shows the list and edit bar and refreshes both collect rows; an empty song
     * list leaves edit mode and shows the empty view instead.
     */
    private void showListState() {
        if (this.currentTab == 0) {
            this.editBar.setVisibility(View.VISIBLE);
            this.errorView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.songListView.setVisibility(View.VISIBLE);
            this.similarListView.setVisibility(View.GONE);
            this.scrollLayout.setListViewPositon(songListView);
            this.updateRowVisibility();
            this.updateActionRows();
            if (this.isUpdate) {
                this.showRetryRow();
            }
            if (songs == null || songs.size() == 0) {
                if (getEditModeDelegate().isEditMode()) {
                    getEditModeDelegate().exitEditMode();
                }
                songListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                this.editBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Similar tab only: shows the similar list, or the empty view when the reply had nothing.
     */
    private void updateTabVisibility(boolean needtip) {

        if (this.currentTab == 1) {
            this.editBar.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.songListView.setVisibility(View.GONE);
            if (!needtip) {
                this.similarListView.setVisibility(View.VISIBLE);
                scrollLayout.setListViewPositon(similarListView);
                this.emptyView.setVisibility(View.GONE);
            } else {
                this.similarListView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loading state: every content view is hidden and only the loading view is shown.
     */
    private void showLoadingState() {
        this.emptyView.setVisibility(View.GONE);
        this.songListView.setVisibility(View.GONE);
        this.similarListView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.editBar.setVisibility(View.GONE);

        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public Menu getLeftMenu() {
        Menu left = NetworkUtils.getOptionsMenu(getContext());
        return left;
    }

    private void enterEditMode() {
        turnToEditMode();
    }

    /**
     * Enters edit mode for this playlist with edit type 4, hides the normal bar section and shows
     * the edit section; onExitEditMode reverses this.
     */
    public void turnToEditMode() {
        getView().findViewById(R.id.special_detail_fragment_id16).setVisibility(View.GONE);
        getEditModeDelegate().setPlaylistId(playlistId);
        getEditModeDelegate().setEditType(4);
        getEditModeDelegate().setTitle(playlistName);
        getEditModeDelegate().setSourcePath(getSourcePath());
        getEditModeDelegate().enterEditMode(musicAdapter, getListDelegate().getListView());
        editBar.findViewById(R.id.special_detail_fragment_id16).setVisibility(View.GONE);
        editBar.findViewById(R.id.special_detail_fragment_id17).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the playlist's rows from the database and also makes the adapter load that playlist
     * id, so adapter and rows stay in step.
     */
    private List<PlaylistMusic> getLocalSongs(int localPlaylistId) {
        List<PlaylistMusic> playlistMusics = PlaylistMusicDao.getPlaylistMusics(localPlaylistId, getSourcePath());
        if (musicAdapter != null) {
            musicAdapter.loadPlaylist(localPlaylistId);
        }
        return playlistMusics;
    }

    /**
     * Add-to-playlist is blocked during sync, upload or worker activity; otherwise it opens with a
     * cloud flag set when a user is logged in.
     */
    private void addToPlaylist() {
        if (CloudSyncManager.getInstance().isSyncing() || CloudSyncManager.getInstance().isUploading()) {
            showToast(R.string.playlist_syncing);
        } else if (CloudSyncWorker.isWorking) {
            showToast(R.string.playlist_syncing);
        } else {
            Bundle args = new Bundle();
            args.putInt("playlist_id", playlistId);
            args.putString("playlist_name", playlistName);
            args.putBoolean("is_cloud_playlist", UserEnvironment.getUserId() > 0);
            startFragment(AddToPlaylistFragment.class, args);
        }
    }

    /**
     * True when the player's last saved creator list ids equal these ids; playFromIndex saves them
     * for non-own sources.
     */
    private boolean isSameAsPlaying(int createId, int ownerId) {
        int prefCreateId = CommonSettings.getInstance().getLastCreateListId();
        int prefUserId = CommonSettings.getInstance().getLastListUserId();
        return prefCreateId == createId && prefUserId == ownerId;
    }

    /**
     * Turns on the delegates in order: play mode, title (share hidden unless source type 3), list
     * with itemClickListener, header, song source, then edit mode with callbacks keeping the edit
     * bar and select-all box in step.
     */
    private void initViewsDelegates() {
        if (playModeEnabled) {
            enablePlayModeDelegate();
            getPlayModeDelegate().init();
        }
        enableTitleDelegate(null);
        getTitleDelegate().init();
        getTitleDelegate().setShareListener(this);
        if (sourceType != 3) {
            getTitleDelegate().setShareVisible(false);
        }
        enableListDelegate(itemClickListener);
        getListDelegate().init();
        this.initHeader();
        enableSongSourceDelegate();
        this.getSongSourceDelegate().init();
        enableEditModeDelegate(new EditModeCallback() {
            @Override
            public void onExitEditMode() {
                getView().findViewById(R.id.special_detail_fragment_id16).setVisibility(View.VISIBLE);
                if (editBar != null) {
                    editBar.findViewById(R.id.special_detail_fragment_id16).setVisibility(View.VISIBLE);
                    editBar.findViewById(R.id.special_detail_fragment_id17).setVisibility(View.GONE);
                    selectAllCheckBox.setChecked(false);
                }
            }

            @Override
            public void onSelectAllChanged(boolean state) {
                selectAllCheckBox.setChecked(state);
            }

            @Override
            public void onSelectionChanged() {
                selectAllCheckBox.setChecked(getEditModeDelegate().isAllSelected());
            }

            @Override
            public void onTitleChanged(String title) {
                editTitleView.setText(title);
            }
        });
        getEditModeDelegate().init();
    }

    /**
     * Finds header views and wires their clicks; the creator row is hidden for own logged-out
     * lists of listType 0 and made invisible when the name is empty or "null".
     */
    public void initHeader() {

        this.scrollLayout = (KGScrollRelateLayout) getView().findViewById(R.id.special_detail_fragment_scroll_layout);
        this.tabIndicator = (TabPageIndicator) this.scrollLayout.findViewById(R.id.special_detail_fragment_tab_indicator);
        this.headerImage = (KGImageView) this.scrollLayout.findViewById(R.id.special_detail_fragment_header_image);
        headerImage.setImageResource(R.drawable.kg_mv_empty_icon);

        View detailContent = this.scrollLayout.findViewById(R.id.playlist_header_detail_content);
        // The detail background is set to alpha 120 of 255, about half transparent.
        detailContent.getBackground().setAlpha(120);

        this.descriptionView = (TextView) this.scrollLayout.findViewById(R.id.playlist_header_description);
        this.descriptionView.setClickable(true);
        this.descriptionView.setOnClickListener(this);
        this.introMoreButton = (ImageButton) this.scrollLayout.findViewById(R.id.playlist_header_play_button);
        this.introMoreButton.setOnClickListener(this);
        findViewById(R.id.playlist_header_download_all).setOnClickListener(this);
        this.creatorGroup = this.scrollLayout.findViewById(R.id.playlist_header_user_icon);
        this.creatorText = (TextView) this.scrollLayout.findViewById(R.id.playlist_header_user_name);
        this.adTextView = (TextView) this.scrollLayout.findViewById(R.id.playlist_header_news);
        this.adTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage();
            }
        });
        this.headerImage.setOnClickListener(bannerClickListener);

        this.creatorText.setText(Html
                .fromHtml("<u>"
                        + this.listUserName
                        + "</u>"));
        this.descriptionView.setVisibility(View.VISIBLE);
        if (playlist != null) {
            this.descriptionView.setText(Html.fromHtml(playlist.getIntro()));
        }
        if ("".equals(this.descriptionView.getText().toString().trim())) {
            this.descriptionView.setVisibility(View.GONE);
        }

        if (this.sourceType == 0 && !this.isLogined) {
            if (listType == 0) {
                this.creatorGroup.setVisibility(View.GONE);
            }
            getTitleDelegate().setShareVisible(false);
        }

        if (TextUtils.isEmpty(this.listUserName)
                || "null".equals(this.listUserName)) {
            this.creatorGroup.setVisibility(View.INVISIBLE);
        }
        this.scrollLayout.findViewById(R.id.playlist_header_user_icon).setOnClickListener(this);

        this.songTabHeader = this.scrollLayout.findViewById(R.id.special_detail_fragment_song_tab_header);

        // Two tabs in order, songs then similar, so tab ids 0 and 1 match currentTab.
        ArrayList<String> tags = new ArrayList<String>();
        tags.add(getContext().getString(R.string.special_detail_fragment_string22));
        tags.add(getContext().getString(R.string.special_detail_fragment_string23));
        this.tabIndicator.setTabWithStringList(tags);
        this.tabIndicator.setOnTabSelectedListener(this);
    }

    /**
     * Opens the playlist detail dialog once at a time with the record's image, intro and the
     * page's ids; it needs the playlist record.
     */
    private void showSpecialDialog() {
        if (!dialogShowing && playlist != null) {
            dialogShowing = true;

            if (listType == 0) {
                // 别人的收藏
                BackgroundServiceUtil.trace(new TraceTask(appContext, EasyTraceEvent.MY_LIST_HEADER_CLICK
                        .withSource(getSourcePath())));
            } else if (listType == 1) {
                // 我的收藏
                BackgroundServiceUtil.trace(new TraceTask(appContext, EasyTraceEvent.FAV_LIST_HEADER_CLICK
                        .withSource(getSourcePath())));
            } else {
                // 普通歌单
                BackgroundServiceUtil.trace(new TraceTask(appContext, EasyTraceEvent.NET_LIST_HEADER_CLICK
                        .withSource(getSourcePath())));
            }
            Bundle arg = new Bundle();
            arg.putString("path", CodecUtil.getImageSavePath(playlist.getImageUrl(0), 0));
            arg.putString("imageurl", playlist.getImageUrl(0));
            arg.putString("description", playlist.getIntro());
            arg.putString("mTitle", playlist.getName());
            // Every list except the like list uses the cloud dialog type.
            if (!"我喜欢".equals(playlistName)) {
                arg.putInt("type", SpecialBillDialog.TYPE_CLOUD);
            } else {
                arg.putInt("type", SpecialBillDialog.TYPE_OTHER);
            }
            arg.putInt("createListId", listId);
            arg.putInt("cloudListId", cloudListId);
            arg.putInt("cloudUserId", cloudUserId);
            arg.putInt("playlistId", playlistId);
            arg.putInt("listUserId", listUserId);
            arg.putInt("playtype", playType);
            arg.putInt("listSource", listSource);
            arg.putInt("listType", listType);

            // Own-source lists of listType 0 override playlistId with the record's own id.
            if ((sourceType == 0 || sourceType == 1) && listType == 0) {
                arg.putInt("playlistId", playlist.getId());
            }

            SpecialBillDialog dialog = new SpecialBillDialog(this, arg, getSourcePath());

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Requests the playlist info on a background thread, by creator ids or cloud ids per
     * shouldUseCreatorIds. With a local record given, the server's first entry is merged into it
     * and saved, then read back; without one, the server entry is used as is.
     */
    public void fetchPlaylistInfo(Playlist list) {
        PlaylistInfoApi protocol = new PlaylistInfoApi();
        ArrayList<Playlist> serverList;
        if (shouldUseCreatorIds()) {
            serverList = protocol.requestPlaylistInfo(String.valueOf(listId), listUserId);
        } else {
            serverList = protocol.requestPlaylistInfo(String.valueOf(cloudListId), cloudUserId);
        }

        Playlist playList = list;
        LogUtil.d("syd", "getPlayListInfo");
        if (serverList != null && serverList.size() > 0) {

            if (playList != null) {
                LogUtil.d("syd", "getPlayListInfo - playList != null");

                playList.setImageUrl(serverList.get(0).getImageUrl(-1));
                playList.setTags(serverList.get(0).getTags());
                playList.setIntro(serverList.get(0).getIntro());
                playList.setSongCount(serverList.get(0).getSongCount());
                playList.setVersion(serverList.get(0).getVersion());
                playList.setOwnerUid(serverList.get(0).getListUserId());
                playList.setCreateListId(serverList.get(0).getCreateListId());
                playList.setOwnerName(serverList.get(0).getListUserName());
                playList.setModifyTime(serverList.get(0).getModifyTime());
                playList.setSpecialId(specialId);
                // The fav version from the server is only ever raised here, never lowered.
                if (playList.getFavVersion() < serverList.get(0).getFavVersion()) {
                    playList.setFavVersion(serverList.get(0).getFavVersion());
                }
                KGPlayListDao.updatePlaylist(playList);
                playList = KGPlayListDao.getPlaylist(playList.getId());

            } else {
                LogUtil.d("syd", "getPlayListInfo - playList == null");
                playList = serverList.get(0);
            }
            // The result's creator ids become this page's ids. A version already known is written
            // into the result, else the result's version is taken; UI message 3 then shows the
            // header.
            if (playList != null) {
                listUserId = playList.getListUserId();
                listId = playList.getCreateListId();
                if (versionCode == 0) {
                    versionCode = playList.getVersion();
                } else {
                    playList.setVersion(versionCode);
                }

                waitForFragmentFirstStart();
                sendPlaylistMessage(3, playList);
            }
        }
    }

    /**
     * 获取云歌单
     */
    public List<PlaylistMusic> loadCloudSongs(int ownerId, int cloudListFileId, String source) {

        List<PlaylistMusic> songs = new ArrayList<PlaylistMusic>();
        if (ownerId == 0 || cloudListFileId == 0) {
            LogUtil.d("test", "传入的数据userId或listId为0==" + ownerId + "," + cloudListFileId);
            return songs;
        }
        ListFileRequestor listFileRequestor = new ListFileRequestor(
                ownerId, cloudListFileId, 0, 0);
        long start = SystemClock.currentThreadTimeMillis();
        ListFileData listFileData = listFileRequestor.request();
        lastRequestTiming = listFileRequestor.getRequestTiming();
        long end = SystemClock.currentThreadTimeMillis();
        long interval1 = end - start;
        Log.e("mydebug", "getCloudMusicListFiles time: " + interval1);
        start = SystemClock.currentThreadTimeMillis();
        if (listFileData != null) {

            List<ListFile> listFiles = listFileData.getFiles();
            // 返回版本
            versionCode = listFileData.getVersion();

            if (listFiles != null) {
                List<KGMusic> kgMusics = new ArrayList<KGMusic>();
                for (int i = 0; i < listFiles.size(); i++) {

                    PlaylistMusic song = listFiles.get(i).toPlaylistMusic(source);
                    songs.add(song);
                    kgMusics.add(song.getMusic());
                }
                // 为云歌单歌曲设置hash
                SongInfoProtocol protocol = new SongInfoProtocol(getActivity());
                protocol.fill(kgMusics);
                interval1 = SystemClock.currentThreadTimeMillis() - start;
                Log.e("mydebug", "中间 time: " + interval1);
                start = SystemClock.currentThreadTimeMillis();
            }
            // 发送kpi上报
            sendStatistics(1, lastRequestTiming);
        } else {
            // 发送kpi上报
            sendStatistics(0, lastRequestTiming);
            // A missing reply returns null, which load case 3 treats as a failed load, unlike the
            // empty list returned for zero ids.
            songs = null;
        }
        return songs;
    }

    /**
     * 网络歌单歌曲获取
     */
    public List<PlaylistMusic> loadNetSongs(int ownerId, int specialListId, String source) {

        List<PlaylistMusic> songs = new ArrayList<PlaylistMusic>();
        if (ownerId == 0 || specialListId == 0) {
            return songs;
        }
        SpecialBillsFetcher protocol = new SpecialBillsFetcher(getContext());
        try {
            SongListResult netSongResponse = protocol
                    .fetchSpecialBills(SpecialBillsFetcher.BillsType.special, specialListId, -1, 1, source, "1");

            // 获取云歌单版本信息
            PlaylistVersionApi versionProtocol = new PlaylistVersionApi();
            versionCode = versionProtocol.requestVersion(listId, listUserId);
            if (netSongResponse != null) {
                lastRequestTiming = netSongResponse.getRequestTiming();
                List<KGSong> kgsongs = netSongResponse.getSongs();
                List<KGMusic> kgmusics = new ArrayList<KGMusic>();
                for (int i = 0; i < kgsongs.size(); i++) {
                    PlaylistMusic song = kgsongs.get(i).toPlaylistMusic(source);
                    KGMusic music = kgsongs.get(i).toKGMusic();
                    songs.add(song);
                    kgmusics.add(music);
                }
                // 为云歌单歌曲设置hash
                SongInfoProtocol hashprotocol = new SongInfoProtocol(getActivity());
                hashprotocol.fill(kgmusics);
                // 发送kpi上报
                sendStatistics(1, lastRequestTiming);

                return songs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发送kpi上报
        sendStatistics(0, lastRequestTiming);
        return null;
    }

    /**
     * Queues an empty load message, dropping any pending one of the same code so repeats coalesce.
     */
    private void sendLoadMessage(int msgType) {
        if (this.loadHandler != null) {
            this.loadHandler.removeMessages(msgType);
            this.loadHandler.sendEmptyMessage(msgType);
        }
    }

    /**
     * Like sendLoadMessage for a message with data; when needRemove is false, queued messages of
     * the same code are kept.
     */
    private void sendMessage(Message msg, boolean needRemove) {
        if (this.loadHandler != null) {
            if (needRemove) {
                loadHandler.removeMessages(msg.what);
            }
            this.loadHandler.sendMessage(msg);
        }
    }

    /**
     * Same coalescing as sendLoadMessage but on the UI handler.
     */
    private void sendUiMessage(int msgType) {
        if (uiHandler != null) {
            uiHandler.removeMessages(msgType);
            uiHandler.sendEmptyMessage(msgType);
        }
    }

    /**
     * Sends a playlist record to the UI, replacing a queued message of the same code.
     */
    private void sendPlaylistMessage(int msgType, Playlist playlist) {
        if (uiHandler != null) {
            uiHandler.removeMessages(msgType);
            uiHandler.obtainMessage(msgType, playlist).sendToTarget();
        }
    }

    private void sendDelayedMessage(int msgType, long delay) {
        if (uiHandler != null) {
            uiHandler.removeMessages(msgType);
            uiHandler.sendEmptyMessageDelayed(msgType, delay);
        }
    }

    /**
     * Resets the header image to the placeholder and releases the image loader; onFragmentRestart
     * asks for the cover again.
     */
    @Override
    public void onFragmentStop() {
        super.onFragmentStop();

        headerImage.setImageResource(R.drawable.kg_mv_empty_icon);
        if (asyncImageLoader != null)
            asyncImageLoader.release();
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        sendUiMessage(4);
    }

    /**
     * Consumes the auto-play request once: plays all songs from index 0 with id -3, then clears
     * the flag.
     */
    private void playIfRequested(List<KGMusicForUI> kgMusics) {
        KGMusic[] musicArray = new KGMusic[kgMusics.size()];
        for (int i = 0; i < kgMusics.size(); i++) {
            musicArray[i] = kgMusics.get(i);
        }
        if (autoPlay) {
            PlaybackServiceUtil.playAll(getApplicationContext(), musicArray, 0, -3L, getPagePath());
            autoPlay = false;
        }
    }

    /**
     * 是否用歌单创建者的id请求歌单信息
     */
    private boolean shouldUseCreatorIds() {
        // By precedence: (not a singer list and not an own source) or a cloud id missing; so cloud
        // ids are used only for own or singer lists with both cloud ids known.
        return listSource != 2 && sourceType != 0 && sourceType != 1 || cloudListId == 0 || cloudUserId == 0;
    }

    /**
     * 发送KPI上报信息
     *
     * @param step      流程类型
     * @param lastReply 上次的请求相关信息
     */
    protected void sendStatistics(int step, RequestTiming lastReply) {
        // Builds a KPI record with fixed values; step is 1 for a success and 0 for a failure as
        // callers use it, and the last request's timing values are copied in when a timing is
        // given.
        StatisticsData data = new StatisticsData();
        data.c(8);
        data.b(step);
        data.i(4);
        data.a(22);
        if (lastReply != null) {
            data.a(lastReply.getRequestTime());
            data.e(lastReply.getEndTime());
            data.a(lastReply.getServerIp());
            data.b(lastReply.getStatusCode());
        }
        data.g(2);
        StatisticsManager.post(new RealtimeStatisticsEvent(getApplicationContext(), data));
    }

    @Override
    public String getSourcePath() {
        // The path is the "key_identifier" argument (empty when missing), a fixed playlist segment
        // and the current title; without a title delegate a fixed unknown-source text is used.
        String path;
        if (getTitleDelegate() != null) {
            String menu = getArguments().getString("key_identifier");
            if (menu == null)
                menu = "";
            path = menu + "/歌单/" + getTitleDelegate().getTitle();
        } else
            path = "未知来源";
        return path;
    }

    /**
     * Reuses this instance for new arguments: scrolls to the top, reads them again, sets the new
     * title and reloads everything.
     */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);

        getListDelegate().getListView().setSelection(0);

        readArguments();
        getTitleDelegate().setTitle(bundle.getString("title_key"));
        refreshData();
    }

    /**
     * Shows loading and reloads only when the network check passes; non-own sources also reload
     * the collectors.
     */
    private void refreshData() {
        if (this.checkNetwork()) {
            this.showLoadingState();
            loadData();

            if (this.sourceType != 0) {
                sendLoadMessage(6);
            }
        }
    }

    @Override
    public void onTabSelected(int id) {
        switchTab(id);
    }

    /**
     * Shows the tab's header parts and remembers the tab. A tab not yet loaded and not failed
     * starts its load (or shows the error view offline); a loaded one shows its content; a failed
     * one shows the error view.
     */
    private void switchTab(int id) {
        if (id == 0) {
            findViewById(R.id.playlist_header_download_all).setVisibility(View.VISIBLE);
            findViewById(R.id.special_detail_fragment_id24).setVisibility(View.VISIBLE);
            this.songTabHeader.setVisibility(View.VISIBLE);

            this.setCurrentPage(id);
            if (!this.songsLoaded && !this.songsLoadFailed) {
                if (!this.checkNetwork()) {
                    this.showEmptyState();
                } else {
                    this.showLoadingState();
                    sendLoadMessage(3);
                }
            } else if (!this.songsLoadFailed) {
                this.showListState();
            } else {
                this.showEmptyState();
            }
        } else if (id == 1) {
            findViewById(R.id.playlist_header_download_all).setVisibility(View.GONE);
            findViewById(R.id.special_detail_fragment_id24).setVisibility(View.GONE);
            this.songTabHeader.setVisibility(View.GONE);

            // Leaving the songs tab ends edit mode, since the similar tab has no selectable rows.
            getEditModeDelegate().exitEditMode();

            this.setCurrentPage(id);
            if (!this.similarLoaded && !this.similarLoadFailed) {
                if (!this.checkNetwork()) {
                    this.showEmptyState();
                    return;
                }
                this.showLoadingState();
                sendLoadMessage(15);
            } else if (!this.similarLoadFailed) {
                this.updateTabVisibility(this.similarEmpty);
            } else {
                this.showEmptyState();
            }

            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.bu));
        }
    }

    private void setCurrentPage(int pageId) {
        this.currentTab = pageId;
    }

    /**
     * Two checks: no connection shows a toast; no online state shows a dialog; either returns
     * false.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
            return false;
        } else {
            if (!EnvManager.isOnline()) {
                NetworkUtils.showNoNetworkDialog(getContext());
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSkinColorChanged() {
        // Re-skins the tab indicator once the view exists.
        super.onSkinColorChanged();
        if (this.tabIndicator != null) {
            this.tabIndicator.updateSkin(getActivity());
        }
    }

    /**
     * Scroll listener that, besides the base header scrolling, toggles the title bar between its
     * translucent hidden look and its solid skin color.
     */
    private class HeadScrollListener extends KGScrollHeadListener {

        public HeadScrollListener(KGScrollRelateLayout scrollLayout, ImageLoader listImageLoader) {
            super(scrollLayout);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // While the first row is at the top and the layout has scrolled less than titleHeight,
            // the title is kept translucent and hidden; past either limit, it shows in the skin
            // color.
            if (firstVisibleItem <= 0 && scrollLayout.getScrollY() < titleHeight) {
                View v = view.getChildAt(0);
                if (v != null && v.getTop() < -titleHeight && titleHeight != 0
                        && scrollLayout.getScrollY() >= titleHeight) {
                    getTitleDelegate().setTitleBackgroundColor(SkinResources.getTitleBarColor(getContext()));
                    getTitleDelegate().setTitleVisible(true);
                } else {
                    // 隐藏title
                    getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
                    getTitleDelegate().setTitleVisible(false);
                }
            } else {
                getTitleDelegate().setTitleBackgroundColor(SkinResources.getTitleBarColor(getContext()));
                getTitleDelegate().setTitleVisible(true);
            }
        }
    }

    /**
     * Runs the blocking load steps one at a time on the worker looper; results reach views only
     * through UI messages.
     */
    private class LoadHandler extends Handler {

        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Source path for this load; attached to loaded songs and used in requests.
            String source = getSourcePath();

            LogUtil.d("BLUE-MyCloudMusicListFragment", "DelHandler msg.what is " + msg.what
                    + ", source is " + source);
            switch (msg.what) {
                case 3:
                    LogUtil.d("BLUE-MyCloudMusicListFragment", "MSG_LOADDATA_WORK");
                    // A second load request while one is running is ignored.
                    if (songsLoading) {
                        break;
                    }
                    songsLoading = true;
                    LogUtil.d("syd", "MSG_LOADDATA_WORK");

                    // In update mode the database lookup is skipped, so favPlaylistId and
                    // listStatus keep their earlier values.
                    if (!isUpdate) {
                        if (playlistId == 0) {
                            playlistId = KGPlayListDao.getPlaylistId(listUserId, listId);
                        }
                        Playlist playList = KGPlayListDao.getPlaylist(playlistId);

                        LogUtil.d("syd", "MSG_LOADDATA_WORK - updateFlag");
                        // Collected state is taken from the database only for a logged-in user.
                        if (UserEnvironment.getUserId() > 0) {
                            if (playList != null) {
                                favPlaylistId = playList.getId();
                            } else if (KGPlayListDao.getPlaylist(playlistId) != null) {
                                favPlaylistId = KGPlayListDao.getPlaylist(playlistId).getId();
                            }
                        }
                        if (playList != null) {
                            listStatus = playList.getStatus();
                            // Status 1 lists follow download events to update song states.
                            if (listStatus == 1) {
                                DownloadManager.getInstance().addListener(playStatusListener);
                            }
                            sendPlaylistMessage(23, playList);
                        }
                    }
                    boolean isnetSuccess = true;
                    List<PlaylistMusic> tempList = new ArrayList<PlaylistMusic>();
                    // Non-own sources load from the server unless the list is collected by a
                    // logged-in user and not from discovery; for example, a collected source-3
                    // list opened from a user page reads its local copy.
                    if (sourceType != 0 && sourceType != 1
                            && (fromDiscovery || favPlaylistId <= 0 || UserEnvironment.getUserId() <= 0)) {
                        LogUtil.d("BLUE-MyCloudMusicListFragment", "load from server");
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            List<PlaylistMusic> tempSongs;
                            // 来自发现列表时走网络歌单接口, 否则走云歌单接口
                            if (fromDiscovery) {
                                tempSongs = loadNetSongs(listUserId, specialId, source);
                            } else {
                                tempSongs = loadCloudSongs(listUserId, listId, source);
                            }
                            if (tempSongs != null) {
                                tempList = tempSongs;
                            } else {
                                isnetSuccess = false;
                            }
                        } else {
                            isnetSuccess = false;
                        }
                    } else {
                        LogUtil.d("BLUE-MyCloudMusicListFragment", "load from local");
                        tempList = getLocalSongs(playlistId);
                    }

                    LogUtil.d("BLUE-MyCloudMusicListFragment", "done loading");

                    final List<KGMusicForUI> musics = new ArrayList<KGMusicForUI>();
                    // KPI source type is "6" from search, "1" for non-zero list types, else empty.
                    String sourceTypeForKpi = "";
                    if (getArguments() != null
                            && getArguments().getBoolean("statis_from_search_key")) {
                        sourceTypeForKpi = "6";
                    } else if (listType != 0) {
                        sourceTypeForKpi = "1";
                    }

                    for (int i = 0; i < tempList.size(); i++) {
                        KGMusicForUI musicForUI = new KGMusicForUI(tempList.get(i).getKGMusic());
                        musicForUI.setPlaylistMusicId(tempList.get(i).getPlaylistMusicId());
                        musicForUI.setAddTime(tempList.get(i).getAddTime());
                        musicForUI.setSourceTypeForKpi(sourceTypeForKpi);
                        if (!fromDiscovery || favPlaylistId > 0 && UserEnvironment.getUserId() > 0) {
                            musicForUI.setMarkType(2);
                        }

                        musics.add(musicForUI);
                    }

                    if (isnetSuccess) {
                        songsLoadFailed = false;
                        // The shared songs list is replaced on the UI thread, just before
                        // message 1 binds the new contents to the adapter.

                        ScanUtil.setupLocalMark(musics, playlistId);
                        LogUtil.d("BLUE-MyCloudMusicListFragment", "local mark setted");

                        // The hash lookup runs on its own thread so the first list display is not
                        // delayed by it. Once finished it only asks the UI to redraw (message 14).
                        // It works on the loaded list, whose songs the UI then displays.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LocalHashProtocol hashProtocol = new LocalHashProtocol(getActivity());
                                hashProtocol.fill(musics);
                                waitForFragmentFirstStart();
                                sendUiMessage(14);
                            }
                        }).start();

                        // The runnable that replaces the shared list is posted before message 1,
                        // so the UI queue runs it first and message 1 binds the new contents.
                        waitForFragmentFirstStart();
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                songs.clear();
                                songs.addAll(musics);
                            }
                        });
                        sendUiMessage(1);
                        // Cover request after the list; message 4 skips it while the banner is
                        // showing.
                        sendUiMessage(4);
                    } else {
                        songsLoadFailed = true;
                        waitForFragmentFirstStart();
                        sendUiMessage(9);
                    }
                    // Marked loaded even on failure, so switchTab shows the error view instead of
                    // retrying.
                    songsLoaded = true;
                    songsLoading = false;
                    break;
                case 5:
                    LogUtil.d("BLUE", "Notice, MSG_LOADING_LIST_DATA called, i've removed the code");
                    break;
                case 6:
                    LogUtil.d("BLUE-MyCloudMusicListFragment", "MSG_LOADING_FAV_USER_DATA");
                    // Collectors are requested only when both creator ids are known; an empty
                    // reply sends nothing.
                    if (listUserId != 0 && listId != 0) {
                        FavUserListApi userProtocol = new FavUserListApi();
                        FavUserListApi.FavUserResult favPlayListUserResult = userProtocol.requestFavUsers(listUserId,
                                listId, 1, 6, listSource);
                        if (favPlayListUserResult != null && favPlayListUserResult.users != null
                                && favPlayListUserResult.users.size() > 0) {
                            favUsers = favPlayListUserResult.users;
                            favUserCount = favPlayListUserResult.count;
                            sendUiMessage(7);
                        }
                    }
                    break;
                case 7:
                    loadUserInfo();
                    break;
                case 8: {
                    // Resolves the id from creator ids when unknown, then reads the record. Own
                    // sources with a known creator show it directly; others merge the server info
                    // through fetchPlaylistInfo.
                    if (playlistId == 0) {
                        playlistId = KGPlayListDao.getPlaylistId(listUserId, listId);
                    }
                    Playlist playList = KGPlayListDao.getPlaylist(playlistId);
                    if (sourceType == 0 && listUserId != 0) {
                        if (playList != null) {
                            sendPlaylistMessage(3, playList);
                        }
                    } else {
                        fetchPlaylistInfo(playList);
                    }
                    break;
                }
                case 9:
                    reloadSongs(false);
                    break;
                case 12:
                    reloadSongs(true);
                    break;
                case 13:
                    // Both cases recompute marks on the shared list here, then redraw on the UI
                    // thread.
                    if (songs != null) {
                        ScanUtil.setupLocalMark(songs, playlistId);
                        sendUiMessage(18);
                    }
                    break;
                case 14:
                    if (songs != null) {
                        ScanUtil.setupLocalMark(songs, playlistId);
                        sendUiMessage(2);
                    }
                    break;
                case 15:
                    // A request already running is not repeated. Loaded and loading are updated
                    // before the result is checked, so a later tab switch shows the stored
                    // outcome.
                    if (!similarLoading) {
                        similarLoading = true;
                        try {
                            SpecialSimilarFetcher similarProtocol = new SpecialSimilarFetcher(getContext());
                            DiscoveryEntity similarItemEntity = similarProtocol.requestSpecialSimilar(specialId);
                            RequestTiming delay = similarProtocol.getLastResponse();
                            similarLoaded = true;
                            similarLoading = false;
                            // Only a status of 1 counts as success; any other reply, or an
                            // exception, marks the tab failed and shows the error view.
                            if (similarItemEntity != null && similarItemEntity.status == 1) {
                                similarLoadFailed = false;
                                waitForFragmentFirstStart();
                                if (uiHandler != null) {
                                    uiHandler.removeMessages(19);
                                    uiHandler.obtainMessage(19, similarItemEntity).sendToTarget();
                                }
                                sendStatistics(1, delay);
                            } else {
                                similarLoadFailed = true;
                                waitForFragmentFirstStart();
                                sendUiMessage(9);
                                sendStatistics(0, delay);
                            }
                        } catch (Exception ex) {
                            similarLoaded = true;
                            similarLoading = false;
                            similarLoadFailed = true;
                            waitForFragmentFirstStart();
                            sendUiMessage(9);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
