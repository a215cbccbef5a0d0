/*
 * Shows an online song list that loads its songs one page at a time, and handles the list's
 * headers, footers, floating bar, edit mode and playback from item clicks. When the list is
 * scrolled to its end, scheduleLoadNextPage queues a message for LoadPageHandler, which runs on
 * the work looper, raises currentPage and calls the subclass's requestSongPage. The result goes
 * back to resultHandler, which appends the songs to songAdapter, picks the footer and calls the
 * subclass callbacks. The fields currentPage, loading, loadingMore and totalCount are shared by
 * both threads and by these steps. onViewCreated sets up the delegates and floating bar before
 * onActivityCreated builds the handlers, adapter, receiver and list, and applySkinColors needs the
 * views from both.
 */
package com.zaltatro.android.netmusic.bills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate.EditModeCallback;
import com.zaltatro.android.common.delegate.ListDelegate.ListDelegateCallback;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimationEndCallback;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.MusicServiceHelper;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.helper.ShareHelper;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线歌单页Fragment基类,用以显示在线歌单
 */
public abstract class AbsNetSongListFragment extends DelegateFragment {

    // 加载的页码，根据pageSize每页请求的数据和页码来显示具体的页
    protected int currentPage = 0;
    // 每页加载的数据量
    protected int pageSize = 20;

    // 用以显示歌单具体列表的Adapter类
    protected SongListAdapter songAdapter = null;

    // 加载下一页数据的请求Handler
    private LoadPageHandler loadHandler = null;
    protected View placeholderView = null;

    // 歌单在底部显示正在加载更多所需的View
    private View loadingFooterView = null;
    // 当歌单结束加载后在底部显示所有数据共多少的footer view
    private View noMoreFooterView = null;

    // 编辑模式下顶部浮动的View
    private View floatingLayout = null;

    // 用以表示当前是否正在加载更多数据 ，若true说明正在加载，false则说明已经加载完毕
    private boolean loading = false;

    // 用以表示Adapter是否已设置到Listview
    private boolean listAttached = false;

    // 记录最近一次播放音乐时的位置
    private int lastPlayPosition = -1;

    // 记录后台请求数据返回时的歌曲总数
    private int totalCount = -1;

    /**
     * Passed to the SongListAdapter constructor; nothing in this class changes it from false.
     */
    private boolean showSongIndex = false;
    // 是否为电台歌单
    private boolean radioMode = false;
    // 列表头部是否已滑出可视区域
    private boolean headerShown = false;

    /** 当前fragment所依附的Activity的引用 */
    private Activity hostActivity = null;

    // 是否需要显示歌单列表的header view
    private boolean needHeaderView = true;

    // 是否启用播放模式代理
    private boolean playModeEnabled = true;

    /**
     * The normal_header and listview_edit_header parts of the inflated list header; edit mode and
     * onExitEditMode swap their visibility.
     */
    private View normalHeaderView;
    private View editHeaderView;
    private View collectButton;
    private View playAllView;
    private View headerEditButton;

    /**
     * These floating views are found in the page view, not in the list, so they stay on screen
     * while the list scrolls and replace the header once it has scrolled off.
     */
    private View floatingPlayButton;
    private View floatingBarView;
    private View floatingCollectButton;
    private View floatingEditButton;
    private LinearLayout selectAllLayout;
    private CheckBox selectAllCheckBox;
    private ImageView headerBackgroundImage;
    private ImageView headerIconImage;
    private ImageView floatingIconImage;
    private ImageView floatingBackgroundImage;
    private ImageView floatingCollectIcon;
    private TextView headerTitleText;
    private TextView floatingTitleText;
    private TextView floatingSubtitleText;
    private TextView editTitleText;

    // 待加入队列的歌曲位置表
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    // 在工作线程中播放全部歌曲的Handler
    private PlaySongHandler playHandler;

    // 当歌单选中要播放时需要放入的歌曲列表
    private KGSong[] selectedSongs;

    private final int initialValue = 1;
    /**
     * Guard used only by loadNextPageIfNeeded: it is set there and cleared in every branch of
     * resultHandler, and also when the view is gone. It is separate from loading, which the worker
     * thread sets and removeLoadingViews clears.
     */
    private boolean loadingMore = false;

    /**
     *  歌单分页显示的Handler，在该Handler的消息中加载数据
     */
    class LoadPageHandler extends Handler {

        /**
         * Bound to the looper from getWorkLooper, so requestSongPage never runs on the main
         * thread.
         */
        public LoadPageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The page number is raised before the request and lowered again if the request
            // throws, so the next try asks for the same page. For example, 2 becomes 3, the
            // request fails, and it goes back to 2 before what=2 is posted.
            SongListCache songResp;
            try {
                // Set on the worker thread; the scroll listener reads it to avoid queuing another
                // load while this one runs.
                loading = true;
                currentPage++;
                songResp = requestSongPage(currentPage);
            } catch (Exception e) {
                loading = false;
                LogUtil.debug("LDMSS崩溃了");
                // 如果是请求失败，则应该算到上一页去
                currentPage--;
                resultHandler.sendEmptyMessage(2);
                return;
            }

            // 等待界面初始化完毕
            waitForFragmentFirstStart();

