/*
 * Drives the song tab of the search page. Each load first queries the local music database (only
 * when page is 0), then either builds a local-only result when offline on the first page or runs a
 * blocking network search. For the first page it merges up to three local matches, a "本地歌曲" header
 * and a "更多" row into the net list, then posts adapter and footer updates through the fragment's
 * UI-thread runner. Row clicks play, pause or resume songs, and the quick menu dispatches per-item
 * actions. A broadcast receiver, registered in onSearchShow and unregistered in onSearchHide,
 * keeps rows in step with playback, deletes, renames and library changes. The page counter, the
 * local and net song lists and currentResponse are shared between the search path and the UI
 * callbacks.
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
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.dialog.ringtone.RingtoneSetDialog;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.netmusic.search.adapter.SearchSongAdapter;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.netmusic.search.entity.SearchSongResult;
import com.zaltatro.framework.netmusic.search.SongSearcher;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.MusicServiceHelper;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareHelper;
import com.zaltatro.framework.statistics.kpi.FirstSearchKpi;
import com.zaltatro.framework.statistics.kpi.SearchCountKpi;
import com.zaltatro.framework.statistics.kpi.SearchEntryKpi;
import com.zaltatro.framework.statistics.kpi.SearchQueryKpi;
import com.zaltatro.framework.statistics.kpi.ShowSearchKpi;
import com.zaltatro.framework.statistics.kpi.entity.SearchValidity;
import com.zaltatro.framework.statistics.quality.NetQualityStatTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.event.SearchStatus;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索单曲结果页，主要处理数据加载和执行高亮的策略
 */
public class SearchSongDelegate extends SearchListBaseController {

    /**
     * List position of the row whose delete was started from the menu, or -1 when none is pending.
     * The delete_audio_over broadcast removes that row and resets the field, so only the most
     * recent delete request is tracked.
     */
    private int pendingRemovePosition = -1;
    /**
     * Local database matches for the current keyword, refilled only when page is 0. Used to merge
     * rows into the first result page, for the result counts, and as the lookup list when a
     * non-net song is clicked.
     */
    private ArrayList<KGSong> localSongs = new ArrayList();
    /**
     * Local matches past the first three, filled by mergeLocalIntoNet and swapped into the adapter
     * when the "更多" row is clicked.
     */
    private ArrayList<KGSong> localSongsOverflow = new ArrayList();
    /**
     * Positions queued by the add-to-list menu action. Each animation end sends message 1, which
     * appends every queued song and clears the list, so the first message can drain several quick
     * taps.
     */
    private List<Integer> pendingAddPositions = new ArrayList();

