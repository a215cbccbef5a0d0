/*
 * Abstract base fragment for local-song lists: it inflates the list layout, sets up the title,
 * list, search, play-mode and edit-mode delegates, and renders song data that subclasses load.
 * Work is split across three handlers. UpdateHandler and WorkHandler run on the work looper and
 * handle data reloads, search matching, playing-position lookups and pre-download song fixing.
 * They post numbered messages to UiHandler, which was created on the main thread and applies data,
 * shows search results and toggles the locate-playing bar. A broadcast receiver is registered in
 * onViewCreated and unregistered in onDestroyView; it turns list, playback, rename and delete
 * events into refreshes. Subclasses supply loadData, onDataLoaded, onListRefresh and the search
 * and edit hooks, and hand results back through postDatas or postSongs.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.mediatransfer.webtransfer.fragment.WifiWebServerFragment;
import com.zaltatro.android.app.dialog.ringtone.RingtoneSetDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.delegate.EditModeDelegate.EditModeListener;
import com.zaltatro.android.common.delegate.ListDelegate.ListItemListener;
import com.zaltatro.android.common.delegate.SearchDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mymusic.localmusic.protocol.SongInfoFetcher;
import com.zaltatro.android.netmusic.discovery.ui.DiscoveryMainFragment;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.PinyinUtils;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.framework.mymusic.cloudtool.CloudSongFixer;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 本地音乐歌曲列表基类
 */
public abstract class BaseLocalMusicListFragment extends DelegateFragment implements View.OnClickListener, TitleBackListener.Callback, TitleBackListener.BackClickListener {
    /**
     * Shared list adapter, created by initAdapter. The receiver, the menu and click listeners and
     * the handlers all read it.
     */
    protected LocalMusicAdapter adapter;
    private View shuffleButton;
    private View editEntryView;
    private View loadingView;
    private View footerView;
    private View headerView;
    private View headerTipView;
    private TextView countText;

    /**
     * The three handlers are set in onViewCreated and nulled in onDestroyView, so most posting
     * code checks them for null first.
     */
    protected UiHandler uiHandler;
    protected UpdateHandler updateHandler;
    protected WorkHandler workHandler = null;
    private Button discoverButton;
    private Button scanButton;
    private Button wifiScanButton;
    /**
     * 空页面视图
     */
    protected EmptyHolder emptyHolder;
    /**
     * Only overwritten when the "activity_index_key" argument is present, so it stays 0 otherwise.
     * It is passed to the adapter and to the search delegate.
     */
    protected int activityIndex;
    /**
     * When this equals secondMode while applyDatas runs in edit mode, the saved selection is
     * remapped to new positions and this is reset to 0.
     */
    protected int editRestoreState = 0;

    protected final int firstMode = 1;
    protected final int secondMode = 2;

    /**
     * 当前列表的歌曲数量
     */
    public static int songCount = 0;
    private View emptyStateView;
    private View listContainer;
    /**
     * The visibilities of the play bar, scan status and footer, captured by saveViewState before
     * search hides them and put back by restoreViewState.
     */
    protected int headerBarVisibility;
    protected int listHeaderVisibility;
    protected int footerVisibility;
    private View closeEditButton;
    /**
     * 判断当前的来源
     */
    protected int classification;
    /**
     * Set to true by scrollToSelection just before it locates the playing song.
     */
    public boolean selectionPending = false;
    /**
     * Maps a file id to its display name with the matched characters coloured. The highlight
     * methods fill it on the work thread, the search callbacks clear it, and UiHandler case 13
     * clones it. Every access synchronizes on the map itself.
     */
    private HashMap<Long, SpannableString> highlightSpans = new HashMap<>();
    /**
     * Delay in milliseconds between the list going idle and the locate bar hiding. UiHandler case
     * 11 also uses it as the minimum idle age.
     */
    private static final int REFRESH_TIME = 5000;
    /**
     * True from a touch scroll until the list goes idle. onScrolledUp requires it, so the bar only
     * reappears while the user is dragging.
     */
    private boolean isScrolling = false;
    /**
     * Time of the most recent idle scroll state. Each delayed message 11 compares against it, so
     * only the latest idle period can hide the bar.
     */
    private long lastShowTimestamp;
    /**
     * Read from the "song_source" argument; an empty or missing value is replaced with a fixed
     * label.
     */
    private String songSource;
    protected boolean isSearchMode = false;

