/*
 * Shows the user's recently played songs as a list and lets them play, pause, queue, share,
 * download or edit those songs. loadRecentPlayList reads every play record, fetches the matching
 * files and music entries in bulk, and keeps only records that have both. The joined list goes
 * into the adapter in two ways: reloadHistory loads it directly on each resume and on some
 * broadcasts, while workHandler loads it on its own looper and then tells refreshHandler to swap
 * the adapter data. fileList and the static listEmpty flag are shared by these paths.
 * onActivityCreated must finish before anything that touches the adapter, the header or the
 * registered receiver, and onDestroyView undoes the receiver and observer registration.
 */
package com.zaltatro.android.mymusic.playlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.entity.RecentPlayRecord;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.RecentPlayDao;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Fragment for the recent-play list; it also handles clicks on its play-all and edit buttons.
 */
public class HistoryListFragment extends DelegateFragment implements View.OnClickListener
{

    /**
     * Static, so every instance shares it. Only the refreshHandler path and clearHistory set it,
     * from the adapter's row count after the data changes.
     */
    public static boolean listEmpty = true;
    private PlaylistSongAdapter2 historyAdapter;
    private View editButton;
    public TextView songCountView;
    private View playAllView;
    /**
     * Set from loadRecentPlayList by both reloadHistory and WorkHandler message 1; refreshHandler
     * reads it when it fills the adapter.
     */
    private List<KGFileForUI> fileList = new ArrayList<KGFileForUI>();
    private WorkHandler workHandler;
    /**
     * Filled in onActivityCreated before any load runs, because loadRecentPlayList builds each
     * song's source path from it.
     */
    private String title = null;
    private int lastClickPosition = -1;
    private View loadingView;
    private View contentView;
    private View emptyView;
    /**
     * The load timer starts in onCreate and is ended in showResultView.
     */
    private ApmManager apmTracker = ApmManager.getInstance();
    
