/*
 * Shows a paged, pull-down song ranking list and leaves fetching, ad loading and some playback
 * choices to subclasses. loadNextPage posts message 0 to DataHandler on the work looper. That
 * handler raises pageIndex, calls requestSongs and hands the NetSongResponse to mainHandler.
 * mainHandler appends the songs to the adapter, picks the load-more or count footer and switches
 * which of the content, list, loading and retry views is visible. Ad info follows the same route
 * as message 3 and comes back as message 5 to onAdInfoLoaded. pageIndex, isLoading, isRequesting
 * and requestInfo are written from both the work thread and the main thread. Views are built in
 * onActivityCreated after onViewCreated has set up the delegates, and onDestroyView clears the
 * handlers and unregisters the broadcast receiver.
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
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.KGPullListDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.bills.adapter.BillSongAdapter;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.AdInfoProtocol.AdInfo;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.RequestResultTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the page fetch, ad fetch, request timing, the slide header and load-more
 * footer views, and the two play hooks. listTitle, imageKey and cachedImagePath are read while
 * onActivityCreated builds the list and loads the cover, so values set later miss the first cover
 * load.
 */
public abstract class AbsRanklistNetSongListFragment extends DelegateFragment
{

    /**
     * When non-empty, loadCoverImage reads the cover from this file. When empty, loadCoverImage
     * fills it with the cache directory plus a hash of imageKey, so a later reload
     * (onFragmentRestart) takes the file branch.
     */
    protected String cachedImagePath;
    protected BillSongAdapter songAdapter;
    /**
     * Number of the last page requested, passed 1-based to requestSongs. It is raised on the
     * worker before each request and lowered on every failure path, so a retry asks for the same
     * page again.
     */
    protected int pageIndex = 0;
    /**
     * Used here only to judge whether more pages remain (totalCount against pageSize * pageIndex);
     * how many songs a page really holds is up to requestSongs.
     */
    protected int pageSize = 20;
    protected String listTitle;
    protected String imageKey;
    protected AsyncImageLoader imageLoader;
    private ActionHandler actionHandler;
    private DataHandler dataHandler = null;
    private LinearLayout contentLayout;
    private LinearLayout retryLayout;
    private LinearLayout netErrorLayout;
    private View loadingView;
    private View slideHeaderView;
    private View loadMoreView;
    private View listSizeFooter;
    private boolean pullDelegateReady = false;
    /**
     * Adapter index of the song last started or toggled from this list; -1 when none has been.
     */
    protected int playingPosition = -1;
    private Activity activity;
    /**
     * Records whether scrolling has revealed the floating bar, so entering or leaving edit mode
     * can re-show it with the matching bottom bar.
     */
    private boolean floatingBarShown = false;
    /**
     * Gates the play-mode delegate in setupDelegates. Without that delegate, both play-all views
     * fall back to headerClickListener.
     */
    private boolean enablePlayMode = true;
    /**
     * Stays -1 until a response reports a positive total, and is capped at 500. loadNextPage stops
     * once the adapter holds exactly this many songs.
     */
    private int totalCount = -1;

    /**
     * What codes for mainHandler: msgLoad carries a NetSongResponse, msgRefresh follows an
     * exception from requestSongs, and msgNotify only refreshes the adapter.
     */
    private final int msgLoad = 1;
    private final int msgRefresh = 2;
    private final int msgLoadAd = 3;
    private final int msgNotify = 4;

    // header views
    private View playAllLayout;
    private ImageView playAllIcon;
    private TextView headerTitle;
    private View editButton;
    private TextView editLabel;
    private View floatingBar;
    private int titleBarHeight;
    private int floaterHeight;
    private View editBar;
    private LinearLayout editModeLayout;
    private CheckBox selectAllCheckBox;
    private TextView selectedCountView;
    private View normalBar;

    private View editBottomBar;
    private View normalBottomBar;
    private View topPlayLayout;
    private ImageView topPlayIcon;
    private TextView topTitleView;
    private View topEditView;
    private TextView topEditLabel;

    /**
     * Adapter positions picked with "add to play queue"; addToPlayHandler inserts them all and
     * empties the list once the add animation ends, so picks made during one animation go out
     * together.
     */
    private List<Integer> pendingPlayPositions = new ArrayList<Integer>();

    /**
     * Copy of the adapter's song array taken on the main thread by the play-all click, before
     * message 3 is posted; ActionHandler then reads it on the work thread.
     */
    private KGSong[] selectedSongs;

    /**
     * Timing from createRequestInfo for the last request that returned; traceLoadResult adds it to
     * the statistics only when non-null.
     */
    private RequestTiming requestInfo = null;

    public String getListTitle()
    {
        return listTitle;
    }

    /**
     * Runs after every processed response so the list view redraws with the rows and footer just
     * changed.
     */
    protected void finishLoading() {
        if(getKGPullListDelegate()!=null){
            ListViewUtil.refreshListView(getKGPullListDelegate().getListView());
        }
    }