    /**
     * Dispatches app broadcasts registered in registerChangeReceiver. The delete branch first
     * checks that a search result and its adapter exist, so deletes are ignored outside search
     * results.
     */
    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The list changed or playback ended: redraw rows and restart the playing-position
            // lookup behind the locate button.
            if ("com.zaltatro.android.music.listchanged".equals(action) || "com.zaltatro.android.music.playbackend".equals(action)) {
                refreshAdapter(true);
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                // The player stopped: hand the current song's hash and extension to the adapter,
                // when both are present, before the list redraws.
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if (hash != null && ext != null && adapter != null) {
                    adapter.setPendingHash(hash, ext);
                }
                getListDelegate().refresh(adapter);
            } else if ("com.zaltatro.android.action.local_audio_change".equals(action) ||
                    "com.zaltatro.framework.mymusic.cloudtool.fixmusic.hash_calculated".equals(action)) {
                // Local files changed or a hash was computed: run the subclass hook, recount
                // without notifying the adapter, then message 2 makes UpdateHandler call
                // onListRefresh on the work looper.
                onReceiveListChanged();
                refreshAdapter(false);
                if (updateHandler != null)
                    updateHandler.sendEmptyMessage(2);
            } else if ("com.zaltatro.android.user_login_success".equals(action)) {
                // Message 1 with arg1 left at 0 makes UpdateHandler call onDataLoaded with its
                // scroll flag false.
                if (updateHandler != null)
                    updateHandler.sendEmptyMessage(1);
            } else if ("com.zaltatro.android.song.change.name.success".equals(action)) {
                // Long.MIN_VALUE is the fallback when the "_id" extra is absent; updateSongName
                // then only changes songs whose file id equals it.
                long _id = intent.getLongExtra("_id", Long.MIN_VALUE);
                String musicname = intent.getStringExtra("musicname");
                updateSongName(_id, musicname);
            } else if ("com.zaltatro.android.action.update_local_audio_list".equals(action)) {
                adapter.notifyDataSetChanged();
            } else if ("com.zaltatro.android.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE".equals(action)) {
                adapter.notifyDataSetChanged();
            } else if (getSearchDelegate().hasSearchResult() && getSearchDelegate().getResultAdapter() != null && "com.zaltatro.android.delete_audio_over".equals(action)) {
                // -1 marks a missing id, and in that case nothing is removed from the search
                // results.
                long songId = intent.getLongExtra("_id", -1L);
                if (songId != -1L) {
                    getSearchDelegate().removeSong(songId);
                }
            } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                Boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                // The trace fires only when the callback tag names this class and the success flag
                // is true.
                if ("BaseLocalMusicListFragment".equals(callBackKey) && success) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLOUD_SAVE_SUCCESS));
                }
            }
        }
    };

    private final ListItemListener listListener = new ListItemListener() {
        @Override
        public void onQuickMenuClick(int position) {
            // Quick menus stay closed while rows are being selected in edit mode.
            if (!getEditModeDelegate().isEditMode())
                adapter.toggleQuickMenu(position);
        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View view) {
            TraceTask.traceMenuClick(item.getItemId(), getContext(), 0);
            // Ids from the quick menu, the "more" menu and the net-song menu share branches, so
            // one action keeps the same behaviour whichever menu raised it.
            switch (item.getItemId()) {
                case com.zaltatro.android.R.id.op_insert_play: // 更多's 插播 (QuickMenuHelper.create)
                case R.id.net_song_menu_play_next:
                    PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), adapter.getSongAt(position).getKGFile(), true, getPagePath());
                    break;
                case R.id.playlist_menu_play:
                    LocalMusic kgsongs = adapter.getSongAt(position);
                    // Songs without a file are skipped before queuing. Otherwise the position
                    // waits in pendingPositions until the fly-to-queue animation ends, and then
                    // playHandler message 1 inserts every queued song and clears the queue.
                    if (kgsongs == null || kgsongs.getKGFile() == null) {
                        break;
                    }
                    pendingPositions.add(position);
                    SongAnimHelper.flyToQueue(getContext(), view, new SongAnimHelper.AnimEndCallback() {
                        @Override
                        public void onAnimEnd() {
                            playHandler.sendEmptyMessage(1);
                        }
                    });
                    break;
                case com.zaltatro.android.R.id.popup_fav_song: // the quick menu's 收藏 (LocalMusicAdapter)
                case com.zaltatro.android.R.id.op_add_to_cloud: // 更多's 添加到歌单 (QuickMenuHelper.create)
                case R.id.net_song_menu_favorite:
                    LocalMusic addsong = adapter.getSongAt(position);
                    // Collecting is handed to DeviceUtils with this fragment as host.
                    DeviceUtils.collectLocalMusic(addsong, BaseLocalMusicListFragment.this);
                    break;
                case R.id.local_menu_send:
                    LocalMusic sendsong = adapter.getSongAt(position);
                    if (sendsong != null) {
                        DeviceUtils.sendFile(getContext(), sendsong.getFilePath());
                    }
                    break;
                case R.id.popup_delete_fanxing:
                    Intent intent = new Intent();
                    intent.putExtra("mTitle", getArguments().getString("title_key"));
                    LocalMusic deletesong = adapter.getSongAt(position);
                    // Deletion goes through LocalMusicAdapter.deleteLocalMusic with this fragment
                    // as host. Any resulting delete broadcast is handled by changeReceiver.
                    LocalMusicAdapter.deleteLocalMusic(deletesong, BaseLocalMusicListFragment.this);
                    break;
                case com.zaltatro.android.R.id.op_song_detail: // 更多's 歌曲信息 (QuickMenuHelper.create)
                case R.id.net_song_menu_add_to_list:
                    DeviceUtils.showFileInfo(adapter.getSongAt(position).getKGFile(), BaseLocalMusicListFragment.this);
                    break;
                case R.id.search_menu_singer:
                    // Sends the song, then records a trace keyed by the "classification_key"
                    // argument.
                    DeviceUtils.sendSong(adapter.getSongAt(position), BaseLocalMusicListFragment.this);
                    traceClassification();
                    break;
                case com.zaltatro.android.R.id.op_share: // 更多's 分享 (QuickMenuHelper.create)
                case R.id.net_song_menu_share:
                    // Each gate returns before sharing. With no network a toast is shown; when the
                    // app is offline a dialog is shown instead.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showToast(R.string.no_network);
                        return;
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getContext());
                        return;
                    }
                    LocalMusic selectedSong = adapter.getSongAt(position);
                    LogUtil.e("Enter", "hashvalue: " + selectedSong.getHashValue());
                    // A song read from the list may lack a hash, so it is reloaded from the
                    // database by file id. If that lookup yields null, nothing is shared.
                    if (selectedSong.getHashValue() == null) {
                        selectedSong = LocalMusicDao.getLocalMusicByFileId(selectedSong.getFileId());
                    }
                    if (selectedSong != null) {
                        // Source type 1 cannot be shared and only gets a toast.
                        if (selectedSong.getSourceType() == 1) {
                            showToast("第三方歌源，无法分享");
                            return;
                        }
                        LogUtil.e("Enter", "fix hashvalue: " + selectedSong.getHashValue());
                        ShareSong shareSong = new ShareSong();
                        shareSong.duration = selectedSong.getDuration();
                        shareSong.songName = selectedSong.getSongName();
                        shareSong.singerName = selectedSong.getSingerName();
                        shareSong.hash = selectedSong.getHashValue();
                        shareSong.bitrate = selectedSong.getBitrate();
                        shareSong.mixId = selectedSong.getMixId();
                        shareSong.albumId = selectedSong.getAlbumId();
                        ShareUtils.share(getContext(), shareSong);
                    }
                    break;
                case R.id.single_ringtone_set:
                    // The same network, online and mobile-data gates as the download branch run
                    // before the accompaniment launcher opens for the song's name and singer.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast(R.string.no_network);
                        return;
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getActivity());
                        return;
                    } else if (NetworkUtils.needMobileDataConfirm(getActivity())) {
                        NetworkUtils.showMobileDataDialog(getActivity(), "继续下载");
                        return;
                    }
                    LogUtil.e("WangWu", "base loacl accom");

                    if (adapter != null) {
                        LocalMusic accKgsongs = adapter.getSongAt(position);
                        if (accKgsongs != null)
                            AccompanimentLauncher.launch(accKgsongs.getSongName(), accKgsongs.getSingerName(), getActivity(), "ktv_ting_localmusic_gorecord");
                    }
                    break;
                case com.zaltatro.android.R.id.popup_download_fanxing2: // the quick menu's 下载 (LocalMusicAdapter)
                case R.id.net_song_menu_download:
                case R.id.net_song_menu_download_hq:
                case R.id.transfer_to_wifi_action: {
                    // 下载
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast(R.string.no_network);
                        return;
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getActivity());
                        return;
                    } else if (NetworkUtils.needMobileDataConfirm(getActivity())) {
                        NetworkUtils.showMobileDataDialog(getActivity(), "继续下载");
                        return;
                    }
                    if (!NetworkUtils.hasSdCard()) {
                        showToast("没有SD卡，暂时不能下载哦");
                    } else {
                        LocalMusic song = adapter.getSongAt(position);
                        LogUtil.e("WangWu", "song hash: " + song.getHashValue());
                        // A missing hash triggers a reload by file id, as in the share branch.
                        if (song.getHashValue() == null) {
                            song = LocalMusicDao.getLocalMusicByFileId(song.getFileId());
                        }
                        // Fix state decides the path. State 0 shows a dialog and sends work
                        // message 10 to fix first, and the result comes back as UiHandler 24. Any
                        // other state except 2 downloads at once to the default folder. State 2
                        // also goes through message 10 when the source type is not 1. A null song
                        // or a state-2 song of source type 1 only gets the third-party toast.
                        if (song != null && song.getFixState() != 2) {
                            song.setDownloadSource(4);
                            if (song.getFixState() == 0) {
                                showProgressDialog();
                                workHandler.obtainMessage(10, 0, 0, song).sendToTarget();
                            } else {
                                String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
                                downloadMusicWithSelector(song, saveDir);
                            }
                        } else if (song != null && song.getSourceType() != 1) {
                            showProgressDialog();
                            workHandler.obtainMessage(10, 0, 0, song).sendToTarget();
                        } else {
                            showToast("第三方歌源，无法下载");
                        }
                    }
                    break;
                }
                case com.zaltatro.android.R.id.op_ringtone: // 更多's 设为铃声 (QuickMenuHelper.create)
                case R.id.net_song_menu_ringtone: {
                    // 设置铃声
                    LocalMusic setringkgsong = adapter.getSongAt(position);
                    // The ringtone dialog works on the song's file object and is shown straight
                    // away.
                    RingtoneSetDialog dialogRingSetting = new RingtoneSetDialog(getContext(), setringkgsong.getKGFile());
                    dialogRingSetting.show();
                    break;
                }
                case com.zaltatro.android.R.id.transfer: // the quick menu's 传歌 (QuickMenuHelper.create)
                case R.id.search_menu_info: {
                    LogUtil.e("Enter", "transfer");
                    // Transfer needs a mounted SD card. The module is loaded, then the transfer
                    // screen class is looked up by name. Any exception, including a class that
                    // cannot be found, resets the transfer helper instead of crashing.
                    if (!NetworkUtils.hasSdCard()) {
                        showToast("SD卡未挂载,暂不能用传歌功能");
                        return;
                    }
                    try {
                        TransferHelper.getInstance(KGCommonApplication.getAppContext()).loadModule("moduletransfer");
                        Class<?> class1 = Class.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
                        Intent wifiTransferIntent = new Intent(getApplicationContext(), class1);
                        if (adapter != null) {
                            LocalMusic sendKGsong = adapter.getSongAt(position);
                            if (sendKGsong != null) {
                                wifiTransferIntent.putExtra("songFileId", sendKGsong.getFileId());
                                startActivity(wifiTransferIntent);
                            }
                        }
                    } catch (Exception e) {
                        TransferHelper.getInstance(KGCommonApplication.getAppContext()).reset();
                    }
                    break;
                }
                case R.id.net_song_menu_mv: {
                    try {
                        // Builds a one-element MV list from the song's MV hash, with a thumbnail
                        // URL derived from that hash, and plays it from index 0. Exceptions are
                        // only printed.
                        MvPlaybackHelper mvOperator = new MvPlaybackHelper(
                                BaseLocalMusicListFragment.this);
                        if (adapter != null) {
                            LocalMusic mvKGsong = adapter.getSongAt(position);
                            if (mvKGsong != null) {
                                ArrayList<MV> mvList = new ArrayList<>();
                                MV mv = new MV(getSourcePath());
                                mv.setSingerName(mvKGsong.getSingerName());
                                mv.setSongName(mvKGsong.getSongName());
                                mv.setMvHash(mvKGsong.getMvHash());
                                String imageURL = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
                                mv.setImageUrl(imageURL);
                                mvList.add(mv);
                                mvOperator.playMvList(mvList, getSourcePath(),
                                        0, 2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private int classificationArg() {
            // Returns -1 when the argument is absent, and no trace branch matches -1.
            return getArguments().getInt("classification_key", -1);
        }

        private void traceClassification() {
            // The values 1, 4 and 3 each send one category-menu trace with their own source label;
            // any other value sends nothing.
            if (classificationArg() == 1)//歌手
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.LOCAL_CATEGORY_MENU.withSource("本地-歌手")));
            if (classificationArg() == 4)//专辑
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.LOCAL_CATEGORY_MENU.withSource("本地-专辑")));
            if (classificationArg() == 3)//文件夹
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.LOCAL_CATEGORY_MENU.withSource("本地-文件夹")));
        }

        @Override
        public boolean onItemLongClick(int position) {
            // Returning false leaves long presses to the listener set in onViewCreated.
            return false;
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The delegate reports positions that include header views, so the header count is
            // subtracted before the adapter is asked. Section headers ignore taps.
            int realPos = position - getListDelegate().getListView().getHeaderViewsCount();
            if (adapter.isSectionHeader(realPos))
                return;

            LocalMusic song = adapter.getSongAt(realPos);

            // In edit mode a tap toggles the row's selection, but files missing from disk cannot
            // be selected. The all-checked state is decided before the checkbox flips. For
            // example, with 10 songs and 9 selected, tapping the unchecked tenth row adds it, the
            // sizes become 10 and 10, and all-checked is set.
            if (getEditModeDelegate().isEditMode()) {
                if (!FileUtils.exists(song.getFilePath())) {
                    return;
                }
                int headViewCount = l.getHeaderViewsCount();
                final CheckBox checkBox = (CheckBox) v.findViewById(R.id.playlist_song_adapter_check_box);
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        ForeAppWrapper.removeFromSelectedList(position - headViewCount, id);
                    } else {
                        ForeAppWrapper.addToSelectedList(position - headViewCount, id);
                    }
                    if (adapter.getSongCount() != ForeAppWrapper.getSelectedSize()) {
                        getEditModeDelegate().setAllChecked(false);
                    } else {
                        getEditModeDelegate().setAllChecked(true);
                    }
                    checkBox.toggle();
                }
                getEditModeDelegate().updateSelectedCount(adapter.getSongCount(), (ForeAppWrapper.getSelectedSize()));
            } else {
                if (!FileUtils.exists(song.getFilePath())) {
                    LocalMusicAdapter.showFileMissingDialog(song, BaseLocalMusicListFragment.this);
                    return;
                }
                getListDelegate().refresh(adapter);
                // Tapping the song that is already loaded toggles between pause and play instead
                // of restarting it.
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(adapter.getSongAt(realPos).getKGFile())) {
                    if (PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                    } else {
                        PlaybackServiceUtil.play();
                    }
                } else {
                    // A copy of the list is filtered of missing files, and the tapped song's index
                    // is found again in what remains. For example, in [A, B(missing), C], tapping
                    // C at audio index 2 leaves [A, C], so playback starts at 1. If every file is
                    // missing, nothing plays.
                    if (!isSearchMode) {
                        List<LocalMusic> localMusics = adapter.getSongCopies();
                        final List<LocalMusic> needRemoveMusics = new ArrayList<>();
                        LocalMusic tempLocal = localMusics.get(adapter.toAudioPosition(realPos));
                        int tmpPos = realPos;
                        // 过滤掉文件已不存在的歌曲
                        for (int i = 0; i < localMusics.size(); i++) {
                            if (!FileUtils.exists(localMusics.get(i).getFilePath())) {
                                needRemoveMusics.add(localMusics.get(i));
                            }
                        }

                        for (int i = 0; i < needRemoveMusics.size(); i++) {
                            localMusics.remove(needRemoveMusics.get(i));
                        }
                        if (localMusics.size() == 0) {
                            return;
                        }

                        final KGFile[] files = new KGFile[localMusics.size()];
                        for (int i = 0; i < localMusics.size(); i++) {
                            if (localMusics.get(i).equals(tempLocal)) {
                                tmpPos = i;
                            }
                            files[i] = localMusics.get(i).getKGFile();
                        }
                        final int pos = tmpPos;
                        // The row is looked up among the visible children to anchor the animation;
                        // the clicked view is used when it cannot be found.
                        View view = l.getChildAt(position - l.getFirstVisiblePosition());
                        if (view == null) {
                            view = v;
                        }

                        // Playback is started in the animation callback, so the queue changes only
                        // after the fly-to-play effect ends.
                        SongAnimHelper.flyToPlay(getContext(), view, new SongAnimHelper.AnimEndCallback() {
                            @Override
                            public void onAnimEnd() {
                                PlaybackServiceUtil.playAll(getContext(), files, pos, -1L, getPagePath());
                            }
                        });

                    } else {//搜索模式
                        // In search mode only the tapped song plays. It is inserted unless the FM
                        // player or channel music is active; in that case a one-element array is
                        // played from index 0.
                        int pos = adapter.toAudioPosition(realPos);

                        View view = l.getChildAt(position - l.getFirstVisiblePosition());
                        if (view == null) {
                            view = v;
                        }
                        final LocalMusic selectSong = adapter.getSourceSong(pos);
                        SongAnimHelper.flyToPlay(getContext(), view, new SongAnimHelper.AnimEndCallback() {
                            @Override
                            public void onAnimEnd() {
                                if (!KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer() &&
                                        !KGFmPlaybackServiceUtil.isPlayChannelMusic()) {
                                    PlaybackServiceUtil.insertPlay(getContext(), selectSong.getKGFile(), true, getPagePath());
                                } else {
                                    final KGFile[] files = new KGFile[1];
                                    for (int i = 0; i < 1; i++) {
                                        files[i] = selectSong.getKGFile();
                                    }
                                    PlaybackServiceUtil.playAll(getContext(), files, 0, -1L,
                                            getPagePath());
                                }
                            }
                        });

                    }
                    // Every tap that starts a different song is traced, whether from the full list
                    // or from search mode.
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.LOCAL_PLAY.withValue(0)));
                }
                getListDelegate().refresh(adapter);
            }
        }

    };

    private final EditModeListener editListener = new EditModeListener() {
        @Override
        public void onExitEditMode() {
            // Edit mode hid the normal play bar, so it is shown again here. In search mode it
            // stays hidden until restoreViewState.
            if (!isSearchMode) {
                LogUtil.e("edit", "baselocalmusicFragment show header bar");
                getView().findViewById(R.id.play_bar_normal).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCheckAll(boolean checked) {
        }

        @Override
        public void onEnterEditMode() {
        }

        @Override
        public void onTitleChanged(String titleText) {

        }
    };
    /**
     * Positions waiting for the fly-to-queue animation of the play menu; playHandler message 1
     * drains and clears them.
     */
    private List<Integer> pendingPositions = new ArrayList<>();
    /**
     * Created when the fragment is constructed, so it runs on that thread's looper. It handles
     * only message 1, which inserts the queued songs.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 动画结束后把待插播的歌曲加入播放队列
                    for (Integer pos : pendingPositions) {
                        LocalMusic kgsongs = adapter.getSongAt(pos);
                        PlaybackServiceUtil.insertPlay(getActivity(), kgsongs.getKGFile(), false, getPagePath());
                    }
                    pendingPositions.clear();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Called on the work looper by UpdateHandler message 1, with the fragment arguments and a
     * scroll flag taken from arg1.
     */
    protected abstract void onDataLoaded(Bundle bundle, boolean result);

    /**
     * Called on the work looper by UpdateHandler message 2 after a local-audio or hash broadcast.
     */
    protected abstract void onListRefresh();

    //搜索
    private final SearchDelegate.Callback searchListener = new SearchDelegate.Callback() {

        @Override
        public void onTextChanged(String text) {
            // Live typing sends the lowercased text with arg1 1, which selects display-name and
            // pinyin matching. Removing pending message 12 first means that during fast typing
            // only the latest text is searched, after 5 ms. Empty text shows an empty result at
            // once.
            if (adapter != null) {
                synchronized (highlightSpans) {
                    highlightSpans.clear();
                    ArrayList<LocalMusic> result = new ArrayList<>();
                    if (TextUtils.isEmpty(text)) {
                        getSearchDelegate().showResults(result, highlightSpans);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.obj = text.toLowerCase();
                        msg.what = 12;
                        workHandler.removeMessages(12);
                        workHandler.sendMessageDelayed(msg, 5L);
                    }
                }
            }
        }

        @Override
        public void onSearch(String keyword) {
            // A submitted search sends the keyword unchanged with arg1 0, which selects
            // full-pinyin then initials matching. As with typing, an earlier pending query is
            // dropped first.
            synchronized (highlightSpans) {
                highlightSpans.clear();
                ArrayList<LocalMusic> result = new ArrayList<>();
                if (TextUtils.isEmpty(keyword)) {
                    getSearchDelegate().showResults(result, highlightSpans);
                } else {
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = keyword;
                    msg.arg1 = 0;
                    workHandler.removeMessages(12);
                    workHandler.sendMessageDelayed(msg, 5L);
                }
            }
        }

        @Override
        public void onSearchExit() {
            exitSearchMode();
        }

        @Override
        public void onResultItemClick(AdapterView<?> parent, View v, int position, long id, LocalMusic song) {
            // Mirrors the list tap: a missing file opens a dialog, and the current song toggles
            // pause or play. Any other song is inserted, or played alone while FM or channel music
            // is active.
            if (!FileUtils.exists(song.getFilePath())) {
                LocalMusicAdapter.showFileMissingDialog(song, BaseLocalMusicListFragment.this);
            } else {
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(song.getKGFile())) {
                    if (PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                    } else {
                        PlaybackServiceUtil.play();
                    }
                } else {
                    if (!KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer() &&
                            !KGFmPlaybackServiceUtil.isPlayChannelMusic()) {
                        PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), song.getKGFile(), true, getPagePath());
                    } else {
                        final KGFile[] files = new KGFile[1];
                        for (int i = 0; i < 1; i++) {
                            files[i] = song.getKGFile();
                        }
                        PlaybackServiceUtil.playAll(getContext(), files, 0, -1L, getPagePath());
                    }
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SEARCH_RESULT_PLAY));
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SEARCH_RESULT_CLICK));
                }
                // After a result is chosen, search closes and the playing row is located with an
                // 800 ms delay through requestPlayingPosition.
                getSearchDelegate().exitSearch();

                requestPlayingPosition(true);
            }
        }

        @Override
        public void onSearchStart() {

        }

        @Override
        public void onSearchEnd() {

        }
    };
    /**
     * Set by showCloseButton when the button goes from gone to visible, so showBottomBar sends the
     * first-show trace once; hideCloseButton resets it.
     */
    private boolean trackShowPending = false;
    /**
     * True only while the locate button is visible; onScrolledUp needs it, so the bar never
     * appears when no playing song was found.
     */
    private boolean canTrackShow = false;

    protected abstract void onEnterSearch();

    protected abstract void onExitSearch();

    protected abstract void onEditModeStart();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_music_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uiHandler = new UiHandler(this);
        //记录系统分类
        if (getArguments().getInt("activity_index_key", -1) != -1)
            activityIndex = getArguments().getInt("activity_index_key", -1);
        //记录歌曲来源信息
        songSource = getArguments().getString("song_source");

        if (TextUtils.isEmpty(songSource)) {
            songSource = "未知来源";
        }

        // 长时间操作的handler

        updateHandler = new UpdateHandler(getWorkLooper());
        workHandler = new WorkHandler(getWorkLooper());

        setupDelegates();
        String title = getArguments().getString("title_key");
        getTitleDelegate().setTitle(title);
        getTitleDelegate().setMenuVisible(false);
        initViews();
        registerForContextMenu(getListDelegate().getListView());
        registerChangeReceiver();
        initAdapter();
        //listview去除分割线
        getListDelegate().getListView().setDividerHeight(0);
        // Long presses always consume the event. In search mode they open the quick menu.
        // Otherwise header rows are ignored, and a missing file only enters edit mode without
        // selecting anything. In edit mode an unchecked row gets selected, but a long press never
        // deselects. Outside edit mode the old selection is cleared, edit mode starts and the
        // pressed row becomes the only selected one.
        getListDelegate().getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getSearchDelegate() != null && getSearchDelegate().isSearching()) {//搜索模式
                    if (listListener != null)
                        listListener.onQuickMenuClick(position - getListDelegate().getListView().getHeaderViewsCount());

                } else {
                    if (position >= getListDelegate().getListView().getHeaderViewsCount()) {
                        int headViewCount = ((ListView) parent).getHeaderViewsCount();
                        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.playlist_song_adapter_check_box);
                        if (!FileUtils.exists(adapter.getSongAt(position - headViewCount).getFilePath())) {
                            if (!getEditModeDelegate().isEditMode())
                                turnToEditMode();
                            return true;
                        }
                        if (checkBox != null) {
                            if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
                                if (!checkBox.isChecked()) {
                                    ForeAppWrapper.addToSelectedList(position - headViewCount, id);
                                    if (adapter.getSongCount() == ForeAppWrapper.getSelectedSize()) {
                                        getEditModeDelegate().setAllChecked(true);
                                    } else {
                                        getEditModeDelegate().setAllChecked(false);
                                    }
                                    checkBox.toggle();
                                }
                            } else {
                                if (getEditModeDelegate() != null && !getEditModeDelegate().isEditMode()) {
                                    ForeAppWrapper.clearSelectedList();
                                }
                                turnToEditMode();
                                ForeAppWrapper.addToSelectedList(position - getListDelegate().getListView().getHeaderViewsCount(), id);
                                checkBox.setChecked(true);
                            }
                        }
                        if (getEditModeDelegate() != null) {
                            getEditModeDelegate().updateSelectedCount();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Must stay paired with the unregister call in onDestroyView; the receiver's branches handle a
     * subset of these actions.
     */
    private void registerChangeReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.music.playbackend");
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.song.change.name.success");
        filter.addAction("com.zaltatro.android.user_logout");
        filter.addAction("com.zaltatro.android.action.update_local_audio_list");
        filter.addAction("com.zaltatro.android.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE");
        filter.addAction("com.zaltatro.android.cloud_music_saved");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        filter.addAction("com.zaltatro.framework.mymusic.cloudtool.fixmusic.hash_calculated");
        filter.addAction("com.zaltatro.android.delete_audio_over");
        filter.addAction("android.intent.action.cloudmusic.success");
        registerReceiver(changeReceiver, filter);
    }

    /**
     * Starts with an empty SongListData. It registers dataObserver, so every non-empty change
     * sends the list-changed broadcast. applyDatas calls this again if the adapter is missing.
     */
    private void initAdapter() {
        SongListData datas = new SongListData();
        adapter = new LocalMusicAdapter(this, datas, getListDelegate().getMenuCallback(), QuickMenuHelper.create(BaseLocalMusicListFragment.this), activityIndex, false);
        adapter.registerDataSetObserver(dataObserver);
        getListDelegate().setAdapter(adapter);
    }

    private void initViews() {
        emptyStateView = findViewById(R.id.local_music_list_empty_state);
        listContainer = findViewById(R.id.content);
        // Dividers are cleared here and again in onSkinColorChanged, because a skin change sets
        // them back.
        getListDelegate().getListView().setHeaderDividersEnabled(false);
        getListDelegate().getListView().setDivider(null);

        shuffleButton = getView().findViewById(R.id.play_bar_play_all);
        shuffleButton.setOnClickListener(this);

        editEntryView = getView().findViewById(R.id.play_bar_edit_entry);
        editEntryView.setOnClickListener(this);

        loadingView = getView().findViewById(R.id.mv_sub_fragment_base_loading_view);

        // One header view is added before the non-selectable footer. That header count is what
        // every position calculation in this class subtracts.
        footerView = getLayoutInflater(null).inflate(R.layout.local_music_list_footer, null);

        headerView = getLayoutInflater(null).inflate(R.layout.local_music_list_header, null);
        headerTipView = headerView.findViewById(R.id.local_music_header_tip);
        headerTipView.setVisibility(View.GONE);
        getListDelegate().getListView().addHeaderView(headerView);
        getListDelegate().getListView().addFooterView(footerView, null, false);

        countText = (TextView) getView().findViewById(R.id.local_music_count_text);
        // songCount is static, so before this list's data arrives the text shows whatever count
        // was last stored by any instance.
        updateCountText();

        // The three empty-state buttons each record a trace with the page source before opening
        // discovery, scanning or Wi-Fi import.
        discoverButton = (Button) findViewById(R.id.local_music_empty_discovery);
        discoverButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.EMPTY_DISCOVER.withSource(getSourcePath())));

                startFragment(DiscoveryMainFragment.class, null);
            }
        });

        scanButton = (Button) findViewById(R.id.local_music_empty_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.EMPTY_SCAN.withSource(getSourcePath())));

                Intent intent = new Intent(getContext(), ScanTypeFragment.class);
                startActivity(intent);
            }
        });

        wifiScanButton = (Button) findViewById(R.id.local_music_empty_wifi);
        wifiScanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.EMPTY_WIFI_SCAN.withSource(getSourcePath())));

                Intent intent = new Intent(getContext(), WifiWebServerFragment.class);
                startActivity(intent);
            }
        });

        emptyHolder = new EmptyHolder();

        emptyHolder.emptyView = findViewById(R.id.local_music_header_view);
        emptyHolder.emptyIcon = (KGImageView) findViewById(R.id.local_music_header_cover);
        emptyHolder.emptyText = (TextView) findViewById(R.id.local_music_header_text);

        getTitleDelegate().setMenuVisible(true);

        getEditModeDelegate().setSearchVisible(true);
        // Opening search also hides the locate bar, so it cannot overlap the search results.
        getEditModeDelegate().setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                enterSearchMode();
                hideBottomBar();
                BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_SEARCH));
            }
        });

        // The bottom bar holds the locate-playing button; scrolling shows and hides it, and
        // UiHandler case 11 hides it after idling.
        editBar = findViewById(R.id.local_music_bottom_bar);
        closeEditButton = editBar.findViewById(R.id.local_music_back_to_top);
        closeEditButton.setVisibility(View.GONE);
        closeEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A direct tap locates at once (no delay), then hides the bar.
                requestPlayingPosition(false);
                hideBottomBar();
                BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCATE_PLAYING));
            }
        });

        getListDelegate().getListView().setOnScrollListener(new ScrollListener());

        // Subclasses start loading once all views exist, so their callbacks can use countText, the
        // empty views and the handlers.
        loadData();
    }

    private void updateCountText() {
        // Formats the static count into the title string resource.
        countText.setText(getContext().getString(R.string.local_song_count, songCount));
    }

    /**
     * Detects scroll direction from changes of the first visible index and schedules the bar to
     * hide after idle. For example, idle at t=0 posts a message due at 5000. Idle again at 3000
     * sets the timestamp to 3000, so the first message sees 2000 ms < 5000 and does nothing, and
     * the second hides the bar at 8000.
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        private int lastFirstVisibleItem = Integer.MIN_VALUE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (uiHandler != null) {
                        lastShowTimestamp = System.currentTimeMillis();
                        Message msg = new Message();
                        msg.what = 11;
                        msg.obj = lastShowTimestamp;
                        uiHandler.sendMessageDelayed(msg, REFRESH_TIME);
                        isScrolling = false;
                        LogUtil.debug("zslocal", "send hide:" + System.currentTimeMillis());
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The first callback only records the index. A smaller index means the content moved
            // towards the top, which hides the bar; a larger one may show it.
            if (lastFirstVisibleItem != Integer.MIN_VALUE) {
                if (lastFirstVisibleItem > firstVisibleItem) {
                    onScrolledDown();
                    LogUtil.debug("zslocal", "向下");
                } else if (lastFirstVisibleItem < firstVisibleItem) {
                    LogUtil.debug("zslocal", "向上");
                    onScrolledUp();
                }
            }
            lastFirstVisibleItem = firstVisibleItem;
        }

    }

    /**
     * Redraws only when asked, but always restarts the playing-position lookup that controls the
     * locate button.
     */
    private void refreshAdapter(boolean notifyChanged) {
        if (adapter != null) {
            if (notifyChanged) {
                adapter.notifyDataSetChanged();
            }
            requestCountRefresh();
        }
    }


    /**
     * Cancels a pending button update and restarts lookup 20, so one lookup stays queued. Its
     * result comes back as UiHandler 21, where -1 hides the locate button.
     */
    public void requestCountRefresh() {
        if (uiHandler != null)
            uiHandler.removeMessages(21);
        if (workHandler != null) {
            workHandler.removeMessages(20);
            workHandler.sendEmptyMessage(20);
        }
    }

    /**
     * 进入search模式前存储标题栏数据
     */
    protected void saveViewState() {
        // Must run before enterSearchMode hides these views, or the restored state would be GONE.
        headerBarVisibility = getView().findViewById(R.id.play_bar_normal).getVisibility();
        listHeaderVisibility = getView().findViewById(R.id.local_music_scan_status).getVisibility();
        footerVisibility = footerView.getVisibility();
    }

    /**
     * 退出search模式前恢复标题栏
     */
    protected void restoreViewState() {
        // Puts back the visibilities captured by saveViewState; calling it without a prior save
        // applies the field defaults of 0 (VISIBLE).
        getView().findViewById(R.id.play_bar_normal).setVisibility(headerBarVisibility);
        getView().findViewById(R.id.local_music_scan_status).setVisibility(listHeaderVisibility);
        footerView.setVisibility(footerVisibility);
    }

    protected void enterSearchMode() {
        // The flag is set first because showContent and the edit listener read it while search is
        // active. The play, scan and edit bars and the footer are then hidden after their state is
        // saved.
        isSearchMode = true;
        saveViewState();
        getSearchDelegate().enterSearch();
        getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
        getView().findViewById(R.id.local_music_scan_status).setVisibility(View.GONE);
        getView().findViewById(R.id.play_bar_edit_mode).setVisibility(View.GONE);
        LogUtil.debug("zhangsan", "enterLocalSearchMode");
        footerView.setVisibility(View.GONE);
        onEnterSearch();
    }

    /**
     * 退出search模式
     */
    protected void exitSearchMode() {
        // The keyboard is hidden before the bars are restored, and the flag is cleared before the
        // subclass hook runs.
        hideSoftInput();
        restoreViewState();
        isSearchMode = false;
        onExitSearch();
    }

    /**
     * 收到更名的广播后对数据/adapter/search结果更新
     *
     * @param songId
     * @param newSongName
     */
    private void updateSongName(long songId, String newSongName) {
        if (adapter != null) {
            SongListData datas = adapter.getListData();
            if (datas == null || datas.getSongs() == null)
                return;

            for (LocalMusic kgsong : datas.getSongs()) {
                if (kgsong.getFileId() != songId) {
                    continue;
                }
                if (newSongName != null) {
                    kgsong.getKGFile().setMusicName(newSongName);
                }

                break;
            }

            if (datas.getAllSongs() != null) {
                for (LocalMusic kgsong : datas.getAllSongs()) {
                    if (kgsong == null) {
                        continue;
                    }
                    if (kgsong.getFileId() == songId) {
                        kgsong.getKGFile().setMusicName(newSongName);
                        break;
                    }
                }
            }
            adapter.setData(datas);
            getListDelegate().refresh(adapter);
        }
        if (getSearchDelegate().hasSearchResult() && getSearchDelegate().getResultAdapter() != null) {
            ArrayList<LocalMusic> searchResults = getSearchDelegate().getResultAdapter().getDataSource().getSongs();
            for (LocalMusic kgsong : searchResults) {
                if (kgsong.getFileId() != songId) {
                    continue;
                }
                getSearchDelegate().getResultAdapter().removeHighlight(songId);
                if (newSongName != null) {
                    kgsong.getKGFile().setMusicName(newSongName);
                }
                break;
            }

            SongListData tmpResult = getSearchDelegate().getResultAdapter().getDataSource();
            if (tmpResult == null) {
                tmpResult = new SongListData();
            }
            tmpResult.setAllSongs(searchResults);
            tmpResult.setSongs(searchResults);
            getSearchDelegate().getResultAdapter().setDatas(tmpResult);
            getListDelegate().refresh(getSearchDelegate().getResultAdapter());
        }
    }

    protected void postDatas(SongListData datas, boolean setSelection, boolean isShowLocalIcon) {
        // Waits for the fragment's first start before posting. The booleans travel as 1 or 0 in
        // arg1 and arg2 of UiHandler message 7.
        waitForFragmentFirstStart();

        if (uiHandler != null) {
            Message message = new Message();
            message.what = 7;
            message.obj = datas;
            message.arg1 = setSelection ? 1 : 0;
            message.arg2 = isShowLocalIcon ? 1 : 0;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 根据数据更新界面显示
     *
     * @param datas           数据
     * @param setSelection    是否需要跳转至选中位置
     * @param isShowLocalIcon 是否显示本地图标
     */
    protected void applyDatas(SongListData datas, boolean setSelection, boolean isShowLocalIcon) {

        // Data is applied first, then the optional scroll to the playing song, then edit-state
        // restore, then count or empty state. In secondMode the saved ids are mapped to their new
        // positions and the selection is rebuilt. An empty list ends in showNoSongs, which also
        // leaves edit mode.
        final ArrayList<LocalMusic> kgSongs = datas.getSongs();
        if (adapter == null) {
            initAdapter();
        } else {
            adapter.setShowLocalIcon(isShowLocalIcon);
            adapter.setData(datas);
        }

        if (setSelection) {
            scrollToSelection();
        }

        // 恢复编辑状态
        if (getEditModeDelegate().isEditMode()) {
            if (editRestoreState == secondMode) {
                final long seletedIds[] = ForeAppWrapper.getSelectedIds();
                final int selectedPositions[] = adapter.convertIdsToPositions(seletedIds, 2);
                ForeAppWrapper.clearSelectedList();
                ForeAppWrapper.addToSelectedList(selectedPositions, seletedIds);
                editRestoreState = 0;
            }
        }

        if (kgSongs != null && kgSongs.size() > 0) {
            updateSongCount(kgSongs.size());
        } else {
            showNoSongs();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed first. Each handler's queue is then emptied and the field
        // nulled, so the null checks elsewhere drop later posts instead of touching a dead view.
        unregisterReceiver(changeReceiver);

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    private final DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // Broadcasts the list change only when songs exist; an empty adapter notifies
            // silently.
            int count = adapter == null ? 0 : adapter.getSongCount();

            // 列表中有歌曲时发出广播
            if (count > 0) {
                sendBroadcast(new Intent("com.zaltatro.android.action.audio_list_changed"));
            }
        }

        @Override
        public void onInvalidated() {

        }
    };

    @Override
    public void onClick(View v) {
        // A delete image on a downloading row carries its KGDownloadingInfo as a tag, and the
        // click deletes that download and asks download lists to refresh.
        if (v instanceof ImageView) {
            if (v.getTag(R.id.playlist_song_adapter_delete_image_view) != null) {
                Object obj = v.getTag(R.id.playlist_song_adapter_delete_image_view);
                if (obj != null && obj instanceof KGDownloadingInfo) {
                    KGDownloadingInfo file = (KGDownloadingInfo) obj;
                    FileServiceUtil.deleteFile(file.getKey());
                    sendBroadcast(new Intent("com.zaltatro.android.action.download_list_refresh"));
                }
            }
        }
        // Clicks are traced by view id, except play-all.
        if (v.getId() != R.id.play_bar_play_all) {
            TraceTask.traceViewClick(v.getId(), getContext(), 0);
        }

        switch (v.getId()) {
            case R.id.play_bar_edit_entry: {
                if (classification == 4)
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.ALBUM_EDIT));
                turnToEditMode();
                break;
            }

            case R.id.play_bar_play_all: {
                // 随机播放
                LocalMusic[] songs = adapter.getSongArray();
                if (songs != null && songs.length > 0) {
                    Random random = new Random();
                    int pos = 0;
                    if (songs.length != 0) {
                        pos = random.nextInt(songs.length);
                    }
                    PlaybackServiceUtil.playAll(getContext(), songs, pos, -1L, getPagePath());
                    int realPosition = adapter.toListPosition(pos);
                    getListDelegate().getListView().setSelection(realPosition);
                } else {
                    showToast(R.string.common_list_no_song_to_play);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onSkinColorChanged() {
        // Restores the divider-free look after the skin change.
        super.onSkinColorChanged();
        getListDelegate().getListView().setDivider(null);
        getListDelegate().getListView().setDividerHeight(0);
    }

    protected void postSongs(ArrayList<LocalMusic> kgSongs) {
        // A null list or a destroyed fragment drops the post. Otherwise UiHandler message 8 calls
        // applySongs on the main thread.
        if (kgSongs != null && uiHandler != null) {
            final Message message = uiHandler.obtainMessage(8);
            message.obj = kgSongs;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 只是根据数组来重绘
     *
     * @param kgSongs
     */
    protected void applySongs(ArrayList<LocalMusic> kgSongs) {
        // The same array serves as both visible and full song lists. Empty or null input shows the
        // empty state.
        SongListData datas = new SongListData();
        datas.setSongs(kgSongs);
        datas.setAllSongs(kgSongs);
        adapter.setData(datas);
        if (kgSongs != null && kgSongs.size() > 0) {
            updateSongCount(kgSongs.size());
        } else {
            showNoSongs();
        }
    }

    public void turnToEditMode() {
        // Ignored in search mode. The normal play bar is hidden before the edit delegate takes
        // over the list with this adapter.
        if (!isSearchMode) {
            onEditModeStart();
            getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
            getEditModeDelegate().setSourcePath(SourceConstants.LOCAL_MUSIC);
            getEditModeDelegate().setTitle(getArguments().getString("title_key"));
            getEditModeDelegate().enterEditMode(adapter, getListDelegate().getListView());
        }
    }

    protected void scrollToSelection() {
        if (adapter == null) {
            return;
        }
        selectionPending = true;
        // A negative index means the playing song is not in this list, and the scroll position is
        // left unchanged.
        final int selection = adapter.locatePlayingSong();
        if (selection >= 0) {
            getListDelegate().getListView().setSelection(selection);
        }
    }

    /**
     * 重置标题栏的歌曲数量
     *
     * @param audioCount
     */
    protected void updateSongCount(int audioCount) {
        // Dismisses any progress dialog, stores and shows the new count, redraws, then switches to
        // the content view.
        dismissProgressDialog();

        songCount = audioCount;
        updateCountText();

        getListDelegate().refresh(adapter);

        showContent();
    }

    protected void showContent() {
        listContainer.setVisibility(View.VISIBLE);
        hideEmptyState();
        hideLoading();
        // Data refreshes call this during search too, so the bars hidden by enterSearchMode are
        // hidden again.
        if (isSearchMode) {
            getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
            getView().findViewById(R.id.local_music_scan_status).setVisibility(View.GONE);
            getView().findViewById(R.id.play_bar_edit_mode).setVisibility(View.GONE);
        }
    }

    protected void showEmptyState() {
        // The empty state also leaves edit mode, because no rows remain to select.
        hideContent();
        hideLoading();
        if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) //如果当前是编辑模式
            getEditModeDelegate().exitEditMode();
        emptyStateView.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        // The loading view replaces both the empty state and the list until showContent or
        // showEmptyState runs.
        loadingView.setVisibility(View.VISIBLE);
        hideEmptyState();
        hideContent();
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    protected void hideContent() {
        listContainer.setVisibility(View.GONE);
    }

    protected void hideEmptyState() {
        emptyStateView.setVisibility(View.GONE);
    }

    protected void showNoSongs() {
        dismissProgressDialog();
        // Resets the shared static count to 0 so the title reads zero before the empty state
        // appears.
        songCount = 0;
        updateCountText();
        showEmptyState();
    }

    /**
     * Holds the empty-header views found in initViews.
     */
    final class EmptyHolder {
        View emptyView;
        KGImageView emptyIcon;
        TextView emptyText;
    }

    /**
     * Runs on the work looper. Message 1 reloads data with arg1 as the scroll flag, and message 2
     * runs onListRefresh.
     */
    public class UpdateHandler extends Handler {

        public UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    boolean scrollFlag = (msg.arg1 == 1) ? true : false;
                    onDataLoaded(BaseLocalMusicListFragment.this.getArguments(), scrollFlag);
                    break;
                }
                case 2:
                    onListRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive. Every message is dropped
     * once the fragment is gone or no longer alive.
     */
    static class UiHandler extends Handler {
        private final WeakReference<BaseLocalMusicListFragment> fragmentRef;

        public UiHandler(BaseLocalMusicListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            BaseLocalMusicListFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 7: {
                        // 刷新列表数据
                        if (msg.obj != null && msg.obj instanceof SongListData) {
                            SongListData datas = (SongListData) msg.obj;

                            // arg1 and arg2 carry the booleans packed by postDatas. After
                            // applying, the playing-position lookup restarts so the locate button
                            // matches the new rows.
                            final boolean setSelection = (msg.arg1 == 1) ? true : false;
                            fragment.applyDatas(datas, setSelection, msg.arg2 == 1);
                            fragment.requestCountRefresh();
                        }
                        break;
                    }
                    case 8: {
                        // 根据歌曲数组刷新
                        if (msg.obj != null) {
                            fragment.applySongs((ArrayList<LocalMusic>) msg.obj);
                        }
                        break;
                    }
                    case 9: {
                        // Replaces the adapter's visible and full lists with the given array
                        // without changing counts or the empty state.
                        ArrayList<LocalMusic> mSearchResult = (ArrayList<LocalMusic>) msg.obj;
                        SongListData datas = new SongListData();
                        datas.setSongs(mSearchResult);
                        datas.setAllSongs(mSearchResult);
                        fragment.adapter.setData(datas);
                        break;
                    }
                    case 10: {
                        fragment.adapter.clear();
                        fragment.getListDelegate().refresh(fragment.adapter);
                        break;
                    }
                    case 11:
                        // 停止滚动一段时间后隐藏定位栏
                        LogUtil.debug("zslocal", "System.currentTimeMillis() - fragment.mLastShowTimestamp=" + (System.currentTimeMillis() - fragment.lastShowTimestamp));
                        // Hides the bar only if no newer idle happened, because a newer idle moves
                        // lastShowTimestamp forward.
                        if (System.currentTimeMillis() - fragment.lastShowTimestamp >= REFRESH_TIME) {
                            fragment.hideBottomBar();
                        }
                        break;
                    case 13: {
                        // 显示搜索结果
                        ArrayList<LocalMusic> result = (ArrayList<LocalMusic>) msg.obj;
                        synchronized (fragment.highlightSpans) {
                            // A clone is passed because the work thread may clear and refill the
                            // map for the next query while these results are shown.
                            fragment.getSearchDelegate().showResults(result, (HashMap<Long, SpannableString>) fragment.highlightSpans.clone());
                        }
                        break;
                    }
                    case 21:
                        LogUtil.debug("zsplay", "refreshListItemClickPosition:" + msg.arg1);
                        // -1 from the work thread means no playing song is found, so the locate
                        // button goes away.
                        if (msg.arg1 == -1)
                            fragment.hideCloseButton();
                        else
                            fragment.showCloseButton();
                        break;
                    case 23: {
                        // arg1 is the row found by work message 22; a toast confirms the jump.
                        fragment.scrollToPlaying(msg.arg1, true);
                        break;
                    }
                    case 24: {
                        // 下载前修复歌曲信息的结果
                        fragment.dismissProgressDialog();
                        // arg1 0 downloads the fixed song, 1 reports a third-party source and 2
                        // reports no network. These codes are set in handleWorkMessage case 10.
                        if (msg.arg1 == 0) {
                            String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
                            fragment.downloadMusicWithSelector((LocalMusic) msg.obj, saveDir);
                        } else if (msg.arg1 == 1) {
                            fragment.showToast("第三方歌源，无法下载");
                        } else if (msg.arg1 == 2) {
                            fragment.showToast("似乎没有网络可用");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Delegates to a protected method, so subclasses can extend the work messages by overriding
     * it.
     */
    protected class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleWorkMessage(msg);
        }
    }

    /**
     * Runs on the work looper. Each case posts its result to UiHandler, read once into a local so
     * a concurrent destroy cannot null it mid-case.
     */
    protected void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                // 修复歌曲信息后再下载
                LocalMusic mLocal = (LocalMusic) msg.obj;
                final UiHandler ui = uiHandler;
                if (ui == null) {
                    break;
                }
                // The song is fixed first; state 2 then goes to the info fetcher. The final state
                // maps to UiHandler 24: 1 downloads (arg1 0), 2 is third-party (arg1 1) and 0
                // means no network (arg1 2). A null from the fixer also counts as third-party.
                // Each post replaces any pending 24.
                LocalMusic fixedMusic = CloudSongFixer.fix(mLocal);
                if (fixedMusic != null) {
                    if (fixedMusic.getFixState() == 2) {
                        SongInfoFetcher protocol = new SongInfoFetcher();
                        fixedMusic = protocol.fetchLocalMusicInfo(fixedMusic);
                    }

                    if (fixedMusic.getFixState() == 1) {
                        ui.removeMessages(24);
                        ui.obtainMessage(24, 0, 0, fixedMusic).sendToTarget();
                    } else if (fixedMusic.getFixState() == 2) {
                        ui.removeMessages(24);
                        ui.obtainMessage(24, 1, 0, new LocalMusic()).sendToTarget();
                    } else if (fixedMusic.getFixState() == 0) {
                        ui.removeMessages(24);
                        ui.obtainMessage(24, 2, 0, new LocalMusic()).sendToTarget();
                    }
                } else {
                    ui.removeMessages(24);
                    ui.obtainMessage(24, 1, 0, fixedMusic).sendToTarget();
                }
            }
            break;

            case 12: {
                // 本地搜索
                ArrayList<LocalMusic> audio = adapter.getSongCopies();
                ArrayList<LocalMusic> result = new ArrayList<>();
                switch (msg.arg1) {
                    case 0: {
                        String keyword = (String) msg.obj;
                        for (LocalMusic song : audio) {
                            if (song.getKGFile().getPinyinName().contains(keyword)) {
                                if (highlightNameMatch(song, keyword)) {
                                    result.add(song);
                                }
                            } else if ((song.getKGFile().getPinyinNameSimple()).contains(keyword)) {
                                if (highlightLetterMatch(song, keyword)) {
                                    result.add(song);
                                }
                            }
                        }
                        break;
                    }
                    case 1: {
                        String searchwork = (String) msg.obj;
                        for (LocalMusic song : audio) {
                            if (song == null) {
                                continue;
                            }
                            String displayName = song.getKGFile().getDisplayName();
                            if (!TextUtils.isEmpty(displayName)) {
                                displayName = displayName.toLowerCase();
                            }
                            String pinyinNameSimple = song.getKGFile().getPinyinNameSimple();
                            if (!TextUtils.isEmpty(pinyinNameSimple)) {
                                pinyinNameSimple = pinyinNameSimple.toLowerCase();
                            }
                            String pinyinName = song.getKGFile().getPinyinName();
                            if (!TextUtils.isEmpty(pinyinName)) {
                                pinyinName = pinyinName.toLowerCase();
                            }
                            if (!TextUtils.isEmpty(displayName) && displayName.contains(searchwork)) {
                                if (highlightSimpleMatch(song, searchwork)) {
                                    result.add(song);
                                }
                            } else if (!TextUtils.isEmpty(pinyinNameSimple) && pinyinNameSimple.contains(searchwork)) {
                                if (highlightSimplePinyinMatch(song, searchwork)) {
                                    result.add(song);
                                }
                            } else if (!TextUtils.isEmpty(pinyinName) && pinyinName.contains(searchwork)) {
                                if (highlightPinyinMatch(song, searchwork)) {
                                    result.add(song);
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Results go to UiHandler 13 after 2 ms, and a result still pending from an older
                // query is dropped.
                final Message message = new Message();
                message.what = 13;
                message.obj = result;
                final UiHandler ui = uiHandler;
                if (ui != null) {
                    ui.removeMessages(13);
                    ui.sendMessageDelayed(message, 2L);
                }
                break;
            }
            case 20: {
                // 查找正在播放歌曲的位置
                int pos = adapter == null ? 0 : adapter.locatePlayingSong();
                if (uiHandler != null) {
                    uiHandler.removeMessages(21);
                    uiHandler.obtainMessage(21, pos, 0).sendToTarget();
                }
                break;
            }
            case 22: {
                // 定位到正在播放的歌曲
                int position = adapter == null ? 0 : adapter.locatePlayingSong();
                if (uiHandler != null) {
                    uiHandler.removeMessages(23);
                    uiHandler.obtainMessage(23, position, 0).sendToTarget();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps a full-pinyin match back onto display characters. index advances by each letter's or
     * CJK character's pinyin length; digits advance one, other characters zero. Characters from
     * the match start up to the one covering the keyword end are coloured. For example, pinyin
     * lengths 2 and 3 with a match at 2 and keyword length 3 give lastIndex 4, so only the second
     * character is coloured. A match at 1 starts inside the first character and is rejected.
     */
    private boolean highlightNameMatch(LocalMusic song, String keyword) {
        String displayName = song.getKGFile().getDisplayName();
        if (displayName == null) {
            return false;
        }
        LogUtil.debug("LiSi", "musicName:" + displayName);
        int index = 0;
        int startIndex = song.getKGFile().getPinyinName().indexOf(keyword);
        int lastIndex = keyword.length() + startIndex - 1;
        int lastChar = 0;
        SpannableString span = new SpannableString(displayName);
        for (int i = 0; i < displayName.length(); i++) {
            char chr = displayName.charAt(i);
            // ASCII letters and this CJK range count as pinyin-bearing characters; other
            // characters are skipped without moving index.
            if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z') || (chr >= '\u4e00' && chr <= '\u9fbb')) {// 字母或中文
                int tmpLength = PinyinUtils.toPinyin(String.valueOf(chr)).length();
                if ((index < startIndex) && (index + tmpLength > startIndex)) {// 不能取第一个字的中间
                    lastChar = -1;
                    break;
                }
                if (index >= startIndex) {
                    span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (index + tmpLength > lastIndex) {
                    break;
                }
                index += tmpLength;
            } else if (chr >= '0' && chr <= '9') {
                // A match beginning at a digit's position is rejected.
                if (index == startIndex) {
                    lastChar = -1;
                    break;
                }
                index++;
            }
        }
        if (lastChar < 0) {
            return false;
        }
        synchronized (highlightSpans) {
            highlightSpans.put(song.getFileId(), span);
        }
        return true;
    }

    /**
     * Maps an initials match back onto characters. Each letter, CJK character or digit takes one
     * slot in count, and other characters none. For example, firstChar 1 with keyword length 2
     * gives lastChar 2, so the characters in slots 1 and 2 are coloured, and the loop stops after
     * slot 2. A digit in the first slot rejects the match by setting lastChar to -1.
     */
    private boolean highlightLetterMatch(LocalMusic song, String keyword) {
        String displayName = song.getKGFile().getDisplayName();
        if (displayName == null) {
            return false;
        }
        LogUtil.debug("LiSi", "musicName:" + displayName);

        int count = 0;
        int firstChar = song.getKGFile().getPinyinNameSimple().indexOf(keyword);
        int lastChar = keyword.length() + firstChar - 1;
        SpannableString span = new SpannableString(displayName);

        for (int i = 0; i < displayName.length() && count <= lastChar; i++) {
            char chr = displayName.charAt(i);
            if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z') || (chr >= '\u4e00' && chr <= '\u9fbb')) {// 字母或中文
                if (count >= firstChar) {
                    span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                count++;
            } else if (chr >= '0' && chr <= '9') {
                if (count == firstChar) {
                    lastChar = -1;
                    break;
                }
                count++;
            }
        }

        if (lastChar >= 0) {
            synchronized (highlightSpans) {
                highlightSpans.put(song.getFileId(), span);
            }
            return true;
        }
        return false;
    }

    private boolean highlightSimpleMatch(LocalMusic song, String keyword) {
        String displayName = song.getKGFile().getDisplayName();
        if (displayName == null) {
            return false;
        }
        LogUtil.debug("LiSi", "musicName:" + displayName);
        // The caller already found the keyword in the lowercased name, so this offset marks the
        // whole keyword length in the original string.
        int startIndex = displayName.toLowerCase().indexOf(keyword);// 中文不受影响
        SpannableString span = new SpannableString(displayName);
        span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), startIndex, keyword.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        synchronized (highlightSpans) {
            highlightSpans.put(song.getFileId(), span);
        }

        return true;
    }

    /**
     * Same walk as highlightNameMatch, but the pinyin name is lowercased first to match the
     * lowercased keyword from live typing.
     */
    private boolean highlightPinyinMatch(LocalMusic song, String keyword) {
        String displayName = song.getKGFile().getDisplayName();
        if (displayName == null) {
            return false;
        }
        LogUtil.debug("LiSi", displayName);
        int index = 0;
        int startIndex = song.getKGFile().getPinyinName().toLowerCase().indexOf(keyword);
        int lastIndex = keyword.length() + startIndex - 1;
        int lastChar = 0;
        SpannableString span = new SpannableString(displayName);
        for (int i = 0; i < displayName.length(); i++) {
            char chr = displayName.charAt(i);
            if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z') || (chr >= '\u4e00' && chr <= '\u9fbb')) {// 字母或中文
                int tmpLength = PinyinUtils.toPinyin(String.valueOf(chr)).length();
                if ((index < startIndex) && (index + tmpLength > startIndex)) {// 不能取第一个字的中间
                    lastChar = -1;
                    break;
                }
                if (index >= startIndex) {
                    span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (index + tmpLength > lastIndex) {
                    break;
                }
                index += tmpLength;
            } else if (chr >= '0' && chr <= '9') {
                if (index == startIndex) {
                    lastChar = -1;
                    break;
                }
                index++;
            }
        }
        if (lastChar < 0) {
            return false;
        }
        synchronized (highlightSpans) {
            highlightSpans.put(song.getFileId(), span);
        }
        return true;
    }

    /**
     * Same slot counting as highlightLetterMatch, with the initials lowercased to match the
     * live-typing keyword.
     */
    private boolean highlightSimplePinyinMatch(LocalMusic song, String keyword) {
        String displayName = song.getKGFile().getDisplayName();
        if (displayName == null) {
            return false;
        }
        LogUtil.debug("LiSi", "musicName:" + displayName);

        int count = 0;
        int firstChar = song.getKGFile().getPinyinNameSimple().toLowerCase().indexOf(keyword);
        int lastChar = keyword.length() + firstChar - 1;
        SpannableString span = new SpannableString(displayName);

        for (int i = 0; i < displayName.length() && count <= lastChar; i++) {
            char chr = displayName.charAt(i);
            if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z') || (chr >= '\u4e00' && chr <= '\u9fbb')) {// 字母或中文
                if (count >= firstChar) {
                    span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                count++;
            } else if (chr >= '0' && chr <= '9') {
                if (count == firstChar) {
                    lastChar = -1;
                    break;
                }
                count++;
            }
        }

        if (lastChar >= 0) {
            synchronized (highlightSpans) {
                highlightSpans.put(song.getFileId(), span);
            }
            return true;
        }
        return false;
    }

    /**
     * Every delegate is enabled before initDelegates runs. Search gets activityIndex, which
     * onViewCreated has already read from the arguments.
     */
    private void setupDelegates() {
        enableTitleDelegate();
        enableListDelegate(listListener);
        enableSongListDelegate();
        enableSongSourceDelegate();
        enableSearchDelegate(searchListener, this.activityIndex);
        enablePlayModeDelegate();
        enableEditModeDelegate(editListener);
        initDelegates();
    }

    @Override
    public void onBackClick(View v) {
        // The back button in the title bar only hides the keyboard while searching.
        if (isSearchMode) {
            hideSoftInput();
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        // Before the quick menu closes, any search or edit mode is left, so the menu action starts
        // from the plain list.
        if (getSearchDelegate().isSearching()) {
            getSearchDelegate().exitSearch();
        }
        if (getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }
        adapter.closeQuickMenu(null);
    }


    @Override
    public void onCreateMenu(Menu menu) {
        // Clears the options menu so none of its items appear on this page.
        menu.clear();
    }

    /**
     * Empty hook, called before the recount when local audio changes or a hash is calculated.
     */
    protected void onReceiveListChanged() {

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // While searching, back only exits search and is consumed; otherwise it falls through
            // to the parent.
            case KeyEvent.KEYCODE_BACK:
                if (isSearchMode) {
                    getSearchDelegate().exitSearch();
                    result = true;
                    break;
                }
                // 非搜索模式交给父类处理
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void onScrolledDown() {
        // Scrolling towards the top always hides the locate bar.
        hideBottomBar();
    }


    public void onScrolledUp() {
        // The bar shows only during a drag, outside search and edit mode, and only when a playing
        // song was located.
        if (isScrolling && !getSearchDelegate().isSearching() && !getEditModeDelegate().isEditMode() && canTrackShow) {
            showBottomBar();
        }
    }

    private void hideBottomBar() {
        editBar.setVisibility(View.GONE);
    }

    /**
     * Bottom bar holding the locate-playing button, assigned in initViews.
     */
    private View editBar;

    private void showBottomBar() {
        // Two traces may fire here: a first-show trace once per appearance of the locate button,
        // and a show trace each time the bar goes from gone to visible.
        if (trackShowPending) {
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCATE_BAR_FIRST_SHOW));
            trackShowPending = false;
        }
        if (editBar.getVisibility() == View.GONE) {
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCATE_BAR_SHOW));
        }

        editBar.setVisibility(View.VISIBLE);
    }


    private void requestPlayingPosition(boolean isdelay) {
        // Cancels both stages, the pending scroll and the pending lookup, so only this request
        // takes effect. The delayed form waits 800 ms before the lookup runs.
        uiHandler.removeMessages(23);
        workHandler.removeMessages(22);
        final Message msg = workHandler.obtainMessage(22);
        if (!isdelay)
            workHandler.sendMessage(msg);
        else
            workHandler.sendMessageDelayed(msg, 800L);
    }

    private void scrollToPlaying(int position, boolean isShowToast) {
        LogUtil.debug("localzs", "getPlayingAudioPosition:" + position);
        // Centres the row in the list area: screen height minus four bar dimensions (the item
        // margin counted twice), minus the status bar from API 19. For example, 1920 px minus 600
        // px of bars minus 60 px of status bar gives 1260, so the row sits 630 px from the top.
        if (position >= 0) {
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

            int h = metric.heightPixels
                    - getContext().getResources().getDimensionPixelSize(R.dimen.record_sample_ver)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.list_common_bar_header_height)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.local_list_bar_height)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.local_list_item_margin) * 2;
            if (NetworkUtils.getSdkVersion() >= 19) {
                h = h - NetworkUtils.getStatusBarHeight(getContext());
            }
            getListDelegate().getListView().setSelectionFromTop(position, h / 2);
            if (isShowToast) {
                Toast.makeText(KGCommonApplication.getContext(), "已定位到当前播放曲目", 3000).show();
            }
        }
    }

    private void applyStatusBarOffset(int h) {
        if (NetworkUtils.getSdkVersion() >= 19) {
            int statusBarHeight = NetworkUtils.getStatusBarHeight(getContext());
            h = h - statusBarHeight;
        }
    }

    protected void hideCloseButton() {
        // Both show-tracking flags reset, so the next showCloseButton counts as a fresh first
        // show.
        trackShowPending = false;
        canTrackShow = false;
        closeEditButton.setVisibility(View.GONE);

    }

    protected void showCloseButton() {
        // trackShowPending is set only on a gone-to-visible change, so repeated lookups do not
        // repeat the first-show trace.
        canTrackShow = true;
        if (closeEditButton.getVisibility() == View.GONE) {
            trackShowPending = true;
        }
        closeEditButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called at the end of initViews. Implementations feed results back through postDatas or
     * postSongs, or through the UpdateHandler messages.
     */
    protected abstract void loadData();

}