            // what=1 carries the SongListCache, which may be null; case 1 in resultHandler handles
            // null.
            Message message = new Message();
            message.obj = songResp;
            message.what = 1;
            resultHandler.sendMessage(message);
        }
    }

    /**
     * 请求网络数据的结果回调Handler
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (getView() == null) {
                // The page is dropped; a view made again must still be able to load.
                loadingMore = false;
                return;
            }
            // what 1 is a page result from the worker; what 2 means requestSongPage threw.
            switch (msg.what) {
                // 从back end加载到了数据
                case 1 :
                    SongListCache songResp = (SongListCache) msg.obj;

                    //结果为空
                    if (songResp == null) {
                        // A null result undoes the page increment, so the same page is asked for
                        // again. It is counted as a failure in both the list statistics and a
                        // NetErrorEvent.
                        currentPage--;
                        loadingMore = false;
                        onLoadFailed();
                        reportListStatistics(0);
                        StatisticsManager.post(new NetErrorEvent(getContext(), 2));
                        return;
                    }

                    // 如果当前加载的内容和返回的结果不一致，丢弃数据
                    if (!songResp.isCurrentList()) {
                        // A stale result still removes the footers, which also clears loading, so
                        // later scrolling can load again.
                        removeLoadingViews();
                        currentPage--;
                        loadingMore = false;
                        return;
                    }

                    // Stored so that loadNextPageIfNeeded can compare the server's total with the
                    // number of rows already loaded.
                    totalCount = songResp.getRecordCount();
                    LogUtil.debug("LDMSS获取了数据");
                    // The adapter is attached on the first valid result, before removeLoadingViews
                    // runs. removeLoadingViews only removes footers once the list has an adapter,
                    // so this order lets the first result drop the initial loading footer.
                    if (!listAttached) {
                        listAttached = true;
                        getListDelegate().setAdapter(songAdapter);
                    }
                    ArrayList<KGSong> list = songResp.getSongs();

                    removeLoadingViews();

                    // 当获取了有内容的数据时
                    if (list != null && list.size() > 0) {
                        //填写扫描字段
                        LocalAudioScanner.matchLocal(list);
                        // More pages exist while the record count is above pageSize*currentPage.
                        // With 45 records, page 2 gives 45 > 40, so the loading footer comes back;
                        // page 3 gives 45 > 60, false, so the count footer is shown.
                        songAdapter.appendSongs(list);
                        //判断是否还有更多的
                        if(songResp.getRecordCount() > (pageSize * currentPage)) {
                            //还有更多
                            getListDelegate().addFooterView(loadingFooterView);
                        } else {
                            //没有更多
                            getListDelegate().addFooterView(updateSongCountFooter());
                        }
                        notifyDataSetChanged(songAdapter);
                        // Lets the edit mode delegate update check states so they cover the rows
                        // just appended.
                        getEditModeDelegate().refreshCheckStates();
                        loadingMore = false;
                        onLoadSucceeded();
                    } else if (list != null && list.size() == 0 && currentPage == 1) {
                    	// An empty first page calls onEmptyResult, goes back to page 0 and adds no
                    	// footer; an empty later page goes to the else branch instead.
                    	loadingMore = false;
                    	onEmptyResult();
                    	currentPage--;
                    } else {
                        // A null list, or an empty page after the first, only shows the count
                        // footer, and its text is not updated here.
                        getListDelegate().addFooterView(noMoreFooterView);
                        notifyDataSetChanged(songAdapter);
                        loadingMore = false;
                        onLoadSucceeded();
                    }

                    // Reported with status 1 for every non-null result of the current list,
                    // including empty ones.
                    reportListStatistics(1);
                    refreshList();
                    break;

                // 请求出错
                case 2 :
                    // No footer is removed here; loading was already cleared on the worker thread,
                    // so reaching the end again can queue the same page.
                    loadingMore = false;
                    onLoadFailed();
                    break;
            }
        }
    };

    /**
     * 将选中位置的歌曲逐个加入队列
     */
    private Handler downloadHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment. It adds every song whose
        // position is waiting in selectedPositions to the queue and then empties the list, so if
        // several add animations end close together, the first message adds them all and later
        // ones find nothing.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1 :
                    for (Integer position : selectedPositions) {
                        KGSong kgsong = (KGSong) (songAdapter.getItem(position));
                        MusicServiceHelper.addToQueue(getApplicationContext(), kgsong, false);
                    }
                    selectedPositions.clear();
                    // Shows a message when MusicServiceHelper reports no queued task after the
                    // songs were added.
                    if (!MusicServiceHelper.hasQueuedTask()) {
                        KGCommonApplication.showMsg(hostActivity.getString(R.string.playing_no_download_task));
                    }
                    break;
                default :
                    break;
            }// end switch
        }
    };

    /**
     * Adapter index of the row whose progress view was last made visible; onItemClick hides that
     * view before showing the new one.
     */
    private int lastClickedIndex = 0;

    // 刷新在线歌单
    private BroadcastReceiver listChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.music.listchanged".equals(action)) {
                onListChanged();
            } else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
                // The adapter's current song key changes only when both extras are present, but
                // the list is redrawn either way.
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if (hash != null && ext != null) {
                    songAdapter.setSongKey(hash, ext);
                }
                notifyDataSetChanged(songAdapter);
            } else if ("com.zaltatro.android.net_music_list_edit_mode_action".equals(action)) {
                // Takes the edit title from the broadcast and enters edit mode with enterByUser
                // set to false.
                title = intent.getStringExtra("mTitle");
                enterEditMode(false);
            }else if("com.zaltatro.android.action.local_audio_change".equals(action)){
                //本地音频变化时重新匹配本地音乐
                LocalAudioScanner.matchLocal(songAdapter.getSongList());
                // Redraws so the local-match state that matchLocal wrote shows in the rows.
                songAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Used as the edit mode title and as the playlist name in collectAllSongs; the edit mode
     * broadcast can overwrite it.
     */
    protected String title;

    /**
     * 当前fragment是否显示歌单列表的头部
     * @return true 显示头部   false 不显示头部
     */
    protected abstract boolean hasHeaderView();

    /**
     * 创建歌单列表头部具体所创建的View实例
     * @return 创建的View
     */
    protected abstract View createHeadView();

    /**
     * 请求分页列表的数据，该操作在工作线程中执行
     *
     * @param pageIndex
     * @return 所请求的分页数据
     * @throws Exception
     */
    protected abstract SongListCache requestSongPage(int pageIndex) throws Exception;

    /**
     * Called after every case-1 result; does nothing when there is no list delegate.
     */
    protected void refreshList() {
        if (getListDelegate() != null) {
            ListViewUtil.refresh(getListDelegate().getListView());
        }
    }

    /**
     * 当歌单请求数据失败时进行的回调操作
     */
    protected abstract void onLoadFailed();

    /**
     * 当歌单请求数据成功时进行的回调操作
     */
    protected abstract void onLoadSucceeded();

    protected abstract void onEmptyResult();

    /**
     * 试图播放某一歌单，返回false时由基类播放
     * @param songs
     * @return
     */
    protected abstract boolean tryPlaySongs(KGSong[] songs);

    /**
     * 试图从指定位置开始播放某一歌单，返回false时由基类播放
     * @param songs
     * @param position
     * @return
     */
    protected abstract boolean tryPlayFromPosition(KGSong[] songs, int position);

    /**
     * 歌单列表是否启用播放模式代理
     * @param isenable
     */
    protected void setPlayModeEnabled(boolean isenable){
        // initDelegates_ reads this during onViewCreated, so it must be set before then to decide
        // whether the play-mode delegate is enabled; applySkinColors reads it as well.
        this.playModeEnabled = isenable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View pageView = view;
        // Delegates must exist first because initFloatingBar asks getPlayModeDelegate how to bind
        // the floating play button.
        initDelegates_();
        initFloatingBar(pageView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity = getContext();

        View view = getView();

        // 在工作线程中处理分页加载和播放
        loadHandler = new LoadPageHandler(getWorkLooper());
        // Both handlers use getWorkLooper, so page requests and the play-all fallback run off the
        // main thread; onDestroyView clears their queued messages.
        playHandler = new PlaySongHandler(getWorkLooper());

        // Built here but not attached to the list until the first valid page arrives in
        // resultHandler.
        songAdapter = new SongListAdapter(this, showSongIndex, null, getListDelegate()
                .getItemMenuListener(), null,PageSourceHelper.getPageSource(this));
        // radioMode must be set through setRadioList before onActivityCreated for this mark to
        // take effect.
        if (radioMode)
            songAdapter.markDirty();

        // 取消歌单列表中每个歌曲项的状态标识标记
        songAdapter.disableStatusIcon();

        // Also resets paging, so a recreated view starts again from page 1.
        registerListReceiver();

        setupListView(view);
    }

    /**
     * 注册监听列表变化等广播的接收器，并重置分页参数
     */
    private void registerListReceiver() {
        // These four actions match the branches in listChangeReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.listchanged");
        filter.addAction("com.zaltatro.android.music.changeto_stopstate");
        filter.addAction("com.zaltatro.android.net_music_list_edit_mode_action");
        filter.addAction("com.zaltatro.android.action.local_audio_change");
        registerReceiver(listChangeReceiver, filter);
        // LoadPageHandler raises the page before requesting, so 0 here means the first request
        // asks for page 1.
        currentPage = 0;
        pageSize = 20;
    }

    /**
     *  初始化歌单列表：设置歌单列表的页面数据，监听歌单列表的滚动情况
     * @param view 歌单的页面View
     */
    private void setupListView(View view) {
        // 设置歌单分页请求的页面View：包括歌单Header、加载中页面尾、底部歌单数量Footer
        loadingFooterView = createFooterView();
        // Inflated once and reused; updateSongCountFooter rewrites its text before it is shown.
        noMoreFooterView = getContext().getLayoutInflater().inflate(R.layout.kg_footer_view_songs_count, null);

        // The list starts with the loading footer; the first result removes it and picks the
        // footer to show.
        getListDelegate().addFooterView(loadingFooterView);

        // The subclass header is added above the shared header. This order, and the resulting
        // header count of 1 or 2, is what onScroll and canSelectPosition rely on.
        if (hasHeaderView()) {
            View headView = createHeadView();
            if (headView != null)
                getListDelegate().getListView().addHeaderView(headView, null, false);
        }
        getListDelegate().getListView().addHeaderView(createHeaderView(), null, false);
        getListDelegate().getListView().setHeaderDividersEnabled(false);
        getListDelegate().getListView().setDivider(null);

        // 监听歌单列表的滚动
        getListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
                // A load is queued when scrolling stops or flings, the last visible position
                // reaches the last row (footers count), and no request is running. For example,
                // with 2 headers, 20 songs and the loading footer, getCount is 23, so the footer
                // at 22 must be visible.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && view.getLastVisiblePosition() >= (view.getCount() - 1)
                        && !loading) {

                    // In offline mode the footers are removed and a dialog is shown instead of
                    // loading.
                    if (NetworkUtils.isOfflineMode(getApplicationContext())) { // 当前网络不可用时
                        // 移出本页面现在显示的加载列表中页面View显示
                        removeLoadingViews();
                        //提示用户网络不可用
                        NetworkUtils.showOfflineDialog(getContext());
                    } else {
                        scheduleLoadNextPage();
                    }
                }
            }

            // 根据列表头部是否已滑出可视区域，决定顶部浮动栏的显示状态
            public void onScroll(AbsListView view,
                    int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // With two headers, getHeaderViewsCount()-1 is 1, so the floating bar appears once
                // the subclass header has scrolled off. Without a subclass header the floating
                // views are always hidden.
                if (hasHeaderView() && (firstVisibleItem >= (getListDelegate().getListView().getHeaderViewsCount() - 1))) {
                    // 头部已滑出时，按是否处于编辑模式显示对应的浮动栏
                    if (!getEditModeDelegate().isEditMode()) {
                        showFloatingBar();
                        headerShown = true;
                    } else {
                        showFloatingButtons();
                        headerShown = true;
                    }
                } else {
                    // 否则隐藏浮动栏
                    hideFloatingViews();
                    headerShown = false;
                }
            }
        });

        applySkinColors();
    }

    /**
     * 初始化歌单的代理操作对象delegate，绑定歌单对应的具体操作
     */
    private void initDelegates_() {
        // initNormalHeader and initFloatingBar later check getPlayModeDelegate for null to choose
        // how play buttons are bound.
        if(playModeEnabled){
            enablePlayModeDelegate();
        }
        enableTitleDelegate();
        enableListDelegate(new ListDelegateCallback() {
            // The quick menu is not shown in edit mode.
            public void onItemMenuToggle(int position) {
                // 如果不是在编辑状态
                if (!getEditModeDelegate().isEditMode()) {
                    // 显示悬浮快捷栏
                    songAdapter.showQuickMenu(position);
                }
            }

            public boolean isItemSelectable(int position) {
                return canSelectPosition(position);
            }

            /**
             * 点击歌单列表悬浮快捷栏菜单项
             * @param item
             * @param position
             * @param tar
             */
            public void onMenuItemClick(MenuItem item, int position, View tar) {
                // position is used directly as an adapter index here, unlike onItemClick, which
                // subtracts the header count first.
                TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
                switch (item.getItemId()) {
                    case R.id.word_item :
                        KGSong addsong = (KGSong) (songAdapter.getItem(position));
                        SongActionHelper.addToPlaylist(hostActivity, addsong, -1L);
                        break;
                    case R.id.share_item :
                        // Sharing needs both an available network and EnvManager online; each
                        // failure shows a different prompt.
                        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
                            showToast(R.string.nonet_tip);
                        }else {
                            if (!EnvManager.isOnline()) {
                                NetworkUtils.showOfflineDialog(getContext());
                            } else {
                                KGSong kgsong = (KGSong) (songAdapter.getItem(position));
                                ShareSong shareSong = new ShareSong();
                                shareSong.displayName = kgsong.getDisplayName();
                                shareSong.singerName = kgsong.getSingerName();
                                shareSong.songName = kgsong.getSongName();
                                shareSong.hash = kgsong.getHashValue();
                                shareSong.size = kgsong.getSize();
                                shareSong.bitrate = kgsong.getBitrate();
                                shareSong.duration = kgsong.getDuration();
                                ShareHelper.share(getContext(), shareSong);
                            }
                        }
                        break;
                    case R.id.playall_item :
                        // The playall_item entry downloads the song into
                        // CommonConstants.DOWNLOAD_PATH through downloadMusicWithSelector, and
                        // only when the row has a song.
                        KGSong song = (KGSong) (songAdapter.getItem(position));
                        if (song != null) {
                            final String saveDir = CommonConstants.DOWNLOAD_PATH;
                            downloadMusicWithSelector(song, saveDir);
                        }
                        break;
                    case R.id.selectdown_item :
                        // The position waits in selectedPositions until the add animation ends;
                        // then downloadHandler adds it to the queue.
                        selectedPositions.add(position);
                        SongAnimHelper.startAddAnimation(hostActivity, tar, new AnimationEndCallback() {
                            public void onAnimationEnd() {
                                downloadHandler.sendEmptyMessage(1);
                            }
                        });
                        break;
                    case R.id.nextplay_item :
                        // Adds the song to the queue with the flag true, unlike the
                        // selectdown_item path, which passes false.
                        MusicServiceHelper.addToQueue(getApplicationContext(),(KGSong)(songAdapter.getItem(position)), true);
                        break;
                    case R.id.del_item :
                        // Deletes the song's local music through LocalSongActionHelper, passing
                        // this fragment.
                        LocalSongActionHelper.deleteSong(((KGSong)songAdapter.getItem(position)).getLocalMusic(),AbsNetSongListFragment.this);
                        break;
                    case R.id.download_video_item:
                        MvOperator mvOperator = new MvOperator(AbsNetSongListFragment.this);
                        // Passes the whole song list and the clicked position to
                        // MvOperator.downloadMv.
                        mvOperator.downloadMv(songAdapter.getSongList(),getSourcePath(), position);
                        break;
                }
            }

            /**
             * 点击歌单item时触发的操作。实质就是点击每个歌单歌曲时所做的操作
             * @param listView
             * @param clicked
             * @param position
             * @param id
             */
            public void onItemClick(final ListView listView, View clicked,
                    int position, long id) {
                //检测网络判断是否可以播放对应歌曲
                boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(getApplicationContext());
                // When the network is unavailable or EnvManager is offline, the click still goes
                // on if the song is the one playing (it is paused) or if it has a local file or is
                // downloaded. Otherwise a prompt is shown and the click stops.
                boolean isOnLine = EnvManager.isOnline();
                if (!isAvalidNetSetting || !isOnLine) {
                    // List positions include header rows. With 2 headers, list position 5 is song
                    // 3.
                    int tempPos = position - listView.getHeaderViewsCount();
                    if (tempPos < songAdapter.getCount()) {
                        KGSong song = (KGSong) songAdapter.getItem(tempPos);
                        if (MusicServiceHelper.isCurrentSong(song) && MusicServiceHelper.isPlaying()) {
                            //点击的是正在播放的歌曲则直接暂停
                            MusicServiceHelper.pause();
                            return;
                        }
                        boolean isDownload = song.isDownloaded();
                        SongQuality quality = SongActionHelper.getPlayQuality(getApplicationContext());
                        // A result of -1 from findLocalFile, together with isDownloaded being
                        // false, is treated as no playable local copy for the chosen quality.
                        if (SongDbHelper.findLocalFile(song, quality) == -1 && !isDownload) {
                            if (!isAvalidNetSetting) {
                                showToast(R.string.nonet_tip);
                                return;
                            }else if(!isOnLine){
                                NetworkUtils.showOfflineDialog(getContext());
                                return;
                            }
                        }
                    }
                }

                int songIndex = position - listView.getHeaderViewsCount();
                int count = songAdapter.getCount();
                if (songIndex < count) {
                    final KGSong song = (KGSong) (songAdapter.getItem(songIndex));
                    // The selection is redrawn before any play or pause so the row shows the click
                    // at once.
                    songAdapter.setSelected(songIndex);
                    notifyDataSetChanged(songAdapter);
                    // Clicking the current song only toggles play and pause; the queue is not
                    // replaced.
                    if (MusicServiceHelper.isCurrentSong(song)) {
                        if (MusicServiceHelper.isPlaying()) {
                            MusicServiceHelper.pause();
                        } else {
                            MusicServiceHelper.play();
                        }
                        lastPlayPosition = songIndex;
                        return;
                    } else if (lastPlayPosition == songIndex) {
                        if (MusicServiceHelper.isCurrentSong(song)) {
                            View view = listView.getChildAt(songIndex - listView.getFirstVisiblePosition()
                                    + listView.getHeaderViewsCount());
                            if (view == null)
                                view = clicked;
                            SongAnimHelper.startPlayAnimation(getApplicationContext(), view, new AnimationEndCallback() {
                                public void onAnimationEnd() {
                                    MusicServiceHelper.play();
                                }
                            });

                            return;
                        }
                    }

                    // 切换进度条显示到新点击的项
                    View lastView = getListDelegate().getListView().getChildAt(lastClickedIndex
                            - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
                    if (lastView != null && lastView.findViewById(android.R.id.progress) != null) {
                        lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
                    }
                    if (clicked.findViewById(android.R.id.progress) != null) {
                        clicked.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                    }
                    lastClickedIndex = songIndex;

                    int playPosition = songIndex;
                    if (song != null) {
                            View view = listView.getChildAt(songIndex - listView.getFirstVisiblePosition()
                                    + listView.getHeaderViewsCount());
                            if (view == null)
                                view = clicked;
                            // The song array is taken at click time, so the animation callback
                            // plays the list as it was then, even if more pages are appended
                            // meanwhile.
                            final KGSong[] songs = songAdapter.getAllSongs();
                            SongAnimHelper.startPlayAnimation(getApplicationContext(), view, new AnimationEndCallback() {
                                public void onAnimationEnd() {
                                    if (songs != null && songs.length > 0) {
                                        final KGSong[] netPlaySongs = {
                                            songs[playPosition]
                                        };
                                        // The key from the clicked song's hash and extension is
                                        // marked before playback starts.
                                        String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getExtName());
                                        PlaybackQueueHelper.markPlayKey(key);
                                        // The subclass can take over playback; if it returns
                                        // false, the whole list plays from the clicked position.
                                        if (!tryPlayFromPosition(songs, playPosition)) {
                                            MusicServiceHelper.playSongsFrom(hostActivity, songs,
                                                    playPosition, -3L);
                                        }
                                    }
                                }
                            });
                            // Set right away, although playback only starts when the animation
                            // ends.
                            lastPlayPosition = songIndex;
                    }
                    // Sent for every click that reaches this point, including ones that are still
                    // animating.
                    PlaybackQueueHelper.sendStatistics(new TraceTask(getContext(), EasyTraceEvent.SONG_PLAY_CLICK.withSource(getSourcePath())));
                }                                              //end if songIndex < count
            }

        });
        /*listview for song list*/

        enableEditModeDelegate(new EditModeCallback() {
            // 退出编辑模式时执行UI具体变化
            public void onExitEditMode() {
                // 显示普通头部
                if (normalHeaderView != null) {
                    // Undoes what enterEditMode changed; the floating bar comes back only if the
                    // header has scrolled off.
                    normalHeaderView.setVisibility(View.VISIBLE);
                }
                // 隐藏编辑头部
                if (editHeaderView != null) {
                    editHeaderView.setVisibility(View.GONE);
                }
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(false);
                }
                // 头部已滑出时显示浮动栏
                if (headerShown) {
                    showFloatingBar();
                }
            }

            // 监听编辑模式中头部标题变化
            public void onTitleChanged(String title) {
                if (editTitleText != null) {
                    // Shows the delegate's edit title, not the title argument.
                    editTitleText.setText(getEditModeDelegate().getEditTitle());
                }
            }

            // 监听编辑模式下选中状态变化
            public void onSelectionChanged() {
                if (selectAllCheckBox != null) {
                    // Keeps the select-all box in step with the rows that are checked.
                    selectAllCheckBox.setChecked(getEditModeDelegate().isAllChecked());
                }
            }

            // 监听编辑模式中全选状态切换的事件
            public void onSelectAllChanged(boolean selected) {
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(selected);
                }
            }
        });
        /*delegate for edit*/

        initDelegates();

    }

    @Override
    public void onDestroyView() {
        // Drops queued loads and plays so the worker does not request pages for a view that is
        // gone. A message already running still posts to resultHandler, which checks getView().
        loadHandler.removeCallbacksAndMessages(null);
        playHandler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);
        // Matches the registration in onActivityCreated.
        unregisterReceiver(listChangeReceiver);
        super.onDestroyView();
    }

    /**
     * The count comes from the list delegate's adapter. The text only changes when that count is
     * above zero, so otherwise the earlier text stays.
     */
    private View updateSongCountFooter() {
        // 更新noMoreFooterView中的总歌曲数量
        if (getListDelegate().getAdapter().getCount() > 0) {
            TextView listSizeTextView = ((TextView) noMoreFooterView.findViewById(R.id.songs_count_tv));
            listSizeTextView.setText("共有" + getListDelegate().getAdapter().getCount() + "首歌曲");
        }
        return noMoreFooterView;
    }

    @Override
    public void onResume() {
        AppConfig.setCurrentPageId(29);
        super.onResume();
    }

    /**
     * 创建歌单列表的Header View
     * @return
     */
    private View createHeaderView() {
        // Uses hostActivity, so this must run after onActivityCreated sets it, as it does from
        // setupListView.
        View headView = (View) ((LayoutInflater) hostActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.kg_song_list_header, null);

        normalHeaderView = initNormalHeader(headView);
        editHeaderView = initEditHeader(headView);

        // The edit header starts hidden. When the header is not wanted, INVISIBLE keeps its space
        // in the layout, where GONE would remove it.
        editHeaderView.setVisibility(View.GONE);
        if(needHeaderView){
            normalHeaderView.setVisibility(View.VISIBLE);
        }else {
            normalHeaderView.setVisibility(View.INVISIBLE);
        }
        return headView;
    }

    private View initNormalHeader(View headView) {
        playAllView = headView.findViewById(R.id.play_all);
        headerBackgroundImage = (ImageView) headView.findViewById(R.id.background);
        // Later replaced by the skin's play icon in applySkinColors when play mode is disabled.
        headerBackgroundImage.setBackgroundResource(R.drawable.radiolist_logo);
        headerEditButton = headView.findViewById(R.id.header_edit);
        collectButton = headView.findViewById(R.id.collect);
        headerIconImage = (ImageView) headView.findViewById(R.id.icon);
        headerTitleText = (TextView) headView.findViewById(R.id.title);
        headerTitleText.setText(getContext().getString(R.string.netmusic_list_title));
        collectButton.setOnClickListener(headerClickListener);
        // The play-mode delegate binds the play button when present; otherwise headerClickListener
        // handles it.
        if(getPlayModeDelegate() != null){
            getPlayModeDelegate().bindHeaderPlayView(playAllView, getSourcePath());
        }else {
            playAllView.setOnClickListener(headerClickListener);
        }
        headerEditButton.setOnClickListener(headerClickListener);
        return headView.findViewById(R.id.normal_header);
    }

    private View initEditHeader(View headView) {
        editTitleText = (TextView) headView.findViewById(R.id.listview_edit_header_title);
        headView.findViewById(R.id.header_exit_btn)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (getEditModeDelegate() != null) {
                            getEditModeDelegate().exitEditMode();
                        }
                    }
                });
        selectAllCheckBox = (CheckBox) headView.findViewById(R.id.select_all_checkbox);
        selectAllLayout = (LinearLayout) headView.findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(headerClickListener);
        return headView.findViewById(R.id.listview_edit_header);
    }

    private void initFloatingBar(View view) {
        // Looked up in the page view, so the layout must contain these ids; the list header has
        // its own copies.
        floatingLayout = view.findViewById(R.id.selectbar);
        floatingBarView = view.findViewById(R.id.header);
        floatingPlayButton = view.findViewById(R.id.bar_play_all);
        floatingBackgroundImage = (ImageView) view.findViewById(R.id.bar_background);
        floatingBackgroundImage.setBackgroundResource(R.drawable.radiolist_logo);
        floatingTitleText = (TextView) view.findViewById(R.id.bar_title);
        floatingTitleText.setText(getContext().getString(R.string.netmusic_list_title));
        floatingEditButton = view.findViewById(R.id.edit);
        floatingIconImage = (ImageView)view.findViewById(R.id.bar_icon);
        floatingCollectButton = view.findViewById(R.id.bar_collect);
        floatingCollectIcon = (ImageView)view.findViewById(R.id.collect_icon);
        floatingSubtitleText = (TextView)view.findViewById(R.id.sbtitle);
        // With a play-mode delegate the floating play button is bound by the delegate; otherwise it
        // falls back to headerClickListener. The floating collect button is always bound.
        floatingCollectButton.setOnClickListener(headerClickListener);
        if (getPlayModeDelegate() != null){
            getPlayModeDelegate().bindBarPlayView(floatingPlayButton, getSourcePath());
        }else {
            floatingPlayButton.setOnClickListener(headerClickListener);
        }
        floatingEditButton.setOnClickListener(headerClickListener);
    }

    /**
     * Edit mode shows only the selectbar.
     */
    private void showFloatingButtons() {
        floatingLayout.setVisibility(View.VISIBLE);
        floatingBarView.setVisibility(View.GONE);
    }

    /**
     * Normal mode shows only the header bar.
     */
    private void showFloatingBar() {
        floatingBarView.setVisibility(View.VISIBLE);
        floatingLayout.setVisibility(View.GONE);
    }

    private void hideFloatingViews() {
        floatingLayout.setVisibility(View.GONE);
        floatingBarView.setVisibility(View.GONE);
    }

    private View createFooterView() {
         View footerView = (View) ((LayoutInflater) hostActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                         R.layout.kg_list_loading_view, null);
        return footerView;
    }

    private void removeLoadingViews() {
        // Always clears loading. Both footers are removed only once the list has an adapter, so
        // nothing is removed before the first result.
        LogUtil.debug("LDMSS去除了腿部");
        loading = false;
        if(getListDelegate().getListView() != null && getListDelegate().getListView().getAdapter() != null
                && loadingFooterView != null){
            getListDelegate().removeFooterView(loadingFooterView);
            getListDelegate().removeFooterView(noMoreFooterView);
        }
        
     }

    /**
     *  获取初始化歌单时创建的具体歌单的Adapter
     * @return
     */
    private SongListAdapter getSongAdapter() {
        return songAdapter;
    }

    /**
     * 进入歌单编辑模式，并切换到编辑模式的Header
     * @param enterByUser
     */
    protected void enterEditMode(boolean enterByUser) {
        // Edit mode needs at least one song. The headers are swapped and the delegate is set up
        // before startEditMode is called.
        SongListAdapter adapter = getSongAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            // 隐藏歌单显示功能的Header
            normalHeaderView.setVisibility(View.GONE);
            // 显示歌单编辑修改功能的Header
            editHeaderView.setVisibility(View.VISIBLE);
            if (headerShown) {
                showFloatingButtons();
            }
            getEditModeDelegate().setEditBarVisibility(View.INVISIBLE);
            getEditModeDelegate().setTitle(title);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().startEditMode(adapter, getListDelegate().getListView());
        } else {
            showToast(R.string.song_list_enter_edit_fail);
        }
    }

    protected void collectAllSongs() {
        SongListAdapter adapter = getSongAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            // title may still be null if neither the broadcast nor a subclass set it.
            com.zaltatro.framework.playlist.collect.SongCollector.getInstance().collectSongs(getContext(), adapter.getSongList(), title,
                    "已成功收藏至我的歌单");
        } else {
            showToast(R.string.song_list_collect_fail);
        }
    }

    /**
     * 上报歌单加载数据的kpi统计日志
     * @param status 请求数据之后的结果（成功还是失败，用1和0表示）
     */
    protected void reportListStatistics(int status){
        // Radio lists send no load statistics.
        if(isRadioList()){
            return;
        }
        final StatisticsSendTask task;
        StatisticsData data = new StatisticsData();
        data.setCategory(8);
        data.setStatus(status);
        data.setSource(22);
        task = new StatisticsSendTask(getApplicationContext(), data);
        StatisticsManager.post(task);
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // applySkinColors uses header views that setupListView creates, so skin changes before
        // then are ignored.
        if (normalHeaderView != null && editHeaderView != null) {
            applySkinColors();
        }
    }

    private void applySkinColors() {
        headerTitleText.setTextColor(SkinManager.getTextColor());
        headerIconImage.setBackgroundResource(SkinManager.getEditIconRes());
        // When play mode is enabled, the play-mode delegate handles the play views, so the skin's
        // play icon is applied only when it is disabled.
        if(!playModeEnabled){
            headerBackgroundImage.setBackgroundResource(SkinManager.getPlayIconRes());
        }
        floatingTitleText.setTextColor(SkinManager.getTextColor());
        floatingSubtitleText.setTextColor(SkinManager.getTextColor());
        floatingIconImage.setBackgroundResource(SkinManager.getEditIconRes());
        if(!playModeEnabled){
            floatingBackgroundImage.setBackgroundResource(SkinManager.getPlayIconRes());
        }
        floatingCollectIcon.setBackgroundResource(SkinManager.getCollectIconRes());
        notifyDataSetChanged(songAdapter);
    }

    @Override
    protected void notifyDataSetChanged(BaseAdapter adapter) {
        // Guards against calls before onActivityCreated has built songAdapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断列表中该位置是否可选中
     * 
     * @param position
     */
    protected boolean canSelectPosition(int position) {
        // Rows with downloaded songs are never selectable. The first row is not selectable when
        // there is a subclass header; every other case returns true.
        boolean result = false;
        if (songAdapter != null) {
            KGSong kgSong = (KGSong) songAdapter
                    .getItem(position - getListDelegate().getListView().getHeaderViewsCount());
            if (kgSong != null) {
                if (kgSong.isDownloaded()) {
                    return result;
                }
            }
        }
        if (hasHeaderView()) {
            if (position == 0) {
                return result;
            } else if (position == 1) {
                return true;
            }
        } else {
            if (position == 0) {
                return true;
            }
        }
        return true;
    }

    /**
     * Hides both collect buttons, in the floating bar and in the header.
     */
    protected void hideHeaderViews() {
        floatingCollectButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
    }

    protected void loadNextPageIfNeeded() {
        // totalCount starts at -1, so the first call always loads. Later it stops once the adapter
        // holds every record; for example, total 45 with 40 loaded queues another page.
        if (totalCount != songAdapter.getCount() && !loadingMore) {
            loadingMore = true;
            // Removing the pending message first merges repeated calls inside the 50 ms delay into
            // a single load.
            loadHandler.removeMessages(0);
            loadHandler.sendEmptyMessageDelayed(0, 50L);
        }
    }

    /**
     * 加载歌单下一页的加载动作
     */
    protected void scheduleLoadNextPage() {
        // Unlike loadNextPageIfNeeded, this neither checks nor sets loadingMore; the scroll
        // listener guards it with loading.
        loadHandler.removeMessages(0);
        //延迟50ms后请求下一页
        loadHandler.sendEmptyMessageDelayed(0, 50L);
    }

    /**
     * 当前的在线歌单是否为电台歌单
     * @return
     */
    public boolean isRadioList() {
        return radioMode;
    }

    /**
     * Must be called before onActivityCreated for the adapter's markDirty to apply.
     */
    public void setRadioList(boolean isRadioList) {
        radioMode = isRadioList;
    }

    /**
     * 设置当前页码
     */
    protected void setPageIndex(int page) {
        // The next load asks for page+1, because LoadPageHandler raises the page before
        // requesting.
        currentPage = page;
    }

    /**
     * 清空列表后以新的歌曲列表替换
     * 
     * @param list :新列表
     */
    protected void replaceSongList(ArrayList<KGSong> list) {
        // Does nothing before the adapter exists, and leaves currentPage and totalCount unchanged.
        if (songAdapter != null) {
            clearSongList();
            LocalAudioScanner.matchLocal(list);
            songAdapter.setSongs(list);
            songAdapter.notifyDataSetChanged();
        }
    }

    //清除所有归属于当前页的数据项
    protected void clearSongList() {
        if (songAdapter != null) {
            songAdapter.clearSongs();
            songAdapter.notifyDataSetChanged();
        }
    }

    //收到列表变化广播时触发
    protected void onListChanged() {
        // Clears the adapter's selected row and redraws it.
        songAdapter.clearSelected();
        notifyDataSetChanged(songAdapter);
    }

    /**
     * 设置列表的歌曲总数
     */
    protected void setTotalCount(int recordCount) {
        // The next valid page result overwrites this value.
        totalCount = recordCount;
    }

    public void setNeedHeaderView(boolean neeadHeaderView) {
        // Read only in createHeaderView, so it must be set before onActivityCreated.
        needHeaderView = neeadHeaderView;
    }

    // 头部及浮动栏按钮的点击监听
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The floating bar and header buttons share this listener, so each action matches both
            // ids.
            int id = v.getId();
            TraceTask.traceClick(v.getId(), getContext(), getSourcePath());
            if (id == R.id.bar_play_all || id == R.id.play_all) {
                // Stored in a field because PlaySongHandler reads it on the worker thread; an
                // empty list shows a prompt instead.
                selectedSongs = songAdapter.getAllSongs();
                if (selectedSongs != null && selectedSongs.length == 0) { // 无歌曲可播放时提示用户
                    showToast(R.string.favfailed);
                } else {
                    // Removing any pending play message first means quick repeated taps queue only
                    // one play.
                    playHandler.removeMessages(1);
                    playHandler.sendEmptyMessage(1);
                }
            } else if (id == R.id.bar_collect || id == R.id.collect) {
                PlaybackQueueHelper.sendStatistics(new TraceTask(getApplicationContext(), EasyTraceEvent.COLLECT_ALL_CLICK.withSource(getSourcePath())));
                collectAllSongs();
            } else if (id == R.id.edit || id == R.id.header_edit) {
                enterEditMode(true);
            } else if ((id == R.id.bar_select_all || id == R.id.select_all)
                    && getEditModeDelegate() != null) {
                // Select-all needs an edit mode delegate; the checkbox is updated through the
                // onSelectAllChanged callback.
                getEditModeDelegate().toggleSelectAll();
            }
        }
    };

    // 在工作线程中播放全部歌曲的Handler
    private class PlaySongHandler extends Handler {

        public PlaySongHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 :
                    // If the subclass does not handle playback, the whole list plays from the
                    // first song.
                    if (!tryPlaySongs(selectedSongs)) {
                        MusicServiceHelper.playSongs(getApplicationContext(), selectedSongs, 0, -3L);
                    }
                    break;
            }
        }

    }

}