    /**
     * Set on the worker when a request starts and cleared by hideLoadingFooter or by the exception
     * path; the scroll listener will not trigger another load while it is true.
     */
    private boolean isLoading = false;
    /**
     * Set by loadNextPage and cleared only by mainHandler, so one page request is outstanding at a
     * time.
     */
    private boolean isRequesting = false;
    /**
     * Position of the previously tapped row, used to hide its progress indicator when another row
     * is tapped.
     */
    private int lastClickedPosition = 0;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; worker results reach the UI through it.
     */
    private final Handler mainHandler = new Handler()
    {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case msgLoad:
                    NetSongResponse songResp = (NetSongResponse) msg.obj;
                    if (songResp != null)
                    {
                        // An unsuccessful response removes the load-more footer, rolls back
                        // pageIndex and clears isRequesting, so the retry layout can request the
                        // same page again.
                        if (!songResp.isSuccess())
                        {
                            hideLoadingFooter();
                            AbsRanklistNetSongListFragment.this.pageIndex--;
                            isRequesting = false;
                            showRetryLayout();
                            break;
                        }
                        // A total of 0 or less keeps the earlier value. A total of 1200 is stored
                        // and then cut to 500 below.
                        if (songResp.getTotal() > 0){
                            totalCount = songResp.getTotal();
                        }
                        if (totalCount > 500) {
                            totalCount = 500;
                        }
                        LogUtil.debug("LDMSS获取了数据");
                        // The adapter is attached to the pull list only on the first successful
                        // response, which is why hideLoadingFooter checks for an adapter first.
                        if (!pullDelegateReady) {
                            pullDelegateReady = true;
                            getKGPullListDelegate().setAdapter(songAdapter);
                        }
                        ArrayList<KGSong> netSongs = songResp.getSongs();

                        hideLoadingFooter();
                        // Three outcomes. Songs arrived: they are appended. An empty first page:
                        // the loading view stays and pageIndex rolls back to 0. A null list or an
                        // empty later page: the count footer is shown as the end of the list.
                        if(netSongs!=null&&netSongs.size()>0){
                            System.out.println("handleMessage ---> 条件1");
                            // Marks which fetched songs also exist locally before they are added,
                            // so rows can show that state.
                            ScanUtil.setupLocalMarkByNetSong(netSongs);
                            songAdapter.addData(netSongs);
                            notifyDataSetChanged(songAdapter);
                            // Example: with totalCount 45 and pageSize 20, at pageIndex 2 the
                            // check 45 > 40 re-adds the load-more footer. At pageIndex 3, 45 > 60
                            // fails and the count footer is added instead.
                            if(totalCount>pageSize*pageIndex){
                                getKGPullListDelegate().addFooterView(loadMoreView);
                            }else{
                                View footer = createListFooter();
                                if (footer != null) {
                                    getKGPullListDelegate().addFooterView(footer);
                                }
                            }

                            // Keeps the edit-mode selection count in line with the grown list.
                            getEditModeDelegate().updateSelectedCount();
                            isRequesting = false;
                            showListContent();
                        }else if(netSongs!=null&&netSongs.size()==0&&pageIndex==1){
                            System.out.println("handleMessage ---> 条件2");
                            isRequesting = false;
                            showLoadingOnly();
                            AbsRanklistNetSongListFragment.this.pageIndex--;
                        } else {
                            System.out.println("handleMessage ---> 条件3");

                            View footer = createListFooter();
                            if (footer != null) {
                                getKGPullListDelegate().addFooterView(footer);
                            }
                            notifyDataSetChanged(songAdapter);
                            isRequesting = false;
                            showListContent();
                        }
                        // Reports a successful load for every non-null response that reaches this
                        // point, whichever of the three branches ran.
                        traceLoadResult(1);
                        finishLoading();
                    }
                    else
                    {
                        // A null response is treated as a failure: the page counter rolls back,
                        // the retry layout appears, and both a realtime failure trace and a
                        // request-result statistic are posted.
                        AbsRanklistNetSongListFragment.this.pageIndex--;
                        isRequesting = false;
                        showRetryLayout();

                        traceLoadResult(0);

                        StatisticsManager.post(new RequestResultTask(getContext(), 2));
                    }
                    break;
                // Sent by DataHandler after requestSongs threw; the worker has already lowered
                // pageIndex, so only the UI state changes here.
                case msgRefresh:
                    isRequesting = false;
                    showRetryLayout();
                    break;
                case msgNotify:
                    notifyDataSetChanged(songAdapter);
                    break;
                // Carries the AdInfo produced by DataHandler for what == 3.
                case 5:
                    AdInfo info = (AdInfo) msg.obj;
                    onAdInfoLoaded(info);
                    break;
                default:
                    break;
            }
        }

    };

    protected abstract void onAdInfoLoaded(AdInfo adInfo);


    /**
     * Before the first response totalCount is -1, which never equals the adapter count, so loading
     * goes ahead. Pending load messages are dropped and a fresh one is posted 50 ms later, so
     * repeated calls within that window collapse into one request.
     */
    protected void loadNextPage()
    {
        if (totalCount == songAdapter.getCount()) {
            return;
        }
        if (!isRequesting) {
            isRequesting = true;
            dataHandler.removeMessages(0);
            dataHandler.sendEmptyMessageDelayed(0, 50);
        }
    }

    /**
     * Replaces any pending ad request. The result arrives on the main thread through
     * onAdInfoLoaded only when requestAdInfo returns without throwing.
     */
    protected void loadAdInfo(){
        dataHandler.removeMessages(3);
        dataHandler.sendEmptyMessage(3);
    }

    /**
     * Called on the work looper with the 1-based page. A throw leads to the retry layout, and a
     * null return is handled as a failed load.
     */
    protected abstract NetSongResponse requestSongs(int page) throws Exception;

    /**
     * Called on the action work thread with the play-all copy; returning false makes the list play
     * from index 0 via playAllWithCycle.
     */
    protected abstract boolean tryPlayLocal(KGSong[] songs);

    /**
     * Called from playSongAt on the main thread; returning true skips the default playAll of the
     * whole list.
     */
    protected abstract boolean tryPlayAt(KGSong[] songs, int position);

    /**
     * Called on the worker right after requestSongs returns, and stored for traceLoadResult.
     */
    protected abstract RequestTiming createRequestInfo();

    /**
     * 获取广告相关信息
     */
    protected abstract AdInfo requestAdInfo() throws Exception;
    /**
     * 隐藏底部条
     */
    private void hideLoadingFooter()
    {
        // Clearing isLoading here lets the scroll listener request again. The footer is removed
        // only once the list has an adapter, that is, after the first successful response.
        LogUtil.debug("LDMSS去除了腿部");
        isLoading = false;
        if (getKGPullListDelegate().getListView() != null && getKGPullListDelegate().getListView().getAdapter() != null) {
            if (loadMoreView != null) {
                getKGPullListDelegate().removeFooterView(loadMoreView);
            }
        }
    }

    /**
     * These three protected wrappers let subclasses change how retry, content and loading states
     * are shown; mainHandler and the retry button go through them.
     */
    protected void showRetryLayout()
    {
        showRetryOnly();
    }

    protected void showListContent()
    {
        showListOnly();
    }

    protected void showLoadingOnly()
    {
        showLoadingState();
    }

    /**
     * Called once in setupListView to make the pull-down slide header.
     */
    protected abstract View createSlideHeader();

    /**
     * The returned view becomes loadMoreView, the footer that mainHandler and hideLoadingFooter
     * add and remove as pages load.
     */
    protected abstract View createFooterView();

    public View onCreateView(LayoutInflater inflate, ViewGroup viewGroup,
                             Bundle savedInstanceState)
    {
        // setupListView looks up the content, retry, loading, error and floating bar views inside
        // this layout.
        return inflate.inflate(R.layout.common_netmusic_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // The delegates must exist before onActivityCreated, because setupListView calls
        // getKGPullListDelegate throughout.
        setupDelegates();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Both handlers are null until this point, so loadNextPage and loadAdInfo must not be
        // called before onActivityCreated.
        actionHandler = new ActionHandler(getWorkLooper());
        dataHandler = new DataHandler(getWorkLooper());

        activity = this.getActivity();
        // Besides registering the receiver, this resets the page counters before the list is
        // built.
        registerListReceivers();
        setupListView(getView());

        // title bar
        getTitleDelegate().setTitleBackground(R.drawable.kg_titlebar_back_btn);
        // The title starts hidden; the scroll listener shows it once the header bar slides under
        // the title bar.
        getTitleDelegate().setTitleVisible(false);

        // Leaves the content layout visible and the list hidden; the list becomes visible only
        // when a response is shown through showListContent.
        showHeaderOnly();
    }

    private void registerListReceivers()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.music.listchanged");
        intentFilter.addAction("com.zaltatro.android.music.changeto_stopstate");
        intentFilter.addAction("com.zaltatro.android.net_music_list_edit_mode_action");
        intentFilter.addAction("com.zaltatro.android.action.local_audio_change");
        intentFilter.addAction("android.intent.action.cloudmusic.success");

        registerReceiver(changeReceiver, intentFilter);

        // Resetting here means a recreated view asks for page 1 again.
        pageIndex = 0;
        pageSize = 20;

    }


    /**
     * Order matters: play mode, title, pull list and edit mode are enabled before initDelegates.
     * setupListView later depends on the pull list delegate and initPlayHeader on the play-mode
     * delegate.
     */
    private void setupDelegates(){
        if (enablePlayMode) {
            // x 播放全部模式
            enablePlayModeDelegate();
        }

        // x 标题栏
        enableTitleDelegate();

        // x 列表功能
        enableKGPullListDelegate(new KGPullListDelegate.ListCallback()
        {
            //设置点击列表栏目篇
            @Override
            public void onMoreButtonClick(int position) {
                // The quick menu opens only outside edit mode, so taps on a row's menu button do
                // nothing while songs are being selected.
                if (!getEditModeDelegate().isEditMode()) {
                    songAdapter.toggleQuickMenu(position);
                }
            }

            public boolean isItemSelectable(int position) {
                return isPositionSelectable(position);
            }

            // position is an adapter index here, used straight with songAdapter.getItem.
            public void onMenuItemClick(MenuItem item, int position,final View view) {
                TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(),getSourcePath());
                switch (item.getItemId())
                {
                    case R.id.inserttoplaylist_single:
                        PlaybackServiceUtil.insertPlay(getApplicationContext(),
                                songAdapter.getItem(position), true,getPagePath());
                        break;
                    case R.id.addtoplayqueue:
                        // The position is inserted into the queue only after the fly-to-queue
                        // animation finishes, through addToPlayHandler.
                        pendingPlayPositions.add(position);
                        SongAnimHelper.playAddToQueueAnimation(activity, view, new SongAnimHelper.AnimEndCallback() {
                            public void onAnimationEnd() {
                                addToPlayHandler.sendEmptyMessage(1);
                            }
                        });
                        break;
                    case R.id.addtoplaylist:
                        KGSong addsong = songAdapter.getItem(position);
                        // The class-name tag passed here is what changeReceiver matches on the
                        // cloud-music success broadcast before it traces CLOUD_MUSIC_SUCCESS.
                        DeviceUtils.addToCloud(activity, addsong, -1L, "AbsRanklistNetSongListFragment");

                        break;
                    case R.id.deletesocial:
                        DeviceUtils.deleteMusic(songAdapter.getItem(position).toKGMusic(), AbsRanklistNetSongListFragment.this);
                        break;

                    case R.id.shareforme2:
                        // Sharing needs both a network connection and online mode; each failing
                        // check shows its own message and nothing is shared.
                        if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
                        {
                            showToast(R.string.net_msg_no_net_disconnected);
                        }
                        else if (!EnvManager.isOnline())
                        {
                            NetworkUtils.showOfflineDialog(getContext());
                        }
                        else
                        {
                            KGSong shareSong = songAdapter.getItem(position);
                            ShareSong share = new ShareSong();
                            share.audioId = String.valueOf(shareSong.getAudioId());
                            share.hash = shareSong.getHash();
                            share.songName = shareSong.getSongName();
                            share.singerName = shareSong.getSingerName();
                            share.albumName = shareSong.getAlbumName();
                            share.feeHash = shareSong.getFeeHash();
                            share.displayName = shareSong.getDisplayName();
                            ShareUtils.share(getContext(), share);
                        }
                        break;
                    case R.id.report:
                        DeviceUtils.handleReport(songAdapter.getItem(position).toKGMusic(), AbsRanklistNetSongListFragment.this);
                        break;
                    case R.id.play_mv:
                        MvPlaybackHelper mvPlayer = new MvPlaybackHelper(AbsRanklistNetSongListFragment.this);
                        mvPlayer.playSongs(songAdapter.getSongList(), getSourcePath(), position, 2);
                        break;
                    case R.id.download_all:
                    case R.id.download_current:
                        KGSong song = songAdapter.getItem(position);
                        if (song != null) {
                            // Both download menu items save into the same folder and go through
                            // the quality selector.
                            String savedPath = CommonConstants.getFullPath("/kugou/down_c/default/");
                            downloadMusicWithSelector(song, savedPath);
                        }
                        break;
                    case R.id.accompaniment:
                        // Starting accompaniment checks network, online mode and the mobile-data
                        // confirmation in turn; the first that fails shows its prompt and stops.
                        if(!NetworkUtils.isNetworkAvailable(getActivity())){
                            showToast(R.string.net_msg_no_net_disconnected);
                        }else if (!EnvManager.isOnline()){
                            NetworkUtils.showOfflineDialog(getActivity());
                        }else if(NetworkUtils.needMobileNetworkConfirm(getActivity())){
                            NetworkUtils.showMobileNetworkDialog(getActivity(), "继续下载");
                        } else{
                            KGSong songitem = songAdapter.getItem(position);
                            if (songitem != null) {
                                AccompanimentLauncher.launch(songitem.getSongName(), songitem.getSingerName(),
                                        songitem.getHash(), getActivity(),"ktv_ting_yueku_top_gorecord");
                            }
                        }
                        break;
                    default:
                        break;

                }
            }

            public void onItemClick(ListView listView,final View view,int position, long itemId)
            {
                boolean isNetAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
                boolean isOnline = EnvManager.isOnline();
                boolean canOpen = AccountManager.getInstance().isNetCheckEnabled();
                // This first pass runs when there is no network, when offline, or when the account
                // enables net checks. A tap on the song already playing pauses it. A song with no
                // cached download and no local file needs network, online mode and mobile
                // confirmation before the tap goes on.
                if (!isNetAvailable || !isOnline || canOpen) {
                    int tempPos = position - listView.getHeaderViewsCount();
                    if (tempPos < songAdapter.getCount()) {
                        KGSong song = songAdapter.getItem(tempPos);
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)
                                && PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                            return;
                        }
                        SongQuality sd = DeviceUtils.getPlayQuality(getApplicationContext());
                        if (KGSongDao.getDownloadFileCacheType(song, sd) == -1 && song != null && !song.isLocalFile()) {
                            if (!isNetAvailable) {
                                showToast(R.string.net_msg_no_net_disconnected);
                                return;
                            }
                            if (!isOnline) {
                                NetworkUtils.showOfflineDialog(getContext());
                                return;
                            }
                            if (NetworkUtils.needMobileNetworkConfirm(getActivity())) {
                                NetworkUtils.showMobileNetworkDialog(getActivity(), "继续播放");
                                return;
                            }
                        }
                    }
                }
                // Second pass: the tapped row either toggles the current song between pause and
                // play, or starts it with a click animation.
                int pos = position - listView.getHeaderViewsCount();
                int count = songAdapter.getCount();
                if (pos < count)
                {
                    final KGSong songItem = songAdapter.getItem(pos);
                    notifyDataSetChanged(songAdapter);
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(songItem))
                    {
                        if (PlaybackServiceUtil.isPlaying())
                            PlaybackServiceUtil.pause();
                        else
                            PlaybackServiceUtil.play();
                        playingPosition = pos;
                    } else if (playingPosition == pos
                            && PlaybackServiceUtil
                            .comparePlaySongAndInputSong(songItem)) {
                        View tempView = listView.getChildAt(pos -listView.getFirstVisiblePosition()+ listView.getHeaderViewsCount());
                        if (tempView == null) {
                            tempView = view;
                        }
                        SongAnimHelper.playClickAnimation(getApplicationContext(), tempView,
                                new SongAnimHelper.AnimEndCallback() {
                                    public void onAnimationEnd() {
                                        PlaybackServiceUtil.play();
                                    }
                                });
                    } else {
                        // Child index of a visible row is adapter position minus first visible
                        // position plus header count. Example: previous position 5, first visible
                        // 3, 2 headers gives child 4. A null result means that row is off screen.
                        View v = getListDelegate().getListView().getChildAt(lastClickedPosition - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
                        if (v!=null&&v.findViewById(android.R.id.progress) != null) {
                            v.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
                        }
                        // Shows the progress indicator on the tapped row while its song starts.
                        if(view.findViewById(android.R.id.progress)!=null){
                            view.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                        }

                        lastClickedPosition = pos;
                        final int playPosition = pos;
                        if (songItem != null) {
                            View tempView = listView.getChildAt(pos -listView.getFirstVisiblePosition()+ listView.getHeaderViewsCount());
                            if (tempView == null) {
                                tempView = view;
                            }
                            SongAnimHelper.playClickAnimation(getApplicationContext(), tempView,
                                    new SongAnimHelper.AnimEndCallback() {
                                        public void onAnimationEnd() {
                                            // Playback starts when the click animation ends, but
                                            // playingPosition is updated right away.
                                            playSongAt(playPosition);
                                        }
                                    });
                            playingPosition = pos;
                        }
                        // Every newly started song is traced as a play click with this page's
                        // source path.
                        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.PLAY_SONG_CLICK.withSource(getSourcePath())));

                    }
                }
            }
        });

        //setup header view
        enableEditModeDelegate(new EditModeDelegate.Callback() {
            // Returns the header to its normal bar and unchecks select-all. If the floating bar
            // was showing, showFloatingBar swaps its edit bottom bar back to the normal one.
            public void onExitEditMode() {
                if (normalBar != null) {
                    normalBar.setVisibility(View.VISIBLE);
                }
                if (editBar != null) {
                    editBar.setVisibility(View.GONE);
                }
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(false);
                }
                if (floatingBarShown) {
                    showFloatingBar();
                }
            }

            public void onSelectionChanged(String title) {
                if (selectedCountView != null) {
                    // Reads the title from the delegate rather than using the passed string.
                    selectedCountView.setText(getEditModeDelegate().getTitle());
                }
            }

            public void onToggleSelectAll() {
                if(selectAllCheckBox != null){
                    selectAllCheckBox.toggle();
                }

            }

            public void onSelectAllChanged(boolean checked) {
                if(selectAllCheckBox != null){
                    selectAllCheckBox.setChecked(checked);
                }

            }
        });
        initDelegates();
    }

    //播放动画
    protected void playSongWithAnim(final int pos, View v) {
        // The song plays, playingPosition is set and the list redraws only after the item
        // animation completes.
        SongAnimHelper.playItemAnimation(getContext(), v,new SongAnimHelper.AnimEndCallback() {
            public void onAnimationEnd() {
                playSongAt(pos);
                playingPosition = pos;
                refreshAdapter();
            }
        });
    }

    //刷新列表
    private void refreshAdapter() {
        notifyDataSetChanged(songAdapter);
    }


    //播放指定位置的歌曲
    private void playSongAt(final int playPosition) {
        // The whole list is converted so playback gets every song and starts at playPosition.
        // tryPlayAt gets the first chance, and the play-now trace key from singer and full name is
        // sent before either path.
        KGSong[] songs = songAdapter.getSongArray();
        KGMusic[] musics = new KGMusic[songs.length];
        for (int i = 0; i < songs.length; i++) {
            musics[i] = songs[i].toKGMusic();
        }
        if (songs != null && songs.length > 0) {
            KGSong[] netPlaySongs = new KGSong[]{songs[playPosition]};
            String key = PlaySongKeys.buildKey(netPlaySongs[0].getSingerName(), "", netPlaySongs[0].getFullName());
            BackgroundServiceUtil.tracePlayNow(key);
            if (tryPlayAt(songs, playPosition)) {
                return;
            }
            // The same -3L value is passed by the play-all path in ActionHandler.
            PlaybackServiceUtil.playAll(activity, musics, playPosition, -3L, getPagePath());
        }
    }

    /**
     * Looks up the layout's views, builds the headers and footers, creates the adapter and
     * installs the scroll listener; it needs the pull list delegate from setupDelegates.
     */
    private void setupListView(View v)
    {
        // On SDK 19 and later, adjustTopLayout overwrites this with a value that also includes the
        // status bar height.
        titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        adjustTopLayout((LinearLayout) findViewById(R.id.top_layout));
        floaterHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_list_header_height);
        contentLayout = (LinearLayout) v.findViewById(R.id.common_content_layout);
        netErrorLayout = (LinearLayout) v.findViewById(R.id.common_errorlayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) netErrorLayout.getLayoutParams();
        float slideHeaderHeight = this.getResources().getDimension(R.dimen.common_header_bg_width);
        // The top margin is 195dp in pixels minus the header dimension. Example: 390 px minus 300
        // px gives 90; on SDK 19+ a 50 px status bar brings it to 40.
        lp.topMargin = (int) (NetworkUtils.dipToPx(activity, 195.0F) - slideHeaderHeight);
        // for fix android 4.4 margin
        if (NetworkUtils.getSdkVersion() >= 19)
        {
            lp.topMargin -= NetworkUtils.getStatusBarHeight(activity);
        }
        netErrorLayout.setLayoutParams(lp);
        retryLayout = (LinearLayout) v.findViewById(R.id.common_retrylayout);
        loadingView = v.findViewById(R.id.common_loading_layout);
        View retryBtn = retryLayout.findViewById(R.id.common_retrybutton);
        retryBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Because every failure rolls pageIndex back, the request made here is for the
                // page that failed.
                showHeaderOnly();
                loadNextPage();
            }
        });

        floatingBar = findViewById(R.id.floating_bar);
        registerForContextMenu(getKGPullListDelegate().getListView());

        initTopBar(v);

        slideHeaderView = createSlideHeader();
        loadMoreView = createFooterView();
        // Added before the adapter is set, so the load-more footer shows while the first page
        // loads.
        getKGPullListDelegate().addFooterView(loadMoreView);

        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_default_album_image_2);
        getKGPullListDelegate().getListView().setSlideHeaderView(slideHeaderView);
        // This header is added last; the scroll listener finds it as the last header when
        // measuring how far the list has scrolled.
        View pullView = createHeaderView();
        getKGPullListDelegate().getListView().addHeaderView(pullView);
        getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(NetworkUtils.getSlideHeaderHeight());

        imageLoader = new AsyncImageLoader(activity);
        // imageLoader is created just above because loadCoverImage may use it.
        loadCoverImage();

        normalBottomBar.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.GONE);

        getKGPullListDelegate().getListView().setHeaderDividersEnabled(false);
        getKGPullListDelegate().getListView().setDivider(null);

        // The adapter is created here but attached to the list only by the first successful
        // response in mainHandler.
        songAdapter = new BillSongAdapter(this, true, null,
                getListDelegate().getMenuListener(), null,
                QuickMenuHelper.create(this));
        songAdapter.setEditMode(false);
        songAdapter.setSourceTitle(listTitle);
        showHeaderOnly();
        getKGPullListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                // getChildAt takes an index among visible children, so this child is the header
                // bar only while the list is at its top; the hide branches also require
                // firstVisibleItem == 0.
                int floaterViewBarPosition = getKGPullListDelegate().getListView().getHeaderViewsCount() - 1;
                View commonNetBar = view.getChildAt(floaterViewBarPosition);
                if (commonNetBar != null)
                {
                    int top = commonNetBar.getTop();
                    // Example: a 144 px title bar and a 120 px floater give a 264 px threshold.
                    // Below it the coloured title shows; above it and at the top of the list the
                    // title hides; at exactly 264 nothing changes.
                    if (top < titleBarHeight + floaterHeight)
                    {
                        getTitleDelegate().setTitleBackgroundColor(SkinResources.getTitleBarColor(getContext()));
                        getTitleDelegate().setTitle(listTitle);
                        getTitleDelegate().setTitleVisible(true);
                    }
                    else if (top > titleBarHeight + floaterHeight && firstVisibleItem == 0)
                    {
                        getTitleDelegate().setTitleBackground(R.drawable.kg_titlebar_back_btn);
                        getTitleDelegate().setTitle("");
                        getTitleDelegate().setTitleVisible(false);
                    }

                    // With this at 0, the floating bar appears once the header bar's top rises
                    // above the title bar's bottom edge, and hides again when it drops back below
                    // it at the top of the list.
                    int addupdateHeight = 0;
                    if (top < (titleBarHeight - addupdateHeight)
                            && floatingBar.getVisibility() == View.GONE)
                    {
                        showFloatingBar();
                        floatingBarShown = true;
                    }
                    else if (top > (titleBarHeight - addupdateHeight) && floatingBar.getVisibility() == View.VISIBLE && firstVisibleItem == 0)
                    {
                        hideFloatingBar();
                        floatingBarShown = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes headers and footers, so this fires when the last row or
                    // footer is on screen after a fling or when scrolling stops.
                    if (view.getLastVisiblePosition() >= view.getCount() - 1
                            && !isLoading) {
                        // In offline mode the load-more footer is removed and a dialog is shown
                        // instead of requesting.
                        if (NetworkUtils.isOfflineMode(getApplicationContext())) {
                            hideLoadingFooter();
                            NetworkUtils.showOfflineDialog(getContext());
                        }
                        else {
                            loadNextPage();
                        }
                    }
                }
            }

        });

    }

    /**
     * for fix android 4.4 params
     */
    private void adjustTopLayout(LinearLayout topLayout) {
        // On SDK 19 and later the top layout gets match-parent by wrap-content params, and the
        // status bar height is added to titleBarHeight, which the scroll thresholds use.
        if(NetworkUtils.getSdkVersion() >= 19){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            topLayout.setLayoutParams(lp);
            titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height)+NetworkUtils.getStatusBarHeight(activity);
        }
    }

    protected boolean isPositionSelectable(int position)
    {
        // List position 0 is never selectable here; subclasses can override to change this.
        if ( position == 0)
            return false;
        return true;
    }

    //--- Begin, footer ---//
    private View createListFooter()
    {
        View footerView = null;
        // Returns null when the adapter is empty, and both callers skip adding a footer then. The
        // last footer made is kept in listSizeFooter so removeFooters can take it off.
        if (getKGPullListDelegate().getAdapter().getCount() > 0)
        {
            LayoutInflater inflater = getContext().getLayoutInflater();
            listSizeFooter = inflater.inflate(R.layout.netmusic_list_footer, null);
            TextView listCountTv = (TextView) listSizeFooter.findViewById(R.id.netmusic_list_footer_size_tv);
            // With 45 songs loaded the text reads "共有45首歌曲".
            listCountTv.setText("共有" + getKGPullListDelegate().getAdapter().getCount() + "首歌曲");
            footerView = listSizeFooter;
        }
        return footerView;
    }

    /**
     * Takes off both footers, then re-adds loadMoreView straight on the ListView as a
     * non-selectable footer.
     */
    protected void removeFooters() {
        getKGPullListDelegate().removeFooterView(listSizeFooter);
        getKGPullListDelegate().removeFooterView(loadMoreView);
        getKGPullListDelegate().getListView().addFooterView(loadMoreView,null,false);
    }

    /** End, footer */

    //--- Begin, floating bar ---//
    /**
     * 显示底部条
     */
    private void showFloatingBar()
    {
        // The floating bar shows the edit bottom bar in edit mode and the normal one otherwise,
        // never both.
        if (getEditModeDelegate().isEditMode())
        {
            editBottomBar.setVisibility(View.VISIBLE);
            normalBottomBar.setVisibility(View.GONE);
        }
        else
        {
            editBottomBar.setVisibility(View.GONE);
            normalBottomBar.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.floating_bar).setVisibility(View.VISIBLE);
    }

    private void hideFloatingBar()
    {
        editBottomBar.setVisibility(View.GONE);
        normalBottomBar.setVisibility(View.GONE);
        findViewById(R.id.floating_bar).setVisibility(View.GONE);
    }

    /** End, floating bar */

    //--- Begin, header view ---//
    private View createHeaderView()
    {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflater.inflate(R.layout.netmusic_list_header, null);
        // normalBar and editBar are sub-views of this header, and turnToEditMode and
        // onExitEditMode switch which one is visible.
        normalBar = initPlayHeader(headView);
        editBar = initEditHeader(headView);

        normalBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        editBar.setOnClickListener(headerClickListener);
        return headView;
    }

    private View initPlayHeader(View headView)
    {
        playAllLayout = headView.findViewById(R.id.playall);
        playAllIcon = (ImageView) headView.findViewById(R.id.playall_btn);
        playAllIcon.setBackgroundResource(R.drawable.kg_playall_btn);

        editButton = headView.findViewById(R.id.edit_button_layout);
        editLabel = (TextView) headView.findViewById(R.id.edit_button);

        headerTitle = (TextView) headView.findViewById(R.id.playall_text);
        headerTitle.setText(getContext().getString(R.string.play_all));
        editButton.setOnClickListener(headerClickListener);
        if (getPlayModeDelegate() != null)
        {
            getPlayModeDelegate().bindPlayAllView(playAllLayout, getSourcePath());
        }
        else
        {
            playAllLayout.setOnClickListener(headerClickListener);
        }


        // The view returned, and so stored as normalBar, is the common_header_div view rather than
        // the play-all layout itself.
        View view = headView.findViewById(R.id.common_header_div);

        return view;
    }

    private View initEditHeader(View headView)
    {
        selectedCountView = (TextView) headView.findViewById(R.id.edit_mode_selected_tv);
        View quitEditModeBtn = headView.findViewById(R.id.edit_mode_done_tv);
        quitEditModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getEditModeDelegate() != null){
                    getEditModeDelegate().exitEditMode();
                }
            }
        });
        selectAllCheckBox = (CheckBox) headView.findViewById(R.id.edit_mode_select_all_cb);
        editModeLayout = (LinearLayout) headView.findViewById(R.id.edit_mode_selected_all_layout);
        editModeLayout.setOnClickListener(headerClickListener);
        View editTempView = headView.findViewById(R.id.edit_mode_select_all_tv);
        editTempView.setOnClickListener(headerClickListener);

        // editBar is the done-button container; it also gets headerClickListener, though none of
        // its switch cases matches its id.
        View view = headView.findViewById(R.id.edit_mode_done_tv_layout);
        view.setOnClickListener(headerClickListener);
        return view;
    }

    private void initTopBar(View v)
    {
        // These are the floating bar's copies of the header's play-all and edit controls, so the
        // same actions remain reachable once the header scrolls away.
        editBottomBar = v.findViewById(R.id.edit_bottom_bar_layout);
        normalBottomBar = v.findViewById(R.id.common_top_barlayout);
        editBottomBar.setVisibility(View.GONE);
        normalBottomBar.setVisibility(View.GONE);

        editBottomBar.setOnClickListener(headerClickListener);
        // bottom bar

        topPlayLayout = v.findViewById(R.id.playall_top);
        topPlayIcon = (ImageView) v.findViewById(R.id.playall_btn_top);
        topPlayIcon.setBackgroundResource(R.drawable.kg_playall_btn);
        topTitleView = (TextView) v.findViewById(R.id.playall_text_top);
        topTitleView.setText(getContext().getString(R.string.play_all));
        topEditView = v.findViewById(R.id.playall_text_edit);
        topEditLabel = (TextView) v.findViewById(R.id.playall_text_edit_bar);
        topEditView.setOnClickListener(headerClickListener);

        // The play-mode delegate, when present, takes over the play-all click; otherwise it goes
        // to headerClickListener like the header's copy.
        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindPlayAllView(topPlayLayout, getSourcePath());
        } else {
            topPlayLayout.setOnClickListener(headerClickListener);
        }
    }

    /**
     * 头部点击事件
     */
     private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every header click is traced by view id before the switch runs.
            TraceTask.traceClick(v.getId(), getSourcePath());
            switch (v.getId()) {
                case R.id.playall_top:
                case R.id.playall:
                    // An empty list shows a toast. Otherwise playback runs on the action work
                    // thread through message 3, which reads this copy.
                    selectedSongs = songAdapter.getSongArray();
                    // 播放全部
                    if (selectedSongs != null && selectedSongs.length == 0)
                    {
                        showToast(R.string.local_music_dialog_delete_none_text);
                    } else {
                        actionHandler.removeMessages(3);
                        actionHandler.sendEmptyMessage(3);
                    }
                    break;
                case R.id.playall_text_edit:
                case R.id.edit_button_layout:
                    // 编辑模式
                    turnToEditMode();
                    break;
                case R.id.edit_mode_selected_all_layout:
                case R.id.edit_mode_select_all_tv:
                case R.id.edit_bottom_bar_select_all:
                    // 全选
                    if(getEditModeDelegate() != null){
                        getEditModeDelegate().toggleSelectAll();
                    }
                    break;
            }
        }
    };


    //--- Begin, list header visibility ---//
    private void showHeaderOnly() {
        // The content, retry, loading, error and list views are switched as fixed groups; each of
        // these methods sets the visibility of the views it touches, so the last call decides the
        // screen.
        contentLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setVisibility(View.GONE);
    }

    private void showListOnly() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
        getKGPullListDelegate().getListView().setVisibility(View.INVISIBLE);
        // The loading state also hides the retry button itself, not just its layout.
        getView().findViewById(R.id.common_retrybutton).setVisibility(View.INVISIBLE);
    }

    private void showRetryOnly() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    protected void showErrorLayout() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }
    /** End, list header visibility */


    protected BillSongAdapter getAdapter2() {
        return songAdapter;
    }

    public void turnToEditMode() {
        BillSongAdapter adapter = getAdapter2();
        // Edit mode needs at least one loaded song; with none, only a hint toast is shown.
        if (adapter != null && adapter.getCount() > 0) {
            normalBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);

            // The edit bottom bar is made invisible first; if the floating bar was showing,
            // showFloatingBar then makes it visible in place of the normal bottom bar.
            editBottomBar.setVisibility(View.INVISIBLE);
            getEditModeDelegate().setTitle(listTitle);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().enterEditMode(adapter, getKGPullListDelegate().getListView());

            if (floatingBarShown) {
                showFloatingBar();
            }

        } else {
            showToast(R.string.list_edit_mode_enter_failed_hint);
        }
    }

    @Override
    protected void notifyDataSetChanged(BaseAdapter adapter) {
        // Null-safe, so callers may pass the adapter before it exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the handlers stops queued loads, actions and UI updates from reaching the
        // destroyed view; a request already running on the worker is not interrupted.
        dataHandler.removeCallbacksAndMessages(null);
        actionHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(changeReceiver);

        super.onDestroyView();
    }

    private void loadCoverImage()
    {
        try
        {
            // A non-empty path with no file behind it sets no cover, and the default background
            // set in setupListView stays.
            if (!TextUtils.isEmpty(cachedImagePath))
            {
                File file = new File(cachedImagePath);
                if (file.exists())
                {
                    Bitmap bitmap = BitmapUtil.loadBitmap(cachedImagePath);
                    if (bitmap != null)
                    {
                        getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
                    }
                }
            }
            else
            {
                String imgUrl = NetworkUtils.getImageUrl(activity, imageKey, 1, false);
                // The cache path is derived from imageKey, so later loads of the same key take the
                // file branch above.
                cachedImagePath = CommonConstants.COVER_CACHE_DIR + CodecUtil.hashName(imageKey);
                Bitmap bitmap = imageLoader.loadImage(imgUrl, cachedImagePath,new AsyncImageLoader.ImageCallback(){

                    public void imageLoaded(Bitmap imageBitmap,String url) {
                        if(imageBitmap!=null&&!TextUtils.isEmpty(url)){
                            getKGPullListDelegate().getListView().setSlideHeaderBackground(imageBitmap);
                        }
                    }

                });

                // A non-null return is used at once. A null return sets the default image, which
                // the callback may later replace.
                if (bitmap == null)
                {
                    getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_default_album_image_2);
                }
                else
                {
                    getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while loading the cover only prints the stack trace and leaves the
            // current background as it is.
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentStop()
    {
        super.onFragmentStop();
        // The cover is dropped and the loader released on stop; onFragmentRestart loads it again,
        // by then normally from cachedImagePath.
        getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_default_album_image_2);
        imageLoader.release();
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
        // Hides the floating bar on pause without clearing floatingBarShown, so edit-mode changes
        // can still bring it back.
        hideFloatingBar();
    }

    @Override
    public void onFragmentRestart()
    {
        super.onFragmentRestart();
        loadCoverImage();
    }

    private void sendActionMessage(int what)
    {
        // Pending messages of the same code are dropped first, so a burst of broadcasts leads to
        // one pass.
        if (actionHandler != null) {
            actionHandler.removeMessages(what);
            actionHandler.sendEmptyMessage(what);
        }
    }

    private Handler addToPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Positions are adapter indices saved when each menu item was picked; each
                    // song is inserted after the current one without starting it.
                    for (int pos : pendingPlayPositions) {
                        KGSong song = songAdapter.getItem(pos);
                        PlaybackServiceUtil.insertPlay(getApplicationContext(), song, false, getPagePath());
                    }
                    pendingPlayPositions.clear();
                    break;
            }
        }
    };

    protected void refreshAdapterIfNeeded(){
        if(songAdapter != null){
            notifyDataSetChanged(songAdapter);
        }
    }

    private final BroadcastReceiver changeReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The receiver handles five actions: list change, stop state, edit-mode request, local
            // audio change and cloud-music success.
            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                refreshAdapterIfNeeded();
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                String hash_value = intent
                        .getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                // Play info is updated only when both hash and extension extras are present; the
                // list redraws either way.
                if ((hash_value != null) && (ext != null)) {
                    songAdapter.setPlayInfo(hash_value, ext);
                }
                notifyDataSetChanged(songAdapter);
            } else if ("com.zaltatro.android.net_music_list_edit_mode_action"
                    .equals(action)) {
                // Replaces listTitle with the "mTitle" extra before entering edit mode, so a
                // missing extra leaves it null.
                listTitle = intent.getStringExtra("mTitle");
                turnToEditMode();
            } else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
                // 本地歌曲变化
                sendActionMessage(4);
            } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                String tag = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                Boolean succeed = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                // Traces only successes whose tag matches the one passed to addToCloud by this
                // class.
                if("AbsRanklistNetSongListFragment".equals(tag) && succeed){
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLOUD_MUSIC_SUCCESS));
                }
            }
        }
    };

    /**
     * loadResult 1 is logged after a processed response and 0 on failure. It is called from the
     * main thread and, on a thrown request, from the work thread.
     */
    protected void traceLoadResult(int loadResult){
        StatisticsData data= new StatisticsData();
        data.setErrorPoint(8);
        data.setLoadResult(loadResult);
        data.setEntryId(22);
        data.setTicket(2);
        if(requestInfo != null){
            data.setRequestTime(requestInfo.getRequestTime());
            data.setCostTime(requestInfo.getCostTime());
            data.setTraffic(requestInfo.getTraffic());
            data.setSyncState(requestInfo.getState());
        }
        data.setErrorType(2);
        RealtimeStatisticsEvent event = new RealtimeStatisticsEvent(getApplicationContext(), data);
        StatisticsManager.post(event);
    }

    /**
     * 在工作线程上处理分享、播放全部和本地标记等操作
     */
    private class ActionHandler extends Handler
    {
        public ActionHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    KGSong song = (KGSong) msg.obj;
                    ShareUtils.shareSinger(activity, song.getDisplayName(), song.getHash(), song.getSongName(), song.getSingerName());
                    break;

                case 3:
                    // The copy taken by the play-all click is used; when the subclass does not
                    // play it locally, the list is queued in cycle mode starting at index 0.
                    if (!tryPlayLocal(selectedSongs))
                    {
                        PlaybackServiceUtil.playAllWithCycle(getApplicationContext(), selectedSongs, 0,
                                -3L, getPagePath());
                    }
                    break;
                case 4:
                    // Local marks are recomputed off the main thread, then msgNotify asks
                    // mainHandler to redraw the list.
                    ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
                    mainHandler.sendEmptyMessage(msgNotify);
                    break;
            }
        }
    };

    /**
     * Runs page and ad requests on the work looper: what 0 fetches the next page and what 3
     * fetches ad info.
     */
    class DataHandler extends Handler
    {
        public DataHandler(Looper looper)
        {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            if (what == 0)
            {
                NetSongResponse result;
                try
                {
                    isLoading = true;
                    // Raised before the request, so the page asked for is one past the last
                    // completed page.
                    pageIndex++;
                    result = requestSongs(pageIndex);
                    // Timing is read after requestSongs returns, so traceLoadResult on the main
                    // thread reports this request; the failure branch below still reports
                    // whatever timing the previous request left.
                    requestInfo = createRequestInfo();
                }
                catch (Exception e)
                {
                    // On a throw, isLoading is cleared and the page rolls back here on the worker;
                    // mainHandler then shows the retry layout through msgRefresh.
                    isLoading = false;
                    LogUtil.debug("LDMSS崩溃了");
                    pageIndex--;
                    mainHandler.sendEmptyMessage(msgRefresh);
                    traceLoadResult(0);
                    return;
                }
                // The response is posted to mainHandler only after waitForFragmentFirstStart
                // returns.
                waitForFragmentFirstStart();
                Message message = new Message();
                message.obj = result;
                message.what = msgLoad;
                mainHandler.sendMessage(message);
            } else if(what == 3) {
                try {
                    AdInfo adInfo = requestAdInfo();
                    waitForFragmentFirstStart();

                    Message message = new Message();
                    message.obj = adInfo;
                    message.what = 5;
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    // A failed ad request only prints the stack trace, and onAdInfoLoaded is not
                    // called.
                    e.printStackTrace();
                }
            }
        }
    }
}