    /**
     * Quick-menu actions for one row. Reports pass flag 2 when getNetSongIndex gives a value below
     * 1 and flag 1 otherwise. The action codes are 3 for the download branch, 4 share, 2 load, 1
     * play, 8 ringtone and 5 MV.
     */
    private MenuItemClickListener menuListener = new MenuItemClickListener() {

        @Override
        public void onMenuItemClick(MenuItem menuItem, int position, View view) {
            LogUtil.debug("LinWQ", "统计路径更新-----" + fragment.getSourcePath());

            // Returns without acting while songAdapter is still null, that is, before initViews
            // has created it.
            if (songAdapter == null)
                return;

            TraceTask.reportMenuClick(menuItem.getItemId(), fragment.getContext(), fragment.getSourcePath());
            // Index of the row among the net songs. A value below 1 is treated as a non-net row
            // when choosing the report flag.
            int songIndex = songAdapter.getNetSongIndex(position);
            int id = menuItem.getItemId();
            KGSong song;
            if (id == R.id.action_download) {
                markSongType(position, 3);
                song = (KGSong) songAdapter.getItem(position);
                SongActionHelper.addToPlaylist(fragment.getContext(), song, -1L);
                // For this action only, the non-net report uses getLocalSongIndex instead of
                // songIndex.
                if (songIndex < 1) {
                    fragment.reportSongAction(3, song.getDisplayName(), songAdapter.getLocalSongIndex(position),
                            2);
                } else
                    fragment.reportSongAction(3, song.getDisplayName(), songIndex,
                            1);
            } else if (id == R.id.action_share) {
                // Sharing needs both an available network and EnvManager online. Otherwise only a
                // toast or the offline dialog appears, and the row is neither marked nor reported.
                if (!NetworkUtils.isNetworkAvailable(fragment.getContext()))
                    fragment.showToast(R.string.net_error_tips);
                else if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineDialog(fragment.getContext());
                } else {
                    markSongType(position, 4);
                    song = (KGSong) songAdapter.getItem(position);
                    // Copies the song fields that ShareHelper.share reads into a ShareSong entity.
                    ShareSong shareSong = new ShareSong();
                    shareSong.displayName = song.getDisplayName();
                    shareSong.artistName = song.getArtistName();
                    shareSong.songName = song.getSongName();
                    shareSong.hash = song.getHash();
                    shareSong.duration = song.getDuration();
                    shareSong.albumId = song.getAlbumId();
                    shareSong.songId = song.getId();
                    ShareHelper.share(fragment.getContext(), shareSong);
                    if (songIndex < 1) {
                        fragment.reportSongAction(4, song.getDisplayName(), songIndex,
                                2);
                    } else
                        fragment.reportSongAction(4, song.getDisplayName(), songIndex,
                                1);
                }
            } else if (id == R.id.action_load) {
                markSongType(position, 2);
                song = (KGSong) songAdapter.getItem(position);
                if (song != null) {
                    // Downloads into CommonConstants.DOWNLOAD_DIR through the fragment's quality
                    // selector. The download is skipped when the item is null.
                    String str = CommonConstants.DOWNLOAD_DIR;
                    fragment.downloadMusicWithSelector(song, str);
                }
                if (songIndex < 1) {
                    fragment.reportSongAction(2, song.getDisplayName(), songIndex,
                            2);
                } else
                    fragment.reportSongAction(2, song.getDisplayName(), songIndex,
                            1);
            } else if (id == R.id.action_add_to_list) {
                markSongType(position, 1);
                // Queues the position now; the actual append waits until the add animation ends
                // and messageHandler handles message 1.
                pendingAddPositions.add(position);
                SongAnimHelper.startAddAnimation(fragment.getContext(), view, new SongAnimHelper.AnimationEndCallback() {


                    @Override
                    public void onAnimationEnd() {
                        messageHandler.sendEmptyMessage(1);
                    }
                });
            } else if (id == R.id.action_play) {
                markSongType(position, 1);
                // Playback starts immediately below while the animation runs. The animation
                // callback only warns when the cloud list is full.
                final KGSong[] songs = new KGSong[]{(KGSong) songAdapter.getItem(position)};
                SongAnimHelper.startAddAnimation(fragment.getContext(), view, new SongAnimHelper.AnimationEndCallback() {


                    @Override
                    public void onAnimationEnd() {
                        if (!MusicServiceHelper.isCloudListAvailable()) {
                            KGCommonApplication.showMsg(fragment.getContext().getString(R.string.cloud_list_full));
                        }
                    }
                });
                // The single clicked song is passed as a one-element array with the flag true.
                MusicServiceHelper.playSongs(fragment.getContext().getApplicationContext(), songs,
                        true);
                if (songIndex < 1) {
                    fragment.reportSongAction(1, songs[0].getDisplayName(), songIndex,
                            2);
                } else
                    fragment.reportSongAction(1, songs[0].getDisplayName(), songIndex,
                            1);
            } else if (id == R.id.action_add_comment) {
                // Sends the song's send info; this action is neither marked nor reported.
                song = (KGSong) songAdapter.getItem(position);
                if (song != null)
                    SongActionHelper.sendSong(fragment.getContext(), song.getSendInfo());
            } else if (id == R.id.action_edit_tag) {
                markSongType(position, 5);
                KGSong tmpLocalSong = (KGSong) songAdapter.getItem(position);
                // Source type 0 marks a local row: its LocalMusic is loaded by id for the local
                // tag editor. Any other row edits from the song's own tag info.
                if (tmpLocalSong != null && tmpLocalSong.getSourceType() == 0) {
                    LocalMusic localMusic = LocalMusicDao.getById(tmpLocalSong.getId());
                    LocalSongActionHelper.editLocalTag(localMusic, fragment);
                } else {
                    LocalSongActionHelper.editSongTag(((KGSong) songAdapter.getItem(position)).getTagInfo(), fragment);
                }
            } else if (id == R.id.action_delete) {
                // The Intent carries the page title from the "title_key" argument and playlist 0
                // into deleteLocalMusic.
                Intent intent = new Intent();
                intent.putExtra("mTitle", fragment.getArguments().getString("title_key"));
                intent.putExtra("playlist", 0);
                // Recorded before deleting so the delete_audio_over broadcast can later remove
                // this row from the adapter.
                pendingRemovePosition = position;
                // Dropped from localSongs so later local clicks no longer find it in the play
                // lookup.
                localSongs.remove((KGSong) songAdapter.getItem(position));
                KGSong tmpLocalSong = (KGSong) songAdapter.getItem(position);
                // Only source type 0 rows reach deleteLocalMusic; for other rows the position is
                // still left pending.
                if (tmpLocalSong != null && tmpLocalSong.getSourceType() == 0) {
                    LocalMusic localMusic = LocalMusicDao.getById(tmpLocalSong.getId());
                    SongActionHelper.deleteLocalMusic(fragment.getContext(), localMusic, 1, intent);
                }
            } else if (id == R.id.action_setringtone) { // 设置铃声
                KGSong setringkgsong = (KGSong) songAdapter.getItem(position);
                RingtoneSetDialog ringtoneDialog = new RingtoneSetDialog(fragment.getContext(),
                        setringkgsong);
                ringtoneDialog.show();
                if (songIndex < 1) {
                    fragment.reportSongAction(8, setringkgsong.getDisplayName(), songIndex,
                            2);
                } else {
                    fragment.reportSongAction(8, setringkgsong.getDisplayName(), songIndex,
                            1);
                }
            } else if (id == R.id.as_mv) {
                markSongType(position, 6);
                // MvOperator gets the whole adapter list plus the clicked position, with "/MV"
                // appended to the source path.
                MvOperator mvOperator = new MvOperator(fragment);
                mvOperator.playMv(songAdapter.getSongList(), fragment.getSourcePath() + "/MV", position);
                KGSong toMVKgSong = (KGSong) songAdapter.getItem(position);
                if (songIndex < 1) {
                    fragment.reportSongAction(5, toMVKgSong.getDisplayName(), songIndex,
                            2);
                } else {
                    fragment.reportSongAction(5, toMVKgSong.getDisplayName(), songIndex,
                            1);
                }
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this delegate.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Positions are turned into songs when the message is handled, not when
                    // queued, so getItem reads the adapter as it stands at that moment.
                    Iterator iterator = pendingAddPositions.iterator();

                    while (iterator.hasNext()) {
                        Integer position = (Integer) iterator.next();
                        KGSong[] songs = new KGSong[]{(KGSong) songAdapter.getItem(position.intValue())};
                        MusicServiceHelper.appendSong(fragment.getContext(), songs[0], false);
                    }

                    // Clearing after the loop makes each queued position append once, even when
                    // more message 1 copies arrive later with an empty list.
                    pendingAddPositions.clear();
                    if (!MusicServiceHelper.isCloudListAvailable()) {
                        KGCommonApplication.showMsg(fragment.getContext().getString(R.string.cloud_list_full));
                    }
                // Case 1 falls through into default, which only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * 长按监听
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener =
            new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                               int position, long l) {

                    // Subtracts the list header count to get the adapter position. Example: with
                    // one header, list position 1 becomes item 0. Returning true consumes the long
                    // press, so no click follows it.
                    initListView(position - listView.getHeaderViewsCount());
                    return true;
                }
            };