    @Override
    public int getThisPage()
    {
        return 34;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Starts the recent-play load timer before the base class is created, so the measured span
        // covers the whole setup until showResultView ends it.
        apmTracker.start(ApmDataEnum.RECENT_PLAY_LOAD, -2l);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.playlist_fragment, container, false);
        return v;
    }

    /**
     * Enables the play-mode, list, edit-mode and song-source delegates and wires up their
     * callbacks. It calls getTitleDelegate, so the title delegate must already be enabled, as
     * onActivityCreated does.
     */
    private void initDelegateCallbacks()
    {
        enablePlayModeDelegate();
        enableListDelegate(new ListDelegate.Callback() {

            @Override
            public void onMoreClick(int position)
            {
                // In edit mode the per-row more button does nothing, so rows stay in selection
                // form.
                if (!getEditModeDelegate().isEditMode())
                {
                    historyAdapter.toggleMenu(position);
                }
            }

            public boolean onItemLongClick(int position)
            {
                return false;
            }

            @Override
            public void onItemClick(ListView l, View v, int position, long id)
            {
                // A footer row would sit after the header rows and the songs and hold no song;
                // clicks on it are ignored.
                if (position == historyAdapter.getFileCount() + getListDelegate().getListView().getHeaderViewsCount()) // 点击了列表末尾的非歌曲项
                    return;

                // Turns a list position into an adapter index by skipping header rows. With the
                // one song-count header, position 3 maps to song index 2. The range check below
                // drops header rows and positions beyond the data.
                final int realPos = position - getListDelegate().getListView().getHeaderViewsCount();
                if (realPos < 0 || realPos >= historyAdapter.getDatas().size())
                {
                    return;
                }

                // Redraws the list and the count header before playback starts, so the rows show
                // current state when the tap is handled.
                getListDelegate().refreshAdapter(historyAdapter);
                refreshSongCount();

                // Only when the tapped song is already the playing one and the current play list
                // type is -5L, the value this fragment passes to playAll, does a tap toggle pause
                // and play. Any other case restarts playback from the list.
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(historyAdapter.getDatas().get(realPos))
                        && CommonSettings.getInstance().getPlayListType() == -5L)
                {
                    if (PlaybackServiceUtil.isPlaying())
                        PlaybackServiceUtil.pause();
                    else
                        PlaybackServiceUtil.play();

                    lastClickPosition = realPos;
                }
                else
                {
                    // getChildAt counts only visible children, so the first visible position is
                    // subtracted. For example, position 12 with first visible 10 gives child 2. A
                    // row scrolled away gives null, and the clicked view is used instead.
                    View animView = getListDelegate().getListView().getChildAt(
                            position - getListDelegate().getListView().getFirstVisiblePosition());
                    animView = (null == animView) ? v : animView;
                    SongAnimHelper.animatePlay(getContext(), animView, new SongAnimHelper.AnimEndCallback() {
                        public void onAnimEnd() {
                            // The data is copied into an array when the animation ends, not at
                            // click time. realPos was fixed at the click and is used as the start
                            // index into that array.
                            List<KGFileForUI> fileList = historyAdapter.getDatas();
                            KGFile[] files = new KGFile[fileList.size()];
                            for (int i = 0; i < fileList.size(); i++) {
                                files[i] = fileList.get(i);
                            }
                            
                            // Plays the whole history from the tapped song with list type -5L,
                            // which makes a later tap on the same song go to the pause/play toggle
                            // above.
                            PlaybackServiceUtil.playAll(getContext(), files, realPos,
                                    -5L,getPagePath());
                        }
                    });
                    
                    lastClickPosition = realPos;
                }
            }

            @Override
            public void onMenuItemClick(android.view.MenuItem item, int position, View animView)
            {   
                KGFileForUI file = historyAdapter.getFile(position);
                TraceTask.traceMenuClick(item.getItemId(), getContext(), 9);
                switch (item.getItemId())
                {
                    case R.id.op_insert_play: // 插播
                        // Insert-play is queued by position. insertHandler message 1, sent when
                        // the animation ends, plays every queued position, so taps made during an
                        // animation are handled together.
                        pendingPositions.add(position);
                        SongAnimHelper.animateInsertPlay(getContext(), animView, new SongAnimHelper.AnimEndCallback() {
                            public void onAnimEnd() {
                                insertHandler.sendEmptyMessage(1);
                            }
                        });
                        break;

                    case R.id.op_add_to_cloud:
                        // The last argument is the tag that comes back in the cloud success
                        // broadcast. It equals this class's simple name, which the receiver
                        // compares to decide whether to trace the success.
                        DeviceUtils.addToCloudList((Activity) getContext(), file.getMusic(), -1L,
                                "HistoryListFragment");
                        break;

                    case R.id.op_song_detail:
                        if (file != null)
                        {
                            Intent intent = new Intent();
                            // The song detail screen gets its title from the fragment arguments
                            // and a song object built with an unknown-source label and this file's
                            // name, hash and file id.
                            intent.putExtra("mTitle", getArguments().getString("title_key"));
                            KGSong kgsong = new KGSong("未知来源");
                            kgsong.setDisplayName(file.getDisplayName());
                            kgsong.setHash(file.getMusicHash());
                            kgsong.setFileId(file.getFileId());
                            DeviceUtils.showSongDetail(getActivity(), kgsong, 7, intent);
                        }
                        break;

                    case R.id.op_file_info:
                        DeviceUtils.showFileInfo(file, HistoryListFragment.this);
                        break;

                    case R.id.op_download: // 下载
                    case R.id.add_list:
                        // Download and add-to-list both start a download through the selector into
                        // the default download folder.
                        String dir = CommonConstants.getFullPath("/kugou/down_c/default/");
                        downloadMusicWithSelector(file.getMusic(), dir);
                        break;

                    case R.id.op_share: // 分享
                        // Sharing needs a network connection, then online mode. Only when both
                        // checks pass is a ShareSong built from the file's fields.
                        if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
                        {
                            showToast(R.string.no_net_tip);
                        }
                        else if (!EnvManager.isOnline())
                        {
                            NetworkUtils.showOfflineModeDialog(getContext());
                        }
                        else
                        {
                            ShareSong s = new ShareSong();
                            s.displayName =file.getDisplayName();
                            s.singerName =file.getSingerName();
                            s.songName =file.getSongName();
                            s.hash =file.getMusicHash();
                            s.size =file.getSize();
                            s.duration =file.getDuration();
                            s.songId =file.getMusic().getSongId();
                            ShareUtils.share(getContext(), s);
                        }
                        break;
                    
                    case R.id.op_ringtone:  // 设置为铃声
                        DeviceUtils.setAsRingtone(file, HistoryListFragment.this);
                        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SET_RINGTONE.withSource("最近播放-单曲")));
                        break;

                    case R.id.transfer: // Wi-Fi 传歌
                        LogUtil.e("Enter", "transfer");
                        if (!NetworkUtils.isSdCardMounted())
                        {
                            showToast("SD卡未挂载,暂不能用传歌功能");
                        }
                        else
                        {
                            try
                            {
                                // The transfer module is loaded first and the screen class is then
                                // looked up by name. If either step or the start throws, the
                                // module helper is reset. The screen is started only when there is
                                // a file to pass.
                                TransferHelper.getInstance(KGCommonApplication.getAppContext()).loadModule("moduletransfer");
                                Class<?> class1 = Class.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
                                Intent intent = new Intent(getApplicationContext(), class1);
                                if (file != null)
                                {
                                    intent.putExtra("songFileId", file.getFileId());
                                    startActivity(intent);
                                }

                            }
                            catch (Exception e)
                            {
                                TransferHelper.getInstance(KGCommonApplication.getAppContext()).reset();
                            }
                        }
                        break;

                    case R.id.comment_gridmenu: // 评论, which the adapter offers for a song with a comment id
                        DeviceUtils.openComment(file.getKgMusic(), HistoryListFragment.this);
                        break;

                    case R.id.play_gridmenu: // 播放, which the adapter offers on every row: plays it as a tap on the row does
                        // Adds the header count back, the reverse of the realPos step in
                        // onItemClick, so that method receives a list position.
                        onItemClick(getListDelegate().getListView(), animView,
                                position + getListDelegate().getListView().getHeaderViewsCount(), 0);
                        break;

                    case R.id.groupone_play_world_player_request:
                        try
                        {
                            // Builds a one-entry MV list from the song's stored MV hash, looked up
                            // by music hash, and plays entry 0. Any exception on the way,
                            // including from the lookup, is only printed.
                            MvPlaybackHelper mvOperator = new MvPlaybackHelper(HistoryListFragment.this);
                            if (file != null)
                            {
                                KGMusic kgMusic = KGMusicDao.getKGMusicByMusicHash(file.getMusicHash());
                                
                                ArrayList<MV> mvList = new ArrayList<MV>();
                                MV mv = new MV(getSourcePath());
                                mv.setSongName(file.getSongName());
                                mv.setSingerName(file.getSingerName());
                                mv.setMvHash(kgMusic.getMvHash());
                                String imageURL = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
                                mv.setThumbUrl(imageURL);
                                mvList.add(mv);
                                mvOperator.playMvList(mvList, getSourcePath(), 0, 2);
                            }

                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                        break;

                    case R.id.requestAccompany:
                        // The checks run in order: network available, online mode, then whether
                        // mobile data needs confirming. Each failed check shows its own message
                        // and stops; only when all pass does the accompaniment start for a
                        // non-null file.
                        if (!NetworkUtils.isNetworkAvailable(getActivity()))
                        {
                            showToast(R.string.no_net_tip);
                        }
                        else if (!EnvManager.isOnline())
                        {
                            NetworkUtils.showOfflineModeDialog(getActivity());
                        }
                        else if (NetworkUtils.shouldConfirmMobileData(getActivity()))
                        {
                            NetworkUtils.showMobileDataDialog(getActivity(), "继续下载");
                        }
                        else
                        {
                            if (file != null)
                            {
                                AccompanimentLauncher.launch(file.getSongName(), file.getSingerName(), getActivity(),
                                        "ktv_ting_lastplay_gorecord");
                            }
                        }
                        break;

                }

            }

        });
        // The edit-mode and song-source delegates are enabled before initDelegates so that it sets
        // them up as well.
        enableEditModeDelegate(null);
        enableSongSourceDelegate();
        initDelegates();

        getTitleDelegate().setOnMenuListener(new TitleBackListener.OnMenuListener()
        {

            @Override
            public void onMenuItemClick(android.view.MenuItem item)
            {
                switch (item.getItemId())
                {
                    // Item id 9 is the clear-history entry added in onCreateMenu below.
                    case 9:
                        clearHistory();
                        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLEAR_RECENT_PLAY));
                        break;
                    default:
                        break;
                }
            }

            public void onMenuButtonClick(View v)
            {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.RECENT_PLAY_MENU));
            }

            public void onCreateMenu(Menu menu)
            {
                // Adds the clear-history entry with id 9, which onMenuItemClick above matches.
                menu.add(0, 9, 0, R.string.playlist_clear_history_list);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Created before the receiver is registered, because several broadcast actions post to
        // workHandler.
        workHandler = new WorkHandler(getWorkLooper());

        // The title delegate must be enabled before initDelegateCallbacks, which sets a menu
        // listener on it.
        enableTitleDelegate(null);

        initDelegateCallbacks();
        initDelegates();

        // Set before the first load, because each loaded song's source path is "/" plus this
        // title.
        title = getContext().getString(R.string.my_music_history);

        getTitleDelegate().setMenuVisible(true);
        getTitleDelegate().setTitle(R.string.my_music_history);
        getTitleDelegate().setSearchVisible(false);

        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener()
        {
            @Override
            public void onTitleClick(View v)
            {
                if (getListDelegate() != null)
                    getListDelegate().scrollToTop();
            }
        });

        registerForContextMenu(getListDelegate().getListView());
        // Each action added here has a branch in actionReceiver. The receiver stays registered
        // until onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.download.clear_history_list");
        filter.addAction("com.zaltatro.android.delete_audio_over");
        filter.addAction("com.zaltatro.android.action.download_complete");
        filter.addAction("com.zaltatro.android.action.cache_complete");
        filter.addAction("com.zaltatro.android.refresh_history_num");
        filter.addAction("android.intent.action.ACION_PLAYER_REQUEST_MV");
        filter.addAction("com.zaltatro.android.song.change.name.success");
        filter.addAction("com.zaltatro.android.music.music_hash_updated");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        filter.addAction("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT");
        filter.addAction("android.intent.action.cloudmusic.success");
        registerReceiver(actionReceiver, filter);

        getListDelegate().getListView().setHeaderDividersEnabled(false);
        getListDelegate().getListView().setDivider(null);

        // These views come from the layout inflated in onCreateView, so getView must already be
        // non-null here.
        playAllView = getView().findViewById(R.id.play_all);
        editButton = getView().findViewById(R.id.edit);
        playAllView.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // The count header is added before the adapter is set. It is the header row that every
        // position-to-index step in this class subtracts.
        View headerView = getContext().getLayoutInflater().inflate(R.layout.song_count_header, null);
        songCountView = (TextView) headerView.findViewById(R.id.song_count);
        getListDelegate().addHeaderView(headerView, null, false);

        loadingView = findViewById(R.id.loading);
        contentView = findViewById(R.id.content);
        emptyView = findViewById(R.id.empty);
        
        // The adapter starts empty. onResume fills it through reloadHistory, and later broadcasts
        // refill or patch it.
        historyAdapter = new PlaylistSongAdapter2(this, null, null, getListDelegate().getMoreClickListener(),
                getListDelegate().getMenuListener(), QuickMenuHelper.create(this));
        // Registered so the edit button bar hides or shows as the data changes. It is unregistered
        // in onDestroyView.
        historyAdapter.registerDataSetObserver(emptyObserver);

        getListDelegate().setAdapter(historyAdapter);
        // The loading view stays up until the first refreshSongCount calls showResultView.
        showLoadingView();

    }
    
    public void showLoadingView()
    {
        // Exactly one of the loading, content and empty views is visible at a time.
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        
    }
    
    /**
     * Picks the empty or content view by file count, so 0 files shows the empty view and 1 or more
     * shows the list. Then it records the adapter's row count with the load timer and ends it.
     */
    public void showResultView()
    {
        loadingView.setVisibility(View.GONE);
        if (historyAdapter != null && historyAdapter.getFileCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        
        if (historyAdapter != null)
        {
            apmTracker.putExtra(ApmDataEnum.RECENT_PLAY_LOAD, "sf", historyAdapter.getCount() + "");
    
            apmTracker.end(ApmDataEnum.RECENT_PLAY_LOAD, -2l);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume, calling loadRecentPlayList directly on the calling thread
        // instead of through workHandler.
        reloadHistory();
    }

    public void refreshSongCount()
    {
        
        // Every refresh path goes through here, so any refresh also ends the loading view.
        showResultView();
        
        if (songCountView != null)
            songCountView.setText("共有" + historyAdapter.getFileCount() + "首歌曲");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The observer, the receiver and any queued refreshHandler messages are dropped here, so a
        // late refresh message does not touch the destroyed views.
        if (historyAdapter != null)
            historyAdapter.unregisterDataSetObserver(emptyObserver);
        unregisterReceiver(actionReceiver);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sorts incoming broadcasts by action. Some branches change the adapter directly, some reload,
     * and some hand work to workHandler.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Intent tempIntent = intent;
            if ("com.zaltatro.android.music.listchanged".equals(action))
            {
                // A list change reloads 500 ms later on workHandler, and refreshHandler then
                // applies the result.
                workHandler.sendEmptyMessageDelayed(1, 500);
            }
            else if ("com.zaltatro.android.music.changeto_stopstate".equals(action))
            {
                // The playing mark is moved only when both extras are present, but the list and
                // count refresh either way.
                String hash = intent.getStringExtra("currentplayhashvalue");
                String extname = intent.getStringExtra("currentplayextname");
                if (hash != null && extname != null)
                {
                    historyAdapter.setMarkedSong(hash, extname);
                }
                getListDelegate().refreshAdapter(historyAdapter);
                refreshSongCount();
            }
            else if ("com.zaltatro.android.download.clear_history_list".equals(action))
                clearHistory();
            else if ("com.zaltatro.android.delete_audio_over".equals(action)
                    || "com.zaltatro.android.action.download_complete".equals(action)
                    || "com.zaltatro.android.refresh_history_num".equals(action)
                    || "com.zaltatro.android.action.cache_complete".equals(action))
                reloadHistory();
            else if ("com.zaltatro.android.song.change.name.success".equals(action))
            {
                if (historyAdapter != null)
                {
                    List<KGFileForUI> datas = historyAdapter.getDatas();
                    for (KGFileForUI k : datas)
                    {
                        // Matches by file id. A missing "_id" extra gives Long.MIN_VALUE, which
                        // matches no row unless a file has that id. Only the first match is
                        // renamed because of the break.
                        if (k.getFileId() == intent.getLongExtra("_id", Long.MIN_VALUE))
                        {
                            k.setDisplayName(intent.getStringExtra("display_name"));
                            break;
                        }
                    }
                    getListDelegate().refreshAdapter(historyAdapter);
                }
            }
            else if ("com.zaltatro.android.music.music_hash_updated".equals(action))
            {
                // Any pending delayed load is dropped and one runs at once, so a hash update is
                // not held back by a listchanged delay.
                workHandler.removeMessages(1);
                workHandler.sendEmptyMessage(1);
            }
             else if ("com.zaltatro.android.action.local_audio_change".equals(action))
             {
                 // Marks which rows are local files on the existing data, in place, without
                 // reloading.
                 ScanUtil.setupLocalMarkFile(historyAdapter.getDatas());
                 historyAdapter.notifyDataSetChanged();
            }
             else if ("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT".equals(action))
             {
                 // Only the latest accompaniment broadcast is kept waiting. The intent travels in
                 // the message object to WorkHandler case 2.
                 workHandler.removeMessages(2);
                 Message message = new Message();
                 message.obj = tempIntent;
                 message.what = 2;
                 workHandler.sendMessage(message);
             }
             else if ("android.intent.action.ACION_PLAYER_REQUEST_MV".equals(action))
             {
                 if (historyAdapter == null)
                 {
                     return;
                 }
                 // A missing "sid" gives -1. The loop below walks every row from the end and
                 // writes the MV hash and length into every row with that song id, so repeated
                 // songs all get updated.
                 long id = intent.getLongExtra("sid", -1);
                 String hash = intent.getStringExtra("hash");
                 long timelenInt = intent.getLongExtra("time", -1);

                 boolean isNeedNotify = false;
                 for (int i = historyAdapter.getFileCount() - 1; i >= 0; i--)
                 {
                     try
                     {
                         if (historyAdapter.getFile(i) == null || historyAdapter.getFile(i).getMusic() == null)
                         {
                             continue;
                         }
                         // 为匹配的歌曲写入 MV 的 hash 和时长
                         if (historyAdapter.getFile(i).getMusic().getSongId() == id)
                         {
                             LogUtil.e("Tavik", "notify history");
                             historyAdapter.getFile(i).getMusic().setMvHash(hash);
                             historyAdapter.getFile(i).getMusic().setMvTime(timelenInt);
                             isNeedNotify = true;
                         }

                     }
                     catch (Exception e)
                     {
                         e.printStackTrace();
                     }
                 }

                 if (isNeedNotify)
                 {
                     // The list is redrawn only if at least one row changed.
                     notifyListOnUiThread();
                 }
             }
            else if("android.intent.action.cloudmusic.success".equals(action)){
				String callBackKey=intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
				Boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
				// Traces only successes whose tag equals this class's simple name, the tag the
				// add-to-cloud menu action sends, and whose flag is true.
				if(HistoryListFragment.class.getSimpleName().equals(callBackKey) && success){
					BackgroundServiceUtil.trace(new TraceTask(getContext(),EasyTraceEvent.ADD_TO_CLOUD_SUCCESS));
				}
			}

        }
    };

    /**
     * A compile-time constant, so refreshHandler can use it as a case label. WorkHandler sends it
     * after loading.
     */
    private final int defaultWhat = 1;
    /**
     * Runs on the looper from getWorkLooper. What 1 loads the history into fileList; what 2
     * applies accompaniment data from a broadcast intent.
     */
    private class WorkHandler extends Handler
    {
        public WorkHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // Loads on this looper and then sends the refresh message, so the adapter is
                    // changed only in refreshHandler.
                    fileList = loadRecentPlayList();
                    refreshHandler.sendEmptyMessage(defaultWhat);
                    break;
                case 2:
                    {
                        final Intent tempIntent = (Intent) msg.obj;
                        // The update is posted to refreshHandler, so the adapter rows are changed
                        // on that handler's thread rather than on the work looper.
                        refreshHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                        boolean notifyHistory = false;
                        if (tempIntent != null)
                        {
                            long id = tempIntent.getLongExtra("sid", -1);
                            String hash = tempIntent.getStringExtra("AccompanimentHash");
                            // A missing time defaults to 0 here, while the MV branch in the
                            // receiver uses -1.
                            long timelenInt = tempIntent.getLongExtra("AccompanimentTime", 0);
                            LogUtil.e("Tavik", "id: " + id);
                            // This loop runs on the UI thread, where the adapter is also changed;
                            // exceptions from each row are caught so one bad row does not
                            // stop the rest.
                            for (int i = historyAdapter.getFileCount() - 1; i >= 0; i--)
                            {
                                try
                                {
                                    if (historyAdapter.getFile(i) == null || historyAdapter.getFile(i).getMusic() == null)
                                    {
                                        continue;
                                    }
                                    if (historyAdapter.getFile(i).getMusic().getSongId() == id)
                                    {
                                        LogUtil.e("Tavik", "notify history");
                                        historyAdapter.getFile(i).getMusic().setAccompanimentHash(hash);
                                        historyAdapter.getFile(i).getMusic().setAccompanimentTime(timelenInt);
                                        notifyHistory = true;
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            
                            if (notifyHistory)
                                notifyListOnUiThread();
                        }
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. It applies fileList to the adapter.
     */
    private Handler refreshHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case defaultWhat:
                    // Replaces all rows with the last loaded fileList, then sets the shared empty
                    // flag from the new row count.
                    historyAdapter.clearData();
                    historyAdapter.addData(fileList);
                    if(historyAdapter.getCount() == 0){
                    	listEmpty = true;
                    }else{
                    	listEmpty = false;
                    }
                    getListDelegate().refreshAdapter(historyAdapter);
                    refreshSongCount();
                    break;
            }
        }

    };
    
    /**
     * Plays the queued insert-play songs once their animation has ended.
     */
    private Handler insertHandler = new Handler() 
    {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				
				for (Integer i : pendingPositions)
				{
					// Each queued position is read from the adapter when the message is handled,
					// not when the menu was tapped. The queue is cleared after all of them are
					// sent.
					KGFileForUI file = historyAdapter.getFile(i);
					PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), file, false, getPagePath());
				}
				pendingPositions.clear();
				break;

			default:
				break;
			}
    	};
    };
	
	/**
	 * Filled by the insert-play menu action and emptied by insertHandler. Duplicate positions stay
	 * in the list, and each one is sent.
	 */
	private List<Integer> pendingPositions = new ArrayList<Integer>();
    
    /**
     * Keeps the edit button bar in step with the data. With no rows it leaves edit mode and hides
     * the bar; with rows it shows the bar unless edit mode is on, since turnToEditMode hides it.
     */
    private DataSetObserver emptyObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            int count = historyAdapter == null ? 0 : historyAdapter.getCount();
            if (count == 0)
            {
                if (getEditModeDelegate().isEditMode())
                    getEditModeDelegate().exitEditMode();

                View v = getView().findViewById(R.id.edit_container);
                v.setVisibility(View.GONE);
            }
            else
            {
                if (!getEditModeDelegate().isEditMode())
                {
                    View v = getView().findViewById(R.id.edit_container);
                    v.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onInvalidated()
        {
        }
    };
    
    private void notifyListOnUiThread()
    {
        // When the fragment is detached there is no activity, so the refresh is skipped.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                getListDelegate().refreshAdapter(historyAdapter);
            }
        });
    }

    /**
     * Clears the stored records and the adapter, then broadcasts refresh_history_num. This
     * fragment's own receiver handles that action by calling reloadHistory, which now reads an
     * empty store.
     */
    private void clearHistory()
    {
        RecentPlayDao.clearAll();
        historyAdapter.clearData();
        getListDelegate().refreshAdapter(historyAdapter);
        refreshSongCount();
        listEmpty = true;
        sendBroadcast(new Intent("com.zaltatro.android.refresh_history_num"));
    }

    /**
     * Does nothing until onActivityCreated has created the adapter. Otherwise it loads and applies
     * the list directly, with no handler in between.
     */
    private void reloadHistory()
    {   
        if (historyAdapter != null)
        {
            fileList = loadRecentPlayList();
            historyAdapter.clearData();
            historyAdapter.addData(fileList);
            getListDelegate().refreshAdapter(historyAdapter);
            refreshSongCount();
        }

    }

    @Override
    public void onClick(View view)
    {
        TraceTask.traceViewClick(view.getId(), getContext(), 9);
        switch (view.getId())
        {
            case R.id.play_all:
                KGFileForUI[] visableFiles = historyAdapter.getFiles();
                if (visableFiles != null)
                {
                    
                    Random ran = new Random();
                    // Picks a random start index in the range 0 to length minus 1; for example, 5
                    // files give 0 to 4. An empty array uses 0.
                    int idx = visableFiles.length == 0 ? 0 : ran.nextInt(visableFiles.length);
                    PlaybackServiceUtil.playAllWithRandom(getContext(), visableFiles, idx, -5L, getPagePath());
                    getListDelegate().getListView().setSelection(idx);
                }
                break;
            case R.id.edit:
                turnToEditMode();
                break;
        }
    }
    
    public void turnToEditMode()
    {
        // The edit bar is hidden while editing, and emptyObserver shows it again only outside edit
        // mode.
        getView().findViewById(R.id.edit_container).setVisibility(View.GONE);
        getEditModeDelegate().setEditType(5);
        getEditModeDelegate().setSourcePath(getSourcePath());
        getEditModeDelegate().setTitle(getArguments().getString("title_key"));
        getEditModeDelegate().enterEditMode(historyAdapter, getListDelegate().getListView());
    }

    /**
     * 处理播放历史
     */
    private List<KGFileForUI> loadRecentPlayList()
    {
        // Reads every play record and collects its music id and file id in record order. It
        // fetches files and music entries in bulk by those ids and joins them back in record
        // order. A record is kept only when both its file and its music entry exist.
        List<KGFileForUI> files = new ArrayList<KGFileForUI>();
        long start = 0;
        if (LogUtil.isDebugEnabled())
            start = System.currentTimeMillis();

        List<RecentPlayRecord> records = RecentPlayDao.queryAll();
        // A null or empty record list returns an empty list right away, without the local-file
        // marking at the end.
        if (records == null || records.size() == 0)
            return files;
        long[] ids = new long[records.size()];
        long[] fileIds = new long[records.size()];
        for (int i = 0; i < records.size(); i++)
        {
            ids[i] = records.get(i).getMusicId();
            fileIds[i] = records.get(i).getFileId();
        }

        List<KGFile> kgfiles = KGFileDao.getFilesByIds(fileIds);
        // Files are indexed by file id, so each record finds its file no matter what order the
        // bulk query returns them in.
        Map<Long, KGFile> kgfilesMap = new HashMap<Long, KGFile>();
        if (kgfiles != null)
        {
            for (KGFile kgfile : kgfiles)
            {
                kgfilesMap.put(kgfile.getFileId(), kgfile);
            }
        }
        Map<Long, KGMusic> musics = KGMusicDao.getKGMusicByIds(ids);
        // Keeps record order. For example, with records (file 7, music 3) and (file 9, music 4),
        // if file 9 is not found only the first song is returned.
        for (int i = 0; i < records.size(); i++)
        {
            KGFile file = kgfilesMap.get(new Long(fileIds[i]));
            KGMusic music = musics.get(new Long(ids[i]));
            if (file != null && music != null)
            {
                KGFileForUI t = new KGFileForUI(file);
                t.setMusic(music);
                // Each song's source path is "/" plus the title set in onActivityCreated.
                t.setSourcePath("/" + title);
                files.add(t);
            }
            else
            {
                LogUtil.d("Moren", "in Recent list fragment, got null file or music, file is null ?" + (file == null)
                        + " music is null ? " + (music == null));
            }

        }
        if (LogUtil.isDebugEnabled())
        {
            LogUtil.info("Moren", "time used in quering recent play list: " + (System.currentTimeMillis() - start));
        }
        // Marks which of the joined songs are local files before the list is returned.
        ScanUtil.setupLocalMarkFile(files);
        return files;
    }

}