    /**
     * Opens the quick menu only for real songs: not source type 2, which is the header row built
     * in mergeLocalIntoNet, and not in state 1, 2 or 3. A position equal to the item count is
     * skipped.
     */
    private void initListView(int position) {

        int count = this.songAdapter.getCount();
        if (position != count) {
            KGSong kgsong = (KGSong) this.songAdapter.getItem(position);
            if (kgsong != null
                    && kgsong.getSourceType() != 2
                    && kgsong.getState() != 1
                    && kgsong.getState() != 2
                    && kgsong.getState() != 3) {
                this.songAdapter.prepareQuickMenu(position);
            }

        }
    }

    /**
     * Created in initViews; several callbacks check it for null before use.
     */
    private SearchSongAdapter songAdapter;
    /**
     * Collects every source type 1 song from each successful page and is cleared only on a page-0
     * reload. It serves as the queue when a net song is clicked, and on page 1 its emptiness
     * decides the no-more footer.
     */
    private ArrayList<KGSong> localSongsAll = new ArrayList<KGSong>(0);


    /**
     * Reacts to the six actions registered in onSearchShow and runs only while registered.
     */
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Meta changes and the stop state only need the rows redrawn.
            if ("com.zaltatro.android.music.metachanged".equals(intent.getAction())) {
                songAdapter.notifyDataSetChanged();
            } else if ("com.zaltatro.android.delete_audio_over".equals(intent.getAction())) {
                // Removes the pending row only if it is still inside the adapter's bounds.
                // Otherwise the position stays pending.
                if (pendingRemovePosition != -1
                        && pendingRemovePosition < songAdapter.getCount()) {
                    songAdapter.removeItem(pendingRemovePosition);
                    songAdapter.notifyDataSetChanged();
                    pendingRemovePosition = -1;
                }
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(intent.getAction())) {
                songAdapter.notifyDataSetChanged();
            } else if ("com.zaltatro.android.song.change.name.success".equals(intent.getAction())) {
                if (songAdapter != null) {
                    // Finds the first adapter song whose id equals the "_id" extra and sets its
                    // display name from "musicname". The list is redrawn whether or not a match is
                    // found.
                    ArrayList<KGSong> adapterSongs = songAdapter.getSongList();
                    Iterator iterator = adapterSongs.iterator();
                    while (iterator.hasNext()) {
                        KGSong kgsong = (KGSong) iterator.next();
                        if (kgsong.getId() == intent.getLongExtra("_id", Long.MIN_VALUE)) {
                            kgsong.setDisplayName(intent.getStringExtra("musicname"));
                            break;
                        }
                    }
                    songAdapter.notifyDataSetChanged();
                }
            } else if ("com.zaltatro.android.action.local_audio_change".equals(intent.getAction())) {
                // Updates play state without notifying, syncs adapter songs with the file state
                // through LocalAudioScanner, and then notifies once.
                refreshAdapter(false);
                LocalAudioScanner.syncFileState(songAdapter.getSongList());
                songAdapter.notifyDataSetChanged();
            } else if ("com.zaltatro.android.music.listchanged".equals(intent.getAction()))
                refreshAdapter(true);
        }
    };



    /**
     * A single shared empty result, assigned to currentResponse on every page-0 reload.
     * hasNoMoreData reads its flag until a network or local-only result replaces it.
     */
    private SearchSongResult defaultResponse = new SearchSongResult();


    /**
     * The latest result. UI runnables read this field when they run, not when they are posted, so
     * a newer search can change what they display.
     */
    private SearchSongResult currentResponse;


    /**
     * Holds getSearchTime from the last response, not a song count. It is written into the search
     * record and, cast to int, into the net quality log.
     */
    private long totalCount;

    /**
     * The base class sets up listView first, which the long-click listener needs. The anonymous
     * adapter reports file changes as action 6 with the net index and flag 1, or the local index
     * and flag 2.
     */
    @Override
    protected void initViews() {
        super.initViews();
        listView.setOnItemLongClickListener(itemLongClickListener);
        songAdapter = new SearchSongAdapter(fragment, null, PageSourceHelper.getPageType(
                fragment), PageSourceHelper.getPagePath(fragment), this.listView, null, null,
                null, this.menuListener) {
            @Override
            public void onFileChanged(String path, int songIndex) {
                int playIndex = songAdapter.getNetSongIndex(songIndex);
                if (playIndex < 1)
                    fragment.reportSongAction(6, path, songAdapter.getLocalSongIndex(songIndex), 2);
                else
                    fragment.reportSongAction(6, path, playIndex, 1);
            }

        };

    }

    @Override
    protected int getSearchType() {
        return 0;
    }

    /**
     * These getters give the base controller the song tab's view and string resource ids.
     */
    @Override
    protected int getContainerId() {
        return R.id.search_song_container;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.search_song_loading;
    }

    @Override
    protected int getErrorViewId() {
        return R.id.search_song_error;
    }

    @Override
    protected int getNoResultViewId() {
        return R.id.search_song_no_result;
    }

    @Override
    protected int getNoResultTextId() {
        return R.id.search_song_no_result_text;
    }

    @Override
    protected int getNoResultStringId() {
        return R.string.search_song_no_result_tips;
    }

    @Override
    protected int getListViewId() {
        return R.id.search_song_list;
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected boolean isItemClickable(int position) {
        return false;
    }

    /**
     * Returns the adapter itself; callers use it only to call notifyDataSetChanged after footers
     * change.
     */
    protected SearchSongAdapter createNoMoreFooter() {
        return songAdapter;
    }

    public SearchSongDelegate(SearchMainFragment fragment) {
        super(fragment);
    }


    @Override
    protected void doSearch() {
        // The fragment's ensureRecord runs after the base search has been started.
        super.doSearch();
        fragment.ensureRecord();
    }

    /**
     * 标记哪一首歌点击过
     */
    private void markSongType(int position, int index) {
        this.songAdapter.reportItemShown(position, index);
    }

    /**
     * 点击歌曲播放处理
     *
     * @param listview      监听的listview
     * @param clickedView   点击的itemview
     */
    @Override
    protected void onItemClicked(final ListView listview, final View clickedView, final int position, long id) {

        super.onItemClicked(listview, clickedView, position, id);
        if (songAdapter == null)
            return;
        // Converts a list position into an adapter position. The highlight is set before the
        // bounds check, so header and footer clicks also move it.
        final int itemStratPosition = position - listView.getHeaderViewsCount();

        int count = this.songAdapter.getCount();

        songAdapter.setHighlightPosition(itemStratPosition);

        if (itemStratPosition < 0 || itemStratPosition >= count)
            return;
        KGSong kgsong = (KGSong) songAdapter.getItem(itemStratPosition);

        // Null rows and rows in states 1, 2 or 3 are ignored, the same as on long press. Note that
        // this return also skips hiding the keyboard.
        if (kgsong == null || kgsong.getState() == 1 || kgsong.getState() == 2
                || kgsong.getState() == 3)
            return;
        // Source type 2 header rows do nothing here beyond hiding the keyboard.
        if (kgsong.getSourceType() != 2) {
            // The "更多" row carries id Long.MIN_VALUE. Clicking it expands the local section by
            // replacing the more items with localSongsOverflow and clears the highlight.
            if (Long.MIN_VALUE == kgsong.getId()) {
                fragment.showAllLocalSongs();
                songAdapter.setHighlightPosition(-1);
                songAdapter.replaceMoreItems(localSongsOverflow);
                songAdapter.notifyDataSetChanged();
            } else {
                songAdapter.notifyDataSetChanged();
                markSongType(itemStratPosition, 1);
                final KGSong song = (KGSong) songAdapter.getItem(itemStratPosition);

                KGFile localSongtopaly = null;
                // A local row is resolved to its KGFile by id and tagged with the "/歌曲" source
                // path. It stays null for net rows or when no file is found.
                if (song != null && song.getSourceType() == 0) {
                    localSongtopaly = FileServiceUtil.getFileById(song.getId());
                    if (localSongtopaly != null)
                        localSongtopaly
                                .setSource(fragment.getSourcePath() + "/歌曲");
                }
                boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(fragment.getActivity());
                boolean isOnLine = EnvManager.isOnline();
                // Without network or online state, the current song is paused if it is playing. A
                // non-local song with no cache id at the current play quality that is not
                // downloaded shows an error and stops. Local, cached or downloaded songs continue
                // below.
                if ((!isAvalidNetSetting) || (!isOnLine)) {
                    boolean isPlaying = MusicServiceHelper.isCurrentSong(song) || MusicServiceHelper.isCurrentFile(localSongtopaly);
                    if (isPlaying) {
                        if (MusicServiceHelper.isPlaying()) {
                            MusicServiceHelper.pause();
                            return;
                        }
                    }
                    boolean isDownload = song.isDownloaded();
                    if (song.getSourceType() != 0) {
                        SongQuality songQuality = SongActionHelper.getPlayQuality(fragment.getActivity());
                        if ((SongDbHelper.queryCacheId(
                                song, songQuality) == -1)
                                && (!isDownload)) {
                            if (!isAvalidNetSetting) {
                                KGCommonApplication.showMsg(fragment.getActivity()
                                        .getString(R.string.net_error_tips));
                            } else if (!isOnLine) {
                                NetworkUtils.showOfflineDialog(fragment.getActivity());
                            }
                            return;
                        }
                    }
                }
                // Clicking the song that is already current toggles between pause and play,
                // without animation and without changing the queue.
                if ((MusicServiceHelper.isCurrentSong(song))||(MusicServiceHelper.isCurrentFile(localSongtopaly))) {
                     if (MusicServiceHelper.isPlaying()) {
                         MusicServiceHelper.pause();
                         return;
                     }
                     MusicServiceHelper.play();
                    return;
                }
                // Finds the visible row view by subtracting the first visible position, falling
                // back to clickedView when the row is not attached.
                View view = listview.getChildAt(position
                        - listview.getFirstVisiblePosition());
                if (view == null) {
                    view = clickedView;
                }
                // A final copy so the animation callback can read the resolved file.
                final KGFile localSongtopalyf = localSongtopaly;
                SongAnimHelper.startPlayAnimation(fragment.getContext(), view, new SongAnimHelper.AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        KGSong[] list;
                        // Net songs (source type 1) are played as part of localSongsAll, the list
                        // of every net song collected across pages, so the queue gets the whole
                        // result set. Other songs are looked up in localSongs and played on their
                        // own as a file. localSongtopalyf may be null there when FileServiceUtil
                        // has no entry.
                        if (song.getSourceType() == 1) {
                            list = toSongArray(localSongsAll);
                        } else {
                            list = toSongArray(localSongs);
                        }
                        if (null != list) {
                            int songPosition = -1;
                            // Finds the clicked song by equals. If it is not in the list,
                            // songPosition stays -1 and nothing is played.
                            for (int i = 0; i < list.length; i++) {
                                if (song.equals(list[i])) {
                                    songPosition = i;
                                    break;
                                }
                            }
                            if (songPosition >= 0 && songPosition < list.length) {
                                KGSong[] netPlaySongs = new KGSong[]{list[songPosition]};
                                // The current key is built from hash, bitrate and file size, and
                                // set before playback starts.
                                String key = PlaySongKeys.buildKey(
                                        netPlaySongs[0].getHash(),
                                        netPlaySongs[0].getBitrate(),
                                        netPlaySongs[0].getFileSize());
                                PlaybackQueueHelper.setCurrentKey(key);
                                if (song.getSourceType() == 1) {
                                    // Net songs play the whole collected net list from the found
                                    // index, passing -3L. The report index is one-based: the third
                                    // net song, index 2, is reported as 3.
                                    MusicServiceHelper.playSongList(
                                            fragment.getContext(),
                                            list,
                                            songPosition,
                                            -3L);
                                    fragment.reportSongAction(1, netPlaySongs[0].getDisplayName(), songPosition + 1, 1);
                                } else {
                                    // Other songs play only their resolved file. The reported
                                    // index is the song's one-based place in localSongs.
                                    MusicServiceHelper.playFile(
                                            fragment.getContext(),
                                            localSongtopalyf, true);
                                    fragment.reportSongAction(1, netPlaySongs[0].getDisplayName(), songPosition + 1, 2);
                                }

                            }
                        }
                        if (song.getSourceType() == 1) {
                            KGSong[] netPlaySongs = new KGSong[]{song};
                        }

                    }
                });
                // Both trace events are posted at click time, before the animation callback runs.
                PlaybackQueueHelper.postEvent(new TraceTask(fragment.getContext(),
                        EasyTraceEvent.SEARCH_SONG_PLAY
                                .withPath(fragment.getSourcePath() + "/歌曲")));

                PlaybackQueueHelper
                        .postEvent(new TraceTask(fragment
                                .getContext(), EasyTraceEvent.SEARCH_PLAY
                                .withPath(fragment.getSourcePath())));
            }
        }
        // Reached after the more-row branch, after header rows, and after a play request; the
        // early returns above skip it.
        fragment.hideKeyboard(fragment.searchEdit);
    }


    /**
     * Updates each row's play state and redraws only when notifyChanged is true. Callers that sync
     * file state first pass false and notify themselves.
     */
    private void refreshAdapter(boolean notifyChanged) {
        SearchSongAdapter adapter = songAdapter;
        if (adapter != null) {
            adapter.updatePlayState();
            if (notifyChanged) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Must be paired with onSearchHide, which unregisters the same receiver instance.
     */
    @Override
    public void onSearchShow() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.zaltatro.android.music.listchanged");
        intentfilter.addAction("com.zaltatro.android.music.metachanged");
        intentfilter.addAction("com.zaltatro.android.delete_audio_over");
        intentfilter.addAction("com.zaltatro.android.music.changeto_stopstate");
        intentfilter.addAction("com.zaltatro.android.song.change.name.success");
        intentfilter.addAction("com.zaltatro.android.action.local_audio_change");
        fragment.registerReceiver(changeReceiver, intentfilter);
    }

    @Override
    public void onSearchHide() {
        fragment.unregisterReceiver(changeReceiver);
    }

    @Override
    protected void onSearchLoad(int searchCount) {
        super.onSearchLoad(searchCount);
       // Runs the local and network search for this load, tagged with searchCount so stale results
       // can be detected.
       searchLocalAndNet(searchCount);
    }

    /**
     * 请求本地 +　网络　搜索
     * @param searchCount  搜索的次数判断本次搜索对应的状态
     */
    private void searchLocalAndNet(int searchCount){
        // An empty or null keyword does nothing, including not calling setLoading(false).
        String keyWord = fragment.keyWord;//获取请求歌曲、歌手、歌单的关键字
        if (!TextUtils.isEmpty(keyWord)) {
            // A new search starts at page 0: all song lists are reset, currentResponse goes back
            // to the shared empty result, and local matches are reloaded through the fragment's
            // source filter.
            if (0 == page) {//判断了是 page 0 才重新请求本地数据
                this.localSongsAll.clear();
                this.localSongs.clear();
                this.localSongsOverflow.clear();
                this.currentResponse = defaultResponse;

                this.localSongs.addAll(LocalMusicDao.search(keyWord,
                        "", fragment.getSongSourceDelegate().getSourceFilter()));
            }
            // Incremented before the request, so the first network request asks for page 1 and
            // later load-more calls ask for 2, 3 and so on.
            page++;//加１
            // Only the first page falls back to a local-only result when offline; later pages
            // still call requestNetSearch.
            if ((page == 1)
                    && ((!NetworkUtils.isNetworkAvailable(fragment.getContext())) || (!EnvManager.isOnline())))
                removePlayBarFooter();
            else {
                // searchSongs is called directly inside requestNetSearch, so the setLoading(false)
                // below runs after the network call has returned.
                requestNetSearch(searchCount,keyWord);
            }
            setLoading(false);
        }
    }


    /**
     * Builds an empty result marked successful with no more data, merges the local matches into
     * it, and shows it unless the fragment has requested a clear.
     */
    private void removePlayBarFooter() {
        this.currentResponse = new SearchSongResult();
        this.currentResponse.setSuccess(true);
        this.currentResponse.setNoMoreData(true);
        ArrayList<KGSong> netAudios = currentResponse.getSongs();
        if (this.localSongs != null && this.localSongs.size() > 0) {
            mergeLocalIntoNet(netAudios, localSongs);
        }
        if (!fragment.clearRequested) {
            showResultsOnUi();
        }
    }


    /**
     * Waits for the fragment's first start, then renders currentResponse on the UI thread.
     */
    private void showResultsOnUi() {
        fragment.waitForFragmentFirstStart();
        fragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
                removeFooters();

                SearchSongDelegate.this.songAdapter.clearHighlight();

                SearchSongDelegate.this.fragment.hideGrid();

                ArrayList<KGSong> result = SearchSongDelegate.this.currentResponse.getSongs();
                // An empty result here means no local matches. The keyword in the tip is cut to 15
                // characters plus "..."; for example, a 20-character keyword shows its first 15.
                // The tip asks for a network connection when none is available.
                if (result.size() == 0) {
                    String tips = SearchSongDelegate.this.fragment.keyWord;
                    if (null != tips) {
                        if (tips.length() > 15) {
                            tips = tips.substring(0, 15) + "...";
                        }
                        if (!NetworkUtils.isNetworkAvailable(SearchSongDelegate.this.fragment.getContext()))
                            SearchSongDelegate.this.showNoResultTips(
                                    "本地音乐无“" + tips + "”的相关歌曲\n请连接网络后重新尝试");
                        else
                            SearchSongDelegate.this.showNoResultTips(
                                    "本地音乐无“" + tips + "”的相关歌曲");
                    }
                } else {
                    SearchSongDelegate.this.songAdapter.addSongs(result);


                    if (SearchSongDelegate.this.localSongs.size() == 0) {
                        SearchSongDelegate.this.noMoreText.setText("没有搜索到符合的歌曲");
                        SearchSongDelegate.this.addNoMoreFooter();
                    }

                    // The count shown is the number of local matches; header and more rows are not
                    // counted.
                    SearchSongDelegate.this.showResultCount(SearchSongDelegate.this.localSongs.size());

                    SearchSongDelegate.this.
                            setListAdapter(SearchSongDelegate.this.songAdapter);
                    SearchSongDelegate.this.createNoMoreFooter().notifyDataSetChanged();
                    SearchSongDelegate.this.showListView();
                }
                SearchSongDelegate.this.fragment.showLoading();
            }
        });
    }


    /**
     * 请求网络数据
     */
    private void requestNetSearch(int searchCount,String keyWord ){
        // Runs a blocking network search for the current page and records the outcome for
        // statistics. This method may only be called after page has been incremented.
        SearchRecord record = new SearchRecord();
        record.setSearchMode(fragment.searchMode);
        int pageNo = page;
        // pageNo captures the page number now, so the callbacks below use this request's page even
        // if page changes later.
        SearchSongResult tempResponse = new SongSearcher(fragment.getContext()).searchSongs(keyWord,
                pageNo, fragment.getSourcePath() + "/歌曲",
                fragment.needsSearch);
        // If another search has started meanwhile, handledSearchCount no longer equals
        // searchCount, and this result is dropped without any state change, UI update or
        // statistics.
        synchronized (handledSearchCount) {
            if (searchCount != handledSearchCount)
                return;
        }
        this.currentResponse = tempResponse;
        this.totalCount = tempResponse.getSearchTime();
        if (tempResponse.isSuccess()) {
            // Marks the response as having no more data when hasMore says the total count is
            // exhausted, so hasNoMoreData returns true.
            if (!hasMore(this.currentResponse.getTotalCount())) {
                this.currentResponse.setNoMoreData(true);
            }

            record.setSuccess(true);
            record.setRelativeItems(tempResponse.getItems());
            ArrayList<KGSong> netAudios = tempResponse.getSongs();

            Iterator<KGSong> iterator = netAudios.iterator();
            KGSong kgSong;
            // Appends this page's source type 1 songs to localSongsAll, so clicking a net song
            // queues every net song loaded so far.
            while (iterator.hasNext()) {
                kgSong = (KGSong) iterator.next();
                if (kgSong.getSourceType() == 1) {
                    this.localSongsAll.add(kgSong);
                }
            }
            // Only the first page reports search validity, sets searchDone, fires the top-flag and
            // charge events, and merges local rows.
            if (pageNo == 1) {
                SearchValidity search = new SearchValidity();
                search.setValid(true);
                search.setSearchMode(fragment.searchMode);
                search.setKeyword(fragment.keyWord);
                EnvManager.reportSearchValidity(search);
                SearchStatus.searchDone = true;

                iterator = netAudios.iterator();
                while (iterator.hasNext()) {
                    kgSong = (KGSong) iterator.next();
                    // One event is posted for the first net song with top flag 1, even if several
                    // have it.
                    if (1 == kgSong.getSourceType() && 1 == kgSong.getTopFlag()) {
                        PlaybackQueueHelper.postEvent(new TraceTask(KGCommonApplication.getContext(),
                                EasyTraceEvent.SEARCH_NET_SONG_FLAG));
                        break;
                    }
                }
                // Reset before scanning, so the flag reflects only this first page: it becomes
                // true for a net song with charge type 2.
                SearchStatus.chargeSongFound = false;
                iterator = netAudios.iterator();
                while (iterator.hasNext()) {
                    kgSong = (KGSong) iterator.next();
                    if (1 == kgSong.getSourceType() && 2 == kgSong.getChargeType()) {
                        SearchStatus.chargeSongFound = true;
                        PlaybackQueueHelper.postEvent(new TraceTask(KGCommonApplication.getContext(),
                                EasyTraceEvent.SEARCH_NET_SONG_CHARGE));
                        break;
                    }
                }
                // Local rows are merged only into page 1, so they appear at the top of the list
                // once.
                if (this.localSongs != null && this.localSongs.size() > 0) {
                    mergeLocalIntoNet(netAudios, this.localSongs);
                }
            }
            if (!fragment.clearRequested) {
                onNetSearchSuccess(pageNo);
            }
        } else {
            // A failure still writes currentResponse, so the later merge in onNetSearchFailed adds
            // local rows to the failed result's song list.
            if (!fragment.clearRequested)
                onNetSearchFailed(pageNo);
            record.setSuccess(false);
        }
        Context context = this.fragment.getContext();
        // The count and the KPIs are dispatched for every result that was not discarded,
        // successful or not; FirstSearchKpi is sent only for page 1.
        CommonSettings.getInstance()
                .addSearchCount();
        if (pageNo == 1) {
            StatisticsManager.dispatch(new FirstSearchKpi(context));
        }
        StatisticsManager.dispatch(new ShowSearchKpi(context));
        StatisticsManager.dispatch(new SearchEntryKpi(context));
        StatisticsManager.dispatch(new SearchCountKpi(context, 2));
        StatisticsManager.dispatch(new SearchQueryKpi(context));

        this.totalCount = tempResponse.getSearchTime();

        record.setKeyword(fragment.keyWord);
        record.setHasResult(tempResponse.getSongs().size() > 0);
        record.setSearchTime(totalCount);
        record.setType(SearchRecord.TYPE_SONG);
        // The record is reported only when its type is nonzero.
        if (record.getType() != 0) {
            record.setSearchTime(totalCount);
            reportRecord(record);
        }
    }


    /**
     * Renders a successful page on the UI thread after the fragment's first start. Page 1 resets
     * the highlight and extra panels, and later pages only append.
     */
    private void onNetSearchSuccess(final int pageNo) {
        LogUtil.info("search", "网络搜索歌曲成功");
        this.fragment.waitForFragmentFirstStart();
        this.fragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
                // Reads currentResponse when the runnable runs; a null value skips rendering.
                final SearchSongResult tempResponse = SearchSongDelegate.this.currentResponse;
                if (tempResponse == null)
                    return;

                removeFooters();
                if (pageNo == 1) {

                    songAdapter.clearHighlight();

                    //设置相关信息
                    if (SearchSongDelegate.this.isLoadRelativeInfo()) {
                        relativeInfoList.addAll(tempResponse.getItems());
                        fragment.showResults(relativeInfoList);
                        SearchSongDelegate.this.setLoadRelativeInfo(false);
                    } else if (fragment.gridContainer.getVisibility() == 8) {
                        hideSearchProgress();
                    }
                    if (tempResponse.getCorrectInfo() != null) {
                        fragment.showCorrection(tempResponse.getCorrectInfo());
                    }
                    if (null != tempResponse.getBlackInfo()) {
                        fragment.updateThirdPartyEntry(tempResponse.getBlackInfo());
                    }
                }

                ArrayList<KGSong> result = tempResponse.getSongs();
                //如果　result 长度为０　表示没有结果集 则显示它没有结果之类的提示
                if (result.size() == 0) {
                    // An empty first page shows the no-result view. An empty later page ends
                    // paging with the no-more footer.
                    if (pageNo == 1) {
                        showNoResult();
                    } else if (pageNo > 1) {
                        tempResponse.setNoMoreData(true);
                        SearchSongDelegate.this.noMoreText.setText(R.string.search_no_more_data);
                        addNoMoreFooter();
                        createNoMoreFooter().notifyDataSetChanged();
                        showListView();
                    }
                } else {
                    //刷新歌曲列表
                    songAdapter.addSongs(result);
                    if (pageNo == 1) {
                        // Page 1 with no net songs gets the no-more footer; with more than 20 in
                        // total it gets a hidden load-more footer. On later pages, a total of 45
                        // keeps the footer at page 2 (45 > 40) and drops it at page 3 (45 is not
                        // above 60).
                        if ((SearchSongDelegate.this.localSongsAll.size() == 0)) {
                            SearchSongDelegate.this.noMoreText.setText("没有搜索到符合的歌曲");
                            addNoMoreFooter();
                        } else if (tempResponse.getTotalCount() > 20) {
                            addLoadMoreFooter();
                            hideLoadMoreFooter();
                        }

                        // The count shown is the server total plus the number of local matches.
                        showResultCount(tempResponse.getTotalCount() + localSongs.size());
                        setListAdapter(songAdapter);
                    } else if (tempResponse.getTotalCount() > 20 * page) {
                        SearchSongDelegate.this.addLoadMoreFooter();
                        SearchSongDelegate.this.hideLoadMoreFooter();
                    } else {
                        removePlayBarFooterCompact();
                    }

                    SearchSongDelegate.this.createNoMoreFooter().notifyDataSetChanged();
                    reportSearchStat(1);
                    showListView();
                }
                // Passes the keyword and search mode to the adapter, which needs them for
                // highlighting.
                songAdapter.setSearchKey(fragment.keyWord);
                songAdapter.setInputType(fragment.searchMode);
                fragment.showLoading();
            }
        });
    }


    /**
     * Handles a failed page: reports status 0, hides the third-party entry, and rolls back the
     * page counter.
     */
    private void onNetSearchFailed(int pageNo) {
        reportSearchStat(0);
        LogUtil.info("search", "网络搜索失败");
        this.fragment.waitForFragmentFirstStart();
        this.fragment.runOnUITread(new Runnable() {
            @Override
            public void run() {
                fragment.setThirdPartyVisible(false);
            }
        });
        // Decremented so the next load retries the same page number.
        page--;
        // Example: a failed first page moves page from 1 to 0. With two local matches, the list
        // then shows the header plus those two songs and a network-error footer.
        if ((page == 0) && (localSongs.size() > 0)) {
            final SearchSongResult response = this.currentResponse;
            if (response != null) {
                ArrayList<KGSong> audiosTemp = response.getSongs();
                mergeLocalIntoNet(audiosTemp, localSongs);
                fragment.runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        removeFooters();
                        noMoreText.setText("网络出错，搜索不到歌曲");
                        fragment.hideGrid();
                        addNoMoreFooter();
                        songAdapter.clearHighlight();
                        songAdapter.notifyDataSetChanged();
                        songAdapter.addSongs(response.getSongs());
                        songAdapter.notifyDataSetChanged();
                        showResultCount(localSongs.size());
                        setListAdapter(songAdapter);
                        showListView();
                        fragment.showLoading();
                    }
                });
            }
        } else {
            fragment.runOnUITread(new Runnable() {
                @Override
                public void run() {
                    // The grid is hidden only when no page has loaded, but the list view is hidden
                    // in every case on this path.
                    if (page == 0)
                        fragment.hideGrid();
                    hideListView();
                    fragment.showLoading();
                }
            });
        }
    }



    /**
     * Layout with more than three local matches L0..L4: the list becomes [本地歌曲, L0, L1, L2, 更多,
     * net songs...] and the overflow becomes [L3, L4]. Iterating from the end while inserting at
     * index 0 keeps the original order. With one to three matches, only the header and all matches
     * are prepended. Every local row is tagged with search source "8".
     */
    private void mergeLocalIntoNet(ArrayList<KGSong> netList,
                                   ArrayList<KGSong> localList) {
        localSongsOverflow.clear();
        // The record result gets the full local match count, including overflow.
        this.fragment.setRecordResult(localList.size());
        if (localList.size() > 3) {
            for (int i = localList.size() - 1; i > -1; i--) {

                KGSong localsong = localList.get(i);
                localsong.setSearchSource("8");

                if (i <= 2) {
                    netList.add(0, localsong);
                } else {
                    localSongsOverflow.add(0, localsong);
                }
            }
            //添加搜索本地搜索列表标题
            KGSong localsong = new KGSong(fragment.getSourcePath() + "/歌曲");
            localsong.setSearchSource("8");
            localsong.setSourceType(2);
            localsong.setDisplayName("本地歌曲");
            netList.add(0, localsong);

            // 添加"更多"标题层
            KGSong kgsong = new KGSong(fragment.getSourcePath() + "/歌曲");
            localsong.setSearchSource("8");
            kgsong.setItemFlag(0);
            kgsong.setDisplayName("更多");
            kgsong.setId(Long.MIN_VALUE);
            // Index 4 is just after the header and the three shown local rows. This row keeps its
            // default source type, so clicks reach the Long.MIN_VALUE check in onItemClicked.
            netList.add(4, kgsong);
        } else if (localList.size() <= 3 && localList.size() > 0) {

            KGSong localsong = new KGSong(fragment.getSourcePath() + "/歌曲");
            localsong.setSourceType(2);
            localsong.setSearchSource("8");
            localsong.setDisplayName("本地歌曲");

            for (int i = localList.size() - 1; i > -1; i--) {
                localList.get(i).setSearchSource("8");
            }
            netList.addAll(0, localList);
            netList.add(0, localsong);
        }
    }


    /**
     * A null or empty list yields CommonConstants.EMPTY_SONGS; otherwise a new array sized to the
     * list is filled in order.
     */
    public KGSong[] toSongArray(ArrayList<KGSong> songList) {
        KGSong[] songs;
        if (songList == null || songList.size() <= 0) {
            songs = CommonConstants.EMPTY_SONGS;
        } else {
            KGSong[] songArray = new KGSong[songList.size()];
            songs = songList.toArray(songArray);
        }
        return songs;
    }


    /**
     * Needs the network, online state and an unblocked search. It fetches a further page only when
     * page > 0, that is, after a first page has loaded, and it resets searchMode to 0 first.
     */
    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (!NetworkUtils.isNetworkAvailable(fragment.getContext())) {
            fragment.showToast(R.string.net_error_tips);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(fragment.getContext());
        } else if (NetworkUtils.isSearchBlocked(fragment.getContext())) {
            removeFooters();
            fragment.showToast(R.string.search_is_blocked);
        } else if (page > 0) {
            showLoadMoreFooter();
            this.fragment.searchMode = 0;
            setLoading(true);
            doSearch();
        }
    }

    /**
     * False until a response exists; the shared empty default counts as a response.
     */
    @Override
    protected boolean hasNoMoreData() {
        return this.currentResponse != null ? this.currentResponse
                .isNoMoreData() : false;
    }


    /**
     * Logs type 17 with status 1 on success or 0 on failure, using the last search time truncated
     * to int, plus the response's retry domain states when present.
     */
    private void reportSearchStat(int status) {
        StatisticsData log = new StatisticsData();
        log.setTime((int) this.totalCount);
        log.setStatus(status);
        log.setType(17);
        if (this.currentResponse != null) {
            log.setRetryDomainStates(this.currentResponse.getRetryDomainStates());
        }
        StatisticsManager.dispatch(new NetQualityStatTask(this.fragment.getContext(),
                log));
    }

}
